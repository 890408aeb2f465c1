package com.quadebex.jeggciausssc.levels;

/**
 * A star to collect.
 */
public class Star extends TrackableGameItem {

    public Star(Level level) {
        addImage("star");
        radius = 18;
    }
}
