/*
 * Wraps one SQLite database holding three tables: saved collection items, stored messages, and a
 * last-time record per message UID. getInstance creates the adapter once and opens a writable
 * database for the life of the process, ending the process if that fails. Inserts stamp rows with
 * SealUserInfoManager.g_ID and most reads filter on it, so several users can share the file.
 * setstart, setsuccess and setend wrap SQLiteDatabase's transaction calls and must be used in that
 * order, with setend reached on every path. Returned cursors belong to the caller, who must close
 * them.
 */
package com.valvitix.fanggeaitetxl.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.bean.MessageTimeBean;
import com.valvitix.fanggeaitetxl.bean.Title_Conntent_Collection;
import com.valvitix.fanggeaitetxl.bean.messageBean;

public class DBAdapter {
    private static final String TAG = "DBAdapter";
    private static final String DATABASE_NAME = "fgat";
    /**
     * Raising this number makes onUpgrade drop and recreate every table, so all stored rows are
     * lost.
     */
    private static final int DATABASE_VERSION = 5;
    /*收藏表属性*/
    //自增主键
    private static final String KEY_ID = "_id";
    //用户id
    private static final String KEY_USERID = "userID";
    //id
    private static final String KEY__ID = "id";
    //photo
    private static final String KEY_PHOTO = "photo";
    //type
    private static final String KEY_TYPE = "type";
    //collect_time
    private static final String KEY_TIME = "time";
    //content
    private static final String KEY_CONTENT = "content";
    //content_photo
    private static final String KEY_CONTENT_PHOTO = "content_photo";
    //nickname
    private static final String KEY_NICKNAME = "nickname";
    //attribute
    private static final String KEY_ATTRIBUTE = "attribute";
    //文件名字
    private static final String KEY_NAME = "name";
    //文件类型
    private static final String KEY_MTYPE = "mType";
    //size
    private static final String KEY_SIZE = "size";

    private static final String DATABASE_TABLE_COLLECTION = "collection";
    /**
     * _id is the autoincrement row key used by the update methods; the separate text id column is
     * what delete_collection matches. Every column is not null, so inserting a row with any null
     * value fails and db.insert returns -1.
     */
    private static final String DATABASE_CREATE_COLLECTION =
            "create table collection("
                    + KEY_ID + " integer primary key autoincrement,"
                    + KEY_USERID + " text not null,"
                    + KEY_PHOTO + " text not null,"
                    + KEY_TYPE + " text not null,"
                    + KEY_TIME + " text not null,"
                    + KEY_CONTENT + " text not null,"
                    + KEY_CONTENT_PHOTO + " text not null,"
                    + KEY_NICKNAME + " text not null,"
                    + KEY__ID + " text not null,"
                    + KEY_ATTRIBUTE + " text not null,"
                    + KEY_NAME + " text not null,"
                    + KEY_MTYPE + " text not null,"
                    + KEY_SIZE + " text not null"
                    + ");";
    /*消息表属性*/


    //fromUserID
    private static final String KEY_FROMUSERID = "fromUserID";
    //targetID
    private static final String KEY_TARGETID = "targetID";
    //classname
    private static final String KEY_CLASSNAME = "classname";
    //dateTime
    private static final String KEY_DATETIME = "dateTime";
    //msgUID
    private static final String KEY_MSGUID = "msgUID";
    private static final String DATABASE_TABLE_FGMESSAGE = "fgmessage";
    /**
     * msgUID is plain text with no unique constraint, so the same message can be stored more than
     * once.
     */
    private static final String DATABASE_CREATE_MESSAGE =
            "create table fgmessage("
                    + KEY_ID + " integer primary key autoincrement,"
                    + KEY_USERID + " text not null,"
                    + KEY_FROMUSERID + " text not null,"
                    + KEY_TARGETID + " text not null,"
                    + KEY_CLASSNAME + " text not null,"
                    + KEY_DATETIME + " text not null,"
                    + KEY_CONTENT + " text not null,"
                    + KEY_MSGUID + " text not null"
                    + ");";

    //时间表属性
    //lasttime
    private static final String KEY_LASTTIME = "lasttime";
    private static final String DATABASE_TABLE_FGMESSAGE_TIME = "fgmessagetime";
    /**
     * Holds one lasttime per row; load_message_time returns each row's _id so update_message_time
     * can target that row.
     */
    private static final String DATABASE_CREATE_MESSAGE_TIME =
            "create table fgmessagetime("
                    + KEY_ID + " integer primary key autoincrement,"
                    + KEY_USERID + " text not null,"
                    + KEY_LASTTIME + " text not null,"
                    + KEY_MSGUID + " text not null"
                    + ");";

