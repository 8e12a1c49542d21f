/*
 * Plain holder for one gift that can be sent, with a getter and setter for each field.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * A gift of /gift/list. selected is client state for the picker.
 */
public class GiftInfo implements Serializable {

    private int gift_id;
    private String title;
    private String icon;
    private int value;
    /**
     * Defaults to false, so a freshly built list shows no gift picked until the picker sets one.
     */
    private boolean selected;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
