/*
 * Data holder for one collected item, filled either by Gson from the server's JSON or by the
 * constructors. attribute is the only field with a setter, so it alone can change after creation.
 */
package com.valvitix.fanggeaitetxl.bean;

/**
 * One collected item. The field names are the JSON keys of the server's collection list;
 * collect_time is the collect time in epoch seconds, as a string.
 */
public class Title_Conntent_Collection {
    private String photo;
    private String nickname;
    /**
     * Kept as a string, so callers must parse it. For example, "1500000000" seconds times 1000
     * gives a Java millisecond time.
     */
    private String collect_time;
    private String content;
    private String content_photo;
    private String type;
    private String id;
    private String attribute;
    private String name;
    private String mType;
    private String size;

    /**
     * 供Gson使用
     */
    private Title_Conntent_Collection() {
    }

    /**
     * Sets only id and leaves every other field null, so all getters except getId return null.
     */
    public Title_Conntent_Collection(String id) {
        this.id = id;
    }

    /**
     * Stores each argument as given, with no checks. The eleven strings follow field order, so
     * swapping two of them, such as type and mType, still compiles.
     */
    public Title_Conntent_Collection(String photo, String nickname, String collect_time, String content, String content_photo,
                                     String type, String id, String attribute, String name, String mType, String size) {
        this.photo = photo;
        this.nickname = nickname;
        this.collect_time = collect_time;
        this.content = content;
        this.content_photo = content_photo;
        this.type = type;
        this.id = id;
        this.attribute = attribute;
        this.name = name;
        this.mType = mType;
        this.size = size;
    }

    public String getPhoto() {
        return photo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCollect_time() {
        return collect_time;
    }

    public String getContent() {
        return content;
    }

    public String getContent_photo() {
        return content_photo;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getAttribute() {
        return attribute;
    }

    /**
     * The only mutator. The new value stays on this object; this class sends it nowhere.
     */
    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getName() {
        return name;
    }

    public String getmType() {
        return mType;
    }

    public String getSize() {
        return size;
    }
}
