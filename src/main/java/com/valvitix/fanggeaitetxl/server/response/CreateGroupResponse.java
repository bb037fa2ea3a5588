/*
 * Gson sets both fields from the answer; result is null when the answer carries no id.
 */
package com.valvitix.fanggeaitetxl.server.response;

/**
 * Answer of create group: {"code":200,"result":"<the new group's id>"}.
 */
public class CreateGroupResponse {
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
