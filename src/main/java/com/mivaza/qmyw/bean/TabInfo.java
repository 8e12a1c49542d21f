package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * An indicator tab: name shown; tab is the key sent to /index/room/list (id for local tabs).
 */
public class TabInfo implements Serializable {

    private int id;
    private String name;
    private String tab;

    public TabInfo() {
    }

    public TabInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
