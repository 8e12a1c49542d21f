// Stand-in for the NetEase IM UIKit (not available here): friend list listeners (kept; the
// stand-in has no IM friend list that would change).
package com.netease.nim.uikit.api.model.contact;

import java.util.ArrayList;
import java.util.List;

public class ContactChangedObservable {
    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }
}