    /**
     * Only the context from the first getInstance call is kept; later contexts are ignored.
     */
    private static DBAdapter sDBAdapter = null;
    private Context context;
    private DBAdapter(Context context) {
        this.context = context;
        DBhelper = new DatabaseHelper(this.context);
        try {
            db = DBhelper.getWritableDatabase();
        }catch (SQLiteException e){
            Log.e(TAG, "打开数据库失败", e);
            // A failed open ends the process rather than leaving db unset.
            System.exit(1);
        }

    }
    public static DBAdapter getInstance(Context context) {
        if (sDBAdapter == null) {
            synchronized (DBAdapter.class) {
                if (sDBAdapter == null) {
                    sDBAdapter = new DBAdapter(context);
                }
            }
        }
        return sDBAdapter;
    }



    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file is first created, and builds all three tables.
            db.execSQL(DATABASE_CREATE_COLLECTION);
            db.execSQL(DATABASE_CREATE_MESSAGE);
            db.execSQL(DATABASE_CREATE_MESSAGE_TIME);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try{
                // The drops share one try block, so the first failed DROP skips the ones after it;
                // onCreate then runs regardless.
                db.execSQL("DROP TABLE  " + DATABASE_TABLE_COLLECTION);
                db.execSQL("DROP TABLE  " + DATABASE_TABLE_FGMESSAGE);
                db.execSQL("DROP TABLE  " + DATABASE_TABLE_FGMESSAGE_TIME);
            }catch (SQLException e) {
                e.printStackTrace();
                Log.e("DBAdaptper", "删除数据库失败");
            }
            onCreate(db);
        }
    }

    private SQLiteDatabase db;
    private      DatabaseHelper DBhelper;

    public void setstart(){
        db.beginTransaction();
    }
    public void setend(){
        db.endTransaction();
    }
    public void setsuccess(){
        db.setTransactionSuccessful();
    }

    //存储collection
    public long insert_collection(String photo,String type,String time,String content,String content_photo,String nickname,String id,String attribute) {
        // name and mType get empty strings and size gets "0" because those columns reject null.
        ContentValues args = new ContentValues();
        args.put(KEY_USERID, SealUserInfoManager.g_ID);
        args.put(KEY_PHOTO, photo);
        args.put(KEY_TYPE, type);
        args.put(KEY_TIME, time);
        args.put(KEY_CONTENT, content);
        args.put(KEY_CONTENT_PHOTO, content_photo);
        args.put(KEY_NICKNAME, nickname);
        args.put(KEY__ID, id);
        args.put(KEY_ATTRIBUTE, attribute);
        args.put(KEY_NAME, "");
        args.put(KEY_MTYPE, "");
        args.put(KEY_SIZE, "0");
        return db.insert(DATABASE_TABLE_COLLECTION, null, args);
    }

    /**
     * Copies every field, including name, mType and size, from the bean.
     */
    public long insert_collection(Title_Conntent_Collection my_Collection){
        ContentValues args = new ContentValues();
        args.put(KEY_USERID, SealUserInfoManager.g_ID);
        args.put(KEY_PHOTO, my_Collection.getPhoto());
        args.put(KEY_TYPE, my_Collection.getType());
        args.put(KEY_TIME, my_Collection.getCollect_time());
        args.put(KEY_CONTENT, my_Collection.getContent());
        args.put(KEY_CONTENT_PHOTO, my_Collection.getContent_photo());
        args.put(KEY_NICKNAME, my_Collection.getNickname());
        args.put(KEY__ID, my_Collection.getId());
        args.put(KEY_ATTRIBUTE, my_Collection.getAttribute());
        args.put(KEY_NAME, my_Collection.getName());
        args.put(KEY_MTYPE, my_Collection.getmType());
        args.put(KEY_SIZE, my_Collection.getSize());
        return db.insert(DATABASE_TABLE_COLLECTION, null, args);
    }

    //删除数据
    public boolean delete_collection(long id) {
        // Deletes by the text id column, not _id, across every user; returns true if at least one
        // row was removed.
        return db.delete(DATABASE_TABLE_COLLECTION, KEY__ID + "=" + id, null) > 0;
    }

    //获取所有数据
    public Cursor getAllCollection() {
        // Times are text, so the ascending sort compares characters: "9" comes after "10".
        return db.query(DATABASE_TABLE_COLLECTION, new String[]{KEY_ID, KEY_USERID, KEY_PHOTO, KEY_TYPE, KEY_TIME, KEY_CONTENT, KEY_CONTENT_PHOTO, KEY_NICKNAME, KEY__ID, KEY_ATTRIBUTE, KEY_NAME, KEY_MTYPE, KEY_SIZE}, KEY_USERID + "=\"" + SealUserInfoManager.g_ID + "\"", null, null, null, KEY_TIME + " ASC");
    }

    //修改数据
    public boolean update_collection(long _id, String userID, String photo, String type, String time, String content, String content_photo, String nickname, String id, String attibute, String name, String mType, String size) {
        ContentValues args = new ContentValues();
        args.put(KEY_USERID, userID);
        args.put(KEY_PHOTO, photo);
        args.put(KEY_TYPE, type);
        args.put(KEY_TIME, time);
        args.put(KEY_CONTENT, content);
        args.put(KEY_CONTENT_PHOTO, content_photo);
        args.put(KEY_NICKNAME, nickname);
        args.put(KEY__ID, id);
        args.put(KEY_ATTRIBUTE, attibute);
        args.put(KEY_NAME, name);
        args.put(KEY_MTYPE, mType);
        args.put(KEY_SIZE, size);

        // Every column is overwritten, including userID, which is taken from the caller rather
        // than the current user.
        return db.update(DATABASE_TABLE_COLLECTION, args, KEY_ID + "=" + _id, null) > 0;
    }

    public boolean update_collection(Title_Conntent_Collection my_Collection,long _id){
        ContentValues args = new ContentValues();
        args.put(KEY_USERID, SealUserInfoManager.g_ID);
        args.put(KEY_PHOTO, my_Collection.getPhoto());
        args.put(KEY_TYPE, my_Collection.getType());
        args.put(KEY_TIME, my_Collection.getCollect_time());
        args.put(KEY_CONTENT, my_Collection.getContent());
        args.put(KEY_CONTENT_PHOTO, my_Collection.getContent_photo());
        args.put(KEY_NICKNAME, my_Collection.getNickname());
        args.put(KEY__ID, my_Collection.getId());
        args.put(KEY_ATTRIBUTE, my_Collection.getAttribute());

        // Leaves name, mType and size untouched and reassigns the row to the current user.
        return db.update(DATABASE_TABLE_COLLECTION, args, KEY_ID + "=" + _id, null) > 0;

    }


    //删除所有数据
    public boolean delete_ALL_collection(){
        // Returns false when the current user had no saved items.
        return db.delete(DATABASE_TABLE_COLLECTION, KEY_USERID + "=\"" + SealUserInfoManager.g_ID + "\"", null) > 0;
    }


    /*消息的存储*/
    public long add_message(messageBean msgBean) {
        ContentValues args = new ContentValues();
        args.put(KEY_USERID, SealUserInfoManager.g_ID);
        args.put(KEY_FROMUSERID, msgBean.getFromUserID());
        args.put(KEY_TARGETID, msgBean.getTargetID());
        args.put(KEY_CLASSNAME, msgBean.getClassname());
        args.put(KEY_DATETIME, msgBean.getDateTime());
        args.put(KEY_CONTENT, msgBean.getContent());
        args.put(KEY_MSGUID, msgBean.getMsgUID());
        return db.insert(DATABASE_TABLE_FGMESSAGE, null, args);
    }

    //查找特定消息
    public Cursor search_message(String msgUID) {
        // The UID is bound as an argument and the search is not limited to the current user; a
        // null UID returns a null cursor instead of running a query.
        if(msgUID != null) {
            return db.query(DATABASE_TABLE_FGMESSAGE, new String[]{KEY_FROMUSERID, KEY_TARGETID, KEY_CLASSNAME, KEY_DATETIME, KEY_CONTENT, KEY_MSGUID}, KEY_MSGUID + "=?", new String[]{msgUID}, null, null, KEY_DATETIME + " ASC");
        }else{
            return null;
        }

    }

    //加载所有的消息
    public Cursor add_all_message(){
        // Sorted by dateTime as text, so the same character-order rule as the collection list
        // applies.
        return db.query(DATABASE_TABLE_FGMESSAGE, new String[]{KEY_FROMUSERID,KEY_TARGETID,KEY_CLASSNAME, KEY_DATETIME, KEY_CONTENT,KEY_MSGUID}, KEY_USERID+ "==\"" + SealUserInfoManager.g_ID + "\"", null, null, null, KEY_DATETIME + " ASC");
    }

    //消息时间表的处理
    public Cursor load_message_time(){
        return db.query(DATABASE_TABLE_FGMESSAGE_TIME, new String[]{KEY_ID,KEY_LASTTIME,KEY_MSGUID}, KEY_USERID+ "=\"" + SealUserInfoManager.g_ID + "\"", null, null, null, KEY_LASTTIME + " ASC");
    }
    //添加时间
    public long add_message_time(MessageTimeBean msgTimeBean) {
        ContentValues args = new ContentValues();
        args.put(KEY_USERID, SealUserInfoManager.g_ID);
        args.put(KEY_LASTTIME, msgTimeBean.getLasttime());
        args.put(KEY_MSGUID, msgTimeBean.getMsgUID());
        // Returns the new row's _id, or -1 if the insert fails.
        return db.insert(DATABASE_TABLE_FGMESSAGE_TIME, null, args);
    }
    //更新时间
    public boolean update_message_time(MessageTimeBean msgTimeBean, long _id){
        ContentValues args = new ContentValues();
        args.put(KEY_USERID, SealUserInfoManager.g_ID);
        args.put(KEY_LASTTIME, msgTimeBean.getLasttime());
        args.put(KEY_MSGUID, msgTimeBean.getMsgUID());
        // Targets the row by _id and rewrites its userID to the current user.
        return db.update(DATABASE_TABLE_FGMESSAGE_TIME, args, KEY_ID + "=" + _id, null) > 0;

    }
}
