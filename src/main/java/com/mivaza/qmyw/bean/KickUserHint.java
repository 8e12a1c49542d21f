package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * The kick_user event: the kicked uid and the room's new heat and online count.
 */
public class KickUserHint implements Serializable {

    private int uid;
    private int degree;
    private int online_number;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getOnline_number() {
        return online_number;
    }

    public void setOnline_number(int online_number) {
        this.online_number = online_number;
    }
}
