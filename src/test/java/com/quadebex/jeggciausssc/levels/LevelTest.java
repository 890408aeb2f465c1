/*
 * Plays the level through its public actors and timed steps. It covers steering and camera follow,
 * cloud spawning, stars, homing missiles and their trails, missile collisions, the shield and
 * distractor bonuses, and the game-over score. Bonuses and missiles are placed right on or near
 * the plane so each effect can be checked after one short step, without waiting for random spawns.
 * The last test draws from Randomizer on its own, outside any level.
 */
package com.quadebex.jeggciausssc.levels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.quadebex.jeggciausssc.GameTest;
import com.quadebex.jeggciausssc.moooos;
import com.quadebex.jeggciausssc.levels.ui.Result;
import java.util.List;
import org.junit.jupiter.api.Test;

class LevelTest extends GameTest {
    /**
     * Builds a bonus of the given type at a world point and adds it to the current level, so its
     * pickup can be forced by placing it on the plane.
     */
    protected Bonus bonusAt(int type, float x, float y) {
        Bonus bonus = new Bonus(level);
        bonus.setType(type);
        bonus.setPosition(x, y);
        level.addChild(bonus);
        return bonus;
    }

    /**
     * With plane 2 the level uses joooos. A drag 99 pixels up from the pad's press point asks for
     * heading 90. At 0.3 s the plane is still between 20 and 90, so it turns over time. By 1.3 s
     * it holds 90. After release it keeps that heading and climbs over 100 units in half a second.
     * The world camera stays centred on the plane.
     */
    @Test
    void planeTurnsTheShortWayTowardThePadAndTheCameraFollows() {
        moooos.data.setSelectedPlaneId(2);
        startLevel();
        assertInstanceOf(joooos.class, plane);

        // the pad's top edge: 90 degrees, a left turn from 0
        Vector2 touch = press(find("ui/pad"));
        processor().touchDragged((int) touch.x, (int) touch.y - 99, 0);
        step(0.3f);
        assertTrue(plane.getRotation() > 20 && plane.getRotation() < 90, "" + plane.getRotation());
        step(1);
        assertEquals(90, plane.getRotation(), 0.01);
        float y = plane.getY();
        processor().touchUp((int) touch.x, (int) touch.y - 99, 0, 0);
        step(0.5f);
        assertEquals(90, plane.getRotation(), 0.01);
        assertTrue(plane.getY() > y + 100);

        Camera camera = stage("world").getCamera();
        assertEquals(plane.getX(), camera.position.x, 0.01);
        assertEquals(plane.getY(), camera.position.y, 0.01);
    }

    /**
     * The level starts with 25 Ccoooos. Moving the plane out to (2100, 1000) adds another 25, for
     * 50.
     */
    @Test
    void newCloudsAppearBeyondTheFirstArea() {
        startLevel();
        assertEquals(25, all(Ccoooos.class).size());
        plane.setPosition(2100, 1000);
        step(0.1f);
        assertEquals(50, all(Ccoooos.class).size());
    }

    /**
     * One to three stars are placed, all outside the view. Moving one onto the plane collects it:
     * the counter reads 1, a splash appears and the star sound plays.
     */
    @Test
    void starsAppearOutOfViewAndAreCollected() {
        startLevel();
        List<Star> stars = all(Star.class);
        assertTrue(stars.size() >= 1 && stars.size() <= 3);
        for (Star star : stars) {
            assertFalse(level.isInView(star));
        }

        Star star = stars.get(0);
        star.setPosition(plane.getX(), plane.getY());
        step(0.1f);
        assertTrue(texts().contains("1"));
        assertFalse(all(StarSplash.class).isEmpty());
        verify(sounds.get("star.mp3")).play();
    }

    /**
     * No missile exists at 2.9 s, but one does by 3.1 s. The first starts above the plane heading
     * between -45 and -135 degrees, roughly straight down. A missile 1000 to the right, pointing
     * up at 90, turns past 90 toward the plane within 0.1 s. One update of 11 seconds removes it.
     */
    @Test
    void missilesComeAfterThreeSecondsHomeInAndLeaveTrails() {
        startLevel();
        step(2.9f);
        assertTrue(all(Missile.class).isEmpty());
        step(0.2f);
        Missile missile = all(Missile.class).get(0);
        // the first comes down from above the plane
        assertTrue(missile.getY() > plane.getY() && missile.getRotation() < -45 && missile.getRotation() > -135);
        assertFalse(all(MissileTrail.class).isEmpty());

        Missile far = missileAt(plane.getX() + 1000, plane.getY());
        far.setRotation(90);
        far.init();
        step(0.1f);
        assertTrue(far.getRotation() > 90);

        far.update(11);
        assertNull(far.getParent());
    }

