/*
 * Data object for one entry with a user id, avatar, nickname, charm, mike_index, close, forbid,
 * headdress and a selected flag. It is Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order and types, because a
 * Parcel is read back by position. A new field must be added to both at the same spot.
 */
package com.mivaza.qmyw.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MikesBean implements Parcelable {

    private int uid;
    private String avatar;
    private String nickname;
    private int charm;
    private int mike_index;
    private int close;
    private int forbid;
    private String headdress;
    /**
     * Carried through the Parcel as one byte.
     */
    private boolean selected;
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public int getCharm() {
        return charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public int getMike_index() {
        return mike_index;
    }

    public void setMike_index(int mike_index) {
        this.mike_index = mike_index;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public int getForbid() {
        return forbid;
    }

    public void setForbid(int forbid) {
        this.forbid = forbid;
    }

    public String getHeaddress() {
        return headdress;
    }

    public void setHeaddress(String headdress) {
        this.headdress = headdress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeInt(this.charm);
        dest.writeInt(this.mike_index);
        dest.writeInt(this.close);
        dest.writeInt(this.forbid);
        dest.writeString(this.headdress);
        // true writes 1 and false writes 0; reading treats any non-zero byte as true.
        dest.writeByte(this.isSelected() ? (byte) 1 : (byte) 0);
    }

    public MikesBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every later
     * value.
     */
    protected MikesBean(Parcel in) {
        this.uid = in.readInt();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.charm = in.readInt();
        this.mike_index = in.readInt();
        this.close = in.readInt();
        this.forbid = in.readInt();
        this.headdress = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MikesBean> CREATOR = new Parcelable.Creator<MikesBean>() {
        @Override
        public MikesBean createFromParcel(Parcel source) {
            return new MikesBean(source);
        }

        @Override
        public MikesBean[] newArray(int size) {
            // The array comes back with null slots, which the caller fills.
            return new MikesBean[size];
        }
    };
}
