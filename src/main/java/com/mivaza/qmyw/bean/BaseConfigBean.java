/*
 * Plain holder of app-wide configuration values, each exposed through a getter and setter pair
 * with no checks and no derived values. Field names use snake_case, and the accessors keep the
 * same spelling.
 */
package com.mivaza.qmyw.bean;

public class BaseConfigBean {

    private String default_avatar;
    /**
     * An int, not a boolean; when never set it reads 0, while every String field reads null.
     */
    private int is_check;
    private String agora_appid;
    private String xy_recharge;
    private String xy_privacy;
    private String xy_user;
    private String xy_zhibo;
    private String xy_guifan;
    private String room_notice;
    private String wxgzh_name;
    private String wxgzh_number;
    private String h5_level;

    public String getDefault_avatar() {
        return default_avatar;
    }

    /**
     * Setters store the given value as is, including null or empty strings.
     */
    public void setDefault_avatar(String default_avatar) {
        this.default_avatar = default_avatar;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public String getAgora_appid() {
        return agora_appid;
    }

    public void setAgora_appid(String agora_appid) {
        this.agora_appid = agora_appid;
    }

    public String getXy_recharge() {
        return xy_recharge;
    }

    public void setXy_recharge(String xy_recharge) {
        this.xy_recharge = xy_recharge;
    }

    public String getXy_privacy() {
        return xy_privacy;
    }

    public void setXy_privacy(String xy_privacy) {
        this.xy_privacy = xy_privacy;
    }

    public String getXy_user() {
        return xy_user;
    }

    public void setXy_user(String xy_user) {
        this.xy_user = xy_user;
    }

    public String getXy_zhibo() {
        return xy_zhibo;
    }

    public void setXy_zhibo(String xy_zhibo) {
        this.xy_zhibo = xy_zhibo;
    }

    public String getXy_guifan() {
        return xy_guifan;
    }

    public void setXy_guifan(String xy_guifan) {
        this.xy_guifan = xy_guifan;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }

    public String getWxgzh_name() {
        return wxgzh_name;
    }

    public void setWxgzh_name(String wxgzh_name) {
        this.wxgzh_name = wxgzh_name;
    }

    public String getWxgzh_number() {
        return wxgzh_number;
    }

    public void setWxgzh_number(String wxgzh_number) {
        this.wxgzh_number = wxgzh_number;
    }

    public String getH5_level() {
        return h5_level;
    }

    public void setH5_level(String h5_level) {
        this.h5_level = h5_level;
    }
}
