/*
 * Combines two kinds of state. Public static session fields are written and read directly by other
 * screens. A singleton owns one SQLite store per signed-in user, holding a friends table and a
 * groups table. The required order is SealAppContext.init, then openDB, then the readers and
 * writers; until openDB succeeds, readers return null and writers do nothing. Every database
 * method except getDB synchronizes on the singleton, so openDB or closeDB cannot swap the database
 * out during a query or a bulk replace.
 */
package com.valvitix.fanggeaitetxl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.valvitix.fanggeaitetxl.db.Friend;
import com.valvitix.fanggeaitetxl.db.Groups;
import com.valvitix.fanggeaitetxl.server.utils.NLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in session (static fields set by the splash and login) and the signed-in user's
 * local store of friends and groups, one SQLite database per user named "friends_" + user id.
 */
public class SealUserInfoManager {

    private static final String TAG = "SealUserInfoManager";

    /**
     * Session values from sign-in. openDB reads g_ID first to decide whose store to open.
     */
    public static String g_ID;
    public static String g_token;
    public static String g_nickname;
    public static String g_portraitUri;
    public static String g_Sex;
    public static String g_fgid;
    public static String g_is_chance;
    public static String g_password;
    public static String g_phone;
    public static String phone;
    public static String g_region;
    public static String RY_token;
    public static String bind;
    public static String g_time;
    public static int g_num_red;
    public static boolean FG_firstInto;

    /**
     * Each user gets a separate database file, so signing in as someone else never shows the
     * previous user's rows. For example, user 42 uses "friends_42".
     */
    private static final String DB_NAME_PREFIX = "friends_";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for files created at a lower version.
     * onCreate runs only for files that do not exist yet.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_FRIENDS = "friends";
    private static final String KEY_USERID = "userId";
    private static final String KEY_NAME = "name";
    private static final String KEY_DISPLAYNAME = "displayName";
    private static final String KEY_PORTRAITURI = "portraitUri";
    private static final String KEY_SEX = "sex";

    private static final String TABLE_GROUPS = "groups";
    private static final String KEY_GROUPID = "groupId";

    /**
     * userId is the primary key. setFriendsAndGroups uses a plain insert, so when its list holds a
     * duplicate id, that row's insert fails and the first row with that id stays.
     */
    private static final String CREATE_FRIENDS =
            "create table " + TABLE_FRIENDS + "("
                    + KEY_USERID + " text primary key,"
                    + KEY_NAME + " text,"
                    + KEY_DISPLAYNAME + " text,"
                    + KEY_PORTRAITURI + " text,"
                    + KEY_SEX + " text"
                    + ");";
    /**
     * groupId is the primary key, which lets putGroups replace a group that is put a second time.
     */
    private static final String CREATE_GROUPS =
            "create table " + TABLE_GROUPS + "("
                    + KEY_GROUPID + " text primary key,"
                    + KEY_NAME + " text,"
                    + KEY_PORTRAITURI + " text"
                    + ");";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SealUserInfoManager sInstance;

    private DBHelper mDBHelper;
    /**
     * Null whenever no store is open. Every reader and writer checks it before touching the
     * database.
     */
    private SQLiteDatabase mDB;

    private SealUserInfoManager() {
    }

