/*
 * Immutable record of one chat message as plain strings: sender id, target id, message class name,
 * time, content and msgUID, all set once in the constructor.
 */
package com.valvitix.fanggeaitetxl.bean;

public class messageBean {

    private String fromUserID;
    private String targetID;
    private String classname;
    private String dateTime;
    private String content;
    private String msgUID;

    /**
     * Arguments are stored unchecked in declared order, and nulls are kept and returned as null by
     * the getters.
     */
    public messageBean(String fromUserID, String targetID, String classname, String dateTime, String content, String msgUID) {
        this.fromUserID = fromUserID;
        this.targetID = targetID;
        this.classname = classname;
        this.dateTime = dateTime;
        this.content = content;
        this.msgUID = msgUID;
    }

    public String getFromUserID() {
        return fromUserID;
    }

    public String getTargetID() {
        return targetID;
    }

    public String getClassname() {
        return classname;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getContent() {
        return content;
    }

    public String getMsgUID() {
        return msgUID;
    }
}
