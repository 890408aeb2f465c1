package com.quadebex.jeggciausssc;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * An item of the level, drawn around its position: its children are centred on (0,0), so getX and
 * getY give its centre and rotation turns it in place. The level moves it by v each frame.
 */
public class GameItem extends Group {
    public Vector2 v = new Vector2();
    protected float radius;

    public float getRadius() {
        return radius;
    }

    public void update(float dt) {
    }

    public void setVRad(float speed, float rad) {
        v.set(speed * MathUtils.cos(rad), speed * MathUtils.sin(rad));
    }

    public void setVDeg(float speed, float deg) {
        setVRad(speed, deg * MathUtils.degreesToRadians);
    }

    /**
     * Adds an image of the region, centred on the item's position.
     */
    protected Image addImage(String region) {
        Image image = moooos.createImage(region);
        image.setPosition(-image.getWidth() / 2, -image.getHeight() / 2);
        addActor(image);
        return image;
    }

    /**
     * Turns the item toward the angle, the short way, by at most maxDeg degrees.
     */
    protected void turnTo(float deg, float maxDeg) {
        float diff = ((deg - getRotation()) % 360 + 540) % 360 - 180;
        rotateBy(MathUtils.clamp(diff, -maxDeg, maxDeg));
    }
}
