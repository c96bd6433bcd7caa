/*
 * Lists four request states, each tied to an int code; valueOf(int) finds the constant by scanning
 * values() and returns null for any unknown code.
 */
package com.garlerix.notepad.licence;

enum RequestState {
    NOT_AVAILABLE(0),
    SENT(1),
    RECEIVED(2),
    FULFILLED(3);
    private int state;

    RequestState(int state) {

        this.state = state;

    }

    public int getState() {

        return state;

    }

    public static RequestState valueOf(int state) {

        for (RequestState r : RequestState.values()) {

            if (r.getState() == state) {

                return r;

            }

        }

        return null;

    }
}
