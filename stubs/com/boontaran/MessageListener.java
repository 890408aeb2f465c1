/*
 * Stand-in for the template library's MessageListener, which no registry serves. Written from the
 * game's own calls: an actor fires a MessageEvent, and the MessageListeners on it receive the
 * message.
 */
package com.boontaran;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public abstract class MessageListener implements EventListener {

    @Override
    public boolean handle(Event event) {
        if (!(event instanceof MessageEvent)) {
            return false;
        }
        receivedMessage(((MessageEvent) event).message, event.getTarget());
        return true;
    }

    protected abstract void receivedMessage(int message, Actor sender);

    /**
     * What an actor fires on itself to send a message.
     */
    public static class MessageEvent extends Event {
        public final int message;

        public MessageEvent(int message) {
            this.message = message;
        }
    }
}
