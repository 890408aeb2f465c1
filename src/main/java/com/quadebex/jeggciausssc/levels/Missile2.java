package com.quadebex.jeggciausssc.levels;

/**
 * The later missile: faster, and turns quicker.
 */
public class Missile2 extends Missile {

    public Missile2(Level level) {
        super(level, "level/missile2", 290, 95);
    }
}
