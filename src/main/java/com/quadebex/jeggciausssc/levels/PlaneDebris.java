package com.quadebex.jeggciausssc.levels;

import com.quadebex.jeggciausssc.GameItem;

/**
 * A spinning piece of a broken plane.
 */
public class PlaneDebris extends GameItem {

    public PlaneDebris() {
        addImage("level/debris");
    }

    @Override
    public void update(float dt) {
        rotateBy(360 * dt);
    }
}
