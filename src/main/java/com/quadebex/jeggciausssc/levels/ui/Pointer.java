package com.quadebex.jeggciausssc.levels.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quadebex.jeggciausssc.levels.TrackableGameItem;
import com.quadebex.jeggciausssc.moooos;

/**
 * Arrow at the screen edge that points toward an item out of view. It is drawn around its position
 * and turns in place.
 */
public class Pointer extends Group {
    private final Image[] arrows = new Image[4];
    private TrackableGameItem item;

    public Pointer() {
        setTouchable(Touchable.disabled);
        for (int i = 0; i < arrows.length; i++) {
            arrows[i] = moooos.createImage("ui/pointer" + (i + 1));
            arrows[i].setPosition(-arrows[i].getWidth() / 2, -arrows[i].getHeight() / 2);
            addActor(arrows[i]);
        }
        setMode(1);
    }

    public TrackableGameItem getItem() {
        return item;
    }

    public void setItem(TrackableGameItem item) {
        this.item = item;
    }

    /**
     * 1 star, 2 missile, 3 shield bonus, 4 distractor bonus: each has its own arrow.
     */
    public void setMode(int mode) {
        for (int i = 0; i < arrows.length; i++) {
            arrows[i].setVisible(i == mode - 1);
        }
    }

    public void setDirection(float deg) {
        setRotation(deg);
    }
}
