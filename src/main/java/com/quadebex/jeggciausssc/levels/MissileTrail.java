/*
 * A pooled smoke puff that fades itself in act over LIFE seconds, then leaves its parent and
 * returns to its pool.
 */
package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.quadebex.jeggciausssc.moooos;

/**
 * A puff of smoke that fades out, then leaves and goes back to its pool.
 */
public class MissileTrail extends Image implements Pool.Poolable {
    private static final float LIFE = 1.5f;
    private final Pool<MissileTrail> pool;
    private float time;

    public MissileTrail(Pool<MissileTrail> pool) {
        super(moooos.getRegion("level/trail"));
        this.pool = pool;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        // Alpha falls linearly: at 0.75 s it is 0.5, and the max keeps it from going negative.
        getColor().a = Math.max(0, 1 - time / LIFE);
        if (time >= LIFE) {
            remove();
            pool.free(this);
        }
    }

    @Override
    public void reset() {
        time = 0;
        getColor().a = 1;
    }
}
