/*
 * Holds the two counters of a room_degree event. Either one stays 0 when the event lacks it, as
 * int fields default to 0.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * The room_degree event: the room's new heat and online count.
 */
public class RoomDegreeUpdata implements Serializable {

    private int degree;
    private int online_number;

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
