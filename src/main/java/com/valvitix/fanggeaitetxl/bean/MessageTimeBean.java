/*
 * Immutable pair of a message's last time and its msgUID, both kept exactly as the strings given.
 */
package com.valvitix.fanggeaitetxl.bean;

public class MessageTimeBean {

    private String lasttime;
    private String msgUID;

    public MessageTimeBean(String lasttime, String msgUID) {
        this.lasttime = lasttime;
        this.msgUID = msgUID;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getMsgUID() {
        return msgUID;
    }
}
