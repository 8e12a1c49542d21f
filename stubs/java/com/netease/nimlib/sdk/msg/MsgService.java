// Stand-in for the NetEase IM SDK (not available here): the message store. Messages live in memory,
// per session id, for as long as the process.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    /** Sessions in order of their latest message, oldest first. */
    private final Map<String, List<IMMessage>> sessions = new LinkedHashMap<>();

    public void sendMessage(IMMessage message) {
        List<IMMessage> list = sessions.remove(message.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(message);
        sessions.put(message.getSessionId(), list);
    }

    public List<IMMessage> queryMessages(String sessionId) {
        List<IMMessage> list = sessions.get(sessionId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Sessions that have messages, latest first. */
    public List<RecentContact> queryRecentContacts() {
        List<RecentContact> recents = new ArrayList<>();
        for (List<IMMessage> list : sessions.values()) {
            recents.add(0, new RecentContact(list.get(list.size() - 1)));
        }
        return recents;
    }
}
