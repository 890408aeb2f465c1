/*
 * Sound on/off toggle made of two stacked images, sized to the on image. updateState shows the
 * image that matches the stored mute flag and applies that flag to the media player. The
 * constructor runs it once, so playback matches the saved setting from the start, and each click
 * flips the stored flag before refreshing.
 */
package com.quadebex.jeggciausssc;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SoundBtn extends Group {
    private Image on;
    private Image off;

    public SoundBtn() {
        super();

        setTransform(false);

        on = moooos.createImage("out/sound_on");
        addActor(on);
        setSize(on.getWidth(),on.getHeight());

        off = moooos.createImage("out/sound_off");
        addActor(off);

        updateState();

        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is saved first so updateState reads the new value.
                moooos.data.setMute(!moooos.data.isMuted());
                updateState();
            }
        });
    }

    private void updateState() {
        if(moooos.data.isMuted()) {
            on.setVisible(false);
            off.setVisible(true);
            moooos.media.setMute(true);

        } else {
            on.setVisible(true);
            off.setVisible(false);
            moooos.media.setMute(false);
        }
    }
}
