/*
 * Keeps the app's local SQLite store for chats, friends, self-study lessons and a cache of public
 * users. It extends SQLiteOpenHelper, so the platform calls onCreate on first open and onUpgrade
 * when the version rises. Each public method maps model fields to columns with ContentValues or a
 * formatted SQL string, and reads cursors back into new model objects. Most public methods open
 * the database through the helper and close it before returning, and the bulk writers wrap their
 * loops in one transaction. Friend rows carry a per-friend summary (last message, unread count,
 * last contact time) that the message methods keep current, and messages are soft-deleted through
 * their status.
 */
package vn.lanvetra.hellolingo.savedata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.OpenUser;
import vn.lanvetra.hellolingo.models.SelfStudyTopic;
import vn.lanvetra.hellolingo.models.Sentence;
import vn.lanvetra.hellolingo.type.TypeStatusMessage;

public class MessageSQLite extends SQLiteOpenHelper {

    // Database
    private static final int DATABASE_VERSION = 15;
    /**
     * The helper passes this name and the version constant to the platform; raising the version
     * makes the platform call onUpgrade on the next open of an existing file.
     */
    private static final String DATABASE_NAME = "hellolingodb";

    // Table message
    private final String MESSAGE_TABLE = "messages";
    /**
     * Columns of the messages table; message_id is the INTEGER PRIMARY KEY, so SQLite assigns it
     * on insert and insertMessage hands it back as the local id.
     */
    private final String MESSAGE_ID = "message_id";
    private final String MESSAGE_SERVER_ID = "server_id";
    private final String MESSAGE_SENDER_ID = "sender_id";
    private final String MESSAGE_RECEIVER_ID = "receiver_id";
    private final String MESSAGE_TYPE = "message_type";
    private final String MESSAGE_STATUS = "status";
    private final String MESSAGE_TEXT = "text";
    private final String MESSAGE_DATE_SEND = "date_send";
    /**
     * These string values equal those of USER_COLUMN_1 and USER_COLUMN_2, so the message methods
     * use either pair of constants for the correction text and the timestamp.
     */
    private final String MESSAGE_CORRECT_TEXT = "column_one";
    private final String MESSAGE_TIMESTAMP = "column_two";

    // Table user
    private final String USER_TABLE = "users";
    /**
     * Columns of the users table that holds friends; getFriends lists only rows with is_delete 0,
     * ordered by last_contact with the newest first.
     */
    private final String USER_ID = "user_id";
    private final String USER_NAME = "user_name";
    private final String USER_COLOR = "user_color";
    private final String USER_STATUS = "user_status";
    private final String USER_LAST_MESSAGE = "last_message";
    private final String USER_UNREAD_MESSAGE_COUNT = "unread_message";
    private final String USER_LAST_CONTACT_TIME = "last_contact";
    private final String USER_IS_DELETE = "is_delete";
    private final String USER_AVATAR = "avatar";
    private final String USER_IS_MY_REQUEST = "is_my_request";
    /**
     * No friend method here writes these two columns of the users table; the message table reuses
     * the same names for correction text and timestamp.
     */
    private final String USER_COLUMN_1 = "column_one";
    private final String USER_COLUMN_2 = "column_two";
    /**
     * KEY_COLUMN_1 and KEY_COLUMN_2 appear only in the CREATE statements of the topic,
     * conversation and sentence tables; no method here reads or writes them.
     */
    private final String KEY_COLUMN_1 = "KEY_COLUMN_1";
    private final String KEY_COLUMN_2 = "KEY_COLUMN_2";

    // Table Topic
    private final String TOPIC_TABLE_NAME = "tb_topic";
    /**
     * topic_description is created, but neither saveTopic nor saveTopics sets it and loadTopics
     * does not read it.
     */
    private final String TOPIC_ID = "topic_id";
    private final String TOPIC_NAME = "topic_name";
    private final String TOPIC_DESCRIPTION = "topic_description";
    private final String TOPIC_ICON = "topci_icon";
    private final String TOPIC_CONVERSATION_COUNT = "conversation_count";
    private final String TOPIC_VERSION = "topic_version";
    private final String TOPIC_PACKAGE_NAME = "package_name";
    private final String TOPIC_STATUS = "topic_status";

    // Table Conversation
    private final String CONVERSATION_TABLE_NAME = "tb_conversation";
    /**
     * Conversation rows link to a topic through topic_id; get_coin_time is written only by
     * updateGetCoinTime and read by getGetCoinTime and getCoinToday.
     */
    private final String CONVERSATION_NAME = "con_name";
    private final String CONVERSATION_ID = "con_id";
    private final String CONVERSATION_TOPIC_ID = "topic_id";
    private final String CONVERSATION_AUDIO_LINK = "audio";
    private final String CONVERSATION_AMOUNT = "amount";
    private final String CONVERSATION_REACH_STAR = "reach_star";
    private final String CONVERSATION_STATUS = "status";
    private final String CONVERSATION_GET_COIN_TIME = "get_coin_time";

    // Table Sentence
    private final String SENTENCE_TABLE_NAME = "tb_sentence";
    /**
     * Sentence rows link to a conversation through conversation_id, which is how loadSentences and
     * deleteSentence select them.
     */
    private final String SENTENCE_ID = "sen_id";
    private final String SENTENCE_CONVERSATION_ID = "conversation_id";
    private final String SENTENCE_TEXT = "text";
    private final String SENTENCE_START = "start";
    private final String SENTENCE_END = "end";
    private final String SENTENCE_READER = "reader";

    //  Table public users
    private final String PUBLIC_USER_TABLE = "public_user_table";
    /**
     * id is the primary key and doubles as the position loadPublicUsers uses to cut pages of 50,
     * while score orders loadGoodOpenUsers.
     */
    private final String PUBLIC_USER_NAME = "user_name";
    private final String PUBLIC_USER_GENDER = "gender";
    private final String PUBLIC_USER_AGE = "user_age";
    private final String PUBLIC_USER_COUNTRY = "country";
    private final String PUBLIC_USER_RATING = "rating";
    private final String PUBLIC_USER_ABOUT_ME = "about_me";
    private final String PUBLIC_USER_USER_ID = "user_id";
    private final String PUBLIC_USER_ID = "id";
    private final String PUBLIC_USER_AVATAR = "avatar";
    private final String PUBLIC_USER_SCORE = "score";

