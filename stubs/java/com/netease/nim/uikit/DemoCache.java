// Stand-in for the NetEase IM UIKit (not available here): the logged-in account.
package com.netease.nim.uikit;

public class DemoCache {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }
}
