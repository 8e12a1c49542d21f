package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * A room tag of /room/room_tags; is_default 1 marks the preselected one.
 */
public class RoomTag implements Serializable {

    private String tag;
    private int is_default;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
