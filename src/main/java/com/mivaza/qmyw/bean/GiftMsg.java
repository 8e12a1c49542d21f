/*
 * Carries one gift delivery shown in a room: sender and receiver nicknames, the gift's icon and
 * how many were sent.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * One entry of a send_gift event's msg_list.
 */
public class GiftMsg implements Serializable {

    /**
     * Serializable like its holder ChatRoomMessage, which keeps a whole gift message serializable.
     */
    private String from_nickname;
    private String to_nickname;
    private String icon;
    /**
     * Stays 0 unless set, since int fields default to 0.
     */
    private int number;

    public String getFrom_nickname() {
        return from_nickname;
    }

    public void setFrom_nickname(String from_nickname) {
        this.from_nickname = from_nickname;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
