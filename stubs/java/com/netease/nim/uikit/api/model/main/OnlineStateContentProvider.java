// Stand-in for the NetEase IM UIKit (not available here): text for a user's online state.
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    String getDetailDisplay(String account);
}
