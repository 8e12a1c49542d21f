/*
 * Plain holder for one room card of the home grid. It carries the room id, the room's name, icon
 * and tag, an avatar and nickname, and the online count.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * One room in the home grid.
 */
public class HomeItemRoom implements Serializable {

    /**
     * An int, so a room built without an id reads as 0.
     */
    private int room_id;
    private String name;
    private String icon;
    private String tag;
    private String avatar;
    private String nickname;
    /**
     * A plain field. It changes only through setOnline_number and does not follow the room's count
     * on its own.
     */
    private int online_number;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOnline_number() {
        return online_number;
    }

    public void setOnline_number(int online_number) {
        this.online_number = online_number;
    }
}
