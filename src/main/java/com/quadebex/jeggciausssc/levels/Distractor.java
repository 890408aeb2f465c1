package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.utils.Pool;
import com.quadebex.jeggciausssc.GameItem;

/**
 * A decoy that missiles chase instead of the plane. It leaves the level after a few seconds.
 */
public class Distractor extends GameItem implements Pool.Poolable {
    private static final float LIFE = 4;
    private final Level level;
    private float time;

    public Distractor(Level level) {
        this.level = level;
        addImage("level/distractor");
        radius = 16;
    }

    @Override
    public void update(float dt) {
        time += dt;
        if (time > LIFE) {
            level.removeChild(this);
        }
    }

    @Override
    public void reset() {
        time = 0;
    }
}
