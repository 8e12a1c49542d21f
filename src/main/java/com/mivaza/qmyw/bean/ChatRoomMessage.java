/*
 * Holds one chat row of a room as plain fields with getters and setters. getItemType satisfies
 * MultiItemEntity, so a multi-type adapter can choose the row's layout from itemType alone.
 */
package com.mivaza.qmyw.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A room chat row. itemType picks RoomMsgAdapter's layout: 1 app notice, 2 room notice, 3 text,
 * 5 entering the room, 6 gift (giftMsg). degree and online_number come with enter_room.
 */
public class ChatRoomMessage implements MultiItemEntity, Serializable {

    /**
     * An unset itemType is 0, which is none of the types listed above.
     */
    private int itemType;
    private int room_id;
    private String nickname;
    private int level;
    private int is_owner;
    private int is_admin;
    private String msg;
    private String content;
    /**
     * Read together with online_number. Both stay 0 on rows that never set them, as int fields
     * default to 0.
     */
    private int degree;
    private int online_number;
    /**
     * GiftMsg is itself Serializable, so a message holding a gift can still be serialized whole.
     */
    private GiftMsg giftMsg;

    /**
     * Returns whatever setItemType stored; the adapter reads it to pick the view type for this
     * row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public GiftMsg getGiftMsg() {
        return giftMsg;
    }

    public void setGiftMsg(GiftMsg giftMsg) {
        this.giftMsg = giftMsg;
    }
}
