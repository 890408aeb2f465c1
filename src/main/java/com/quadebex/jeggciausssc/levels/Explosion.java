/*
 * A pooled burst that animates itself in act: over LIFE seconds it grows and fades, then detaches
 * from its parent and returns to the pool it was built with.
 */
package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.quadebex.jeggciausssc.moooos;

/**
 * A short burst around its position that grows and fades, then leaves and goes back to its pool.
 */
public class Explosion extends Group implements Pool.Poolable {
    private static final float LIFE = 0.5f;
    private final Pool<Explosion> pool;
    private float time;

    public Explosion(Pool<Explosion> pool) {
        this.pool = pool;
        Image image = moooos.createImage("level/explosion");
        image.setPosition(-image.getWidth() / 2, -image.getHeight() / 2);
        addActor(image);
        reset();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        // Scale runs from 0.5 to 1.5 and alpha from 1 to 0; at 0.25 s the scale is 1.0 and alpha
        // 0.5.
        setScale(0.5f + time / LIFE);
        getColor().a = Math.max(0, 1 - time / LIFE);
        if (time >= LIFE) {
            // It is removed before being freed, because Pool.free resets it for the next obtain.
            remove();
            pool.free(this);
        }
    }

    @Override
    public void reset() {
        time = 0;
        setScale(0.5f);
        getColor().a = 1;
    }
}
