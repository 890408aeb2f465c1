/*
 * An icon with a label to its right, inside a group 110 units wide and as tall as the icon; the
 * protected constructor lets a subclass swap the icon, as the clock counter does.
 */
package com.quadebex.jeggciausssc.levels.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.boontaran.games.Util;
import com.quadebex.jeggciausssc.moooos;

/**
 * An icon and a number beside it: the stars collected.
 */
public class StarCounter extends Group {
    private final Label label;

    public StarCounter() {
        this("star");
    }

    protected StarCounter(String icon) {
        setTransform(false);

        Image image = moooos.createImage(icon);
        addActor(image);
        setSize(110, image.getHeight());

        label = Util.createLabel("", moooos.font3, new Color(0x3b060fff));
        addActor(label);
        // The label starts 8 units past the icon's right edge and is centred vertically in the
        // group.
        label.setX(image.getWidth() + 8);
        label.setY((getHeight() - label.getHeight()) / 2);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
