/*
 * Stores and reads chat messages in per-conversation SQLite tables, each named by the caller.
 * Writes go through toContentValues, which flattens a ChatMessage into column values. Reads go
 * through buildMessage, which turns the current cursor row back into a ChatMessage and may
 * schedule write-backs that repair the stored app key or an unknown content type. Most methods
 * first check tableExists, and when the table is missing they log and return a neutral value (0,
 * null, false or the caller's list unchanged). Rows are addressed either by local id, which comes
 * from the insert result, or by server message id, and findLocalIdByServerId keeps a server
 * message from being inserted twice. Some updates run synchronously, others are chained as Tasks
 * or wrapped in a DbExecutor transaction.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AppIdProvider;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.protocol.im.ProtoGroups;
import cn.jpush.im.android.event.ChatMessage;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.JsonParser2;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.MessageConverter;
import cn.jpush.im.android.message.StringUtil;

import com.google.gson.jpush.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MessageDao {
    /**
     * Shared table of text entries that the methods below index by position for column names,
     * selections, sort orders, log tags and messages, and SQL prefixes. The static block fills it
     * once, so every index used below must stay within its 46 slots.
     */
    private static final String[] strings;

    // Builds the string table by XOR-decoding each entry
    static {
        String[] decoded = new String[46];
        String encoded = "";
        int state = -1;
        int index = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int counter = pos;
                    while (true) {
                        char c = chars[pos];
                        int mod = counter % 5;
                        // The key applied to each character depends on that character's position
                        // modulo 5, so characters cannot be processed out of order.
                        chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 24 : 121 : 40 : 2 : 102));
                        counter++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = counter;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // The state starts at -1, so the default branch fills slot 0 first; each case
                    // then stores the next slot and advances by one, and state 44 stores slot 45
                    // and publishes the finished array.
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = value;
                            encoded = "";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = value;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = value;
                            encoded = "";
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = value;
                            encoded = "";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = value;
                            encoded = "";
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = value;
                            encoded = "";
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = value;
                            encoded = "";
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = value;
                            encoded = "";
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = value;
                            encoded = "";
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = value;
                            index = 13;
                            encoded = "";
                            state = 12;
                            break;
                        case 12:
                            decoded[index] = value;
                            index = 14;
                            state = 13;
                            encoded = "";
                            break;
                        case 13:
                            decoded[index] = value;
                            index = 15;
                            state = 14;
                            encoded = "";
                            break;
                        case 14:
                            decoded[index] = value;
                            index = 16;
                            state = 15;
                            encoded = "";
                            break;
                        case 15:
                            decoded[index] = value;
                            index = 17;
                            state = 16;
                            encoded = "";
                            break;
                        case 16:
                            decoded[index] = value;
                            index = 18;
                            state = 17;
                            encoded = "";
                            break;
                        case 17:
                            decoded[index] = value;
                            index = 19;
                            state = 18;
                            encoded = "";
                            break;
                        case 18:
                            decoded[index] = value;
                            index = 20;
                            state = 19;
                            encoded = "";
                            break;
                        case 19:
                            decoded[index] = value;
                            index = 21;
                            state = 20;
                            encoded = "";
                            break;
                        case 20:
                            decoded[index] = value;
                            index = 22;
                            state = 21;
                            encoded = "";
                            break;
                        case 21:
                            decoded[index] = value;
                            index = 23;
                            state = 22;
                            encoded = "";
                            break;
                        case 22:
                            decoded[index] = value;
                            state = 23;
                            encoded = "";
                            index = 24;
                            break;
                        case 23:
                            decoded[index] = value;
                            index = 25;
                            encoded = "";
                            state = 24;
                            break;
                        case 24:
                            decoded[index] = value;
                            index = 26;
                            state = 25;
                            encoded = "";
                            break;
                        case 25:
                            decoded[index] = value;
                            index = 27;
                            state = 26;
                            encoded = "";
                            break;
                        case 26:
                            decoded[index] = value;
                            index = 28;
                            state = 27;
                            encoded = "";
                            break;
                        case 27:
                            decoded[index] = value;
                            index = 29;
                            state = 28;
                            encoded = "";
                            break;
                        case 28:
                            decoded[index] = value;
                            index = 30;
                            state = 29;
                            encoded = "";
                            break;
                        case 29:
                            decoded[index] = value;
                            index = 31;
                            state = 30;
                            encoded = "";
                            break;
                        case 30:
                            decoded[index] = value;
                            index = 32;
                            state = 31;
                            encoded = "";
                            break;
                        case 31:
                            decoded[index] = value;
                            index = 33;
                            state = 32;
                            encoded = "";
                            break;
                        case 32:
                            decoded[index] = value;
                            index = 34;
                            state = 33;
                            encoded = "";
                            break;
                        case 33:
                            decoded[index] = value;
                            index = 35;
                            state = 34;
                            encoded = "";
                            break;
                        case 34:
                            decoded[index] = value;
                            index = 36;
                            state = 35;
                            encoded = "";
                            break;
                        case 35:
                            decoded[index] = value;
                            index = 37;
                            state = 36;
                            encoded = "";
                            break;
                        case 36:
                            decoded[index] = value;
                            index = 38;
                            state = 37;
                            encoded = "";
                            break;
                        case 37:
                            decoded[index] = value;
                            index = 39;
                            state = 38;
                            encoded = "";
                            break;
                        case 38:
                            decoded[index] = value;
                            state = 39;
                            encoded = "";
                            index = 40;
                            break;
                        case 39:
                            decoded[index] = value;
                            index = 41;
                            encoded = "";
                            state = 40;
                            break;
                        case 40:
                            decoded[index] = value;
                            index = 42;
                            state = 41;
                            encoded = "";
                            break;
                        case 41:
                            decoded[index] = value;
                            index = 43;
                            state = 42;
                            encoded = "";
                            break;
                        case 42:
                            decoded[index] = value;
                            index = 44;
                            state = 43;
                            encoded = "";
                            break;
                        case 43:
                            decoded[index] = value;
                            index = 45;
                            state = 44;
                            encoded = "";
                            break;
                        case 44:
                            decoded[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }


    /**
     * Returns the local id of the first row whose server-id column equals serverId. It returns 0
     * when no row matches or the query gives null, and callers read 0 as "not stored yet". There
     * is no tableExists check here, so callers run it only after their own check.
     */
    public static int findLocalIdByServerId(long serverId, String tableName) {
        int id = 0;

        Cursor cursor = DbExecutor.query(tableName, new String[]{strings[30]},
                StringUtil.joinArgs(new String[]{strings[19]}), new String[]{String.valueOf(serverId)}, null, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToNext(); // 把指针移到第一行
            id = cursor.getInt(cursor.getColumnIndex(strings[30]));
        }

        // Closes the cursor on every path, including the empty one.
        if (cursor != null) {
            cursor.close();
        }

        return id;
    }

    /**
     * Saves a batch inside one DbExecutor transaction, so other writers cannot interleave with it.
     * A message whose server id already has a row is not inserted again; it just takes that row's
     * id. Every message in the batch ends with its local id set. The returned task always yields
     * null, so callers learn the ids only from the message objects.
     */
    public static Task<Void> saveMessages(final long ownerId, final Collection<ChatMessage> messages, final String tableName) {
        return DbExecutor.runInTransaction(new DbExecutor.Transaction() {
            private static final String[] strings;

            // Builds the string table by XOR-decoding each entry
            static {
                String[] decoded = new String[3];
                String encoded = "";
                int state = -1;
                int index = 0;
                outer: while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos;
                    int pending;
                    if (length <= 1) {
                        pos = 0;
                        pending = 1;
                    } else {
                        pos = 0;
                        pending = 0;
                    }
                    while (true) {
                        if (pending != 0) {
                            int counter = pos;
                            while (true) {
                                char c = chars[pos];
                                int mod = counter % 5;
                                chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 2 : 46 : 64 : 119 : 80));
                                counter++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = counter;
                            pending = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String value = new String(chars).intern();
                            // Three slots are filled in the order 0, 1, 2; the third one publishes
                            // the table.
                            if (state != 0) {
                                if (state != 1) {
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 0;
                                    index = 1;
                                    break;
                                }
                                decoded[index] = value;
                                strings = decoded;
                                break outer;
                            }
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        }
                        pending = 1;
                    }
                }
            }

            @Override
            public Object execInTransaction() {
                if (MessageDao.tableExists(tableName)) {
                    // Nothing is written when ownerId differs from the current user id; the
                    // mismatch is logged as an error and the transaction body returns early.
                    if (ownerId != AppIdProvider.getMyUserId()) {
                        Logger.error(strings[1], strings[2]);
                        return null;
                    }
                    ChatMessage msg;
                    for (Iterator<ChatMessage> iter = messages.iterator(); iter.hasNext();) {
                        msg = iter.next();
                        ContentValues values = toContentValues(msg);
                        // Example: a message with server id 500 that is already stored in local
                        // row 12 gets id 12 and causes no insert. A message with no matching row
                        // is inserted, and its new row id is used instead.
                        long id = findLocalIdByServerId(msg.getServerMessageId(), tableName);
                        if (id == 0) {
                            id = DbExecutor.insert(tableName, values);
                        }
                        // The row id is narrowed from long to int, because message ids are ints
                        // throughout this class.
                        msg.setId((int)id);
                    }
                } else {
                    Logger.debug(strings[1], strings[0]);
                }
                return null;
            }
        });
    }

    /**
     * Asynchronous update of one row by local id. The table check runs first as a task, and only
     * when it yields true does the continuation chain updateAsync. Otherwise it logs and resolves
     * to false. Inside the anonymous class, an unqualified strings refers to that class's own
     * three-entry table and not to MessageDao.strings.
     */
    private static Task<Boolean> updateValuesById(final String tableName, final int id, final ContentValues values) {
        return tableExistsAsync(tableName).continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
            private static final String[] strings;

            // Builds the string table by XOR-decoding each entry
            static {
                String[] decoded = new String[3];
                String encoded = "";
                int state = -1;
                int index = 0;
                outer: while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos;
                    int pending;
                    if (length <= 1) {
                        pos = 0;
                        pending = 1;
                    } else {
                        pos = 0;
                        pending = 0;
                    }
                    while (true) {
                        if (pending != 0) {
                            int counter = pos;
                            while (true) {
                                char c = chars[pos];
                                int mod = counter % 5;
                                chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 108 : 102 : 32 : 78 : 115));
                                counter++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = counter;
                            pending = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String value = new String(chars).intern();
                            if (state != 0) {
                                if (state != 1) {
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 0;
                                    index = 1;
                                    break;
                                }
                                decoded[index] = value;
                                strings = decoded;
                                break outer;
                            }
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        }
                        pending = 1;
                    }
                }
            }

            @Override
            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                // The preceding task's Boolean is the result of tableExistsAsync, so the update is
                // only issued against a table that was seen to exist.
                if (task.getResult()) {
                    return DbExecutor.updateAsync(tableName, values, StringUtil.joinArgs(new String[]{strings[2]}),
                            new String[]{String.valueOf(id)});
                }
                Logger.debug(strings[1], strings[0]);
                return Task.forResult(false);
            }
        });
    }

    /**
     * Serializes the content to JSON and writes it into the content column through the
     * asynchronous path; the returned task reports whether the update ran.
     */
    public static Task<Boolean> updateContent(String tableName, final int id, MessageContent content) {
        ContentValues values = new ContentValues();
        values.put(strings[24], content.toJson());
        return updateValuesById(tableName, id, values);
    }

    /**
     * The status is stored by enum name, because buildMessage reads it back with
     * MessageStatus.valueOf, so the names must round-trip.
     */
    public static Task<Boolean> updateStatus(String tableName, final int id, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put(strings[0], status.toString());
        return updateValuesById(tableName, id, values);
    }

    /**
     * In one transaction, loads the stored unreceipt count for each incoming entry. An entry is
     * applied only when its count is lower than the stored one, which makes stored counts only
     * decrease. The method returns a meta for every row it changed. Example: stored 5 and incoming
     * 3 updates the row and adds a meta; incoming 5 or 6 is skipped.
     */
    public static Task<List<MessageReceiptStatusChangeEvent.MessageReceiptMeta>> updateReceiptStatuses(final String tableName,
            final Collection<ProtoGroups.MemberInfo> metas) {
        return DbExecutor.runInTransaction(new DbExecutor.Transaction() {
            private static final String[] strings;

            // Builds the string table by XOR-decoding each entry
            static {
                String[] decoded = new String[7];
                String encoded = "";
                int state = -1;
                int index = 0;
                outer: while (true) {
                    char[] chars = encoded.toCharArray();
                    int length = chars.length;
                    int pos;
                    int pending;
                    if (length <= 1) {
                        pos = 0;
                        pending = 1;
                    } else {
                        pos = 0;
                        pending = 0;
                    }
                    while (true) {
                        if (pending != 0) {
                            int counter = pos;
                            while (true) {
                                char c = chars[pos];
                                int mod = counter % 5;
                                chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 124 : 23 : 67 : 39 : 12));
                                counter++;
                                if (length != 0) {
                                    break;
                                }
                                pos = length;
                            }
                            pos = counter;
                            pending = 0;
                            continue;
                        }
                        if (length <= pos) {
                            String value = new String(chars).intern();
                            if (state != 0) {
                                if (state != 1) {
                                    if (state != 2) {
                                        if (state != 3) {
                                            if (state != 4) {
                                                if (state != 5) {
                                                    decoded[index] = value;
                                                    encoded = "";
                                                    state = 0;
                                                    index = 1;
                                                    break;
                                                }
                                                decoded[index] = value;
                                                strings = decoded;
                                                break outer;
                                            }
                                            decoded[index] = value;
                                            index = 6;
                                            encoded = "";
                                            state = 5;
                                            break;
                                        }
                                        decoded[index] = value;
                                        encoded = "";
                                        state = 4;
                                        index = 5;
                                        break;
                                    }
                                    decoded[index] = value;
                                    encoded = "";
                                    state = 3;
                                    index = 4;
                                    break;
                                }
                                decoded[index] = value;
                                encoded = "";
                                state = 2;
                                index = 3;
                                break;
                            }
                            decoded[index] = value;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        }
                        pending = 1;
                    }
                }
            }

            @Override
            public Object execInTransaction() {
                // Each key is seeded with 0, so the lookup at the comparison below never yields
                // null. A key with no matching row, or any key when the table is missing, keeps 0,
                // and a count can only pass the comparison if it is below 0.
                Map<Long, Integer> serverIdsInfo = new HashMap<Long, Integer>();
                for (Iterator<ProtoGroups.MemberInfo> it = metas.iterator(); it.hasNext();) {
                    ProtoGroups.MemberInfo info = it.next();
                    // The entry's user id is used as the key matched against the server-id column,
                    // the same column findLocalIdByServerId queries.
                    serverIdsInfo.put(info.getUserId(), 0);
                }
                // MessageDao.strings is qualified here because the unqualified name in this class
                // means its own seven-entry table.
                Logger.info(MessageDao.strings[1], MessageDao.strings[39] + tableName + MessageDao.strings[41] + serverIdsInfo);
                if (!serverIdsInfo.isEmpty()) {
                    if (MessageDao.tableExists(tableName)) {
                        // A single query reads the server id and unreceipt count of every
                        // requested row, with the selection built by joinIds over all the keys.
                        Cursor cursor = DbExecutor.query(tableName, new String[]{MessageDao.strings[19], MessageDao.strings[31]},
                                StringUtil.joinIds(MessageDao.strings[19], serverIdsInfo.keySet()), null, null, null);
                        if (null != cursor && cursor.getCount() > 0) {
                            try {
                                while (cursor.moveToNext()) {
                                    long serverId = cursor.getLong(cursor.getColumnIndex(MessageDao.strings[19]));
                                    int cnt = cursor.getInt(cursor.getColumnIndex(MessageDao.strings[31]));
                                    // This overwrites the seeded 0 with the stored count for each
                                    // row found.
                                    serverIdsInfo.put(serverId, cnt);
                                }
                            } finally {
                                cursor.close();
                            }
                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    Logger.info(MessageDao.strings[1], MessageDao.strings[40] + serverIdsInfo);
                }
                List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> receiptMetas =
                        new ArrayList<MessageReceiptStatusChangeEvent.MessageReceiptMeta>();
                // One ContentValues object is reused for every update; both keys are put on each
                // pass, so no value from an earlier entry leaks into a later update.
                ContentValues values = new ContentValues();
                for (Iterator<ProtoGroups.MemberInfo> it = metas.iterator(); it.hasNext();) {
                    ProtoGroups.MemberInfo info = it.next();
                    Logger.info(strings[4], strings[6] + info.getUserId() + strings[0] +
                    info.getUnreceiptMtime() + strings[2] + info.getUnreceiptCnt() + strings[1] + serverIdsInfo.get(info.getUserId()));
                    // Unboxing is sound only because every user id in metas was pre-seeded in the
                    // map above.
                    if (info.getUnreceiptCnt() < serverIdsInfo.get(info.getUserId())) {
                        values.put(strings[3], info.getUnreceiptCnt());
                        values.put(strings[5], info.getUnreceiptMtime());
                        // updateByServerId repeats its own table check and writes synchronously
                        // inside this transaction.
                        MessageDao.updateByServerId(tableName, info.getUserId(), values);

                        receiptMetas.add(new MessageReceiptStatusChangeEvent.MessageReceiptMeta(info.getUserId(),
                                info.getUnreceiptCnt(), info.getUnreceiptMtime()));
                    }
                }
                return receiptMetas;
            }
        });
    }

    /**
     * Looks up one message by local id, orders the rows by strings[36], and builds the first row
     * with the given owner. It returns null when the table is missing or no row matches.
     */
    public static ChatMessage getMessageByLocalId(int messageId, Object owner, ConversationType conversationType, String tablename) {
        if (MessageDao.tableExists(tablename)) {
            Cursor cursor = DbExecutor.query(tablename, null, StringUtil.joinArgs(new String[]{strings[30]}),
                    new String[]{String.valueOf(messageId)}, strings[36], null);
            return cursorToFirstMessage(cursor, tablename, owner, conversationType);
        } else {
            Logger.debug(strings[1], strings[35]);
        }
        return null;
    }

    /**
     * Same lookup as getMessageByLocalId, but it matches the server-id column instead of the local
     * id.
     */
    public static ChatMessage getMessageByServerId(long serverId, Object owner, ConversationType conversationType, String tablename) {
        if (MessageDao.tableExists(tablename)) {
            Cursor cursor = DbExecutor.query(tablename, null, StringUtil.joinArgs(new String[]{strings[19]}),
                    new String[]{String.valueOf(serverId)}, strings[36], null);
            return cursorToFirstMessage(cursor, tablename, owner, conversationType);
        } else {
            Logger.debug(strings[1], strings[35]);
        }
        return null;
    }

    /**
     * Builds a message from the first row and closes the cursor on every path. A null or empty
     * cursor gives null without calling buildMessage.
     */
    private static ChatMessage cursorToFirstMessage(Cursor cursor, String tableName, Object owner,
            ConversationType conversationType) {
        if (null == cursor || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        ChatMessage msg = null;
        try {
            if (cursor.moveToFirst()) {
                msg = buildMessageWithOwner(tableName, cursor, owner, conversationType);
            }
        } finally {
            cursor.close();
        }
        return msg;
    }

    /**
     * Queries all rows sorted by strings[11] and builds only the first one, so which message
     * counts as last depends entirely on that ordering.
     */
    public static ChatMessage getLastMessage(Object owner, ConversationType conversationType, String tableName) {
        if (MessageDao.tableExists(tableName)) {
            Cursor cursor = DbExecutor.query(tableName, null, null, null, strings[11], "");
            return cursorToFirstMessageWithOwner(cursor, tableName, owner, conversationType);
        } else {
            Logger.debug(strings[1], strings[10]);
        }
        return null;
    }

    /**
     * Turns the row the cursor is on into a ChatMessage; the cursor must already be positioned on
     * a row. A type name that is not recognized goes through MessageConverter with only the guid,
     * direction, time and server id. A known type gets its content parsed from JSON. Reading can
     * also schedule asynchronous writes back to the same row, so a read may change stored data.
     */
    private static ChatMessage buildMessage(String tableName, Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        ChatMessage message = null;

        String contentType = cursor.getString(cursor.getColumnIndex(strings[32]));
        long createTime = cursor.getLong((cursor.getColumnIndex(strings[13])));
        long serverId = cursor.getLong(cursor.getColumnIndex(strings[19]));
        int id = cursor.getInt(cursor.getColumnIndex(strings[30]));
        ContentType type;

        // ContentType.valueOf throws IllegalArgumentException for a name with no matching
        // constant, and that case falls back to ContentType.unknown.
        try {
            type = ContentType.valueOf(contentType);
        } catch (IllegalArgumentException e) {
            type = ContentType.unknown;
        }

        if (type == ContentType.unknown) {
            Logger.warn(strings[1], strings[20]);
            String guid = cursor.getString(cursor.getColumnIndex(strings[34]));
            MessageDirect direct = MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(strings[22])));

            message = MessageConverter.buildMessage(guid, direct, createTime, serverId, 0,
                    0L, null, false);
        } else {
            message = new ChatMessage();
            message.setContent(MessageContent.fromJson(cursor.getString(cursor.getColumnIndex(strings[24])), type));
            message.setContentType(type);
            message.setContentTypeName(contentType);
            message.setCreateTime(createTime);
            message.setServerMessageId(serverId);
        }

        // The converter path can return null, and then the row's remaining columns are not read at
        // all.
        if (message != null) {
            message.reset();
            message.setId(id);
            message.setFromName(cursor.getString(cursor.getColumnIndex(strings[23])));
            message.setFromID(cursor.getString(cursor.getColumnIndex(strings[27])));
            message.setDirect(MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(strings[22]))));
            message.setStatus(MessageStatus.valueOf(cursor.getString(cursor.getColumnIndex(strings[0]))));
            message.setRetryCount(cursor.getInt(cursor.getColumnIndex(strings[26])));
            // The read flag is stored as 1 or 0, matching what toContentValues writes.
            message.setHaveRead(cursor.getInt(cursor.getColumnIndex(strings[21])));

            message.setUnreceiptCnt(cursor.getInt(cursor.getColumnIndex(strings[31])));
            message.setUnreceiptMtime(cursor.getLong(cursor.getColumnIndex(strings[29])));
            // The anonymous TypeToken subclass keeps the List<Long> element type, so the JSON
            // parser can produce Long entries.
            message.setAtList(JsonParser2.fromJson(cursor.getString(cursor.getColumnIndex(strings[28])), new TypeToken<List<Long>>() {
            }));

            String fromAppKey = cursor.getString(cursor.getColumnIndex(strings[33]));

            // An empty stored app key makes the message use the current app key in memory. The
            // column is backfilled only when the feature switch allows it.
            if (TextUtils.isEmpty(fromAppKey)) {
                message.setFromAppKey(JCoreInterface.getAppKey());
                int localId = message.getId();

                // the stored app key is only filled in when the check passes
                if (!FeatureSwitch.isEnabled(strings[25])) {
                    Task.forResult(false);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(strings[33], JCoreInterface.getAppKey());
                    // RowUpdater runs after the asynchronous table check. The task is not awaited,
                    // so this method returns before the write completes.
                    tableExistsAsync(tableName).continueWithTask(new RowUpdater(tableName, values, localId));
                }
            } else {
                message.setFromAppKey(fromAppKey);
            }

            // The stored type was unknown but the converter produced a known type. The resolved
            // type name and content are then written back, so later reads take the normal path.
            // Both writes are asynchronous and not awaited.
            if (type == ContentType.unknown && message.getContentType() != ContentType.unknown) {
                ContentValues values = new ContentValues();
                values.put(strings[32], message.getContentType().toString());
                updateValuesById(tableName, message.getId(), values);
                updateContent(tableName, message.getId(), message.getContent());
            }
        }
        return message;
    }

    /**
     * The owner and conversation type are not stored in the row, so every read path supplies them
     * here after the row is decoded.
     */
    private static ChatMessage buildMessageWithOwner(String tableName, Cursor cursor, Object owner, ConversationType conversationType) {
        ChatMessage message = buildMessage(tableName, cursor);
        if (message == null) {
            return null;
        }
        message.setOwner(owner);
        message.setConversationType(conversationType);

        return message;
    }

    /**
     * Deletes every row with a null where clause but leaves the table in place, unlike
     * dropConversation, which removes the table.
     */
    public static Boolean deleteConversationMessages(String tableName) {
        Boolean result = false;
        if (MessageDao.tableExists(tableName)) {
            result =  DbExecutor.delete(tableName, null, null);
        } else {
            Logger.debug(strings[1], strings[45]);
        }
        return result;
    }

    /**
     * Inserts a single message and returns its local id. A server id of 0 always inserts a new
     * row, since there is nothing to deduplicate by. A nonzero server id that is already stored
     * reuses that row. Example: server id 123 stored in local row 7 returns 7 and inserts nothing.
     * When the table is missing it returns 0 and leaves the message id untouched.
     */
    public static Long saveMessage(ChatMessage msg, String tablename) {
        ContentValues values = toContentValues(msg);

        long index = 0;
        boolean tableExist = MessageDao.tableExists(tablename);
        if (tableExist) {
            if (0 == msg.getServerMessageId()) {
                index = DbExecutor.insert(tablename, values);
            } else {
                long id = findLocalIdByServerId(msg.getServerMessageId(), tablename);
                if (id == 0) {
                    index = DbExecutor.insert(tablename, values);
                } else {
                    index = id;
                }
            }
            msg.setId((int)index);
        } else {
            Logger.debug(strings[1], strings[4]);
        }
        return Long.valueOf(index);
    }

    /**
     * Reports whether the cursor held at least one row and closes it in both branches. This lets
     * tableExists and tableExistsAsync pass in a raw cursor without managing it themselves.
     */
    private static boolean hasRows(Cursor cursor) {
        Boolean hasRows = false;

        if (cursor != null && cursor.getCount() > 0) {
            hasRows = true;
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasRows;
    }

    /**
     * Deletes the single row whose local id column matches. It returns false without querying when
     * the table is missing.
     */
    public static Boolean deleteMessage(int localId, String tableName) {
        if (MessageDao.tableExists(tableName)) {
            return DbExecutor.delete(tableName, StringUtil.joinArgs(new String[]{strings[30]}),
                    new String[]{String.valueOf(localId)});
        } else {
            Logger.debug(strings[1], strings[38]);
        }
        return false;
    }

    /**
     * Synchronous update of the row selected by local id. It returns false when the table is
     * missing; otherwise it returns DbExecutor.update's result.
     */
    private static Boolean updateById(String tableName, int localId, ContentValues values) {
        if (MessageDao.tableExists(tableName)) {
            return DbExecutor.update(tableName, values, StringUtil.joinArgs(new String[]{strings[30]}),
                    new String[]{String.valueOf(localId)});
        } else {
            Logger.debug(strings[1], strings[37]);
        }
        return false;
    }

    /**
     * Synchronous update of the row selected by server id. It is used by the receipt paths, which
     * only know server ids.
     */
    private static Boolean updateByServerId(String tableName, long serverId, ContentValues values) {
        if (MessageDao.tableExists(tableName)) {
            return DbExecutor.update(tableName, values, StringUtil.joinArgs(new String[]{strings[19]}),
                    new String[]{String.valueOf(serverId)});
        } else {
            Logger.debug(strings[1], strings[37]);
        }
        return false;
    }


    /**
     * Runs a raw query built from strings[18], the table name, strings[15] and count. The table
     * name and count are spliced into the SQL text rather than bound as arguments. Each row
     * contributes the value of strings[13], the same column toContentValues fills from
     * getCreateTime. With no table or no rows it returns an empty list.
     */
    public static List<Long> getMessageIds(int count, String tableName) {
        List<Long> ids = new ArrayList<Long>();


        if (MessageDao.tableExists(tableName)) {
            String selection = strings[18] + tableName + strings[15] + count;
            Cursor cursor = DbExecutor.rawQuery(selection, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(strings[13]));
                        ids.add(id);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Logger.info(strings[1], strings[17] + count + strings[16] + tableName + strings[14] + ids);
        return ids;
    }

    /**
     * Appends one message per remaining cursor row to the caller's list and returns that same
     * list, so existing entries are kept. The cast to T is unchecked, so a mismatched T shows up
     * only where the caller reads the list. The cursor is closed on every path.
     */
    private static <T extends Message> List<T> fillMessages(Cursor cursor, List<T> messages, String tableName,
            Object owner, ConversationType conversationType) {
        if (null == cursor || cursor.getCount() <= 0 ) {
            if (cursor != null) {
                cursor.close();
            }
            return messages;
        }
        try {
            while (cursor.moveToNext()) {
                ChatMessage message = buildMessageWithOwner(tableName, cursor, owner, conversationType);
                messages.add((T) message);
            }
        } finally {
            cursor.close();
        }

        return messages;
    }

    /**
     * Loads every row, sorted by strings[36], into the given list. The list comes back unchanged
     * when the table is missing.
     */
    public static <T extends Message>  List<T> loadMessages(ArrayList<T> messages, Object owner,
            ConversationType conversationType, String tablename) {
        if (MessageDao.tableExists(tablename)) {
            Cursor cursor = DbExecutor.query(tablename,
                    null, null, null, strings[36], null);
            return fillMessages(cursor, messages, tablename, owner, conversationType);
        } else {
            Logger.debug(strings[1], strings[44]);
        }

        return messages;
    }

    /**
     * Builds a raw paged query in which fromId is bound to the single placeholder, while offset
     * and limit are appended as decimal text. Example: offset 20 and limit 10 append 20 after
     * strings[6] and 10 after strings[7]. Rows are added to the caller's list through
     * fillMessages.
     */
    public static <T extends Message> List<T> loadMessagesPage(final ArrayList<T> messages,
            String fromId, final int limit, final int offset, final Object owner,
            final ConversationType conversationType, final String tableName) {
        if (MessageDao.tableExists(tableName)) {
            StringBuilder result = new StringBuilder();
            result.append(strings[9])
                    .append(tableName)
                    .append(strings[5])
                    .append('?')
                    .append(strings[6])
                    .append(offset)
                    .append(strings[7])
                    .append(limit);

            Cursor cursor = DbExecutor.rawQuery(result.toString(), new String[]{fromId});
            return fillMessages(cursor, messages, tableName, owner, conversationType);
        } else {
            Logger.debug(strings[1], strings[8]);
        }

        return messages;
    }

    /**
     * Overwrites the stored creation time of one row by local id, synchronously.
     */
    public static boolean updateCreateTime(String tableName, int localId, long time) {
        ContentValues values = new ContentValues();
        values.put(strings[13], time);
        return updateById(tableName, localId, values);
    }

    /**
     * Writes the server id into a row found by local id, which ties a locally inserted message to
     * its server id for the lookups by server id.
     */
    public static boolean updateServerMessageId(String tableName, int localId, Long serverId) {
        ContentValues values = new ContentValues();
        values.put(strings[19], serverId);
        return updateById(tableName, localId, values);
    }

    /**
     * Applies the receipt values only when the new mtime is strictly later than the stored one, so
     * stale or repeated updates are dropped. Example: stored 1000 and incoming 1000 returns false;
     * incoming 1001 writes both values. With no stored row the stored mtime reads as 0, and the
     * update then matches no row.
     */
    public static boolean updateUnreceiptCount(String tableName, long messageId, int unreceiptCnt, long unreceiptMtime) {
        if (unreceiptMtime > getUnreceiptMtime(messageId, tableName)) {
            ContentValues values = new ContentValues();
            values.put(strings[31], unreceiptCnt);
            values.put(strings[29], unreceiptMtime);
            return updateByServerId(tableName, messageId, values);
        }
        return false;
    }

    /**
     * Reads the unreceipt mtime column of the first row matching the server id. It returns 0 when
     * the table is missing or nothing matches, which is why 0 acts as the floor in
     * updateUnreceiptCount.
     */
    private static long getUnreceiptMtime(long serverMessageId, String tableName) {
        long unreceiptMtime = 0;
        if (MessageDao.tableExists(tableName)) {
            Cursor cursor = DbExecutor.query(tableName, new String[]{strings[29]},
                    StringUtil.joinArgs(new String[]{strings[19]}), new String[]{String.valueOf(serverMessageId)}, null, null);

            if (null != cursor && cursor.getCount() > 0) {
                try {
                    if (cursor.moveToNext()) {
                        unreceiptMtime = cursor.getLong(cursor.getColumnIndex(strings[29]));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Logger.info(strings[1], strings[43] + serverMessageId + strings[42] + unreceiptMtime);
        return unreceiptMtime;
    }

    /**
     * Flattens a message into the column set that buildMessage reads back. Direction, status and
     * content type are stored by enum name so valueOf can restore them. The at list and the
     * content are stored as JSON, and the read flag as 1 or 0.
     */
    private static ContentValues toContentValues(ChatMessage msg) {
        ContentValues values = new ContentValues();
        values.put(strings[23], msg.getFromName());
        values.put(strings[27], msg.getFromID());

        values.put(strings[22], msg.getDirect().toString());
        values.put(strings[28], JsonParser2.toJson(msg.getAtList()));

        // Custom-type messages are serialized through CustomContent's toJson; every other type
        // goes through the MessageContent call.
        if (ContentType.custom == msg.getContentType()) {
            values.put(strings[24], ((CustomContent)msg.getContent()).toJson());
        } else {
            values.put(strings[24], msg.getContent().toJson());
        }

        values.put(strings[32], msg.getContentType().toString());
        values.put(strings[0], msg.getStatus().toString());
        values.put(strings[13], msg.getCreateTime());
        values.put(strings[33], msg.getFromAppKey());
        values.put(strings[19], msg.getServerMessageId());

        // The guid is stored because the unknown-type read path needs it to rebuild the message.
        values.put(strings[34], msg.guid);
        values.put(strings[26], msg.getRetryCount().intValue());
        values.put(strings[21], msg.haveRead() ? 1 : 0);

        values.put(strings[31], msg.getUnreceiptCnt());
        values.put(strings[29], msg.getUnreceiptMtime());

        return values;
    }

    /**
     * Executes strings[2] followed by the table name as SQL. Afterwards tableExists is false for
     * this name, so the other methods here turn into logged no-ops for it.
     */
    public static void dropConversation(String tableName) {
        if (MessageDao.tableExists(tableName)) {
            String sql = strings[2] + tableName;
            DbExecutor.execSQL(sql);
        } else {
            Logger.debug(strings[1], strings[3]);
        }
    }

    /**
     * Behaves the same as cursorToFirstMessage: it builds from the first row, returns null for a
     * null or empty cursor, and always closes the cursor. getLastMessage is its only caller here.
     */
    private static ChatMessage cursorToFirstMessageWithOwner(Cursor cursor, String tableName, Object owner,
            ConversationType conversationType) {
        if (null == cursor || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        ChatMessage msg = null;
        try {
            if (cursor.moveToFirst()) {
                msg = buildMessageWithOwner(tableName, cursor, owner, conversationType);
            }
        } finally {
            cursor.close();
        }

        return msg;
    }

    /**
     * Writes the content JSON and its type name in one synchronous update, so the two columns
     * cannot end up describing different types.
     */
    public static boolean updateContentAndType(String tableName, int localId, MessageContent content) {
        ContentValues values = new ContentValues();
        values.put(strings[24], content.toJson());
        values.put(strings[32], String.valueOf(content.getContentType()));
        return updateById(tableName, localId, values);
    }

    /**
     * Synchronous counterpart of updateStatus: the same enum-name encoding, applied through
     * updateById.
     */
    public static boolean updateStatusById(String tableName, int id, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put(strings[0], status.toString());
        return updateById(tableName, id, values);
    }

    /**
     * A null or empty name returns false without touching the database. Otherwise the check is a
     * raw query on strings[12] plus the name, and the table counts as present when that query
     * returns any row.
     */
    public static Boolean tableExists(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }

        Cursor cursor = DbExecutor.rawQuery(strings[12] + tableName + "", null);
        return hasRows(cursor);
    }

    /**
     * Asynchronous version of tableExists; an empty name gives an already completed false task.
     * The continuation hands the resulting cursor to hasRows, which closes it.
     */
    private static Task<Boolean> tableExistsAsync(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return Task.forResult(false);
        }

        return DbExecutor.rawQueryAsync(strings[12] + tableName + "", null)
                .continueWith(new Continuation<Cursor, Boolean>() {
                    @Override
                    public Boolean then(Task<Cursor> task) throws Exception {
                        return hasRows(task.getResult());
                    }
                });
    }
}
