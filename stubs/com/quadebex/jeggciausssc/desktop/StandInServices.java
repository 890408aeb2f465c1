/*
 * Stand-in for the host's leaderboard, score and event services, which the desktop does not have.
 * It prints each request; the leaderboard lists the scores submitted so far, best first.
 */
package com.quadebex.jeggciausssc.desktop;

import com.badlogic.gdx.utils.Array;
import com.quadebex.jeggciausssc.GameServices;

public class StandInServices implements GameServices {
    private final Array<Integer> scores = new Array<Integer>();

    @Override
    public void showLeaderboard() {
        System.out.println("leaderboard: " + scores);
    }

    @Override
    public void submitScore(int score) {
        System.out.println("submit score: " + score);
        scores.add(score);
        scores.sort((a, b) -> b - a);
    }

    @Override
    public void trackEvent(String name) {
        System.out.println("track event: " + name);
    }
}