    /**
     * Both missiles start at the same point, offset 150 left and 200 up from the plane. They
     * collide with each other before reaching it, and both are removed in one explosion.
     */
    @Test
    void missilesThatMeetDestroyEachOther() {
        startLevel();
        Missile a = missileAt(plane.getX() - 150, plane.getY() + 200);
        Missile b = missileAt(plane.getX() - 150, plane.getY() + 200);
        step(0.1f);
        assertNull(a.getParent());
        assertNull(b.getParent());
        assertFalse(all(Explosion.class).isEmpty());
        verify(sounds.get("explosion.mp3"), atLeastOnce()).play();
    }

    /**
     * Bonus type 1 gives a shield. A missile on the plane then uses up the shield and is removed,
     * while the level stays the screen and the plane stays on the world root.
     */
    @Test
    void shieldAbsorbsOneHit() {
        startLevel();
        bonusAt(1, plane.getX(), plane.getY());
        step(0.1f);
        assertTrue(plane.isWithShield());
        verify(sounds.get("powerup.mp3")).play();

        missileAt(plane.getX(), plane.getY());
        step(0.1f);
        assertSame(level, game.getScreen());
        assertFalse(plane.isWithShield());
        assertTrue(all(Missile.class).isEmpty());
        assertSame(stage("world").getRoot(), plane.getParent());
    }

    /**
     * Bonus type 2 makes 3 distractors. They go ahead of the plane in the targets list, and peek()
     * returns the plane as the last entry. Zeroing one distractor's velocity holds it where the
     * missile is placed, so both are removed together. The rest are gone after 4 more seconds.
     */
    @Test
    void distractorsDrawMissilesAndDieWithThem() {
        startLevel();
        bonusAt(2, plane.getX(), plane.getY());
        step(0.1f);
        List<Distractor> distractors = all(Distractor.class);
        assertEquals(3, distractors.size());
        assertInstanceOf(Distractor.class, level.getTargets().get(0));
        assertSame(plane, level.getTargets().peek());

        Distractor distractor = distractors.get(0);
        distractor.v.setZero();
        distractor.setPosition(plane.getX() - 150, plane.getY() + 200);
        Missile missile = missileAt(distractor.getX(), distractor.getY());
        step(0.1f);
        assertNull(missile.getParent());
        assertNull(distractor.getParent());
        step(4);
        assertTrue(all(Distractor.class).isEmpty());
    }

    /**
     * One star is collected and 2.1 s pass before the hit. The plane breaks into 5 debris, and the
     * result waits until 0.8 s later. The expected score 12 is 1 star times 10 plus 2 whole
     * seconds; it is saved as the high score and submitted.
     */
    @Test
    void hitWithoutShieldEndsTheGame() {
        startLevel();
        all(Star.class).get(0).setPosition(plane.getX(), plane.getY());
        step(2);
        missileAt(plane.getX(), plane.getY());
        step(0.1f);
        assertNull(plane.getParent());
        assertEquals(5, all(PlaneDebris.class).size());
        assertTrue(all(Result.class).isEmpty());

        step(0.8f);
        verify(music.get("music2.ogg")).stop();
        assertFalse(all(Result.class).isEmpty());
        assertEquals(1 * 10 + 2, moooos.data.getHiScore());
        assertEquals(1, moooos.data.getTotalStars());
        verify(services).submitScore(12);
    }

    /**
     * Weights 3, 1 and 0 over 4000 draws should give about 3000 and 1000 and none for index 2. The
     * ratio check allows 0.3 either way.
     */
    @Test
    void randomizerDrawsByWeight() {
        Randomizer randomizer = new Randomizer();
        randomizer.setDistribution(3, 1, 0);
        int[] counts = new int[3];
        for (int i = 0; i < 4000; i++) {
            counts[randomizer.getInt()]++;
        }
        assertEquals(0, counts[2]);
        assertEquals(3, counts[0] / (float) counts[1], 0.3);
    }
}
