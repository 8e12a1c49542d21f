package com.mivaza.qmyw.common;

public interface FinalConfig {

    String user_cookie = "user_cookie";
    String user_uid = "user_uid";
    String user_channel = "user_channel";

    String base_config = "base_config";
    String oauth_nickname = "oauth_nickname";
    String oauth_avatar = "oauth_avatar";
    String user_userinfo = "user_userinfo";
    String is_first_app = "is_first_app";
    String HOST = "https://api.app-backend.example";
    /** The system property that points the app at another server, such as one on this machine. */
    String HOST_PROPERTY = "qmyw.host";
    int TALK_MAX_MESSAGE_COUNT = 500;
    /** Rows the server answers per page of a paged list. */
    int PAGE_SIZE = 20;
    String room_id = "room_id";

    /**
     * Message type codes 1 to 6 must stay distinct from one another, so a new type needs a number
     * not already taken.
     */
    int emmoj=4;
    int text=3;
    int send_gift=6;
    int room_announcement=2;
    int official_announcement=1;
    int enter_room=5;

    String room_tab="room_tab";
    int item_default=-1;
    int room_permission_request_code = 1000;

    /** HOST, or the server that the system property HOST_PROPERTY names; read on each call. */
    static String host() {
        return System.getProperty(HOST_PROPERTY, HOST);
    }
}
