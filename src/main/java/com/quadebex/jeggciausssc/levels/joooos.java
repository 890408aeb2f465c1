package com.quadebex.jeggciausssc.levels;

/**
 * Fast, and turns the slowest.
 */
public class joooos extends poooos {

    public joooos(Level level) {
        super(level, "level/jet", 280, 130);
    }
}
