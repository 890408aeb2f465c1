package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.quadebex.jeggciausssc.GameItem;

/**
 * The player's plane. It always flies forward along its rotation and turns toward the target angle.
 */
public class poooos extends GameItem {
    private final float speed;
    private final float turnSpeed;
    private final Image shield;
    private float targetAngle;

    public poooos(Level level) {
        this(level, "level/plane0", 220, 160);
    }

    /**
     * speed in units and turnSpeed in degrees per second. The level is not needed by the plane
     * itself.
     */
    protected poooos(Level level, String region, float speed, float turnSpeed) {
        this.speed = speed;
        this.turnSpeed = turnSpeed;
        radius = 22;

        addImage(region);
        shield = addImage("level/shield");
        shield.setVisible(false);
    }

    public void setTargetAngle(float deg) {
        targetAngle = deg;
    }

    @Override
    public void update(float dt) {
        turnTo(targetAngle, turnSpeed * dt);
        setVDeg(speed, getRotation());
    }

    public boolean isWithShield() {
        return shield.isVisible();
    }

    public void setShield(boolean on) {
        shield.setVisible(on);
    }

    /**
     * The pieces it breaks into.
     */
    public Array<PlaneDebris> getDebris() {
        Array<PlaneDebris> debris = new Array<PlaneDebris>();
        for (int i = 0; i < 5; i++) {
            debris.add(new PlaneDebris());
        }
        return debris;
    }
}