    public static SealUserInfoManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (SealUserInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new SealUserInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Opens the store of the signed-in user: g_ID, or the "userID" saved in "config" when g_ID is
     * not set yet (App opens the store before the splash restores the session). Without a user id
     * or an app context nothing is opened. Opening for another user closes the previous store.
     */
    public synchronized void openDB() {
        SealAppContext appContext = SealAppContext.getInstance();
        if (appContext == null || appContext.getContext() == null) {
            return;
        }
        Context context = appContext.getContext();
        // g_ID takes precedence over the saved id, so a fresh sign-in opens the new user's store
        // even while "config" still holds the old id.
        String userId = g_ID;
        if (TextUtils.isEmpty(userId)) {
            userId = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userID", "");
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // If the same user's store is already open, the method returns early, so repeated openDB
        // calls are cheap. A different dbName falls through and closes the old store first.
        String dbName = DB_NAME_PREFIX + userId;
        if (mDB != null && mDB.isOpen() && dbName.equals(mDBHelper.getDatabaseName())) {
            return;
        }
        closeDB();
        mDBHelper = new DBHelper(context, dbName);
        try {
            // On first use, getWritableDatabase creates the file and runs onCreate, which makes
            // both tables.
            mDB = mDBHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            NLog.e(TAG, "openDB failed: " + e.getMessage());
            // mDB is still null from closeDB, so a failed open leaves the manager in the same
            // closed state as before.
            mDBHelper = null;
        }
    }

    /**
     * Closes the open store, if any; the readers return null until openDB runs again.
     */
    public synchronized void closeDB() {
        if (mDBHelper != null) {
            mDBHelper.close();
        }
        // Both fields are cleared even when there was no helper, so the null checks elsewhere stay
        // true.
        mDBHelper = null;
        mDB = null;
    }

    /**
     * The open store, or null when openDB has not opened one.
     */
    public SQLiteDatabase getDB() {
        return mDB;
    }

    public synchronized List<Friend> getFriends() {
        if (mDB == null) {
            return null;
        }
        List<Friend> friends = new ArrayList<>();
        // Sorting by rowid returns rows in insertion order, which is the order of the list given
        // to setFriendsAndGroups.
        Cursor cursor = mDB.query(TABLE_FRIENDS, null, null, null, null, null, "rowid ASC");
        try {
            while (cursor.moveToNext()) {
                friends.add(readFriend(cursor));
            }
        } finally {
            cursor.close();
        }
        // An open store with no friends gives an empty list. That differs from null, which means
        // no store is open.
        return friends;
    }

    public synchronized List<Groups> getGroups() {
        if (mDB == null) {
            return null;
        }
        List<Groups> groups = new ArrayList<>();
        // A group replaced by putGroups gets a new rowid, so it moves to the end of this list.
        Cursor cursor = mDB.query(TABLE_GROUPS, null, null, null, null, null, "rowid ASC");
        try {
            while (cursor.moveToNext()) {
                groups.add(readGroups(cursor));
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    public synchronized Friend getFriendByID(String userId) {
        if (mDB == null || userId == null) {
            return null;
        }
        // The id is bound as a parameter, so quotes in it need no escaping. At most one row can
        // match the primary key.
        Cursor cursor = mDB.query(TABLE_FRIENDS, null, KEY_USERID + "=?", new String[]{userId}, null, null, null);
        try {
            return cursor.moveToFirst() ? readFriend(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized Groups getGroupsByID(String groupId) {
        if (mDB == null || groupId == null) {
            return null;
        }
        Cursor cursor = mDB.query(TABLE_GROUPS, null, KEY_GROUPID + "=?", new String[]{groupId}, null, null, null);
        try {
            return cursor.moveToFirst() ? readGroups(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the open store's friends and groups with these (the signed-in user's, as the server
     * lists them at sign-in). Nothing happens when no store is open.
     */
    public synchronized void setFriendsAndGroups(List<Friend> friends, List<Groups> groups) {
        if (mDB == null) {
            return;
        }
        // All deletes and inserts run in one transaction. If anything throws, endTransaction runs
        // without setTransactionSuccessful, the whole replace rolls back, and the old rows stay.
        mDB.beginTransaction();
        try {
            mDB.delete(TABLE_FRIENDS, null, null);
            mDB.delete(TABLE_GROUPS, null, null);
            for (Friend friend : friends) {
                ContentValues values = new ContentValues();
                values.put(KEY_USERID, friend.getUserId());
                values.put(KEY_NAME, friend.getName());
                values.put(KEY_DISPLAYNAME, friend.getDisplayName());
                // The Uri is stored as its string form and readFriend parses it back. A null
                // portrait stays null both ways.
                values.put(KEY_PORTRAITURI, friend.getPortraitUri() == null ? null : friend.getPortraitUri().toString());
                values.put(KEY_SEX, friend.getSex());
                mDB.insert(TABLE_FRIENDS, null, values);
            }
            for (Groups group : groups) {
                // putGroups takes the same lock again, which Java allows for the thread that
                // already holds it. Its insert joins this transaction.
                putGroups(group);
            }
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
    }

    /**
     * Adds the group to the open store, replacing one with its id. Nothing happens when no store is open.
     */
    public synchronized void putGroups(Groups groups) {
        if (mDB == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_GROUPID, groups.getUserId());
        values.put(KEY_NAME, groups.getName());
        values.put(KEY_PORTRAITURI, groups.getPortraitUri());
        // CONFLICT_REPLACE deletes any row with the same groupId and inserts this one. All three
        // columns are overwritten, including with nulls.
        mDB.insertWithOnConflict(TABLE_GROUPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Friend readFriend(Cursor cursor) {
        // Columns are looked up by name, so column order in the query does not matter. A missing
        // column makes getColumnIndexOrThrow throw IllegalArgumentException.
        String portrait = cursor.getString(cursor.getColumnIndexOrThrow(KEY_PORTRAITURI));
        Friend friend = new Friend(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USERID)),
                cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)),
                portrait == null ? null : Uri.parse(portrait));
        friend.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DISPLAYNAME)));
        friend.setSex(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SEX)));
        return friend;
    }

    private Groups readGroups(Cursor cursor) {
        return new Groups(cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUPID)),
                cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(KEY_PORTRAITURI)));
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context, String name) {
            // A null cursor factory gives the default cursor type.
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, from inside getWritableDatabase.
            db.execSQL(CREATE_FRIENDS);
            db.execSQL(CREATE_GROUPS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
