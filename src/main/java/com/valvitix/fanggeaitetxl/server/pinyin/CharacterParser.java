/*
 * Builds the app's Friend records from the chat library's UserInfo through one shared instance.
 */
package com.valvitix.fanggeaitetxl.server.pinyin;

import com.valvitix.fanggeaitetxl.db.Friend;

import io.rong.imlib.model.UserInfo;

public class CharacterParser {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The friend's name and display name are both the user's name. A null user gives null.
     */
    public Friend generateFriendFromUserInfo(UserInfo info) {
        if (info == null) {
            return null;
        }
        // The user id, name and portrait URI are passed through unchanged.
        Friend friend = new Friend(info.getUserId(), info.getName(), info.getPortraitUri());
        friend.setDisplayName(info.getName());
        return friend;
    }
}
