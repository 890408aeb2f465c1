package com.quadebex.jeggciausssc.levels.ui;

/**
 * The whole seconds played, beside a clock.
 */
public class TimeCounter extends StarCounter {

    public TimeCounter() {
        super("ui/clock");
    }

    public void setTime(int seconds) {
        setText("" + seconds);
    }
}
