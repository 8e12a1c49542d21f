/*
 * Bundles a room's info with local enter, microphone and mute flags and a chat message list,
 * forming one mutable holder for the current room.
 */
package com.mivaza.qmyw.bean;

import java.util.List;

public class RoomState {
    private boolean isEnterRoom;
    /**
     * Both flags start false, and isEnterRoom also defaults to false.
     */
    private boolean isCloseMicro = false;
    private boolean isCloseMuted = false;

    private RoomInfoBean mRoomInfo;
    private List<ChatRoomMessage> mChatMessages;

    public boolean isEnterRoom() {
        return isEnterRoom;
    }

    public void setEnterRoom(boolean enterRoom) {
        isEnterRoom = enterRoom;
    }

    public boolean isCloseMicro() {
        return isCloseMicro;
    }

    public void setCloseMicro(boolean closeMicro) {
        isCloseMicro = closeMicro;
    }

    public boolean isCloseMuted() {
        return isCloseMuted;
    }

    public void setCloseMuted(boolean closeMuted) {
        isCloseMuted = closeMuted;
    }

    public RoomInfoBean getRoomInfo() {
        return mRoomInfo;
    }

    public void setRoomInfo(RoomInfoBean roomInfo) {
        mRoomInfo = roomInfo;
    }

    /**
     * Stores the given RoomInfoBean reference, so changes made to that object through updateInfo
     * show here as well; the message list stays null until setChatMessages is called.
     */
    public RoomState(RoomInfoBean roomInfo) {
        mRoomInfo = roomInfo;
    }

    public List<ChatRoomMessage> getChatMessages() {
        return mChatMessages;
    }

    public void setChatMessages(List<ChatRoomMessage> chatMessages) {
        mChatMessages = chatMessages;
    }
}
