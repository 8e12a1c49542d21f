/*
 * Pairs an event name with its data kept as a raw string. The constructor needs both values, and
 * either can be replaced later through its setter.
 */
package com.mivaza.qmyw.bean;

/**
 * 接收服务器返回的消息
 **/
public class ReceiveMessage{

    private String eventName;
    private String dataStr;




    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public ReceiveMessage(String eventName, String dataStr) {
        this.eventName = eventName;
        this.dataStr = dataStr;
    }
}
