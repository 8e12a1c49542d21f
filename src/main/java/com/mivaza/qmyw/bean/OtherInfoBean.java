/*
 * Profile data for another user: ids, nickname, avatar images, gender, profile text, birthday,
 * levels, follow and fan counts, account id, room id, tags and several int flags. It has plain
 * accessors and is Parcelable so it can travel between Android components. writeToParcel and the
 * Parcel constructor write and read the 19 fields in one fixed order. Both must always change
 * together.
 */
package com.mivaza.qmyw.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OtherInfoBean implements Parcelable {

    private int uid;
    private int vid;
    private String nickname;
    private String avatar;
    private String avatar_thumbnail;
    private int gender;
    private String profile;
    private String birthday;
    private int asset_level;
    private int charm_level;
    private int follow_count;
    private int fan_count;
    /**
     * is_followed, is_owner, is_black and is_admin are ints, not booleans; when never set they
     * read 0.
     */
    private int is_followed;
    private String accid;
    private int room_id;
    /**
     * Null until set.
     */
    private List<String> tags;
    private int is_owner;
    private int is_black;
    private int is_admin;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_thumbnail() {
        return avatar_thumbnail;
    }

    public void setAvatar_thumbnail(String avatar_thumbnail) {
        this.avatar_thumbnail = avatar_thumbnail;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAsset_level() {
        return asset_level;
    }

    public void setAsset_level(int asset_level) {
        this.asset_level = asset_level;
    }

    public int getCharm_level() {
        return charm_level;
    }

    public void setCharm_level(int charm_level) {
        this.charm_level = charm_level;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFan_count() {
        return fan_count;
    }

    public void setFan_count(int fan_count) {
        this.fan_count = fan_count;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public List<String> getTags() {
        // Returns the stored list itself, so changes made through it also change this bean.
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which also accepts null and restores it as null.
        dest.writeInt(this.uid);
        dest.writeInt(this.vid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.avatar_thumbnail);
        dest.writeInt(this.gender);
        dest.writeString(this.profile);
        dest.writeString(this.birthday);
        dest.writeInt(this.asset_level);
        dest.writeInt(this.charm_level);
        dest.writeInt(this.follow_count);
        dest.writeInt(this.fan_count);
        dest.writeInt(this.is_followed);
        dest.writeString(this.accid);
        dest.writeInt(this.room_id);
        // A null list is written with length -1 and read back by createStringArrayList as null, so
        // null survives the round trip. An empty list comes back empty.
        dest.writeStringList(this.tags);
        dest.writeInt(this.is_owner);
        dest.writeInt(this.is_black);
        dest.writeInt(this.is_admin);
    }

    public OtherInfoBean() {
    }

    /**
     * Reads each field in the same order and with the same type as writeToParcel. Reading a String
     * where an int was written would misalign every later field.
     */
    protected OtherInfoBean(Parcel in) {
        this.uid = in.readInt();
        this.vid = in.readInt();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.avatar_thumbnail = in.readString();
        this.gender = in.readInt();
        this.profile = in.readString();
        this.birthday = in.readString();
        this.asset_level = in.readInt();
        this.charm_level = in.readInt();
        this.follow_count = in.readInt();
        this.fan_count = in.readInt();
        this.is_followed = in.readInt();
        this.accid = in.readString();
        this.room_id = in.readInt();
        // Builds a new ArrayList, so the unparceled bean never shares its list with the bean that
        // was written.
        this.tags = in.createStringArrayList();
        this.is_owner = in.readInt();
        this.is_black = in.readInt();
        this.is_admin = in.readInt();
    }

    /**
     * The framework finds this static CREATOR by name when it unparcels an OtherInfoBean or an
     * array of them.
     */
    public static final Parcelable.Creator<OtherInfoBean> CREATOR = new Parcelable.Creator<OtherInfoBean>() {
        @Override
        public OtherInfoBean createFromParcel(Parcel source) {
            return new OtherInfoBean(source);
        }

        @Override
        public OtherInfoBean[] newArray(int size) {
            return new OtherInfoBean[size];
        }
    };
}
