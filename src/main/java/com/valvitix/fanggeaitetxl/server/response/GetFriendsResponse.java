/*
 * Maps the friends answer onto entries that each turn into a Friend record.
 */
package com.valvitix.fanggeaitetxl.server.response;

import android.net.Uri;

import com.valvitix.fanggeaitetxl.db.Friend;

import java.util.List;

/**
 * Answer of the signed-in user's friends: {"code":200,"result":[{"id","nickname","uri","sex"}]}.
 */
public class GetFriendsResponse {
    private int code;
    private List<ResultEntity> result;

    public int getCode() {
        return code;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String id;
        private String nickname;
        private String uri;
        private String sex;

        /** The user as the friends store keeps it: name and display name are the nickname. */
        public Friend toFriend() {
            // A null uri gives a null Uri instead of being parsed; any other string goes through
            // Uri.parse without checks. Sex is copied across as the raw string.
            Friend friend = new Friend(id, nickname, uri == null ? null : Uri.parse(uri));
            friend.setDisplayName(nickname);
            friend.setSex(sex);
            return friend;
        }
    }
}
