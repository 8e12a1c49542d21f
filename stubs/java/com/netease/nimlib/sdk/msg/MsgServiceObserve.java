// Stand-in for the NetEase IM SDK (not available here): observers of pushed events. With no IM
// server, notifyCustomNotification is the way a notification arrives.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {
    private final List<Observer<CustomNotification>> customObservers = new ArrayList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        customObservers.remove(observer);
        if (register) {
            customObservers.add(observer);
        }
    }

    public void notifyCustomNotification(CustomNotification notification) {
        for (Observer<CustomNotification> observer : new ArrayList<>(customObservers)) {
            observer.onEvent(notification);
        }
    }
}
