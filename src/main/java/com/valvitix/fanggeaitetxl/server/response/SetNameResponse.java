/*
 * Gson sets code from the answer; it has no other field.
 */
package com.valvitix.fanggeaitetxl.server.response;

/**
 * Answer of set FGID: {"code":200}, 600 when another user holds the FGID.
 */
public class SetNameResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
