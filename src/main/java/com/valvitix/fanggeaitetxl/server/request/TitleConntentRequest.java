/*
 * Gson fills code and result from the collection list answer; result stays null when the answer
 * has no result key.
 */
package com.valvitix.fanggeaitetxl.server.request;

import com.valvitix.fanggeaitetxl.bean.Title_Conntent_Collection;

import java.util.List;

/**
 * Answer of the collection list: {"code":200,"result":[...]}.
 */
public class TitleConntentRequest {
    private int code;
    private List<Title_Conntent_Collection> result;

    public int getCode() {
        return code;
    }

    public List<Title_Conntent_Collection> getResult() {
        return result;
    }
}
