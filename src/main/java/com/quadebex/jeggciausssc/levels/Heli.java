package com.quadebex.jeggciausssc.levels;

/**
 * Slow, and turns the quickest.
 */
public class Heli extends poooos {

    public Heli(Level level) {
        super(level, "level/heli", 190, 220);
    }
}
