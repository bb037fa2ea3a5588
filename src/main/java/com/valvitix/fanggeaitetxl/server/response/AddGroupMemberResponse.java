/*
 * Gson sets code from the answer; a missing code key leaves 0.
 */
package com.valvitix.fanggeaitetxl.server.response;

/**
 * Answer that carries only a code, e.g. {"code":200} for a deleted collection item.
 */
public class AddGroupMemberResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
