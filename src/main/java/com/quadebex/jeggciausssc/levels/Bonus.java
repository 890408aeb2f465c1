/*
 * A collectable bonus with one image per type stacked on its position; setType shows only the
 * matching image, so the item starts as type 1 and any type other than 1 or 2 shows neither.
 */
package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A bonus to collect: type 1 gives a shield, type 2 releases distractors.
 */
public class Bonus extends TrackableGameItem {
    private final Image shieldImage;
    private final Image distractorImage;
    private int type;

    public Bonus(Level level) {
        shieldImage = addImage("level/bonus_shield");
        distractorImage = addImage("level/bonus_distractor");
        radius = 22;
        setType(1);
    }

    public void setType(int type) {
        this.type = type;
        shieldImage.setVisible(type == 1);
        distractorImage.setVisible(type == 2);
    }

    public int getType() {
        return type;
    }
}
