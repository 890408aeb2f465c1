/*
 * Shows loading.png centred on the stage and owns that texture, creating it in create and
 * disposing it in hide once the screen is left.
 */
package com.quadebex.jeggciausssc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.boontaran.games.StageGame;

public class Preload extends StageGame {
    private Texture texture;

    @Override
    protected void create() {
        texture = new Texture(Gdx.files.internal("loading.png"));
        // Linear filtering smooths the image when it is scaled.
        texture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
        Image img = new Image(texture);
        addChild(img);

        centerActorXY(img);

    }

    @Override
    public void hide() {
        super.hide();
        texture.dispose();
    }
}