    /**
     * A null CursorFactory selects the default cursors; the file is not opened until the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public MessageSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Counts every row of sqlite_master, which lists tables, indexes and other schema objects, and
     * reports true if there is at least one. Opening through getWritableDatabase first runs
     * onCreate or onUpgrade when needed, so the count is taken after that step.
     */
    public boolean checkTableExists() {
        boolean iscreated = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(
                "sqlite_master",
                new String[]{"count(*)"},
                null, null, null, null, null);
        if (c.moveToFirst()) {
            int count = c.getInt(0);
            if (count > 0) {
                iscreated = true;
            }
        }
        return iscreated;
    }
    /**
     * Empties the six tables but keeps their schema; "WHERE 1" matches every row. Unlike
     * deleteAllData, this leaves the database open and lets a failing statement throw to the
     * caller, with the tables before it already emptied.
     */
    public void deleteDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        String deleteSql = "DELETE FROM " + USER_TABLE + " WHERE 1";
        db.execSQL(deleteSql);
        deleteSql = "DELETE FROM " + MESSAGE_TABLE + " WHERE 1";
        db.execSQL(deleteSql);
        deleteSql = "DELETE FROM " + TOPIC_TABLE_NAME + " WHERE 1";
        db.execSQL(deleteSql);
        deleteSql = "DELETE FROM " + CONVERSATION_TABLE_NAME + " WHERE 1";
        db.execSQL(deleteSql);
        deleteSql = "DELETE FROM " + SENTENCE_TABLE_NAME + " WHERE 1";
        db.execSQL(deleteSql);
        deleteSql = "DELETE FROM " + PUBLIC_USER_TABLE + " WHERE 1";
        db.execSQL(deleteSql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The placeholders take names in argument order, so user_id becomes the INTEGER PRIMARY
        // KEY and each following type lines up with the argument list, not with the order of the
        // field block.
        String CREATE_USER_TABLE = String.format("CREATE TABLE " + "%s (%s INTEGER PRIMARY KEY,  %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, " + "%s TEXT);",
                USER_TABLE,
                USER_ID,
                USER_NAME,
                USER_STATUS,
                USER_COLOR,
                USER_IS_DELETE,
                USER_UNREAD_MESSAGE_COUNT,
                USER_LAST_CONTACT_TIME,
                USER_IS_MY_REQUEST,
                USER_LAST_MESSAGE,
                USER_AVATAR,
                USER_COLUMN_1,
                USER_COLUMN_2);
        db.execSQL(CREATE_USER_TABLE);
        // text, column_one and column_two are TEXT, so the timestamp lives in a TEXT column and
        // getMessages parses it back with Long.parseLong.
        String CREATE_MESSAGE = String.format("CREATE TABLE " + "%s( %s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT)",
                MESSAGE_TABLE,
                MESSAGE_ID,
                MESSAGE_SERVER_ID,
                MESSAGE_SENDER_ID,
                MESSAGE_RECEIVER_ID,
                MESSAGE_STATUS,
                MESSAGE_TYPE,
                MESSAGE_DATE_SEND,
                MESSAGE_TEXT,
                USER_COLUMN_1,
                USER_COLUMN_2);
        db.execSQL(CREATE_MESSAGE);

        // Topic ids come from the caller and are the primary key, so inserting a topic id that
        // already exists fails for that row.
        String CREATE_TOPIC_TABLE = String.format("CREATE TABLE %s(%s INTEGER PRIMARY KEY,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s TEXT,%s INTEGER,%s TEXT,%s TEXT)",
                TOPIC_TABLE_NAME,
                TOPIC_ID,
                TOPIC_NAME,
                TOPIC_DESCRIPTION,
                TOPIC_ICON,
                TOPIC_CONVERSATION_COUNT,
                TOPIC_VERSION,
                TOPIC_PACKAGE_NAME,
                TOPIC_STATUS,
                KEY_COLUMN_1,
                KEY_COLUMN_2);
        db.execSQL(CREATE_TOPIC_TABLE);

        // reach_star is REAL and is read back with getFloat; the other numeric columns are
        // INTEGER.
        String CREATE_CONVERSATION_TABLE = String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER, %s REAL, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT)",
                CONVERSATION_TABLE_NAME,
                CONVERSATION_ID,
                CONVERSATION_NAME,
                CONVERSATION_AUDIO_LINK,
                CONVERSATION_AMOUNT,
                CONVERSATION_REACH_STAR,
                CONVERSATION_TOPIC_ID,
                CONVERSATION_STATUS,
                CONVERSATION_GET_COIN_TIME,
                KEY_COLUMN_1,
                KEY_COLUMN_2);
        db.execSQL(CREATE_CONVERSATION_TABLE);

        // The sixth placeholder is %S, which upper-cases the column name; SQLite matches column
        // names without regard to case, so queries using conversation_id still find it.
        String CREATE_SENTENCE_TABLE = String.format("CREATE TABLE %s(%s INTEGER PRIMARY KEY,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%S INTEGER,%s TEXT,%s TEXT)",
                SENTENCE_TABLE_NAME,
                SENTENCE_ID,
                SENTENCE_READER,
                SENTENCE_TEXT,
                SENTENCE_START,
                SENTENCE_END,
                SENTENCE_CONVERSATION_ID,
                KEY_COLUMN_1,
                KEY_COLUMN_2);
        db.execSQL(CREATE_SENTENCE_TABLE);

        // Age and user id are INTEGER, rating and score REAL; id is the primary key, filled from
        // OpenUser.getId.
        String CREATE_PUBLIC_USER = String.format("CREATE TABLE %s ( %s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER, %s REAL, %s REAL, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                PUBLIC_USER_TABLE,
                PUBLIC_USER_ID,
                PUBLIC_USER_USER_ID,
                PUBLIC_USER_AGE,
                PUBLIC_USER_RATING,
                PUBLIC_USER_SCORE,
                PUBLIC_USER_NAME,
                PUBLIC_USER_GENDER,
                PUBLIC_USER_COUNTRY,
                PUBLIC_USER_ABOUT_ME,
                PUBLIC_USER_AVATAR
        );
        db.execSQL(CREATE_PUBLIC_USER);
    }

    /**
     * Drops all six tables; IF EXISTS keeps each statement from failing when a table is already
     * gone.
     */
    private void deleteTable(SQLiteDatabase db) {
        String delete = "DROP TABLE IF EXISTS ";
        db.execSQL(delete + TOPIC_TABLE_NAME);
        db.execSQL(delete + CONVERSATION_TABLE_NAME);
        db.execSQL(delete + SENTENCE_TABLE_NAME);
        db.execSQL(delete + USER_TABLE);
        db.execSQL(delete + MESSAGE_TABLE);
        db.execSQL(delete + PUBLIC_USER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // On any version change, copies each message's server id into column_two, the column that
        // getMessages sorts by and parses as the timestamp. No table is created, dropped or
        // altered, so the schema stays as onCreate made it.
        String UPGRADE_ALL = String.format("UPDATE %s SET %s = %s WHERE 1",
                MESSAGE_TABLE,
                USER_COLUMN_2,
                MESSAGE_SERVER_ID);
        db.execSQL(UPGRADE_ALL);
    }

    public List<FriendInfo> getFriends(){
        Cursor cursor = null;
        List<FriendInfo> list = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();
        // The is_delete filter is formatted in as the literal 0; addFriend, updateOrInsertFriend
        // and updateDataFriendsLocal all write 0 there.
        String sql = String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s DESC",
                USER_TABLE,
                USER_IS_DELETE,
                0,
                USER_LAST_CONTACT_TIME);

        try {
            cursor = database.rawQuery(sql, null);
            // When the result is empty, moveToFirst returns false and the do-while is skipped, so
            // an empty table gives an empty list.
            if(cursor.moveToFirst()){
                do{
                    long userId = cursor.getLong(cursor.getColumnIndex(USER_ID));
                    String userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
                    int userStatus = cursor.getInt(cursor.getColumnIndex(USER_STATUS));
                    int typeColor = cursor.getInt(cursor.getColumnIndex(USER_COLOR));
                    int countUnRead = cursor.getInt(cursor.getColumnIndex(USER_UNREAD_MESSAGE_COUNT));
                    long lastTime  =cursor.getLong(cursor.getColumnIndex(USER_LAST_CONTACT_TIME));
                    String message = cursor.getString(cursor.getColumnIndex(USER_LAST_MESSAGE));
                    int myRequest = cursor.getInt(cursor.getColumnIndex(USER_IS_MY_REQUEST));
                    String avatar = cursor.getString(cursor.getColumnIndex(USER_AVATAR));

                    // The constructor takes id, name, status and color; the other summary fields
                    // are set afterwards from the same row.
                    FriendInfo info = new FriendInfo(userId, userName, userStatus, typeColor);

                    info.setCountMessageUnRead(countUnRead);
                    info.setLastMessage(message);
                    info.setTimeModify(lastTime);
                    info.setMyRequest(myRequest);
                    info.setAvatar(avatar);

                    list.add(info);
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure while reading is printed, and the rows gathered before it are still
            // returned.
            e.printStackTrace();
        } finally {
            // Both the cursor and the database are closed before returning, so the FriendInfo
            // objects are built from values already copied out of the row.
            if(cursor != null){
                try {
                    cursor.close();
                }catch (Exception e){}
            }
            if(database != null){
                try {
                    database.close();
                }catch (Exception e){}
            }
        }
        return list;
    }

    /**
     * Returns messages exchanged with friendID, excluding rows whose status is
     * TypeStatusMessage.delete, sorted by column_two ascending. The id is matched against both the
     * sender and the receiver column, so messages in both directions are included.
     */
    public List<Message> getMessages(long friendID){
        Cursor cursor = null;
        List<Message> listMessage = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // The friend id and the status are formatted into the SQL text as numbers, so no
            // selection arguments are passed to rawQuery.
            String sql = String.format("SELECT * FROM %s WHERE (%s = %s or %s = %s) and %s != %s ORDER BY %s ASC",
                    MESSAGE_TABLE,
                    MESSAGE_SENDER_ID,
                    String.valueOf(friendID),
                    MESSAGE_RECEIVER_ID,
                    String.valueOf(friendID),
                    MESSAGE_STATUS,
                    String.valueOf(TypeStatusMessage.delete),
                    USER_COLUMN_2);

            cursor = database.rawQuery(sql, null);

            if(cursor.moveToFirst()){
                do {
                    int idLocal = cursor.getInt(cursor.getColumnIndex(MESSAGE_ID));
                    int IDServer = cursor.getInt(cursor.getColumnIndex(MESSAGE_SERVER_ID));
                    int sender = cursor.getInt(cursor.getColumnIndex(MESSAGE_SENDER_ID));
                    int receipt = cursor.getInt(cursor.getColumnIndex(MESSAGE_RECEIVER_ID));
                    int type = cursor.getInt(cursor.getColumnIndex(MESSAGE_TYPE));
                    String content = cursor.getString(cursor.getColumnIndex(MESSAGE_TEXT));
                    int statusMessage = cursor.getInt(cursor.getColumnIndex(MESSAGE_STATUS));
                    int dateSend = cursor.getInt(cursor.getColumnIndex(MESSAGE_DATE_SEND));
                    // The timestamp is stored as text; a null or non-numeric value makes parseLong
                    // throw, which jumps to the catch and returns the messages read before that
                    // row.
                    long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex(USER_COLUMN_2)));
                    String correctText = cursor.getString(cursor.getColumnIndex(MESSAGE_CORRECT_TEXT));
                    Log.d("LOGGER", "Message: " + content + " - correctText: " + correctText);
                    Message message = new Message(idLocal, IDServer, sender, receipt, type, content, statusMessage, dateSend);
                    message.setCorrectMessage(correctText);
                    message.setTimestamp(timestamp);
                    listMessage.add(message);
                }while (cursor.moveToNext());
            }
            // The cursor is closed here on success and again in finally, where the second close is
            // wrapped in its own try/catch.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                try {
                    cursor.close();
                }catch (Exception e){}
            }
            if(database != null){
                try {
                    database.close();
                }catch (Exception e){}
            }
        }
        return listMessage;
    }

    /**
     * Takes the largest column_two among messages with userId as sender or receiver; unlike
     * getMessages, deleted messages are not filtered out. When no row matches, max yields NULL,
     * parseLong(null) throws, the catch prints it and 0 is returned.
     */
    public long getLastTimeOfMessage(int userId){
        long lastTime = 0L;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            String sqlQuery = "SELECT max(" + USER_COLUMN_2 + ") as column_two from " + MESSAGE_TABLE + " where  " + MESSAGE_SENDER_ID + " = " + userId + " or " + MESSAGE_RECEIVER_ID + " = " + userId;
            cursor = db.rawQuery(sqlQuery, null);
            // max() without GROUP BY returns exactly one row, so the loop body runs once.
            if(cursor.moveToFirst()) {
                do {
                    lastTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(USER_COLUMN_2)));
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
            db.close();
        }
        return lastTime;
    }

    /**
     * CONFLICT_IGNORE keeps an existing row for this user id untouched, so re-adding a friend
     * never overwrites stored data. The result is false when the insert was ignored.
     */
    public boolean addFriend(FriendInfo info){
        boolean isSuccess = false;
        ContentValues values = new ContentValues();
        values.put(USER_ID, info.getUserId());
        values.put(USER_NAME, info.getUserName());
        // is_delete is reset to 0 only when the insert happens; an ignored insert leaves the
        // stored flag as it was.
        values.put(USER_IS_DELETE, 0);
        values.put(USER_COLOR, info.getTypeColor());
        values.put(USER_LAST_CONTACT_TIME, info.getTimeModify());
        values.put(USER_STATUS, info.getStatus());
        values.put(USER_LAST_MESSAGE, info.getLastMessage());
        values.put(USER_UNREAD_MESSAGE_COUNT, info.getCountMessageUnRead());
        values.put(USER_AVATAR, info.getAvatar());
        values.put(USER_IS_MY_REQUEST, info.getMyRequest());
        SQLiteDatabase db = getWritableDatabase();
        try {
            isSuccess = db.insertWithOnConflict(USER_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
            db.close();
        }catch (Exception e){
            // If the insert throws, the database is closed here and the result stays false.
            if(db != null)
                db.close();
        }
        return isSuccess;
    }

    /**
     * Runs only an UPDATE, matched by user id; when no row has that id nothing is written and the
     * result is still true. The result is false only when update throws. All ten columns are
     * overwritten, including is_delete reset to 0.
     */
    public boolean updateOrInsertFriend(FriendInfo info){
        boolean isSuccess = false;
        ContentValues values = new ContentValues();
        values.put(USER_ID, info.getUserId());
        values.put(USER_NAME, info.getUserName());
        values.put(USER_IS_DELETE, 0);
        values.put(USER_COLOR, info.getTypeColor());
        values.put(USER_LAST_CONTACT_TIME, info.getTimeModify());
        values.put(USER_STATUS, info.getStatus());
        values.put(USER_LAST_MESSAGE, info.getLastMessage());
        values.put(USER_UNREAD_MESSAGE_COUNT, info.getCountMessageUnRead());
        values.put(USER_AVATAR, info.getAvatar());
        values.put(USER_IS_MY_REQUEST, info.getMyRequest());

        SQLiteDatabase db = getWritableDatabase();
        try {
            // user_id is the primary key, so this clause matches at most one row.
            db.update(USER_TABLE, values, USER_ID + " = " + info.getUserId(), null);
            db.close();
            isSuccess = true;
        }catch (Exception e){
            if(db != null)
                db.close();
        }
        return isSuccess;
    }

    /**
     * Upserts every friend inside one transaction. CONFLICT_REPLACE deletes a row with the same
     * user id and inserts the new one, so any column not in values, such as column_one and
     * column_two, comes back NULL. A row that throws is printed and skipped; the transaction is
     * still marked successful and the method returns true in every case.
     */
    public boolean updateDataFriendsLocal(List<FriendInfo> listInfo){
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        for (int i=0 ; i<listInfo.size(); i++){
            FriendInfo friendInfo = listInfo.get(i);
            ContentValues values = new ContentValues();
            values.put(USER_ID, friendInfo.getUserId());
            values.put(USER_NAME, friendInfo.getUserName());
            values.put(USER_IS_DELETE, 0);
            values.put(USER_COLOR, friendInfo.getTypeColor());
            values.put(USER_LAST_CONTACT_TIME, friendInfo.getTimeModify());
            values.put(USER_STATUS, friendInfo.getStatus());
            values.put(USER_LAST_MESSAGE, friendInfo.getLastMessage());
            values.put(USER_UNREAD_MESSAGE_COUNT, friendInfo.getCountMessageUnRead());
            values.put(USER_IS_MY_REQUEST, friendInfo.getMyRequest());
            values.put(USER_AVATAR, friendInfo.getAvatar());

            try {
                database.insertWithOnConflict(USER_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // setTransactionSuccessful has to come before endTransaction; without it, endTransaction
        // rolls every insert back.
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return true;
    }

    /**
     * Both arrays are keyed by user id: the first gives the message whose getContentLastMessage
     * becomes last_message, the second the new unread count. Both loops share one transaction and
     * one commit, and an id with no friend row changes nothing.
     */
    public void updateLastMessageAndUnread(SparseArray<Message> listLastMessages, SparseIntArray listUnReadMessage){
        // Update LastMessage
        int sizeLastMessage = listLastMessages.size();
        int sizeUnReadMessage = listUnReadMessage.size();
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        for (int i=0; i<sizeLastMessage; i++) {
            ContentValues values = new ContentValues();
            // valueAt(i) pairs with keyAt(i) at the same index, which SparseArray keeps sorted by
            // key.
            values.put(USER_LAST_MESSAGE, listLastMessages.valueAt(i).getContentLastMessage());
            try {
                // An update whose clause matches no row changes nothing and does not throw.
                database.update(USER_TABLE, values, USER_ID + " = " + listLastMessages.keyAt(i), null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // Update count un-read message
        for (int i=0; i<sizeUnReadMessage; i++) {
            ContentValues values = new ContentValues();
            values.put(USER_UNREAD_MESSAGE_COUNT, listUnReadMessage.valueAt(i));
            try {
                database.update(USER_TABLE, values, USER_ID + " = " + listUnReadMessage.keyAt(i), null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * Counts, per sender other than userId, the messages whose status is TypeStatusMessage.sent,
     * which updateMessageAsSeen has not yet turned into seen. Example: for userId 7, if sender 12
     * has three sent messages and sender 15 one, the result maps 12 to 3 and 15 to 1. Soft-deleted
     * messages drop out because their status is no longer sent.
     */
    public SparseIntArray loadUnreadMessage(int userId){
        SQLiteDatabase database = getReadableDatabase();
        String sql =String.format("SELECT %s, count(%s) FROM %s WHERE %s != %s AND %s = %s GROUP BY %s",
                MESSAGE_SENDER_ID,
                MESSAGE_SENDER_ID,
                MESSAGE_TABLE,
                MESSAGE_SENDER_ID,
                String.valueOf(userId),
                MESSAGE_STATUS,
                String.valueOf(TypeStatusMessage.sent),
                MESSAGE_SENDER_ID);

        Cursor cursor = database.rawQuery(sql, null);
        SparseIntArray listResult = new SparseIntArray();
        if(cursor != null && cursor.moveToFirst()){
            do {
                try {
                    // Column 0 is the sender id and column 1 the count; SparseIntArray.append is
                    // fastest when keys arrive ascending and otherwise behaves like put.
                    listResult.append(cursor.getInt(0), cursor.getInt(1));
                }catch (Exception ex){ex.printStackTrace();}
            }while (cursor.moveToNext());
            cursor.close();
        }
        database.close();
        return  listResult;
    }

    /**
     * Clears the same six tables as deleteDatabase. A failing statement is caught and printed,
     * leaving the tables before it empty and the later ones untouched, since no transaction wraps
     * the deletes. The database is closed afterwards in both cases.
     */
    public void deleteAllData(){
        SQLiteDatabase database = getWritableDatabase();
        try {
            String sql = "DELETE FROM " + USER_TABLE + " WHERE 1";
            database.execSQL(sql);
            sql = "DELETE FROM " + MESSAGE_TABLE + " WHERE 1";
            database.execSQL(sql);
            sql ="DELETE FROM " + TOPIC_TABLE_NAME + " WHERE 1";
            database.execSQL(sql);
            sql ="DELETE FROM " + CONVERSATION_TABLE_NAME + " WHERE 1";
            database.execSQL(sql);
            sql ="DELETE FROM " + SENTENCE_TABLE_NAME + " WHERE 1";
            database.execSQL(sql);
            sql ="DELETE FROM " + PUBLIC_USER_TABLE + " WHERE 1";
            database.execSQL(sql);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        database.close();
    }

    /**
     * Besides storing the text, stamps last_contact with the current time in milliseconds, which
     * moves this friend to the top of getFriends' newest-first order;
     * updateLastMessageWithoutChangeTime keeps the friend's position.
     */
    public boolean updateLastMessage(int userId, String lastMessage){
        ContentValues values = new ContentValues();
        values.put(USER_LAST_CONTACT_TIME, System.currentTimeMillis());
        values.put(USER_LAST_MESSAGE, lastMessage);
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.update(USER_TABLE, values, USER_ID + " = " + userId, null);
            database.close();
            return true;
        }catch (Exception ex){
            if(database != null){
                database.close();
            }
            return false;
        }
    }

    /**
     * The same update without touching last_contact, so the getFriends ordering stays as it was.
     */
    public boolean updateLastMessageWithoutChangeTime(int userId, String lastMessage){
        ContentValues values = new ContentValues();
        values.put(USER_LAST_MESSAGE, lastMessage);
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.update(USER_TABLE, values, USER_ID + " = " + userId, null);
            database.close();
            return true;
        }catch (Exception ex){
            if(database != null){
                database.close();
            }
            return false;
        }
    }

    /**
     * Sets status and the is_my_request flag together and bumps last_contact to now, so a status
     * change also moves the friend up in getFriends.
     */
    public boolean updateFriendStatus(int userId, int status, int isMyRequest){
        ContentValues values = new ContentValues();
        values.put(USER_STATUS, status);
        values.put(USER_IS_MY_REQUEST, isMyRequest);
        values.put(USER_LAST_CONTACT_TIME, System.currentTimeMillis());
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.update(USER_TABLE, values, USER_ID + " = " + userId, null);
            database.close();
            return true;
        }catch (Exception ex){
            if(database != null){
                database.close();
            }
            return false;
        }
    }

    /**
     * Sets last_contact to a time supplied by the caller, the value getFriends sorts on; failures
     * are swallowed and nothing is reported back.
     */
    public void updateLastContactTime(int userId, long time){
        ContentValues values = new ContentValues();
        values.put(USER_LAST_CONTACT_TIME, time);
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.update(USER_TABLE, values, USER_ID + " = " + userId, null);
            database.close();
        }catch (Exception ex){
            if(database != null){
                database.close();
            }
        }
    }

    /**
     * Overwrites the stored unread count outright rather than adding to it; loadUnreadMessage can
     * supply per-sender values from the message table.
     */
    public boolean updateUnReadMessage(int userId, int countUnRead){
        ContentValues values = new ContentValues();
        values.put(USER_UNREAD_MESSAGE_COUNT, countUnRead);
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            database.update(USER_TABLE, values, USER_ID + " = " + userId, null);
            database.close();
            return true;
        }catch (Exception ex){
            if(database != null){
                database.close();
            }
            return false;
        }
    }

    /**
     * Soft-deletes every message to or from idUser by setting its status to
     * TypeStatusMessage.delete. The rows stay in the table; getMessages skips them, and
     * loadUnreadMessage no longer counts them. The status is put as a string, and the INTEGER
     * affinity of the column stores numeric text as a number.
     */
    public boolean deleteMessage(int idUser){
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MESSAGE_STATUS, String.valueOf(TypeStatusMessage.delete));
        try {
            database.update(MESSAGE_TABLE, values, MESSAGE_SENDER_ID + " = " + idUser + " or " + MESSAGE_RECEIVER_ID + " = " + idUser, null);
            database.close();
            return true;
        }catch (Exception e){
            if(database != null){
                database.close();
            }
            return false;
        }
    }

    /**
     * Matches the row by local id, the primary key that insertMessage returns, and rewrites server
     * id, status, send date, correction text and timestamp; sender, receiver, type and text stay
     * as inserted.
     */
    public void updateMessage(Message message) {
        final ContentValues values = new ContentValues();
        values.put(MESSAGE_SERVER_ID, message.getIdServer());
        values.put(MESSAGE_STATUS, message.getStatusMessage());
        values.put(MESSAGE_DATE_SEND, message.getDateSend());
        values.put(USER_COLUMN_1, message.getCorrectMessage());
        // The long timestamp goes into a TEXT column, where SQLite's affinity stores it as text,
        // the same form insertMessage writes with String.valueOf.
        values.put(USER_COLUMN_2, message.getTimestamp());
        SQLiteDatabase db = getWritableDatabase();

        db.update(MESSAGE_TABLE, values, MESSAGE_ID + " = ?",
                new String[]{String.valueOf(message.getIdLocal())});
        db.close();
    }

    /**
     * Matches by server id rather than local id, so every stored row with that server id receives
     * the correction text.
     */
    public void updateCorrectMessage(Message message) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MESSAGE_CORRECT_TEXT, message.getCorrectMessage());
        db.update(MESSAGE_TABLE, values, MESSAGE_SERVER_ID + " = ?",
                new String[]{String.valueOf(message.getIdServer())});
        db.close();
    }

    /**
     * Turns the friend's incoming messages from sent into seen; messages with any other status,
     * and messages sent to the friend, are left alone.
     */
    public void updateMessageAsSeen(int mFriendId) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MESSAGE_STATUS, TypeStatusMessage.seen);
        database.update(MESSAGE_TABLE, values, MESSAGE_STATUS+" = ? and "+ MESSAGE_SENDER_ID +" = ? "
        , new String[]{String.valueOf(TypeStatusMessage.sent), String.valueOf(mFriendId)});
        database.close();
    }

    /**
     * A message carrying non-empty correction text is treated as a correction: only column_one of
     * rows with the same server id is updated, nothing is inserted and the local id is not
     * changed. Otherwise the message is inserted, with the correction column null or empty.
     */
    public void insertMessage(Message message){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if(message.getCorrectMessage() != null && !message.getCorrectMessage().equals("")){
            values.put(USER_COLUMN_1, message.getCorrectMessage());
            db.update(MESSAGE_TABLE, values, MESSAGE_SERVER_ID + " = ?", new String[]{String.valueOf(message.getIdServer())});
            db.close();
        }else {
            values.put(MESSAGE_SERVER_ID, message.getIdServer());
            values.put(MESSAGE_SENDER_ID, message.getSenderID());
            values.put(MESSAGE_RECEIVER_ID, message.getReceiverID());
            values.put(MESSAGE_TYPE, message.getTypeMessage());
            values.put(MESSAGE_TEXT, message.getContentMessage());
            values.put(MESSAGE_STATUS, message.getStatusMessage());
            values.put(MESSAGE_DATE_SEND, message.getDateSend());
            values.put(USER_COLUMN_1, message.getCorrectMessage());
            values.put(USER_COLUMN_2, String.valueOf(message.getTimestamp()));
            long id = db.insert(MESSAGE_TABLE, null, values);
            // insert returns the new row id, which is message_id because that column is the
            // INTEGER PRIMARY KEY; it is -1 if the insert failed, and that value is written back
            // to the message as well.
            message.setIdLocal(id);
            db.close();
        }
    }

    /**
     * Inserts a batch with one compiled statement inside one transaction, so the SQL is parsed
     * once rather than once per message. Every value is bound as text, and the INTEGER columns
     * convert numeric strings on storage. Unlike insertMessage, no local ids are written back to
     * the messages.
     */
    public void insertMessages(List<Message> listMessage){
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            String sql = String.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES (?, ?, ?, ?, ?, ?, ?,?,?)",
                    MESSAGE_TABLE,
                    MESSAGE_SERVER_ID,
                    MESSAGE_SENDER_ID,
                    MESSAGE_RECEIVER_ID,
                    MESSAGE_STATUS,
                    MESSAGE_TYPE,
                    MESSAGE_DATE_SEND,
                    MESSAGE_TEXT,
                    USER_COLUMN_1,
                    USER_COLUMN_2);
            database.beginTransaction();
            SQLiteStatement statement = database.compileStatement(sql);
            for (int i=0; i<listMessage.size(); i++) {
                Message message = listMessage.get(i);
                statement.bindString(1, String.valueOf(message.getIdServer()));
                statement.bindString(2, String.valueOf(message.getSenderID()));
                statement.bindString(3, String.valueOf(message.getReceiverID()));
                statement.bindString(4, String.valueOf(message.getStatusMessage()));
                statement.bindString(5, String.valueOf(message.getTypeMessage()));
                statement.bindString(6, String.valueOf(message.getDateSend()));
                statement.bindString(7, String.valueOf(message.getContentMessage()));
                // bindString rejects null, so a missing correction is stored as the empty string.
                statement.bindString(8, (message.getCorrectMessage() != null) ? message.getCorrectMessage() : "");
                statement.bindString(9, String.valueOf(message.getTimestamp()));
                statement.execute();
                // clearBindings resets the parameters before the next message binds all nine
                // again.
                statement.clearBindings();
            }

            // The transaction is marked successful only after every row has executed; an exception
            // jumps to the catch before this line.
            database.setTransactionSuccessful();
            database.endTransaction();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(database != null){
                database.close();
            }
        }
    }

    /**
     * Removes the friend row outright, unlike the soft delete in deleteMessage; the friend's
     * messages stay in the message table.
     */
    public void deleteUser(FriendInfo info){
        SQLiteDatabase database = this.getWritableDatabase();
        String sql = "DELETE FROM " + USER_TABLE + " WHERE " + USER_ID + " = " + info.getUserId();
        try {
            database.execSQL(sql);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        database.close();
    }

    /**
     * Empties only the users table; messages and the lesson tables are kept.
     */
    public void deleteAllUsers(){
        SQLiteDatabase database = this.getWritableDatabase();
        String sql = "DELETE FROM " + USER_TABLE + " WHERE 1";
        try {
            database.execSQL(sql);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        database.close();
    }
    /**
     * Inserts each topic plainly: SQLiteDatabase.insert catches a constraint error and returns -1,
     * so a topic id that already exists is skipped and the loop goes on. Removing those ids with
     * deleteTopic first lets new values be stored.
     */
    public void saveTopics(List<SelfStudyTopic> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(TOPIC_ID, list.get(i).getId());
            values.put(TOPIC_NAME, list.get(i).getName());
            values.put(TOPIC_ICON, list.get(i).getIcon());
            values.put(TOPIC_CONVERSATION_COUNT, list.get(i).getConversationCount());
            values.put(TOPIC_VERSION, list.get(i).getVersion());
            values.put(TOPIC_PACKAGE_NAME, list.get(i).getPackageName());
            values.put(TOPIC_STATUS, list.get(i).getStatus());
            db.insert(TOPIC_TABLE_NAME, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Single-topic form of saveTopics, with the same fields and the same skip on an existing topic
     * id.
     */
    public void saveTopic(SelfStudyTopic topic) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TOPIC_ID, topic.getId());
        values.put(TOPIC_NAME, topic.getName());
        values.put(TOPIC_ICON, topic.getIcon());
        values.put(TOPIC_CONVERSATION_COUNT, topic.getConversationCount());
        values.put(TOPIC_VERSION, topic.getVersion());
        values.put(TOPIC_PACKAGE_NAME, topic.getPackageName());
        values.put(TOPIC_STATUS, topic.getStatus());
        db.insert(TOPIC_TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Conversation ids are the primary key, so one already stored is skipped by insert;
     * get_coin_time is left NULL until updateGetCoinTime sets it.
     */
    public void saveConversations(List<Conversation> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(CONVERSATION_ID, list.get(i).getId());
            values.put(CONVERSATION_NAME, list.get(i).getName());
            values.put(CONVERSATION_AUDIO_LINK, list.get(i).getAudio());
            values.put(CONVERSATION_AMOUNT, list.get(i).getAmount());
            values.put(CONVERSATION_REACH_STAR, list.get(i).getReachStar());
            values.put(CONVERSATION_TOPIC_ID, list.get(i).getTopic());
            values.put(CONVERSATION_STATUS, list.get(i).getStatus());
            db.insert(CONVERSATION_TABLE_NAME, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Rewrites every column except get_coin_time, so a coin time recorded earlier survives the
     * update.
     */
    public void updateConversation(Conversation conversation) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = CONVERSATION_ID + " = " + conversation.getId();
        ContentValues values = new ContentValues();
        values.put(CONVERSATION_ID, conversation.getId());
        values.put(CONVERSATION_NAME, conversation.getName());
        values.put(CONVERSATION_AUDIO_LINK, conversation.getAudio());
        values.put(CONVERSATION_AMOUNT, conversation.getAmount());
        values.put(CONVERSATION_REACH_STAR, conversation.getReachStar());
        values.put(CONVERSATION_TOPIC_ID, conversation.getTopic());
        values.put(CONVERSATION_STATUS, conversation.getStatus());
        db.update(CONVERSATION_TABLE_NAME, values, query, null);
        db.close();
    }

    /**
     * getCoinToday compares the value stored here against the start of a day.
     */
    public void updateGetCoinTime(int conversationId, long time) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = CONVERSATION_ID + " = " + conversationId;
        ContentValues values = new ContentValues();
        values.put(CONVERSATION_GET_COIN_TIME, time);
        db.update(CONVERSATION_TABLE_NAME, values, query, null);
        db.close();
    }

    /**
     * Returns 0 when no row has this conversation id or when reading the column throws.
     */
    public long getGetCoinTime(int conversationId) {
        String sql = String.format("SELECT %s FROM %s WHERE %s = %s", CONVERSATION_GET_COIN_TIME, CONVERSATION_TABLE_NAME, CONVERSATION_ID, String.valueOf(conversationId));
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =  db.rawQuery(sql, null);
        long time = 0;
        if(cursor != null){
            if(cursor.moveToFirst()){
                try {
                    time = cursor.getLong(0);
                }catch (Exception e){
                }

            }
        }
        db.close();
        return time;
    }

    /**
     * Counts conversations whose get_coin_time is at or after startDayTimeStamp. Example: with a
     * start of 1000, times 900, 1000 and 1500 give a count of 2. Rows whose time is NULL fail the
     * comparison and are not counted.
     */
    public int getCoinToday(long startDayTimeStamp) {
        String sql = String.format("SELECT * FROM %s WHERE %s >= %s", CONVERSATION_TABLE_NAME, CONVERSATION_GET_COIN_TIME, String.valueOf(startDayTimeStamp));
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor =  db.rawQuery(sql, null);
        int count = 0;
        if(cursor != null){
            count = cursor.getCount();
        }
        db.close();
        return count;
    }

    /**
     * Sentence ids are the primary key and insert skips any id already stored, so calling
     * deleteSentence for the conversation first lets new text replace old.
     */
    public void saveSentences(List<Sentence> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(SENTENCE_ID, list.get(i).getId());
            values.put(SENTENCE_TEXT, list.get(i).getText());
            values.put(SENTENCE_CONVERSATION_ID, list.get(i).getConversationId());
            values.put(SENTENCE_READER, list.get(i).getReader());
            values.put(SENTENCE_START, list.get(i).getBegin());
            values.put(SENTENCE_END, list.get(i).getEnd());
            db.insert(SENTENCE_TABLE_NAME, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Deletes the listed topics by id in one transaction; their conversations and sentences stay
     * until deleteConversationOfTopic and deleteSentence remove them.
     */
    public void deleteTopic(List<SelfStudyTopic> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            String query = TOPIC_ID + " = " + list.get(i).getId();
            db.delete(TOPIC_TABLE_NAME, query, null);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Single-id form of deleteTopic; an id with no row deletes nothing.
     */
    public void deleteTopic(int topicId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = TOPIC_ID + " = " + topicId;
        db.delete(TOPIC_TABLE_NAME, query, null);
        db.close();
    }

    /**
     * Removes every conversation of the topic and leaves their sentence rows in place.
     */
    public void deleteConversationOfTopic(int topicId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = CONVERSATION_TOPIC_ID + " = " + topicId;
        db.delete(CONVERSATION_TABLE_NAME, query, null);
        db.close();
    }

    /**
     * Removes all sentences that belong to one conversation.
     */
    public void deleteSentence(int conversationId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = SENTENCE_CONVERSATION_ID + " = " + String.valueOf(conversationId);
        db.delete(SENTENCE_TABLE_NAME, query, null);
        db.close();
    }

    /**
     * Returns topics sorted by id; on a read error the topics built before it are kept, and the
     * cursor is closed in finally.
     */
    public List<SelfStudyTopic> loadTopics() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = String.format("SELECT * FROM %s ORDER BY %s ASC", TOPIC_TABLE_NAME, TOPIC_ID);
        Cursor cursor = db.rawQuery(query, null);
        List<SelfStudyTopic> list = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        SelfStudyTopic topic = new SelfStudyTopic();
                        int id = cursor.getInt(cursor.getColumnIndex(TOPIC_ID));
                        String name = cursor.getString(cursor.getColumnIndex(TOPIC_NAME));
                        int count = cursor.getInt(cursor.getColumnIndex(TOPIC_CONVERSATION_COUNT));
                        int version = cursor.getInt(cursor.getColumnIndex(TOPIC_VERSION));
                        String icon = cursor.getString(cursor.getColumnIndex(TOPIC_ICON));
                        String packageName = cursor.getString(cursor.getColumnIndex(TOPIC_PACKAGE_NAME));
                        int status = cursor.getInt(cursor.getColumnIndex(TOPIC_STATUS));
                        topic.setId(id);
                        topic.setName(name);
                        topic.setIcon(icon);
                        topic.setVersion(version);
                        topic.setConversationCount(count);
                        topic.setPackageName(packageName);
                        topic.setStatus(status);
                        list.add(topic);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        db.close();
        return list;
    }

    /**
     * Returns the topic's conversations in id order; reach_star comes back as a float from the
     * REAL column.
     */
    public List<Conversation> loadConversations(int topic) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s ASC", CONVERSATION_TABLE_NAME, CONVERSATION_TOPIC_ID, String.valueOf(topic), CONVERSATION_ID);
        Cursor cursor = db.rawQuery(query, null);
        List<Conversation> list = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex(CONVERSATION_ID));
                        String name = cursor.getString(cursor.getColumnIndex(CONVERSATION_NAME));
                        String link = cursor.getString(cursor.getColumnIndex(CONVERSATION_AUDIO_LINK));
                        int amount = cursor.getInt(cursor.getColumnIndex(CONVERSATION_AMOUNT));
                        float reachStar = cursor.getFloat(cursor.getColumnIndex(CONVERSATION_REACH_STAR));
                        int topicID = cursor.getInt(cursor.getColumnIndex(CONVERSATION_TOPIC_ID));
                        int status = cursor.getInt(cursor.getColumnIndex(CONVERSATION_STATUS));
                        Conversation conversation = new Conversation();
                        conversation.setId(id);
                        conversation.setName(name);
                        conversation.setAudio(link);
                        conversation.setAmount(amount);
                        conversation.setReachStar(reachStar);
                        conversation.setTopic(topicID);
                        conversation.setStatus(status);
                        list.add(conversation);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
        return list;
    }

    public List<Sentence> loadSentences(int conversationId) {
        List<Sentence> sentences = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = String.format("SELECT * FROM %s WHERE %s = %s ORDER BY %s ASC", SENTENCE_TABLE_NAME, SENTENCE_CONVERSATION_ID, String.valueOf(conversationId), SENTENCE_ID);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex(SENTENCE_ID));
                        String text = cursor.getString(cursor.getColumnIndex(SENTENCE_TEXT));
                        String reader = cursor.getString(cursor.getColumnIndex(SENTENCE_READER));
                        int start = cursor.getInt(cursor.getColumnIndex(SENTENCE_START));
                        int end = cursor.getInt(cursor.getColumnIndex(SENTENCE_END));
                        Sentence sentence = new Sentence();
                        sentence.setId(id);
                        sentence.setText(text);
                        // The conversation id is taken from the argument rather than the column;
                        // both hold the same value because the query filters on it.
                        sentence.setConversationId(conversationId);
                        sentence.setReader(reader);
                        sentence.setBegin(start);
                        sentence.setEnd(end);
                        sentences.add(sentence);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
        }
        return sentences;
    }

    /**
     * Returns null when no conversation has this id, so callers need to check before using the
     * result.
     */
    public Conversation loadConversation(int conversationId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = String.format("SELECT * FROM %s WHERE %s = %s ", CONVERSATION_TABLE_NAME, CONVERSATION_ID, String.valueOf(conversationId));
        Cursor cursor = db.rawQuery(query, null);
        Conversation conversation = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(CONVERSATION_ID));
                    String name = cursor.getString(cursor.getColumnIndex(CONVERSATION_NAME));
                    String link = cursor.getString(cursor.getColumnIndex(CONVERSATION_AUDIO_LINK));
                    int amount = cursor.getInt(cursor.getColumnIndex(CONVERSATION_AMOUNT));
                    float reachStar = cursor.getFloat(cursor.getColumnIndex(CONVERSATION_REACH_STAR));
                    int topicId = cursor.getInt(cursor.getColumnIndex(CONVERSATION_TOPIC_ID));
                    int status = cursor.getInt(cursor.getColumnIndex(CONVERSATION_STATUS));
                    conversation = new Conversation();
                    conversation.setId(id);
                    conversation.setName(name);
                    conversation.setAudio(link);
                    conversation.setAmount(amount);
                    conversation.setReachStar(reachStar);
                    conversation.setTopic(topicId);
                    conversation.setStatus(status);
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
        return conversation;
    }

    /**
     * Inserts each public user with its own id as primary key; a user whose id is already stored
     * is skipped by insert, so clearAllPublicUsers comes first when the cache is refreshed.
     */
    public void savePublicUsers(List<OpenUser> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            OpenUser openUser = list.get(i);
            values.put(PUBLIC_USER_USER_ID, openUser.getUserId());
            values.put(PUBLIC_USER_NAME, openUser.getDisplayName());
            values.put(PUBLIC_USER_GENDER, openUser.getGender());
            values.put(PUBLIC_USER_AGE, openUser.getAge());
            values.put(PUBLIC_USER_COUNTRY, openUser.getCountry());
            values.put(PUBLIC_USER_RATING, openUser.getRating());
            values.put(PUBLIC_USER_ABOUT_ME, openUser.getAboutMe());
            values.put(PUBLIC_USER_AVATAR, openUser.getAvatar());
            values.put(PUBLIC_USER_ID, openUser.getId());
            values.put(PUBLIC_USER_SCORE, openUser.getScore());
            db.insert(PUBLIC_USER_TABLE, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Pages by score: index selects a block of 50 rows through LIMIT offset,count. Example: index
     * 2 gives offset 100 and returns ranks 101 to 150 in descending score; a page past the end
     * returns an empty list.
     */
    public List<OpenUser> loadGoodOpenUsers(int index) {
        SQLiteDatabase db = getReadableDatabase();
        int first = index * 50 ;
        String query = String.format("SELECT * FROM %s WHERE 1 ORDER BY %s DESC LIMIT %s,50", PUBLIC_USER_TABLE, PUBLIC_USER_SCORE, String.valueOf(first));
        List<OpenUser> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    OpenUser user = getOpenUserOf(cursor);
                    list.add(user);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();
        db.close();
        return list;
    }

    /**
     * Pages by id rather than by rank: index 2 covers ids 100 to 149 inclusive. A page holds fewer
     * than 50 users when ids in that range are absent, and rows come back in no guaranteed order
     * because the query has no ORDER BY.
     */
    public List<OpenUser> loadPublicUsers(int index) {
        SQLiteDatabase db = getReadableDatabase();
        int first = index * 50 ;
        int last = index * 50 + 49;
        String query = String.format("SELECT * FROM %s WHERE %s >= %s AND %s <= %s", PUBLIC_USER_TABLE, PUBLIC_USER_ID, String.valueOf(first), PUBLIC_USER_ID, String.valueOf(last));
        List<OpenUser> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    OpenUser user = getOpenUserOf(cursor);
                    list.add(user);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) cursor.close();
        db.close();
        return list;
    }

    /**
     * Maps the current cursor row to an OpenUser; the caller positions the cursor and closes it.
     */
    private OpenUser getOpenUserOf(Cursor cursor) {
        OpenUser user = new OpenUser();
        int userId = cursor.getInt(cursor.getColumnIndex(PUBLIC_USER_USER_ID));
        String displayName = cursor.getString(cursor.getColumnIndex(PUBLIC_USER_NAME));
        int age = cursor.getInt(cursor.getColumnIndex(PUBLIC_USER_AGE));
        String aboutMe = cursor.getString(cursor.getColumnIndex(PUBLIC_USER_ABOUT_ME));
        String gender = cursor.getString(cursor.getColumnIndex(PUBLIC_USER_GENDER));
        float rating = cursor.getFloat(cursor.getColumnIndex(PUBLIC_USER_RATING));
        String country = cursor.getString(cursor.getColumnIndex(PUBLIC_USER_COUNTRY));
        String avatar = cursor.getString(cursor.getColumnIndex(PUBLIC_USER_AVATAR));
        int id = cursor.getInt(cursor.getColumnIndex(PUBLIC_USER_ID));
        float score = cursor.getFloat(cursor.getColumnIndex(PUBLIC_USER_SCORE));
        user.setId(id);
        user.setUserId(userId);
        user.setDisplayName(displayName);
        user.setRating(rating);
        user.setAge(age);
        user.setAboutMe(aboutMe);
        user.setCountry(country);
        user.setGender(gender);
        user.setAvatar(avatar);
        user.setScore(score);
        return user;
    }

    /**
     * Empties the public user cache, so a following savePublicUsers stores every id afresh.
     */
    public void clearAllPublicUsers() {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM " + PUBLIC_USER_TABLE + " WHERE 1";
        db.execSQL(sql);
        db.close();
    }


}
