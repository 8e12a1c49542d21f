// Stand-in for the NetEase IM UIKit (not available here): online state listeners (kept; the
// stand-in has no presence service that would call them).
package com.netease.nim.uikit.api.model.main;

import java.util.ArrayList;
import java.util.List;

public class OnlineStateChangeObservable {
    private final List<OnlineStateChangeObserver> observers = new ArrayList<>();

    public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }
}
