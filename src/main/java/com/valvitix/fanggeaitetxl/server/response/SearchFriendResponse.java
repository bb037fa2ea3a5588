/*
 * Reuses the friend entry type, so a found user turns into a Friend through result.toFriend();
 * result may be null when nothing was found.
 */
package com.valvitix.fanggeaitetxl.server.response;

/**
 * Answer of the search by FGID: {"code":200,"result":{"id","nickname","uri","sex"}}, 404 when no
 * user holds it.
 */
public class SearchFriendResponse {
    private int code;
    private GetFriendsResponse.ResultEntity result;

    public int getCode() {
        return code;
    }

    public GetFriendsResponse.ResultEntity getResult() {
        return result;
    }
}
