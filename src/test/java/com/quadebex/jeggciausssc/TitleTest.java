/*
 * Drives the title flow end to end through the game's own screens: loading then the title, the
 * sound switch, saved scores, the plane picker with unlocking, the fly-off into a level, the store
 * and leaderboard buttons, and quitting. Each test puts state in place with Data or the shared
 * services and audio mocks, then acts through clicks, keys and timed steps. It then checks
 * screens, actors, labels and mock calls. Values written through a fresh Data before a relaunch
 * show up in the next launch, which is how the saved settings are checked.
 */
package com.quadebex.jeggciausssc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quadebex.jeggciausssc.levels.Ccoooos;
import com.quadebex.jeggciausssc.levels.Level;
import com.quadebex.jeggciausssc.levels.MissileTrail;
import com.quadebex.jeggciausssc.levels.joooos;
import com.quadebex.jeggciausssc.levels.poooos;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class TitleTest extends GameTest {

    /**
     * The game starts on Preload and is only on the title after launch(). The 14 Ccoooos and
     * single poooos counted here are the title's starting scene.
     */
    @Test
    void startShowsLoadingThenTheTitle() {
        game = new moooos(services);
        game.create();
        assertInstanceOf(Preload.class, game.getScreen());
        launch();

        verify(music.get("music1.ogg")).play();
        for (String button : new String[]{"out/play_btn", "out/change_btn", "out/sound_on", "out/cup_btn", "out/store_btn"}) {
            find(button);
        }
        assertEquals(14, all(Ccoooos.class).size());
        assertEquals(1, all(poooos.class).size());
        // The first Ccoooos is sampled before and after half a second to prove it has moved down,
        // not just been drawn.
        float cloudY = all(Ccoooos.class).get(0).getY();
        step(0.5f);
        assertTrue(all(Ccoooos.class).get(0).getY() < cloudY);
        assertFalse(all(MissileTrail.class).isEmpty());

        // every trail still on screen falls 5 units a frame, also in the frame another one leaves
        for (int frame = 0; frame < 100; frame++) {
            Map<MissileTrail, Float> falling = new HashMap<>();
            for (MissileTrail trail : all(MissileTrail.class)) {
                if (trail.getTop() >= 0) {
                    falling.put(trail, trail.getY());
                }
            }
            game.render();
            falling.forEach((trail, y) -> assertEquals(y - 5, trail.getY(), 0.01f));
        }
    }

    /**
     * Relaunching proves the switch is saved. On the second launch the button starts as sound_off
     * and no music plays until it is clicked.
     */
    @Test
    void soundToggleSilencesAndIsRemembered() {
        launch();
        click(find("out/sound_on"));
        verify(music.get("music1.ogg")).pause();
        find("out/sound_off");
        click(find("out/change_btn"));
        // With sound off, clicking change_btn must not play the button sound.
        verify(sounds.get("button.mp3"), never()).play();

        launch();
        find("out/sound_off");
        verify(music.get("music1.ogg"), never()).play();
        click(find("out/sound_off"));
        verify(music.get("music1.ogg")).play();
        find("out/sound_on");
    }

    /**
     * With nothing saved the title shows no labels. After a high score of 120 and 30 stars are
     * saved, it shows exactly the high score line and the star count, in that order.
     */
    @Test
    void highScoreAndStarsShowOnceSaved() {
        launch();
        assertTrue(texts().isEmpty());

        new Data().setHiScore(120);
        new Data().addStars(30);
        launch();
        assertEquals(List.of("High Score : 120", "30"), texts());
    }

    /**
     * Only plane 2 is unlocked here. The select box is centred at 80 for plane 0 and 400 for plane
     * 2, 160 apart per plane. Its centre is box x plus half its width.
     */
    @Test
    void changePlaneKeepsCloudsAndSelectsOnlyUnlockedPlanes() {
        new Data().unlockPlane(2);
        launch();
        List<Ccoooos> clouds = all(Ccoooos.class);
        click(find("out/change_btn"));
        assertInstanceOf(PlaneSelect.class, game.getScreen());
        // The same Ccoooos instances carry over between title and picker, in both directions.
        assertEquals(clouds, all(Ccoooos.class));
        Actor box = find("out/select_box");
        assertEquals(80, box.getX() + box.getWidth() / 2);

        click(find("level/heli"));
        assertEquals(0, moooos.data.getSelectedPlaneId());
        click(find("level/jet"));
        assertEquals(2, moooos.data.getSelectedPlaneId());
        assertEquals(400, box.getX() + box.getWidth() / 2);

        key(Input.Keys.ESCAPE);
        assertInstanceOf(Intro.class, game.getScreen());
        assertEquals(clouds, all(Ccoooos.class));
        // After choosing plane 2 the title's poooos becomes a joooos.
        assertInstanceOf(joooos.class, all(poooos.class).get(0));
        click(find("out/change_btn"));
        click(find("out/back_btn"));
        assertInstanceOf(Intro.class, game.getScreen());
    }

    /**
     * With 100 stars, unlocking plane 1 leaves 25, so it costs 75. Plane 1 is then selected and a
     * fresh PlaneSelect replaces the old one. The new screen has no unlock button left, and its
     * box sits at 240.
     */
    @Test
    void unlockNeedsEnoughStars() {
        new Data().addStars(100);
        launch();
        click(find("out/change_btn"));

        // plane 2 costs 150: its button shows disabled and does nothing
        click(find("out/unlock_btn_disable"));
        assertEquals(100, moooos.data.getTotalStars());
        assertFalse(moooos.data.isPlaneUnlocked(2));

        PlaneSelect before = (PlaneSelect) game.getScreen();
        click(find("out/unlock_btn"));
        assertEquals(25, moooos.data.getTotalStars());
        assertTrue(moooos.data.isPlaneUnlocked(1));
        assertEquals(1, moooos.data.getSelectedPlaneId());
        verify(services).trackEvent("unlock_plane_1");
        assertInstanceOf(PlaneSelect.class, game.getScreen());
        assertFalse(before == game.getScreen());
        assertTrue(shown("out/unlock_btn").isEmpty());
        Actor box = find("out/select_box");
        assertEquals(240, box.getX() + box.getWidth() / 2);
    }

    /**
     * Play does not switch screens at once. At 0.5 s the plane is above y 400 and music1 still
     * plays. By 0.85 s music1 has stopped, and by 1.05 s the Level is up with music2.
     */
    @Test
    void playFliesOffThenStartsTheLevel() {
        launch();
        poooos plane = all(poooos.class).get(0);
        click(find("out/play_btn"));
        step(0.5f);
        assertInstanceOf(Intro.class, game.getScreen());
        assertTrue(plane.getY() > 400);
        verify(music.get("music1.ogg"), never()).stop();
        step(0.35f);
        verify(music.get("music1.ogg")).stop();

        step(0.2f);
        assertInstanceOf(Level.class, game.getScreen());
        verify(music.get("music2.ogg")).play();
    }

    @Test
    void storeAndCupReachTheHost() {
        launch();
        click(find("out/store_btn"));
        verify(Gdx.net).openURI(moooos.STORE_URL);
        click(find("out/cup_btn"));
        verify(services).showLeaderboard();
    }

    /**
     * Gdx.app is swapped for a spy so exit() can be verified. The finally block puts the original
     * back even if verify fails, so later tests keep a working app.
     */
    @Test
    void escapeQuits() {
        launch();
        Application app = Gdx.app;
        Gdx.app = spy(app);
        try {
            key(Input.Keys.ESCAPE);
            verify(Gdx.app).exit();
        } finally {
            Gdx.app = app;
        }
    }
}
