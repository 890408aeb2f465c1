/*
 * Checks the level's overlay: the star and time counters, the edge pointers for things out of
 * view, pausing by Escape with a dialog or by Space without, and the result screen's retry, back
 * and leaderboard buttons. Each test starts a level, drives it with steps, keys and clicks, then
 * reads labels, shown images, screens and mock calls.
 */
package com.quadebex.jeggciausssc.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.quadebex.jeggciausssc.Data;
import com.quadebex.jeggciausssc.GameTest;
import com.quadebex.jeggciausssc.Intro;
import com.quadebex.jeggciausssc.moooos;
import com.quadebex.jeggciausssc.levels.ui.PausedDialog;
import com.quadebex.jeggciausssc.levels.ui.Pointer;
import com.quadebex.jeggciausssc.levels.ui.Result;
import java.util.List;
import org.junit.jupiter.api.Test;

class LevelUiTest extends GameTest {

    /**
     * After 2 s with no star taken, the counters read "0" stars and "2" seconds.
     */
    @Test
    void countersShowStarsAndWholeSeconds() {
        startLevel();
        step(2);
        assertEquals(List.of("0", "2"), texts());
    }

    /**
     * A star out of view gets a visible ui/pointer1 kept inside the screen, 32 from each side and
     * the bottom, up to 720 at the top. It points toward the star within 30 degrees and hides once
     * the star is near the plane. The missile and the type-2 bonus far away each add one of
     * ui/pointer2 and ui/pointer4.
     */
    @Test
    void pointersShowItemsOutOfViewByKind() {
        startLevel();
        Star star = all(Star.class).get(0);
        step(0.1f);
        Pointer pointer = star.getPointer();
        assertTrue(pointer.isVisible());
        assertTrue(shown("ui/pointer1").contains(pointer.getChildren().get(0)));
        assertTrue(pointer.getX() >= 32 && pointer.getX() <= 448 && pointer.getY() >= 32 && pointer.getY() <= 720);
        float toStar = MathUtils.atan2(star.getY() - plane.getY(), star.getX() - plane.getX()) * MathUtils.radDeg;
        assertEquals(toStar, pointer.getRotation(), 30);

        star.setPosition(plane.getX() + 100, plane.getY() + 100);
        step(0.1f);
        assertFalse(pointer.isVisible());

        missileAt(plane.getX() + 1000, plane.getY());
        Bonus bonus = new Bonus(level);
        bonus.setType(2);
        bonus.setPosition(plane.getX(), plane.getY() - 1000);
        level.addChild(bonus);
        step(0.1f);
        assertEquals(1, shown("ui/pointer2").size());
        assertEquals(1, shown("ui/pointer4").size());
    }

    /**
     * Escape stops the plane and music2 and opens a dialog. Resume plays music2 again, the second
     * play after the one at level start. Space pauses with no dialog, and a second Space resumes
     * movement.
     */
    @Test
    void escapePausesWithADialogAndSpaceWithout() {
        startLevel();
        key(Input.Keys.ESCAPE);
        float x = plane.getX();
        step(0.5f);
        assertEquals(x, plane.getX());
        verify(music.get("music2.ogg")).stop();

        click(find("ui/resume_btn"));
        verify(music.get("music2.ogg"), times(2)).play();
        assertTrue(all(PausedDialog.class).isEmpty());

        key(Input.Keys.SPACE);
        x = plane.getX();
        step(0.5f);
        assertEquals(x, plane.getX());
        assertTrue(all(PausedDialog.class).isEmpty());
        key(Input.Keys.SPACE);
        step(0.1f);
        assertTrue(plane.getX() > x);

        key(Input.Keys.ESCAPE);
        click(find("ui/quit_btn"));
        assertInstanceOf(Intro.class, game.getScreen());
    }

    /**
     * A saved high score of 1000 beats this run's 0, so it is kept, and 1000 is what gets
     * submitted. Retry builds a new Level with music2 played again. Back returns to Intro, and
     * music1 plays a second time.
     */
    @Test
    void resultRetriesGoesBackAndShowsTheLeaderboard() {
        new Data().setHiScore(1000);
        startLevel();
        missileAt(plane.getX(), plane.getY());
        step(1);
        assertEquals(List.of("0", "0", "Game Over", "Stars : 0", "Time : 0"), texts());
        assertEquals(1000, moooos.data.getHiScore());
        verify(services).submitScore(1000);

        click(find("out/cup_btn"));
        verify(services).showLeaderboard();

        click(find("ui/retry_btn"));
        assertInstanceOf(Level.class, game.getScreen());
        assertNotSame(level, game.getScreen());
        verify(music.get("music2.ogg"), times(2)).play();

        level = (Level) game.getScreen();
        plane = all(poooos.class).get(0);
        missileAt(plane.getX(), plane.getY());
        step(1);
        click(find("out/back_btn"));
        assertInstanceOf(Intro.class, game.getScreen());
        verify(music.get("music1.ogg"), times(2)).play();
    }
}
