/*
 * Holds the signed-in account's ids, profile, balance, levels, counters and credentials as plain
 * fields with getters and setters. Being Serializable lets the whole object be stored and read
 * back in one piece. No field changes on its own: a new value shows only after its setter is
 * called or a fresh object replaces this one.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * The logged-in user, as sent by the accounts API and stored with SPUtils.putObj("user_userinfo").
 * gender is 0 until the profile is filled in (1 male, 2 female).
 */
public class UserInfoBean implements Serializable {

    private int uid;
    private int vid;
    private String accid;
    /**
     * Saved along with every other field when the object is stored, so it persists as long as the
     * stored object does.
     */
    private String token;
    private String nickname;
    private String avatar;
    /**
     * A separate string from avatar; nothing in this code derives one from the other.
     */
    private String avatar_thumbnail;
    /**
     * The int default of 0 means any object built without a gender reads as a profile not yet
     * filled in.
     */
    private int gender;
    private String profile;
    /**
     * A balance held in this object only. After spending or recharging, it stays stale until
     * setCoin runs or the object is reloaded.
     */
    private int coin;
    private int asset_level;
    private int charm_level;
    /**
     * Fan and follow counts are plain ints. They start at 0 and are never computed here.
     */
    private int fan_count;
    private int follow_count;
    /**
     * Kept apart from nickname; nothing here copies one into the other.
     */
    private String oauth_nickname;
    /**
     * Kept apart from avatar in the same way as oauth_nickname.
     */
    private String oauth_avatar;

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

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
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

    public int getFan_count() {
        return fan_count;
    }

    public void setFan_count(int fan_count) {
        this.fan_count = fan_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public String getOauth_nickname() {
        return oauth_nickname;
    }

    public void setOauth_nickname(String oauth_nickname) {
        this.oauth_nickname = oauth_nickname;
    }

    public String getOauth_avatar() {
        return oauth_avatar;
    }

    public void setOauth_avatar(String oauth_avatar) {
        this.oauth_avatar = oauth_avatar;
    }
}
