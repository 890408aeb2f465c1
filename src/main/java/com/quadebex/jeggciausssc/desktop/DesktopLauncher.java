package com.quadebex.jeggciausssc.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.quadebex.jeggciausssc.moooos;

/**
 * Starts the game in a 480x800 window, with the stand-in of the host's services.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("jeggciausssc");
        config.setWindowedMode(480, 800);
        config.setResizable(false);
        new Lwjgl3Application(new moooos(new StandInServices()), config);
    }
}
