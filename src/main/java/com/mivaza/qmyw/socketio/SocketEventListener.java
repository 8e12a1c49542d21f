/*
 * Adapts a Socket.IO Emitter.Listener to a callback that also receives the event name, so one
 * handler can register a listener per event and dispatch on that name.
 */
package com.mivaza.qmyw.socketio;

import io.socket.emitter.Emitter;

class SocketEventListener extends Emitter implements Emitter.Listener {

    public interface Listener {
        void onEventCall(String event, Object... args);
    }

    private String mEvent;
    private Listener mListener;

    public SocketEventListener(String event, Listener listener) {
        super();
        mEvent = event;
        mListener = listener;
    }

    @Override
    public void call(Object... args) {
        if (mListener != null) {
            mListener.onEventCall(mEvent, args);
        }
    }
}
