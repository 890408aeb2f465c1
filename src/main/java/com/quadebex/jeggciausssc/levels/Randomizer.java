package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.math.MathUtils;

/**
 * Draws an index at random, each index as often as its weight says.
 */
public class Randomizer {
    private int[] weights = {1};

    public void setDistribution(int... weights) {
        this.weights = weights;
    }

    public int getInt() {
        int total = 0;
        for (int weight : weights) {
            total += weight;
        }
        int r = MathUtils.random(total - 1);
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) {
                return i;
            }
        }
        return weights.length - 1;
    }
}
