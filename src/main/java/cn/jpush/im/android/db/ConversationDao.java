/*
 * Maps conversation rows in a local table to ConversationInfo objects and back, and rewrites
 * single fields of those rows. Rows are matched by type and target id, plus app key for every type
 * except group and chatroom, through the paired buildSelection and buildSelectionArgs. Cursor
 * readers close their cursor on every path and give an empty list, null or 0 when the cursor is
 * null or empty. findOrCreate looks in ConversationManager under conversationLock, otherwise
 * builds a new ConversationInfo, creates its message and aux tables for single and group, fills
 * title and avatar, then updates or inserts the row either inline or through a Task chain.
 * updateValues, updateRow, getConversation and deleteConversation first call
 * FeatureSwitch.checkInitState and return false or null when it fails.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AppConfig;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.db.helper.DatabaseHelper;
import cn.jpush.im.android.db.tables.AuxTable;
import cn.jpush.im.android.event.ChatMessage;
import cn.jpush.im.android.event.ChatroomConversationInfo;
import cn.jpush.im.android.event.ConversationInfo;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.ImageUtils;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.StringUtil;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationDao {
    /**
     * Text table filled once in the static block and read by fixed index across the class:
     * strings[4] is the table every query and update targets, strings[0] the log tag, and other
     * slots serve as column names, selections and log text.
     */
    private static final String[] strings;
    /**
     * Held by findOrCreate so that one call's lookup and create steps never interleave with
     * another findOrCreate call.
     */
    private static final Object conversationLock;

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Each entry is decoded at its own index, so strings[i] always corresponds to
            // encoded[i] and the fixed indexes used elsewhere stay valid.
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        // Created in the same static block as the table, so it exists before any static method can
        // run.
        conversationLock = new Object();
    }

    // Reverses the XOR obfuscation of the string table.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            // Each char is XORed with one of five fixed values chosen by its index mod 5, so chars
            // 0, 5 and 10 use the first value, chars 1, 6 and 11 the second, and so on; applying
            // the same step twice returns the input.
            cs[i] = (char) (cs[i] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 17 : 112 : 99 : 29 : 122));
        }
        // Interning returns the canonical instance, so equal decoded entries share one String
        // object.
        return new String(cs).intern();
    }

    /**
     * Queries every row of the strings[4] table ordered by strings[8] and appends each as a
     * ConversationInfo to the caller's list, returning that same list; a null or empty cursor
     * leaves the list unchanged.
     */
    protected static <T extends Conversation> List<T> queryAll(List<T> emptyList) {
        return readAll(DbExecutor.query(strings[4], null, null, null, strings[8], null), emptyList);
    }

    /**
     * Builds a ConversationInfo from the cursor's current row without moving it. Chatroom rows
     * become ChatroomConversationInfo and keep their stored title; single and group rows pass a
     * null title so fillDisplayTitle derives it from cached user or group data. The aux table name
     * is recomputed from hashKey of target id and app key, not read from the row.
     */
    private static ConversationInfo fromCursor(Cursor cursor) {
        ConversationInfo conversationInfo = null;
        if (cursor == null) {
            return null;
        }
        String targetId = cursor.getString(cursor.getColumnIndex(strings[6]));
        // ConversationType.valueOf throws IllegalArgumentException if the stored text is not an
        // exact enum constant name.
        ConversationType type = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(strings[7])));
        String title;
        if (type != ConversationType.single && type != ConversationType.group) {
            if (type == ConversationType.chatroom) {
                conversationInfo = new ChatroomConversationInfo();
                title = cursor.getString(cursor.getColumnIndex(strings[50]));
            } else {
                title = null;
            }
        } else {
            conversationInfo = new ConversationInfo();
            title = null;
        }
        conversationInfo.setId(cursor.getString(cursor.getColumnIndex(strings[52])));
        conversationInfo.setTargetId(targetId);
        conversationInfo.setType(type);
        conversationInfo.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(strings[55]))));
        conversationInfo.setLatestText(cursor.getString(cursor.getColumnIndex(strings[48])));
        conversationInfo.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[49])));
        conversationInfo.setUnReadMsgCnt(cursor.getInt(cursor.getColumnIndex(strings[12])));
        conversationInfo.setTableName(cursor.getString(cursor.getColumnIndex(strings[3])));
        conversationInfo.setExtra(cursor.getString(cursor.getColumnIndex(strings[25])));
        String appKey = cursor.getString(cursor.getColumnIndex(strings[5]));
        // A single row without an app key takes this app's key in memory; the row itself is also
        // updated when the init check passes and the target id is known.
        if (TextUtils.isEmpty(appKey) && type == ConversationType.single) {
            JCoreInterface.getAppKey();
            conversationInfo.setTargetAppKey(JCoreInterface.getAppKey());
            if (FeatureSwitch.checkInitState(strings[56])) {
                if (targetId != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(strings[5], JCoreInterface.getAppKey());
                    // The write is asynchronous and its task is not awaited, so the returned
                    // object already carries the app key even if the row update has not yet run.
                    DbExecutor.updateAsync(strings[4], contentValues, StringUtil.joinArgs(new String[]{strings[7], strings[6]}), new String[]{ConversationType.single.toString(), targetId});
                } else {
                    Logger.warn(strings[0], strings[57]);
                    Task.forResult(Boolean.valueOf(false));
                }
            } else {
                Task.forResult(Boolean.valueOf(false));
            }
        } else {
            conversationInfo.setTargetAppKey(appKey);
        }
        // For single and group rows title is null here, so the cached notename, nickname or group
        // name decides what the caller sees.
        fillDisplayTitle(conversationInfo, title);
        // Derived the same way as in findOrCreate, so a given target id and app key always yield
        // the same aux table name.
        conversationInfo.setAuxTableName(strings[31] + hashKey(conversationInfo.getTargetId(), conversationInfo.getTargetAppKey()));
        conversationInfo.setTimestamp(cursor.getLong(cursor.getColumnIndex(strings[51])));
        Logger.debug(strings[0], strings[54] + conversationInfo.getAuxTableName());
        Logger.debug(strings[0], strings[53] + conversationInfo);
        return conversationInfo;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Conversation> List<T> readAll(Cursor cursor, List<T> list) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return list;
            }
            cursor.close();
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add((T) fromCursor(cursor));
            }
            cursor.close();
            return list;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    protected static int getUnreadCount(ConversationType conversationType, String targetId, String appKey) {
        // Selects only the strings[12] column for the matching row; gives 0 when no row matches.
        return readUnreadCount(DbExecutor.query(strings[4], new String[]{strings[12]}, buildSelection(conversationType), buildSelectionArgs(conversationType, targetId, appKey), null, null));
    }

    private static int readUnreadCount(Cursor cursor) {
        int unreadCount = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return 0;
            }
            cursor.close();
            return 0;
        }
        try {
            while (cursor.moveToNext()) {
                // Each row overwrites the value, so with several matches the last row wins: rows
                // holding 3 then 5 give 5.
                unreadCount = cursor.getInt(cursor.getColumnIndex(strings[12]));
            }
            cursor.close();
            return unreadCount;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    /**
     * Synchronous; returns exactly what updateRow returns, so false also covers a failed init
     * check or a null target id.
     */
    protected static boolean updateExtra(ConversationType conversationType, String targetId, String appKey, String extra) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[25], extra);
        return updateRow(conversationType, targetId, appKey, contentValues);
    }

    /**
     * Asynchronous write helper shared by the clear and update methods below. A failed init check
     * or null target id yields an already completed false task; otherwise the task from
     * DbExecutor.updateAsync is returned.
     */
    protected static Task<Boolean> updateValues(ConversationType conversationType, String targetId, String appKey, ContentValues contentValues) {
        if (!FeatureSwitch.checkInitState(strings[9])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        if (targetId == null) {
            Logger.warn(strings[0], strings[11] + conversationType + strings[10] + targetId);
            return Task.forResult(Boolean.valueOf(false));
        }
        return DbExecutor.updateAsync(strings[4], contentValues, buildSelection(conversationType), buildSelectionArgs(conversationType, targetId, appKey));
    }

    /**
     * Synchronous counterpart of updateValues with the same guards, blocking until
     * DbExecutor.update returns.
     */
    protected static boolean updateRow(ConversationType conversationType, String targetId, String appKey, ContentValues contentValues) {
        if (!FeatureSwitch.checkInitState(strings[16])) {
            return false;
        }
        if (targetId == null) {
            Logger.warn(strings[0], strings[18] + conversationType + strings[10] + targetId);
            return false;
        }
        Logger.debug(strings[0], strings[17] + contentValues);
        return DbExecutor.update(strings[4], contentValues, buildSelection(conversationType), buildSelectionArgs(conversationType, targetId, appKey));
    }

    protected static Task<Boolean> clearUnreadCount(ConversationType conversationType, String targetId, String appKey) {
        ContentValues contentValues = new ContentValues();
        // Sets strings[12] to 0, the same column getUnreadCount reads.
        contentValues.put(strings[12], Integer.valueOf(0));
        return updateValues(conversationType, targetId, appKey, contentValues);
    }

    protected static Task<Boolean> updateTitle(ConversationType conversationType, String targetId, String appKey, String title) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[50], title);
        return updateValues(conversationType, targetId, appKey, contentValues);
    }

    protected static Task<Boolean> updateAvatarPath(ConversationType conversationType, String targetId, String appKey, String avatarPath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[58], avatarPath);
        return updateValues(conversationType, targetId, appKey, contentValues);
    }

    /**
     * Uses only the first row; further matches are ignored. The cursor is closed whether
     * fromCursor succeeds or throws.
     */
    private static ConversationInfo firstFromCursor(Cursor cursor) {
        ConversationInfo conversationInfo = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return null;
            }
            cursor.close();
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                conversationInfo = fromCursor(cursor);
            }
            cursor.close();
            return conversationInfo;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    protected static ConversationInfo getConversation(ConversationType conversationType, String targetId, String appKey) {
        // Checked before buildSelectionArgs, which calls toString() on the type.
        if (conversationType == null || targetId == null) {
            Logger.warn(strings[0], strings[22] + conversationType + strings[20] + targetId + strings[19] + appKey);
            return null;
        }
        String selection = buildSelection(conversationType);
        String[] selectionArgs = buildSelectionArgs(conversationType, targetId, appKey);
        if (!FeatureSwitch.checkInitState(strings[21])) {
            return null;
        }
        // Ordered by strings[8], so when several rows match, the first in that order is returned.
        // For group and chatroom the app key is not part of the match.
        return firstFromCursor(DbExecutor.query(strings[4], null, selection, selectionArgs, strings[8], null));
    }

    public static int count(String selection, String[] selectionArgs) {
        String sql = strings[24];
        // The selection, preceded by strings[23], is appended to strings[24] only when non-empty;
        // selectionArgs bind to its placeholders, so their count must match.
        return readCount(DbExecutor.rawQuery(!TextUtils.isEmpty(selection) ? sql + strings[23] + selection : sql, selectionArgs));
    }

    /**
     * Reads strings[2] from each row and keeps the last value; a null or empty cursor gives 0. The
     * finally block closes the cursor even if reading throws.
     */
    static int readCount(Cursor cursor) {
        int count;
        if (cursor != null && cursor.getCount() > 0) {
            count = 0;
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[2]));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            count = 0;
        }
        Logger.debug(strings[0], strings[1] + count);
        return count;
    }

    private static List<String> readTableNames(Cursor cursor) {
        List<String> tableNames = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return tableNames;
            }
            cursor.close();
            return tableNames;
        }
        try {
            while (cursor.moveToNext()) {
                // One entry per row in cursor order; duplicates and nulls are kept as returned.
                tableNames.add(cursor.getString(cursor.getColumnIndex(strings[3])));
            }
            cursor.close();
            return tableNames;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    public static List<String> getAllTableNames() {
        return readTableNames(DbExecutor.query(strings[4], new String[]{strings[3]}, null, null, null, null));
    }

    /**
     * Group and chatroom match on type and target id; every other type, single included, also
     * matches on app key. Must stay in step with buildSelectionArgs so placeholders and arguments
     * pair up.
     */
    private static String buildSelection(ConversationType conversationType) {
        if (ConversationType.group == conversationType || ConversationType.chatroom == conversationType) {
            return StringUtil.joinArgs(new String[]{strings[7], strings[6]});
        }
        return StringUtil.joinArgs(new String[]{strings[7], strings[6], strings[5]});
    }

    /**
     * Example: group "123" gives {"group", "123"}; single "u1" with key "k" gives {"single", "u1",
     * "k"}. conversationType must be non-null because the last branch calls toString() on it.
     */
    private static String[] buildSelectionArgs(ConversationType conversationType, String targetId, String appKey) {
        if (ConversationType.group == conversationType || ConversationType.chatroom == conversationType) {
            return new String[]{conversationType.toString(), targetId};
        }
        return new String[]{conversationType.toString(), targetId, appKey};
    }

    /**
     * Text and prompt messages store their text; other content types store an empty string. A null
     * message resets the type to text with empty text but leaves the strings[49] time unchanged.
     */
    protected static Task<Boolean> updateLatestMessage(ConversationType conversationType, String targetId, String appKey, Message message) {
        ContentValues contentValues = new ContentValues();
        String latestText;
        if (message != null) {
            contentValues.put(strings[55], message.getContentType().toString());
            if (ContentType.text == message.getContentType()) {
                // The cast relies on content of type text being a TextContent; prompt content
                // likewise below.
                latestText = ((TextContent) message.getContent()).getText();
            } else if (ContentType.prompt == message.getContentType()) {
                latestText = ((PromptContent) message.getContent()).getPromptText();
            } else {
                latestText = "";
            }
            contentValues.put(strings[48], latestText);
            contentValues.put(strings[49], Long.valueOf(message.getCreateTime()));
        } else {
            contentValues.put(strings[55], ContentType.text.toString());
            contentValues.put(strings[48], "");
        }
        return updateValues(conversationType, targetId, appKey, contentValues);
    }

    protected static ConversationInfo findOrCreate(ConversationType conversationType, String targetId, String appKey, String title, long lastMsgDate, boolean async) {
        // Without a logged-in state nothing is looked up or created.
        if (!FeatureSwitch.checkLoginState(strings[37], null)) {
            return null;
        }
        if (conversationType != null && !TextUtils.isEmpty(targetId)) {
            if (conversationType == ConversationType.group || conversationType == ConversationType.chatroom) {
                try {
                    // Group and chatroom ids must parse as a long: "12a" logs an error and returns
                    // null. fillDisplayTitle later parses group ids with Long.parseLong, and this
                    // check keeps that call from throwing.
                    Long.parseLong(targetId);
                } catch (NumberFormatException e) {
                    Logger.error(strings[0], strings[26], e);
                    return null;
                }
            }
            if (ConversationType.single == conversationType && TextUtils.isEmpty(appKey)) {
                // An empty app key on a single conversation becomes this app's key before lookup
                // and hashing, matching how fromCursor fills it.
                appKey = JCoreInterface.getAppKey();
            }
            synchronized (conversationLock) {
                // An existing conversation is returned as it is, with no database write.
                ConversationInfo conversationInfo = ConversationManager.getInstance().findConversation(conversationType, targetId, appKey);
                if (conversationInfo == null) {
                    // Only single and group get message and aux tables and an app key here; a
                    // chatroom gets type, id and date only.
                    if (conversationType != ConversationType.single && conversationType != ConversationType.group) {
                        if (conversationType == ConversationType.chatroom) {
                            conversationInfo = new ChatroomConversationInfo();
                            conversationInfo.setType(conversationType);
                            conversationInfo.setTargetId(targetId);
                            conversationInfo.setLastMsgDate(lastMsgDate);
                        }
                    } else {
                        conversationInfo = new ConversationInfo();
                        conversationInfo.setType(conversationType);
                        conversationInfo.setTargetId(targetId);
                        conversationInfo.setLastMsgDate(lastMsgDate);
                        conversationInfo.setTargetAppKey(appKey);
                        // Table and aux names share one hashKey suffix with different prefixes:
                        // for target "10" and key "k" both end in the absolute hash of "10k".
                        String tableKey = hashKey(conversationInfo.getTargetId(), conversationInfo.getTargetAppKey());
                        String auxKey = hashKey(conversationInfo.getTargetId(), conversationInfo.getTargetAppKey());
                        conversationInfo.setTableName(strings[35] + tableKey);
                        conversationInfo.setAuxTableName(strings[31] + auxKey);
                        Logger.debug(strings[0], strings[38] + conversationInfo.getAuxTableName());
                        String tableName = conversationInfo.getTableName();
                        // Table-creation SQL is assembled around the table name; the aux table's
                        // SQL comes from AuxTable.buildCreateSql.
                        DbExecutor.execSQL(strings[34] + tableName + strings[30]);
                        DbExecutor.execSQL(AuxTable.buildCreateSql(conversationInfo.getAuxTableName()));
                    }
                    // The caller's title takes precedence over cached names; null lets
                    // fillDisplayTitle choose.
                    fillDisplayTitle(conversationInfo, title);
                    // In the async branch the existence check and the write run in a Task chain,
                    // so the method returns before the row is stored.
                    if (async) {
                        final ContentValues contentValues = toContentValues(conversationInfo);
                        final ConversationInfo created = conversationInfo;
                        ConversationType rowType = conversationInfo.getType();
                        String rowTargetId = conversationInfo.getTargetId();
                        String targetAppKey = conversationInfo.getTargetAppKey();
                        Task task;
                        if (!FeatureSwitch.checkInitState(strings[33])) {
                            task = Task.forResult(Boolean.valueOf(false));
                        } else if (rowType != null && rowTargetId != null) {
                            String selection = buildSelection(rowType);
                            String[] selectionArgs = buildSelectionArgs(rowType, rowTargetId, targetAppKey);
                            String sql = strings[24];
                            // Counts matching rows, then maps the count to "row exists".
                            task = DbExecutor.rawQueryAsync(!TextUtils.isEmpty(selection) ? sql + strings[23] + selection : sql, selectionArgs)
                                    .continueWith(new Continuation() {
                                        @Override
                                        public Object then(Task result) throws Exception {
                                            return readCount((Cursor) result.getResult());
                                        }
                                    })
                                    .continueWith(new Continuation() {
                                        @Override
                                        public Object then(Task result) throws Exception {
                                            return (Integer) result.getResult() > 0;
                                        }
                                    });
                        } else {
                            Logger.warn(strings[0], strings[36] + rowType + strings[20] + rowTargetId + strings[19] + targetAppKey);
                            task = Task.forResult(Boolean.valueOf(false));
                        }
                        // Updates the existing row, or inserts a new one.
                        task.onSuccess(new Continuation() {
                            @Override
                            public Object then(Task result) throws Exception {
                                // An existing row is updated by id through the strings[29]
                                // selection; otherwise a fresh row is inserted.
                                if ((Boolean) result.getResult()) {
                                    DbExecutor.update(strings[4], contentValues, strings[29], new String[]{created.getId()});
                                } else {
                                    DbExecutor.insert(strings[4], contentValues);
                                }
                                return null;
                            }
                        });
                    } else {
                        // Synchronous branch: the same exists-then-update-or-insert decision, made
                        // inline with count().
                        ContentValues contentValues = toContentValues(conversationInfo);
                        ConversationType rowType = conversationInfo.getType();
                        String rowTargetId = conversationInfo.getTargetId();
                        String targetAppKey = conversationInfo.getTargetAppKey();
                        boolean exists;
                        if (FeatureSwitch.checkInitState(strings[32])) {
                            if (rowType != null && rowTargetId != null) {
                                exists = count(buildSelection(rowType), buildSelectionArgs(rowType, rowTargetId, targetAppKey)) > 0;
                            } else {
                                Logger.warn(strings[0], strings[28] + rowType + strings[20] + rowTargetId + strings[19] + targetAppKey);
                                exists = false;
                            }
                        } else {
                            // When the init check fails, exists stays false and the insert branch
                            // below runs.
                            exists = false;
                        }
                        if (exists) {
                            DbExecutor.update(strings[4], contentValues, strings[29], new String[]{conversationInfo.getId()});
                        } else {
                            DbExecutor.insert(strings[4], contentValues);
                        }
                    }
                }
                // Returned while still holding the lock, whether found or newly built.
                return conversationInfo;
            }
        }
        Logger.severe(strings[0], strings[27] + conversationType + strings[20] + targetId);
        return null;
    }

    protected static ConversationInfo getOrCreate(ConversationType conversationType, String targetId, String appKey) {
        // No title, the current time as last message date, and an asynchronous row write.
        return findOrCreate(conversationType, targetId, appKey, null, FeatureSwitch.currentTime(), true);
    }

    public static String hashKey(String targetId, String appKey) {
        Logger.debug(strings[0], strings[59] + targetId + strings[60] + appKey);
        Logger.debug(strings[0], strings[61] + String.valueOf(Math.abs((targetId + appKey).hashCode())));
        // Absolute value of String.hashCode over the plain concatenation, as a decimal string.
        // Pairs with the same concatenation, such as ("1", "23") and ("12", "3"), give the same
        // key.
        return String.valueOf(Math.abs((targetId + appKey).hashCode()));
    }

    /**
     * The avatar path is written only when the avatar file exists on disk. With a latest message,
     * only text content stores its text; prompt and others store an empty string. Without one,
     * lastMsgDate fills the strings[49] time.
     */
    private static ContentValues toContentValues(ConversationInfo conversationInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[52], conversationInfo.getId());
        contentValues.put(strings[7], conversationInfo.getType().toString());
        contentValues.put(strings[6], conversationInfo.getTargetId());
        contentValues.put(strings[12], Integer.valueOf(conversationInfo.getUnReadMsgCnt()));
        contentValues.put(strings[3], conversationInfo.getTableName());
        contentValues.put(strings[50], conversationInfo.getTitle());
        contentValues.put(strings[5], conversationInfo.getTargetAppKey());
        contentValues.put(strings[51], Long.valueOf(conversationInfo.getTimestamp()));
        contentValues.put(strings[25], conversationInfo.getExtra());
        File avatarFile = conversationInfo.getAvatarFile();
        if (avatarFile != null && avatarFile.exists()) {
            contentValues.put(strings[58], avatarFile.getAbsolutePath());
        }
        ChatMessage chatMessage = (ChatMessage) conversationInfo.getLatestMessage();
        if (chatMessage != null) {
            contentValues.put(strings[55], chatMessage.getContentType().toString());
            if (chatMessage.getContentType().compareTo(ContentType.text) == 0) {
                TextContent content = (TextContent) chatMessage.getContent();
                contentValues.put(strings[48], content.getText());
            } else {
                contentValues.put(strings[48], "");
            }
            contentValues.put(strings[49], Long.valueOf(chatMessage.getCreateTime()));
        } else {
            contentValues.put(strings[55], ContentType.text.toString());
            contentValues.put(strings[48], "");
            contentValues.put(strings[49], Long.valueOf(conversationInfo.getLastMsgDate()));
        }
        return contentValues;
    }

    /**
     * Sets the display title and, if an avatar file exists, the avatar path. Single: title, then
     * notename, then nickname, then target id; without a cached user, title then target id. Group:
     * title, then group name, then target id if the group is unknown, else GroupDb.buildGroupName.
     * Chatroom: title or target id, and no avatar.
     */
    private static void fillDisplayTitle(ConversationInfo conversationInfo, String title) {
        ConversationType type = conversationInfo.getType();
        String targetId = conversationInfo.getTargetId();
        String targetAppKey = conversationInfo.getTargetAppKey();
        File file = null;
        if (ConversationType.single == type) {
            UserInfoCache.getInstance();
            UserInfo user = UserInfoCache.getUserByUsername(targetId, targetAppKey);
            if (user != null) {
                file = user.getAvatarFile();
                if (!TextUtils.isEmpty(title)) {
                    Logger.debug(strings[0], strings[43] + title);
                    conversationInfo.setTitle(title);
                } else if (!TextUtils.isEmpty(user.getNotename())) {
                    Logger.debug(strings[0], strings[41] + user.getNotename());
                    conversationInfo.setTitle(user.getNotename());
                } else if (TextUtils.isEmpty(user.getNickname())) {
                    Logger.debug(strings[0], strings[47]);
                    conversationInfo.setTitle(targetId);
                } else {
                    Logger.debug(strings[0], strings[40] + user.getNickname());
                    conversationInfo.setTitle(user.getNickname());
                }
            } else if (!TextUtils.isEmpty(title)) {
                Logger.debug(strings[0], strings[43] + title);
                conversationInfo.setTitle(title);
            } else {
                Logger.debug(strings[0], strings[44]);
                conversationInfo.setTitle(targetId);
            }
        } else if (ConversationType.group != type) {
            if (ConversationType.chatroom == type) {
                if (TextUtils.isEmpty(title)) {
                    conversationInfo.setTitle(targetId);
                } else {
                    Logger.debug(strings[0], strings[43] + title);
                    conversationInfo.setTitle(title);
                }
            }
        } else {
            // Throws NumberFormatException for a non-numeric group id; findOrCreate checks this
            // earlier, fromCursor does not.
            long groupId = Long.parseLong(conversationInfo.getTargetId());
            GroupInfo group = GroupDb.getGroup(groupId);
            if (group != null) {
                file = group.getAvatarFile();
            }
            if (!TextUtils.isEmpty(title)) {
                Logger.debug(strings[0], strings[43] + title);
                conversationInfo.setTitle(title);
            } else if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                Logger.debug(strings[0], strings[46] + group.getGroupName());
                conversationInfo.setTitle(String.valueOf(group.getGroupName()));
            } else if (group == null) {
                Logger.debug(strings[0], strings[42]);
                conversationInfo.setTitle(targetId);
            } else {
                Logger.debug(strings[0], strings[45]);
                // Reached only with a known group whose name is empty and an empty title, e.g.
                // group 42 with no name.
                conversationInfo.setTitle(GroupDb.buildGroupName(groupId, title));
            }
        }
        // The path is set only when the file exists, so a user or group without a downloaded
        // avatar leaves the avatar path unchanged.
        if (file != null && file.exists()) {
            Logger.debug(strings[0], strings[39] + file.getAbsolutePath());
            conversationInfo.setAvatarPath(file.getAbsolutePath());
        }
    }

    /**
     * Deletes the matching row through the writer's deleteAsync. A null type or target id returns
     * a completed false task without touching the database.
     */
    static Task<Boolean> deleteConversation(final ConversationType conversationType, final String targetId, final String appKey, final String tableName) {
        Boolean failed = false;
        if (conversationType != null && targetId != null) {
            String table = strings[4];
            String selection = buildSelection(conversationType);
            String[] selectionArgs = buildSelectionArgs(conversationType, targetId, appKey);
            return (!FeatureSwitch.checkInitState(strings[13] + table)
                    ? Task.forResult(failed)
                    : DatabaseHelper.getInstance(AppConfig.appContext).getWriter()
                    .deleteAsync(Task.forResult(null), table, selection, selectionArgs)).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    // The message table is dropped and files cleared only when the delete reported
                    // true and a table name was given, so a null tableName removes the row only.
                    if ((Boolean) task.getResult()) {
                        if (tableName != null) {
                            MessageDao.dropConversation(tableName);
                            ImageUtils.clearConversationFiles(conversationType, targetId, appKey);
                        }
                    }
                    return true;
                }
            });
        }
        Logger.warn(strings[0], strings[14] + conversationType + strings[10] + targetId + strings[15] + appKey);
        return Task.forResult(failed);
    }
}
