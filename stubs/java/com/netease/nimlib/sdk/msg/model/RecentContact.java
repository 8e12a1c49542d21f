// Stand-in for the NetEase IM SDK (not available here): a session as the recent list shows it,
// made from its latest message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {
    private final IMMessage last;

    public RecentContact(IMMessage last) {
        this.last = last;
    }

    public String getContactId() {
        return last.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return last.getSessionType();
    }

    public String getContent() {
        return last.getContent();
    }
}
