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
    private static final String[] strings;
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
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        conversationLock = new Object();
    }

    // Reverses the XOR obfuscation of the string table.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = i % 5;
            cs[i] = (char) (cs[i] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 17 : 112 : 99 : 29 : 122));
        }
        return new String(cs).intern();
    }

    protected static <T extends Conversation> List<T> queryAll(List<T> emptyList) {
        return readAll(DbExecutor.query(strings[4], null, null, null, strings[8], null), emptyList);
    }

    private static ConversationInfo fromCursor(Cursor cursor) {
        ConversationInfo conversationInfo = null;
        if (cursor == null) {
            return null;
        }
        String string = cursor.getString(cursor.getColumnIndex(strings[6]));
        ConversationType valueOf = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(strings[7])));
        String str;
        if (valueOf != ConversationType.single && valueOf != ConversationType.group) {
            if (valueOf == ConversationType.chatroom) {
                conversationInfo = new ChatroomConversationInfo();
                str = cursor.getString(cursor.getColumnIndex(strings[50]));
            } else {
                str = null;
            }
        } else {
            conversationInfo = new ConversationInfo();
            str = null;
        }
        conversationInfo.setId(cursor.getString(cursor.getColumnIndex(strings[52])));
        conversationInfo.setTargetId(string);
        conversationInfo.setType(valueOf);
        conversationInfo.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(strings[55]))));
        conversationInfo.setLatestText(cursor.getString(cursor.getColumnIndex(strings[48])));
        conversationInfo.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[49])));
        conversationInfo.setUnReadMsgCnt(cursor.getInt(cursor.getColumnIndex(strings[12])));
        conversationInfo.setTableName(cursor.getString(cursor.getColumnIndex(strings[3])));
        conversationInfo.setExtra(cursor.getString(cursor.getColumnIndex(strings[25])));
        String string2 = cursor.getString(cursor.getColumnIndex(strings[5]));
        if (TextUtils.isEmpty(string2) && valueOf == ConversationType.single) {
            JCoreInterface.getAppKey();
            conversationInfo.setTargetAppKey(JCoreInterface.getAppKey());
            if (FeatureSwitch.checkInitState(strings[56])) {
                if (string != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(strings[5], JCoreInterface.getAppKey());
                    DbExecutor.updateAsync(strings[4], contentValues, StringUtil.joinArgs(new String[]{strings[7], strings[6]}), new String[]{ConversationType.single.toString(), string});
                } else {
                    Logger.warn(strings[0], strings[57]);
                    Task.forResult(Boolean.valueOf(false));
                }
            } else {
                Task.forResult(Boolean.valueOf(false));
            }
        } else {
            conversationInfo.setTargetAppKey(string2);
        }
        fillDisplayTitle(conversationInfo, str);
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

    protected static int getUnreadCount(ConversationType conversationType, String str, String str2) {
        return readUnreadCount(DbExecutor.query(strings[4], new String[]{strings[12]}, buildSelection(conversationType), buildSelectionArgs(conversationType, str, str2), null, null));
    }

    private static int readUnreadCount(Cursor cursor) {
        int i = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return 0;
            }
            cursor.close();
            return 0;
        }
        try {
            while (cursor.moveToNext()) {
                i = cursor.getInt(cursor.getColumnIndex(strings[12]));
            }
            cursor.close();
            return i;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    protected static boolean updateExtra(ConversationType conversationType, String str, String str2, String str3) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[25], str3);
        return updateRow(conversationType, str, str2, contentValues);
    }

    protected static Task<Boolean> updateValues(ConversationType conversationType, String str, String str2, ContentValues contentValues) {
        if (!FeatureSwitch.checkInitState(strings[9])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        if (str == null) {
            Logger.warn(strings[0], strings[11] + conversationType + strings[10] + str);
            return Task.forResult(Boolean.valueOf(false));
        }
        return DbExecutor.updateAsync(strings[4], contentValues, buildSelection(conversationType), buildSelectionArgs(conversationType, str, str2));
    }

    protected static boolean updateRow(ConversationType conversationType, String str, String str2, ContentValues contentValues) {
        if (!FeatureSwitch.checkInitState(strings[16])) {
            return false;
        }
        if (str == null) {
            Logger.warn(strings[0], strings[18] + conversationType + strings[10] + str);
            return false;
        }
        Logger.debug(strings[0], strings[17] + contentValues);
        return DbExecutor.update(strings[4], contentValues, buildSelection(conversationType), buildSelectionArgs(conversationType, str, str2));
    }

    protected static Task<Boolean> clearUnreadCount(ConversationType conversationType, String str, String str2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[12], Integer.valueOf(0));
        return updateValues(conversationType, str, str2, contentValues);
    }

    protected static Task<Boolean> updateTitle(ConversationType conversationType, String str, String str2, String str3) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[50], str3);
        return updateValues(conversationType, str, str2, contentValues);
    }

    protected static Task<Boolean> updateAvatarPath(ConversationType conversationType, String str, String str2, String str3) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(strings[58], str3);
        return updateValues(conversationType, str, str2, contentValues);
    }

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

    protected static ConversationInfo getConversation(ConversationType conversationType, String str, String str2) {
        if (conversationType == null || str == null) {
            Logger.warn(strings[0], strings[22] + conversationType + strings[20] + str + strings[19] + str2);
            return null;
        }
        String buildSelection = buildSelection(conversationType);
        String[] buildSelectionArgs = buildSelectionArgs(conversationType, str, str2);
        if (!FeatureSwitch.checkInitState(strings[21])) {
            return null;
        }
        return firstFromCursor(DbExecutor.query(strings[4], null, buildSelection, buildSelectionArgs, strings[8], null));
    }

    public static int count(String str, String[] strArr) {
        String sql = strings[24];
        return readCount(DbExecutor.rawQuery(!TextUtils.isEmpty(str) ? sql + strings[23] + str : sql, strArr));
    }

    static int readCount(Cursor cursor) {
        int i;
        if (cursor != null && cursor.getCount() > 0) {
            i = 0;
            try {
                while (cursor.moveToNext()) {
                    i = cursor.getInt(cursor.getColumnIndex(strings[2]));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            i = 0;
        }
        Logger.debug(strings[0], strings[1] + i);
        return i;
    }

    private static List<String> readTableNames(Cursor cursor) {
        List<String> arrayList = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return arrayList;
            }
            cursor.close();
            return arrayList;
        }
        try {
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(cursor.getColumnIndex(strings[3])));
            }
            cursor.close();
            return arrayList;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    public static List<String> getAllTableNames() {
        return readTableNames(DbExecutor.query(strings[4], new String[]{strings[3]}, null, null, null, null));
    }

    private static String buildSelection(ConversationType conversationType) {
        if (ConversationType.group == conversationType || ConversationType.chatroom == conversationType) {
            return StringUtil.joinArgs(new String[]{strings[7], strings[6]});
        }
        return StringUtil.joinArgs(new String[]{strings[7], strings[6], strings[5]});
    }

    private static String[] buildSelectionArgs(ConversationType conversationType, String str, String str2) {
        if (ConversationType.group == conversationType || ConversationType.chatroom == conversationType) {
            return new String[]{conversationType.toString(), str};
        }
        return new String[]{conversationType.toString(), str, str2};
    }

    protected static Task<Boolean> updateLatestMessage(ConversationType conversationType, String str, String str2, Message message) {
        ContentValues contentValues = new ContentValues();
        String str3;
        if (message != null) {
            contentValues.put(strings[55], message.getContentType().toString());
            if (ContentType.text == message.getContentType()) {
                str3 = ((TextContent) message.getContent()).getText();
            } else if (ContentType.prompt == message.getContentType()) {
                str3 = ((PromptContent) message.getContent()).getPromptText();
            } else {
                str3 = "";
            }
            contentValues.put(strings[48], str3);
            contentValues.put(strings[49], Long.valueOf(message.getCreateTime()));
        } else {
            contentValues.put(strings[55], ContentType.text.toString());
            contentValues.put(strings[48], "");
        }
        return updateValues(conversationType, str, str2, contentValues);
    }

    protected static ConversationInfo findOrCreate(ConversationType conversationType, String str, String str2, String str3, long lastMsgDate, boolean async) {
        if (!FeatureSwitch.checkLoginState(strings[37], null)) {
            return null;
        }
        if (conversationType != null && !TextUtils.isEmpty(str)) {
            if (conversationType == ConversationType.group || conversationType == ConversationType.chatroom) {
                try {
                    Long.parseLong(str);
                } catch (NumberFormatException e) {
                    Logger.error(strings[0], strings[26], e);
                    return null;
                }
            }
            if (ConversationType.single == conversationType && TextUtils.isEmpty(str2)) {
                str2 = JCoreInterface.getAppKey();
            }
            synchronized (conversationLock) {
                ConversationInfo conversationInfo = ConversationManager.getInstance().findConversation(conversationType, str, str2);
                if (conversationInfo == null) {
                    if (conversationType != ConversationType.single && conversationType != ConversationType.group) {
                        if (conversationType == ConversationType.chatroom) {
                            conversationInfo = new ChatroomConversationInfo();
                            conversationInfo.setType(conversationType);
                            conversationInfo.setTargetId(str);
                            conversationInfo.setLastMsgDate(lastMsgDate);
                        }
                    } else {
                        conversationInfo = new ConversationInfo();
                        conversationInfo.setType(conversationType);
                        conversationInfo.setTargetId(str);
                        conversationInfo.setLastMsgDate(lastMsgDate);
                        conversationInfo.setTargetAppKey(str2);
                        String tableKey = hashKey(conversationInfo.getTargetId(), conversationInfo.getTargetAppKey());
                        String auxKey = hashKey(conversationInfo.getTargetId(), conversationInfo.getTargetAppKey());
                        conversationInfo.setTableName(strings[35] + tableKey);
                        conversationInfo.setAuxTableName(strings[31] + auxKey);
                        Logger.debug(strings[0], strings[38] + conversationInfo.getAuxTableName());
                        String tableName = conversationInfo.getTableName();
                        DbExecutor.execSQL(strings[34] + tableName + strings[30]);
                        DbExecutor.execSQL(AuxTable.buildCreateSql(conversationInfo.getAuxTableName()));
                    }
                    fillDisplayTitle(conversationInfo, str3);
                    if (async) {
                        final ContentValues contentValues = toContentValues(conversationInfo);
                        final ConversationInfo created = conversationInfo;
                        ConversationType rowType = conversationInfo.getType();
                        String targetId = conversationInfo.getTargetId();
                        String targetAppKey = conversationInfo.getTargetAppKey();
                        Task task;
                        if (!FeatureSwitch.checkInitState(strings[33])) {
                            task = Task.forResult(Boolean.valueOf(false));
                        } else if (rowType != null && targetId != null) {
                            String selection = buildSelection(rowType);
                            String[] selectionArgs = buildSelectionArgs(rowType, targetId, targetAppKey);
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
                            Logger.warn(strings[0], strings[36] + rowType + strings[20] + targetId + strings[19] + targetAppKey);
                            task = Task.forResult(Boolean.valueOf(false));
                        }
                        // Updates the existing row, or inserts a new one.
                        task.onSuccess(new Continuation() {
                            @Override
                            public Object then(Task result) throws Exception {
                                if ((Boolean) result.getResult()) {
                                    DbExecutor.update(strings[4], contentValues, strings[29], new String[]{created.getId()});
                                } else {
                                    DbExecutor.insert(strings[4], contentValues);
                                }
                                return null;
                            }
                        });
                    } else {
                        ContentValues contentValues = toContentValues(conversationInfo);
                        ConversationType rowType = conversationInfo.getType();
                        String targetId = conversationInfo.getTargetId();
                        String targetAppKey = conversationInfo.getTargetAppKey();
                        boolean exists;
                        if (FeatureSwitch.checkInitState(strings[32])) {
                            if (rowType != null && targetId != null) {
                                exists = count(buildSelection(rowType), buildSelectionArgs(rowType, targetId, targetAppKey)) > 0;
                            } else {
                                Logger.warn(strings[0], strings[28] + rowType + strings[20] + targetId + strings[19] + targetAppKey);
                                exists = false;
                            }
                        } else {
                            exists = false;
                        }
                        if (exists) {
                            DbExecutor.update(strings[4], contentValues, strings[29], new String[]{conversationInfo.getId()});
                        } else {
                            DbExecutor.insert(strings[4], contentValues);
                        }
                    }
                }
                return conversationInfo;
            }
        }
        Logger.severe(strings[0], strings[27] + conversationType + strings[20] + str);
        return null;
    }

    protected static ConversationInfo getOrCreate(ConversationType conversationType, String str, String str2) {
        return findOrCreate(conversationType, str, str2, null, FeatureSwitch.currentTime(), true);
    }

    public static String hashKey(String str, String str2) {
        Logger.debug(strings[0], strings[59] + str + strings[60] + str2);
        Logger.debug(strings[0], strings[61] + String.valueOf(Math.abs((str + str2).hashCode())));
        return String.valueOf(Math.abs((str + str2).hashCode()));
    }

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

    private static void fillDisplayTitle(ConversationInfo conversationInfo, String str) {
        ConversationType type = conversationInfo.getType();
        String targetId = conversationInfo.getTargetId();
        String targetAppKey = conversationInfo.getTargetAppKey();
        File file = null;
        if (ConversationType.single == type) {
            UserInfoCache.getInstance();
            UserInfo userByUsername = UserInfoCache.getUserByUsername(targetId, targetAppKey);
            if (userByUsername != null) {
                file = userByUsername.getAvatarFile();
                if (!TextUtils.isEmpty(str)) {
                    Logger.debug(strings[0], strings[43] + str);
                    conversationInfo.setTitle(str);
                } else if (!TextUtils.isEmpty(userByUsername.getNotename())) {
                    Logger.debug(strings[0], strings[41] + userByUsername.getNotename());
                    conversationInfo.setTitle(userByUsername.getNotename());
                } else if (TextUtils.isEmpty(userByUsername.getNickname())) {
                    Logger.debug(strings[0], strings[47]);
                    conversationInfo.setTitle(targetId);
                } else {
                    Logger.debug(strings[0], strings[40] + userByUsername.getNickname());
                    conversationInfo.setTitle(userByUsername.getNickname());
                }
            } else if (!TextUtils.isEmpty(str)) {
                Logger.debug(strings[0], strings[43] + str);
                conversationInfo.setTitle(str);
            } else {
                Logger.debug(strings[0], strings[44]);
                conversationInfo.setTitle(targetId);
            }
        } else if (ConversationType.group != type) {
            if (ConversationType.chatroom == type) {
                if (TextUtils.isEmpty(str)) {
                    conversationInfo.setTitle(targetId);
                } else {
                    Logger.debug(strings[0], strings[43] + str);
                    conversationInfo.setTitle(str);
                }
            }
        } else {
            long longValue = Long.parseLong(conversationInfo.getTargetId());
            GroupInfo group = GroupDb.getGroup(longValue);
            if (group != null) {
                file = group.getAvatarFile();
            }
            if (!TextUtils.isEmpty(str)) {
                Logger.debug(strings[0], strings[43] + str);
                conversationInfo.setTitle(str);
            } else if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
                Logger.debug(strings[0], strings[46] + group.getGroupName());
                conversationInfo.setTitle(String.valueOf(group.getGroupName()));
            } else if (group == null) {
                Logger.debug(strings[0], strings[42]);
                conversationInfo.setTitle(targetId);
            } else {
                Logger.debug(strings[0], strings[45]);
                conversationInfo.setTitle(GroupDb.buildGroupName(longValue, str));
            }
        }
        if (file != null && file.exists()) {
            Logger.debug(strings[0], strings[39] + file.getAbsolutePath());
            conversationInfo.setAvatarPath(file.getAbsolutePath());
        }
    }

    static Task<Boolean> deleteConversation(final ConversationType conversationType, final String str, final String str2, final String str3) {
        Boolean failed = false;
        if (conversationType != null && str != null) {
            String table = strings[4];
            String buildSelection = buildSelection(conversationType);
            String[] buildSelectionArgs = buildSelectionArgs(conversationType, str, str2);
            return (!FeatureSwitch.checkInitState(strings[13] + table)
                    ? Task.forResult(failed)
                    : DatabaseHelper.getInstance(AppConfig.appContext).getWriter()
                    .deleteAsync(Task.forResult(null), table, buildSelection, buildSelectionArgs)).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    if ((Boolean) task.getResult()) {
                        String name = str3;
                        if (name != null) {
                            MessageDao.dropConversation(name);
                            ImageUtils.clearConversationFiles(conversationType, str, str2);
                        }
                    }
                    return true;
                }
            });
        }
        Logger.warn(strings[0], strings[14] + conversationType + strings[10] + str + strings[15] + str2);
        return Task.forResult(failed);
    }
}
