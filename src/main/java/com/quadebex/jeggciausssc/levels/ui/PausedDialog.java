package com.quadebex.jeggciausssc.levels.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.boontaran.MessageListener;
import com.boontaran.games.Util;
import com.quadebex.jeggciausssc.moooos;

/**
 * Shown while the level is paused. It sends message 1 to resume or 2 to quit to the title.
 */
public class PausedDialog extends Group {

    public PausedDialog() {
        setTransform(false);
        addBackground(this, "Paused");

        ImageButton resume = addMessageButton(this, "ui/resume_btn", 1);
        resume.setPosition((getWidth() - resume.getWidth()) / 2, 110);
        ImageButton quit = addMessageButton(this, "ui/quit_btn", 2);
        quit.setPosition((getWidth() - quit.getWidth()) / 2, 20);
    }

    /**
     * The dialog's background and title; the dialog takes the background's size.
     */
    static void addBackground(Group dialog, String title) {
        Image bg = moooos.createImage("ui/dialog");
        dialog.addActor(bg);
        dialog.setSize(bg.getWidth(), bg.getHeight());

        Label label = Util.createLabel(title, moooos.font3, new Color(0x3b060fff));
        label.setWidth(dialog.getWidth());
        label.setAlignment(Align.center);
        label.setY(dialog.getHeight() - 50);
        dialog.addActor(label);
    }

    /**
     * A button on the dialog that sends the message from the dialog when clicked.
     */
    static ImageButton addMessageButton(final Group dialog, String region, final int message) {
        ImageButton button = moooos.createButton(region);
        dialog.addActor(button);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                moooos.media.playSound("button.mp3");
                dialog.fire(new MessageListener.MessageEvent(message));
            }
        });
        return button;
    }
}
