package com.quadebex.jeggciausssc.levels;

import com.quadebex.jeggciausssc.GameItem;
import com.quadebex.jeggciausssc.levels.ui.Pointer;

/**
 * An item that a pointer at the screen edge shows while it is out of view.
 */
public class TrackableGameItem extends GameItem {
    private Pointer pointer;

    public Pointer getPointer() {
        return pointer;
    }

    public void setPointer(Pointer pointer) {
        this.pointer = pointer;
    }
}
