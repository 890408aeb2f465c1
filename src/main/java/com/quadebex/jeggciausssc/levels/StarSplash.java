/*
 * A pooled spark driven by the level's update calls rather than by act. It fades over LIFE
 * seconds, then the level removes it and it goes back to its pool, where free resets its time and
 * alpha.
 */
package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.utils.Pool;
import com.quadebex.jeggciausssc.GameItem;

/**
 * A spark that flies off a collected item and fades, then leaves the level.
 */
public class StarSplash extends GameItem implements Pool.Poolable {
    private static final float LIFE = 0.5f;
    private final Level level;
    private final Pool<StarSplash> pool;
    private float time;

    public StarSplash(Level level, Pool<StarSplash> pool) {
        this.level = level;
        this.pool = pool;
        addImage("level/splash");
    }

    @Override
    public void update(float dt) {
        time += dt;
        getColor().a = Math.max(0, 1 - time / LIFE);
        if (time >= LIFE) {
            level.removeChild(this);
            pool.free(this);
        }
    }

    @Override
    public void reset() {
        time = 0;
        getColor().a = 1;
    }
}
