package com.quadebex.jeggciausssc;

/**
 * The host's services, handed in by the start: leaderboard, score submission and event tracking.
 */
public interface GameServices {

    void showLeaderboard();

    void submitScore(int score);

    void trackEvent(String name);
}
