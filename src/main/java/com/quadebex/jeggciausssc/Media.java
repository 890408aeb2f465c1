package com.quadebex.jeggciausssc;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Plays the sounds and music that the AssetManager loaded.
 */
public class Media {
    private final AssetManager assets;
    private boolean muted;
    // the music that plays now, and the one fading out
    private Music music;
    private Music fading;
    private float fadeTime, fadeDuration;

    public Media(AssetManager assets) {
        this.assets = assets;
    }

    public void playSound(String file) {
        if (!muted) {
            assets.get(file, Sound.class).play();
        }
    }

    /**
     * Loops the music, in place of the one playing.
     */
    public void playMusic(String file) {
        Music next = assets.get(file, Music.class);
        if (music != null && music != next) {
            music.stop();
        }
        if (fading == next) {
            fading = null;
        }
        music = next;
        music.setLooping(true);
        music.setVolume(1);
        if (!muted) {
            music.play();
        }
    }

    public void stopMusicFadeout(String file, float seconds) {
        Music m = assets.get(file, Music.class);
        if (m == music) {
            music = null;
        }
        if (fading != null && fading != m) {
            fading.stop();
        }
        fading = m;
        fadeTime = fadeDuration = seconds;
    }

    /**
     * Silences sounds and music; unmuting resumes the current music.
     */
    public void setMute(boolean mute) {
        muted = mute;
        if (mute && fading != null) {
            fading.stop();
            fading = null;
        }
        if (music != null) {
            if (mute) {
                music.pause();
            } else {
                music.play();
            }
        }
    }

    /**
     * Runs each frame to fade the music out.
     */
    public void update(float delta) {
        if (fading == null) {
            return;
        }
        fadeTime -= delta;
        if (fadeTime > 0) {
            fading.setVolume(fadeTime / fadeDuration);
        } else {
            fading.stop();
            fading = null;
        }
    }
}
