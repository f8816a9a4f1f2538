/*
 * Enumerates the states a call can be in; a Call starts IDLE, and getState returns the current
 * mState.
 */
package com.quaverex.umobility.gui.incall;

public class Call {

    public State mState = State.IDLE;

    public State getState() {
        return mState;
    }

    public enum State {
        ACTIVE,
        DISCONNECTING,
        HOLDING,
        DISCONNECTED,
        DIALING,
        ALERTING,
        INCOMING,
        WAITING,
        IDLE,
        TRANSFERING,

        ;
    }
}
