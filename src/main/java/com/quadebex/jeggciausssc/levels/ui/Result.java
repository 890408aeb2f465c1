/*
 * A game-over dialog built on the paused dialog's shared helpers: a background and title, two
 * centred text lines below the title, and three buttons that each fire a message from the dialog.
 * setData fills the lines with the given stars and seconds.
 */
package com.quadebex.jeggciausssc.levels.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.boontaran.games.Util;
import com.quadebex.jeggciausssc.moooos;

/**
 * Shown at game over with the stars and the time. It sends 1 to retry, 2 to go back to the title and
 * 3 for the leaderboard.
 */
public class Result extends Group {
    private final Label starsLabel;
    private final Label timeLabel;

    public Result() {
        setTransform(false);
        PausedDialog.addBackground(this, "Game Over");

        // The background must be added first, because it sets the height that these positions
        // count down from.
        starsLabel = addLine(getHeight() - 100);
        timeLabel = addLine(getHeight() - 130);

        ImageButton retry = PausedDialog.addMessageButton(this, "ui/retry_btn", 1);
        retry.setPosition((getWidth() - retry.getWidth()) / 2, 90);
        // Back sits at the bottom left and the cup button mirrors it at the bottom right, 20 units
        // in from each edge.
        ImageButton back = PausedDialog.addMessageButton(this, "out/back_btn", 2);
        back.setPosition(20, 10);
        ImageButton cup = PausedDialog.addMessageButton(this, "out/cup_btn", 3);
        cup.setPosition(getWidth() - cup.getWidth() - 20, 10);
    }

    private Label addLine(float y) {
        Label label = Util.createLabel("", moooos.font3, new Color(0x3b060fff));
        label.setWidth(getWidth());
        label.setAlignment(Align.center);
        label.setY(y);
        addActor(label);
        return label;
    }

    public void setData(int stars, int seconds) {
        starsLabel.setText("Stars : " + stars);
        timeLabel.setText("Time : " + seconds);
    }
}
