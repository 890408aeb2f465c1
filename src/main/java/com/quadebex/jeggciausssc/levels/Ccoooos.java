package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;
import com.quadebex.jeggciausssc.moooos;

/**
 * A cloud, in one of three looks.
 */
public class Ccoooos extends Image implements Pool.Poolable {

    public Ccoooos() {
        reset();
    }

    /**
     * Picks a new look and shows the cloud again.
     */
    @Override
    public void reset() {
        setDrawable(new TextureRegionDrawable(moooos.getRegion("level/cloud" + MathUtils.random(2))));
        setSize(getPrefWidth(), getPrefHeight());
        setVisible(true);
    }
}
