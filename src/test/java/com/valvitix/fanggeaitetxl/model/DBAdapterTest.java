/*
 * Exercises DBAdapter on a fresh database while SealUserInfoManager.g_ID identifies the current
 * user. Queries are scoped to g_ID, so switching it to "other" must produce empty cursors. The
 * tests cover chat-message rows, message-time rows, collection rows through both insert forms, and
 * opening a database left at an older schema version.
 */
package com.valvitix.fanggeaitetxl.model;

import android.database.Cursor;

import com.valvitix.fanggeaitetxl.SealUserInfoManager;
import com.valvitix.fanggeaitetxl.bean.MessageTimeBean;
import com.valvitix.fanggeaitetxl.bean.Title_Conntent_Collection;
import com.valvitix.fanggeaitetxl.bean.messageBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    private DBAdapter db;

    @Before
    public void signIn() {
        SealUserInfoManager.g_ID = "7";
        db = DBAdapter.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads one column from every remaining row and closes the cursor, so a caller can pass a
     * fresh query inline.
     */
    private static List<String> column(Cursor cursor, int index) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        cursor.close();
        return values;
    }

    @Test
    public void messagesOldestFirstPerUser() {
        // Rows are inserted newest first, yet add_all_message must return them by time, "sooner"
        // before "later". User 7 is the sender of one row and the receiver of the other, and both
        // rows count.
        db.add_message(new messageBean("7", "9", "RC:TxtMsg", "1500000002000", "later", "uid-b"));
        db.add_message(new messageBean("9", "7", "RC:TxtMsg", "1500000001000", "sooner", "uid-a"));
        assertEquals(Arrays.asList("sooner", "later"), column(db.add_all_message(), 4));
        assertEquals(Arrays.asList("later"), column(db.search_message("uid-b"), 4));
        // A null uid must return null rather than an empty cursor.
        assertNull(db.search_message(null));
        SealUserInfoManager.g_ID = "other";
        assertEquals(0, db.add_all_message().getCount());
    }

    @Test
    public void messageTimeUpdatedInPlace() {
        long id = db.add_message_time(new MessageTimeBean("100", "uid-t"));
        assertTrue(db.update_message_time(new MessageTimeBean("200", "uid-t"), id));
        Cursor cursor = db.load_message_time();
        // Skips rows until it reaches the id returned by the insert. Column 1 holds the time.
        while (cursor.moveToNext() && cursor.getLong(0) != id) {
        }
        assertEquals("200", cursor.getString(1));
    }

    @Test
    public void collectionsAsCollectionActivityReadsThem() {
        db.delete_ALL_collection();
        // This constructor's argument order differs from the table's columns. Here the nickname
        // "Lily" lands in column 7, the type "4" in column 3 and the id "12" in column 8.
        db.insert_collection(new Title_Conntent_Collection("p12", "Lily", "1492000002", "pic", "cp", "4", "12", " ", "a.png", "png", "9"));
        long rowId = db.insert_collection(new Title_Conntent_Collection("p3", "Tom", "1492000001", "hi", "", "3", "3", "x", "", "", "0"));
        Cursor cursor = db.getAllCollection();
        // In this query's order the p12 row comes last, so moveToLast selects it.
        cursor.moveToLast();
        List<String> row = new ArrayList<>();
        for (int i = 2; i <= 12; i++) {
            row.add(cursor.getString(i));
        }
        cursor.close();
        assertEquals(Arrays.asList("p12", "4", "1492000002", "pic", "cp", "Lily", "12", " ", "a.png", "png", "9"), row);

        // Rewrites the row with the given rowId, and its new content "edited" must appear in
        // column 5.
        assertTrue(db.update_collection(new Title_Conntent_Collection("p3", "Tom", "1492000001", "edited", "", "3", "3", "x", "", "", "0"), rowId));
        assertEquals(Arrays.asList("edited", "pic"), column(db.getAllCollection(), 5));

        // delete_collection matches the id stored in column 8 (12), not the row id, leaving only
        // the row whose id is "3".
        assertTrue(db.delete_collection(12));
        assertEquals(Arrays.asList("3"), column(db.getAllCollection(), 8));
        SealUserInfoManager.g_ID = "other";
        assertEquals(0, db.getAllCollection().getCount());
    }

    @Test
    public void collectionWithoutFileStored() {
        db.delete_ALL_collection();
        // This shorter insert takes its values in column order and stores no file fields. It must
        // return a positive row id, and the sixth argument "Tom" lands in column 7.
        assertTrue(db.insert_collection("p3", "3", "1492000001", "hi", "", "Tom", "3", " ") > 0);
        assertEquals(Arrays.asList("Tom"), column(db.getAllCollection(), 7));
    }

    @Test
    public void opensAfterUpgradeFromVersion4() {
        DBAdapter.DatabaseHelper helper = db.new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Lowering the stored version to 4 and closing makes the next open run the upgrade, after
        // which the version must read 5.
        helper.getWritableDatabase().setVersion(4);
        helper.close();
        assertEquals(5, helper.getWritableDatabase().getVersion());
        helper.close();
    }
}
