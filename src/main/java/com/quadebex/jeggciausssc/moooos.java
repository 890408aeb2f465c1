/*
 * The game object drives the screens. create queues the atlas, sounds and music on an AssetManager
 * and shows a preload screen; render then polls the loading until it completes, fills the shared
 * statics and switches to the title. Screens talk back through call, which swaps screens, starts
 * music or forwards to the host services, depending on the current screen and the code. The static
 * helpers createImage, createButton and getRegion read the atlas, so they work only after loading
 * has finished.
 */
package com.quadebex.jeggciausssc;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.boontaran.games.StageGame;
import com.quadebex.jeggciausssc.levels.Ccoooos;
import com.quadebex.jeggciausssc.levels.Level;

/**
 * The game: shows Preload while the assets load, then the title, and answers each screen's calls.
 */
public class moooos extends Game implements StageGame.Callback {
    /**
     * Opened through Gdx.net when the title sends its STORE code.
     */
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.quadebex.jeggciausssc";
    private static final String ATLAS = "pack.atlas";
    private static final String[] SOUNDS = {"button.mp3", "star.mp3", "powerup.mp3", "explosion.mp3"};
    private static final String[] MUSIC = {"music1.ogg", "music2.ogg"};

    public static Media media;
    public static Data data;
    public static BitmapFont font3;
    public static boolean useLeaderBoard = true;
    public static boolean useMarketLink = true;
    private static TextureAtlas atlas;
    /**
     * Static so that trackEvent, itself a static method, can reach the host services; the
     * constructor sets it.
     */
    private static GameServices services;

    private AssetManager assets;
    private boolean loaded;
    // the title's clouds, lent to plane select and given back
    private Array<Ccoooos> clouds;

    public moooos(GameServices services) {
        moooos.services = services;
    }

    public static Image createImage(String region) {
        return new Image(getRegion(region));
    }

    public static ImageButton createButton(String region) {
        return new ImageButton(new TextureRegionDrawable(getRegion(region)));
    }

    /**
     * Null when the atlas has no such region.
     */
    public static TextureRegion getRegion(String name) {
        return atlas.findRegion(name);
    }

    public static void trackEvent(String name) {
        services.trackEvent(name);
    }

    @Override
    public void create() {
        data = new Data();
        assets = new AssetManager();
        assets.load(ATLAS, TextureAtlas.class);
        for (String file : SOUNDS) {
            assets.load(file, Sound.class);
        }
        for (String file : MUSIC) {
            assets.load(file, Music.class);
        }
        show(new Preload());
    }

    @Override
    public void render() {
        // assets.update loads a step per frame and returns true once everything is in; the loaded
        // flag makes this block run only once.
        if (!loaded && assets.update()) {
            loaded = true;
            atlas = assets.get(ATLAS, TextureAtlas.class);
            font3 = new BitmapFont();
            media = new Media(assets);
            // The atlas, font and media are set before this line, so that the title screen and the
            // music call below find them in place.
            show(new Intro(null));
            media.playMusic("music1.ogg");
        }
        if (loaded) {
            // Advances any music fade-out by the frame time.
            media.update(Gdx.graphics.getDeltaTime());
        }
        super.render();
    }

    /**
     * The screen left is disposed.
     */
    private void show(StageGame next) {
        Screen last = getScreen();
        // The callback is set before the screen is shown, and the old screen is disposed only
        // after setScreen has switched away from it.
        next.setCallback(this);
        setScreen(next);
        if (last != null) {
            last.dispose();
        }
    }

    private void startLevel() {
        show(new Level());
        media.playMusic("music2.ogg");
    }

    @Override
    public void call(int code) {
        Screen screen = getScreen();
        if (screen instanceof Intro) {
            if (code == Intro.START) {
                startLevel();
            } else if (code == Intro.SELECT_PLANE) {
                // The title's clouds are kept here and handed to plane select, then back to a new
                // title on BACK, so the same clouds carry across these screens; leaving a level
                // passes null instead.
                clouds = ((Intro) screen).getClouds();
                show(new PlaneSelect(clouds));
            } else if (code == Intro.LEADERBOARD) {
                services.showLeaderboard();
            } else if (code == Intro.STORE) {
                Gdx.net.openURI(STORE_URL);
            }
        } else if (screen instanceof PlaneSelect) {
            if (code == PlaneSelect.BACK) {
                show(new Intro(clouds));
            } else if (code == PlaneSelect.PLANE_UNLOCKED) {
                show(new PlaneSelect(clouds));
            }
        } else if (screen instanceof Level) {
            if (code == Level.RETRY) {
                startLevel();
            } else if (code == Level.BACK) {
                show(new Intro(null));
                media.playMusic("music1.ogg");
            } else if (code == Level.LEADERBOARD) {
                services.showLeaderboard();
            } else if (code == Level.SUBMIT_SCORE) {
                // Submits the stored high score, not the score of the run just played.
                services.submitScore(data.getHiScore());
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (getScreen() != null) {
            getScreen().dispose();
        }
        // The font exists only once loading has finished, so quitting during preload leaves it
        // null.
        if (font3 != null) {
            font3.dispose();
        }
        assets.dispose();
    }
}
