/*
 * A touch pad whose listener tracks the press state. On each touch or drag it turns the position
 * into an angle around the pad's centre and moves the knob to the rim in that direction. Releasing
 * clears the touched flag and recentres the knob, while getAngle keeps the last direction.
 */
package com.quadebex.jeggciausssc.levels.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quadebex.jeggciausssc.moooos;

/**
 * Round pad that gives the direction from its centre to the finger or mouse while it is pressed.
 */
public class GamePad extends Group {
    private final Image knob;
    private boolean touched;
    private float angle;

    public GamePad() {
        // Children are drawn without the group's own transform, so scaling or rotating the pad
        // would not apply to them.
        setTransform(false);

        Image base = moooos.createImage("ui/pad");
        addActor(base);
        setSize(base.getWidth(), base.getHeight());

        knob = moooos.createImage("ui/pad_knob");
        knob.setTouchable(Touchable.disabled);
        addActor(knob);
        placeKnob(0, 0);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touched = true;
                aim(x, y);
                // Returning true makes this listener receive the drag and the release of the same
                // touch.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                aim(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touched = false;
                placeKnob(0, 0);
            }
        });
    }

    public boolean isTouched() {
        return touched;
    }

    /**
     * Degrees from the pad's centre to the finger.
     */
    public float getAngle() {
        return angle;
    }

    private void aim(float x, float y) {
        float rad = MathUtils.atan2(y - getHeight() / 2, x - getWidth() / 2);
        angle = rad * MathUtils.radiansToDegrees;
        // The knob always sits at this fixed radius, however far the finger is: with a 200-wide
        // pad and an 80-wide knob, r is 60, and a finger straight above the centre puts the knob
        // at (0, 60).
        float r = (getWidth() - knob.getWidth()) / 2;
        placeKnob(r * MathUtils.cos(rad), r * MathUtils.sin(rad));
    }

    // dx, dy: the knob's offset from the pad's centre
    private void placeKnob(float dx, float dy) {
        knob.setPosition((getWidth() - knob.getWidth()) / 2 + dx, (getHeight() - knob.getHeight()) / 2 + dy);
    }
}
