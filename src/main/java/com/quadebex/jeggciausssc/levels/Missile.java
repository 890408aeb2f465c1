/*
 * A homing missile moved by the level through update. Each frame it turns toward the first
 * non-null target from level.getTargets, then re-aims its velocity along its new rotation. It asks
 * the level for a trail puff every TRAIL_INTERVAL seconds and calls missileExplode once its FUEL
 * seconds run out. init must run after the rotation and speed level are set, since it fixes the
 * speed and the starting velocity.
 */
package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.quadebex.jeggciausssc.GameItem;

/**
 * A homing missile. It turns toward the first target the level gives, leaves a trail and explodes
 * when its fuel runs out.
 */
public class Missile extends TrackableGameItem {
    private static final float FUEL = 10;
    private static final float TRAIL_INTERVAL = 0.05f;
    private final Level level;
    private final float baseSpeed;
    private final float turnSpeed;
    private float speed;
    private int speedLevel;
    private float fuel;
    private float trailTime;

    public Missile(Level level) {
        this(level, "level/missile", 250, 70);
    }

    protected Missile(Level level, String region, float baseSpeed, float turnSpeed) {
        this.level = level;
        this.baseSpeed = baseSpeed;
        this.turnSpeed = turnSpeed;
        addImage(region);
        radius = 14;
    }

    /**
     * 0 to 3; each level adds 30 to the speed.
     */
    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    /**
     * Fuels the missile and starts it along its rotation.
     */
    public void init() {
        // With speedLevel 2 the plain missile flies at 250 + 60 = 310 units per second.
        speed = baseSpeed + 30 * speedLevel;
        fuel = FUEL;
        trailTime = 0;
        setVDeg(speed, getRotation());
    }

    @Override
    public void update(float dt) {
        Array<GameItem> targets = level.getTargets();
        for (int i = 0; i < targets.size; i++) {
            GameItem target = targets.get(i);
            if (target != null) {
                turnTo(MathUtils.atan2(target.getY() - getY(), target.getX() - getX()) * MathUtils.radiansToDegrees,
                        turnSpeed * dt);
                break;
            }
        }
        setVDeg(speed, getRotation());

        // trailTime starts at 0, so the first update already drops a puff.
        trailTime -= dt;
        if (trailTime < 0) {
            trailTime = TRAIL_INTERVAL;
            level.addMissileTrail(this);
        }

        fuel -= dt;
        if (fuel < 0) {
            explode();
        }
    }

    public void explode() {
        level.missileExplode(this);
    }
}
