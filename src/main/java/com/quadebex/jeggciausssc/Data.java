package com.quadebex.jeggciausssc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * What the game keeps between runs, saved in libGDX Preferences.
 */
public class Data {
    private final Preferences prefs = Gdx.app.getPreferences("com.quadebex.jeggciausssc");

    public boolean isMuted() {
        return prefs.getBoolean("muted");
    }

    public void setMute(boolean mute) {
        prefs.putBoolean("muted", mute).flush();
    }

    public int getHiScore() {
        return prefs.getInteger("hi_score");
    }

    /**
     * Only a higher score is kept.
     */
    public void setHiScore(int score) {
        if (score > getHiScore()) {
            prefs.putInteger("hi_score", score).flush();
        }
    }

    public int getTotalStars() {
        return prefs.getInteger("total_stars");
    }

    /**
     * n may be negative, to spend stars.
     */
    public void addStars(int n) {
        prefs.putInteger("total_stars", getTotalStars() + n).flush();
    }

    public int getSelectedPlaneId() {
        return prefs.getInteger("selected_plane");
    }

    public void setSelectedPlaneId(int id) {
        prefs.putInteger("selected_plane", id).flush();
    }

    /**
     * Plane 0 is unlocked from the start.
     */
    public boolean isPlaneUnlocked(int id) {
        return id == 0 || prefs.getBoolean("plane_unlocked_" + id);
    }

    public void unlockPlane(int id) {
        prefs.putBoolean("plane_unlocked_" + id, true).flush();
    }
}
