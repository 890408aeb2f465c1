/*
 * Stand-in for the template library's Util, which no registry serves. Written from the game's own
 * calls.
 */
package com.boontaran.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

public class Util {

    public static Label createLabel(String text, BitmapFont font, Color color) {
        return new Label(text, new Label.LabelStyle(font, color));
    }

    /**
     * Tops the pool up to n free objects.
     */
    public static <T> void initPool(int n, Pool<T> pool) {
        pool.fill(n - pool.getFree());
    }
}
