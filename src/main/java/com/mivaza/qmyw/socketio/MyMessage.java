/*
 * Parcelable holder for a single room id, so the id can travel in a Parcel or as a Socket.IO emit
 * argument.
 */
package com.mivaza.qmyw.socketio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间信息
 */
public class MyMessage implements Parcelable {

    private int room_id;

    public MyMessage(){}

    public MyMessage(int room_id) {
        this.room_id = room_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.room_id);
    }

    /**
     * Must read fields in the same order that writeToParcel writes them; with only room_id, that
     * is one int.
     */
    protected MyMessage(Parcel in) {
        this.room_id = in.readInt();
    }

    public static final Creator<MyMessage> CREATOR = new Creator<MyMessage>() {
        @Override
        public MyMessage createFromParcel(Parcel source) {
            return new MyMessage(source);
        }

        @Override
        public MyMessage[] newArray(int size) {
            return new MyMessage[size];
        }
    };
}
