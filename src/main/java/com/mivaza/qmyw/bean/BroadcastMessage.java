package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * An app-wide EventBus event: send_code carries a WeChat auth code in data, pay_success has none.
 */
public class BroadcastMessage implements Serializable {

    public static final int send_code = 1;
    public static final int pay_success = 2;

    private int event;
    private String data;

    public BroadcastMessage(int event) {
        this.event = event;
    }

    public BroadcastMessage(int event, String data) {
        this.event = event;
        this.data = data;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
