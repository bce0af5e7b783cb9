/*
 * Reads and writes rows of the local user table named by strings[6], translating between them and
 * GroupMember objects. Single-column getters go through queryInt or queryString, and each drains
 * and closes its cursor in a matching read helper. The insert, update and upsert paths all build
 * their columns with buildValues. After a successful write, they pass the same ContentValues to
 * syncUserConversation, which updates the single-chat conversation's title, avatar and info and
 * then notifies user-info listeners. Many entry points first check FeatureSwitch.isEnabled with a
 * key and return 0, null, false or an empty result when it is off. Synchronous work uses
 * DbExecutor.query, rawQuery, insert and update; the asynchronous variants chain Task
 * continuations.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AppConfig;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.StringUtil;
import cn.jpush.im.android.message.UserEventNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserDao {

    private static final String[] strings;

    // XOR-decodes the string table
    static {
        // The 43 entries are filled in index order. The first pass, with step -1, takes the
        // default branch and stores slot 0. Each case k then stores slot k+1, until case 41 stores
        // slot 42 and publishes the array.
        String[] result = new String[43];
        String encoded = "";
        int step = -1;
        int slot = 0;
        decode: while (true) {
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
                    int keyPos = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyIndex = keyPos % 5;
                        int key = 101;
                        if (keyIndex != 0) {
                            if (keyIndex != 1) {
                                if (keyIndex != 2) {
                                    if (keyIndex != 3) {
                                        key = 95;
                                    }
                                } else {
                                    key = 48;
                                }
                            } else {
                                key = 109;
                            }
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    switch (step) {
                        case 0:
                            result[slot] = decoded;
                            encoded = "";
                            step = 1;
                            slot = 2;
                            break;
                        case 1:
                            result[slot] = decoded;
                            encoded = "";
                            step = 2;
                            slot = 3;
                            break;
                        case 2:
                            result[slot] = decoded;
                            encoded = "";
                            step = 3;
                            slot = 4;
                            break;
                        case 3:
                            result[slot] = decoded;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            result[slot] = decoded;
                            encoded = "";
                            step = 5;
                            slot = 6;
                            break;
                        case 5:
                            result[slot] = decoded;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            break;
                        case 6:
                            result[slot] = decoded;
                            encoded = "";
                            step = 7;
                            slot = 8;
                            break;
                        case 7:
                            result[slot] = decoded;
                            encoded = "";
                            step = 8;
                            slot = 9;
                            break;
                        case 8:
                            result[slot] = decoded;
                            encoded = "";
                            step = 9;
                            slot = 10;
                            break;
                        case 9:
                            result[slot] = decoded;
                            encoded = "";
                            step = 10;
                            slot = 11;
                            break;
                        case 10:
                            result[slot] = decoded;
                            encoded = "";
                            step = 11;
                            slot = 12;
                            break;
                        case 11:
                            result[slot] = decoded;
                            encoded = "";
                            step = 12;
                            slot = 13;
                            break;
                        case 12:
                            result[slot] = decoded;
                            slot = 14;
                            encoded = "";
                            step = 13;
                            break;
                        case 13:
                            result[slot] = decoded;
                            slot = 15;
                            step = 14;
                            encoded = "";
                            break;
                        case 14:
                            result[slot] = decoded;
                            slot = 16;
                            step = 15;
                            encoded = "";
                            break;
                        case 15:
                            result[slot] = decoded;
                            slot = 17;
                            step = 16;
                            encoded = "";
                            break;
                        case 16:
                            result[slot] = decoded;
                            slot = 18;
                            step = 17;
                            encoded = "";
                            break;
                        case 17:
                            result[slot] = decoded;
                            slot = 19;
                            step = 18;
                            encoded = "";
                            break;
                        case 18:
                            result[slot] = decoded;
                            slot = 20;
                            step = 19;
                            encoded = "";
                            break;
                        case 19:
                            result[slot] = decoded;
                            slot = 21;
                            step = 20;
                            encoded = "";
                            break;
                        case 20:
                            result[slot] = decoded;
                            slot = 22;
                            step = 21;
                            encoded = "";
                            break;
                        case 21:
                            result[slot] = decoded;
                            slot = 23;
                            step = 22;
                            encoded = "";
                            break;
                        case 22:
                            result[slot] = decoded;
                            slot = 24;
                            step = 23;
                            encoded = "";
                            break;
                        case 23:
                            result[slot] = decoded;
                            slot = 25;
                            step = 24;
                            encoded = "";
                            break;
                        case 24:
                            result[slot] = decoded;
                            slot = 26;
                            step = 25;
                            encoded = "";
                            break;
                        case 25:
                            result[slot] = decoded;
                            slot = 27;
                            step = 26;
                            encoded = "";
                            break;
                        case 26:
                            result[slot] = decoded;
                            slot = 28;
                            step = 27;
                            encoded = "";
                            break;
                        case 27:
                            result[slot] = decoded;
                            slot = 29;
                            step = 28;
                            encoded = "";
                            break;
                        case 28:
                            result[slot] = decoded;
                            slot = 30;
                            step = 29;
                            encoded = "";
                            break;
                        case 29:
                            result[slot] = decoded;
                            slot = 31;
                            step = 30;
                            encoded = "";
                            break;
                        case 30:
                            result[slot] = decoded;
                            slot = 32;
                            step = 31;
                            encoded = "";
                            break;
                        case 31:
                            result[slot] = decoded;
                            slot = 33;
                            step = 32;
                            encoded = "";
                            break;
                        case 32:
                            result[slot] = decoded;
                            slot = 34;
                            step = 33;
                            encoded = "";
                            break;
                        case 33:
                            result[slot] = decoded;
                            slot = 35;
                            step = 34;
                            encoded = "";
                            break;
                        case 34:
                            result[slot] = decoded;
                            slot = 36;
                            step = 35;
                            encoded = "";
                            break;
                        case 35:
                            result[slot] = decoded;
                            slot = 37;
                            step = 36;
                            encoded = "";
                            break;
                        case 36:
                            result[slot] = decoded;
                            slot = 38;
                            step = 37;
                            encoded = "";
                            break;
                        case 37:
                            result[slot] = decoded;
                            slot = 39;
                            step = 38;
                            encoded = "";
                            break;
                        case 38:
                            result[slot] = decoded;
                            slot = 40;
                            step = 39;
                            encoded = "";
                            break;
                        case 39:
                            result[slot] = decoded;
                            slot = 41;
                            step = 40;
                            encoded = "";
                            break;
                        case 40:
                            result[slot] = decoded;
                            slot = 42;
                            step = 41;
                            encoded = "";
                            break;
                        case 41:
                            result[slot] = decoded;
                            strings = result;
                            break decode;
                        default:
                            result[slot] = decoded;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * Returns the int in column key of the cursor's first row. It returns 0 when the cursor is
     * null, has no rows or cannot move, so a stored 0 and a missing row look the same. Any
     * non-null cursor is closed on every path, including when getInt throws.
     */
    private static int readInt(Cursor c, String key) {
        int val = 0;
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToNext()) {
                    val = c.getInt(c.getColumnIndex(key));
                }
            } finally {
                c.close();
            }

            return val;
        } else {
            if (c != null) {
                c.close();
            }

            return val;
        }
    }

    /**
     * Queries the single column key from the user table, using dfWhere joined with the fragment
     * strings[9] as the selection. params are bound to that combined selection, and the first row
     * is decoded by readInt.
     */
    private static int queryInt(String dfWhere, String[] params, String key) {
        String table = strings[6];
        String[] columns = new String[] {key};
        String selection = dfWhere + strings[9];
        String groupBy = null;
        String having = null;
        Cursor c = DbExecutor.query(table, columns, selection, params, groupBy, having);
        return readInt(c, key);
    }

    /**
     * Looks the user up by the ID column strings[10] and returns the no-disturb value stored in
     * strings[13], the same column buildValues fills when withNoDisturb is true. It returns 0 if
     * the user has no row.
     */
    static int getNoDisturb(long userId) {
        return queryInt(strings[10], new String[] {String.valueOf(userId)}, strings[13]);
    }

    /**
     * Returns the raw int, not a boolean. buildValues stores 1 for a friend and 0 otherwise, and a
     * missing user also gives 0.
     */
    static int isFriend(long userId) {
        return queryInt(strings[10], new String[] {String.valueOf(userId)}, strings[24]);
    }

    /**
     * Returns the blacklist value written from getBlacklist() into strings[19], or 0 when no row
     * matches the ID.
     */
    static int getBlacklist(long userId) {
        return queryInt(strings[10], new String[] {String.valueOf(userId)}, strings[19]);
    }

    /**
     * Behaves like readInt, but for text: the default is the empty string, and the cursor is
     * closed on every non-null path.
     */
    private static String readString(Cursor c, String key) {
        String val = "";
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToNext()) {
                    val = c.getString(c.getColumnIndex(key));
                }
            } finally {
                c.close();
            }

            return val;
        } else {
            if (c != null) {
                c.close();
            }

            return val;
        }
    }

    /**
     * Same query shape as queryInt, but the first row is read as a string by readString.
     */
    private static String queryString(String dfWhere, String[] params, String key) {
        String table = strings[6];
        String[] columns = new String[] {key};
        String selection = dfWhere + strings[9];
        String groupBy = null;
        String having = null;
        Cursor c = DbExecutor.query(table, columns, selection, params, groupBy, having);
        return readString(c, key);
    }

    /**
     * Reads the note name column strings[12] for the user ID. syncUserConversation also uses this
     * query when deciding a conversation title.
     */
    static String getNoteName(long userId) {
        return queryString(strings[10], new String[] {String.valueOf(userId)}, strings[12]);
    }

    /**
     * Reads the note text column strings[23], which buildValues writes only when withFriend is
     * true.
     */
    static String getNoteText(long userId) {
        return queryString(strings[10], new String[] {String.valueOf(userId)}, strings[23]);
    }

    /**
     * Reads the ID column strings[10] from the first row, or returns 0 when there is none.
     */
    private static long readUserId(Cursor c) {
        long val = 0;
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToNext()) {
                    val = c.getLong(c.getColumnIndex(strings[10]));
                }
            } finally {
                c.close();
            }
            return val;
        } else {
            if (c != null) {
                c.close();
            }

            return val;
        }
    }

    /**
     * Looks up a user by the user name and app key pair. It returns 0 both when switch strings[11]
     * is off and when no row matches, so callers cannot tell the two cases apart.
     */
    static long findUserId(String userName, String appKey) {
        if (!FeatureSwitch.isEnabled(strings[11])) {
            return 0;
        } else {
            String table = strings[6];
            String[] columns = new String[] {strings[10]};
            String selection = StringUtil.joinArgs(new String[] {strings[2], strings[5]});
            String[] selectionArgs = new String[] {userName, appKey};
            String groupBy = null;
            String having = null;
            Cursor c = DbExecutor.query(table, columns, selection, selectionArgs, groupBy, having);
            return readUserId(c);
        }
    }

    /**
     * Runs the query on the SQLiteDatabase the caller provides instead of going through
     * DbExecutor. It matches on user name alone, so if the same name is stored under several app
     * keys, it returns the ID from whichever row the cursor yields first.
     */
    static long queryUserIdByUserName(SQLiteDatabase db, String userName) {
        if (!FeatureSwitch.isEnabled(strings[33])) {
            return 0;
        } else {
            long val = 0;
            String table = strings[6];
            String[] columns = new String[] {strings[10]};
            String selection = StringUtil.joinArgs(new String[] {strings[2]});//字段
            String[] selectionArgs = new String[] {userName};//字段对应的值
            String groupBy = null;
            String having = null;
            String orderBy = null;
            Cursor c = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            if (c != null && c.getCount() > 0) {
                try {
                    if (c.moveToNext()) {
                        val = c.getLong(c.getColumnIndex(strings[10]));
                    }
                } finally {
                    c.close();
                }

                return val;
            } else {
                if (c != null) {
                    c.close();
                }

                return val;
            }
        }

    }

    /**
     * Returns null when switch strings[32] is off. When the switch is on but no row matches, it
     * returns a two-element array whose entries are null, so callers must check both cases.
     */
    static String[] findUserKey(long userId) {
        if (!FeatureSwitch.isEnabled(strings[32])) {
            return null;
        } else {
            String table = strings[6];
            String[] columns = new String[] {strings[2], strings[5]};
            String selection = StringUtil.joinArgs(new String[] {strings[10]});
            String[] selectionArgs = new String[] {String.valueOf(userId)};
            String groupBy = null;
            String having = null;
            Cursor c = DbExecutor.query(table, columns, selection, selectionArgs, groupBy, having);
            return readUserKey(c);
        }
    }

    /**
     * Element 0 is the user name (column strings[2]) and element 1 is the app key (column
     * strings[5]), taken from the first row only.
     */
    private static String[] readUserKey(Cursor c) {
        String[] userKey = new String[2];
        if (c != null && c.getCount() > 0) {
            try {
                if (c.moveToNext()) {
                    userKey[0] = c.getString(c.getColumnIndex(strings[2]));
                    userKey[1] = c.getString(c.getColumnIndex(strings[5]));
                }
            } finally {
                c.close();
            }

            return userKey;
        } else {
            if (c != null) {
                c.close();
            }

            return userKey;
        }
    }

    /**
     * Reads the count column strings[18] from every row and keeps the last value, returning true
     * when it is above 0. For example, a single row holding 3 gives true, while a null or empty
     * cursor gives false.
     */
    private static boolean hasRecord(Cursor c) {
        int count = 0;
        if (c != null && c.getCount() > 0) {
            try {
                while (c.moveToNext()) {
                    count = c.getInt(c.getColumnIndex(strings[18]));
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }

        return count > 0;
    }

    /**
     * Package-visible entry to hasRecord for callers that run their own count query. The cursor is
     * closed here, so it must not be used afterwards.
     */
    static boolean checkExists(Cursor cursor) {
        return hasRecord(cursor);
    }

    /**
     * Maps getGenderString() onto the Gender enum. It needs a non-null gender string, and a value
     * that matches none of the branches leaves the gender unchanged.
     */
    private static void fillGender(GroupMember userInfo) {
        String gender = userInfo.getGenderString();
        if (gender.equals("")) {
            userInfo.setGender(UserInfo.Gender.unknown);
        } else if (gender.equals("")) {
            userInfo.setGender(UserInfo.Gender.male);
        } else if (gender.equals("")) {
            userInfo.setGender(UserInfo.Gender.female);
        }

    }

    /**
     * Asynchronously updates the row whose ID column equals userId. Only if DbExecutor reports
     * success does it push the new values into the user's single-chat conversation. Returns false
     * at once when switch strings[8] is off.
     */
    static Task<Boolean> updateById(ContentValues values, long userId) {
        if (!FeatureSwitch.isEnabled(strings[8])) {
            return Task.forResult(Boolean.valueOf(false));
        } else {
            String table = strings[6];
            String[] whereColumns = new String[] {strings[10]};
            String whereClaue = StringUtil.joinArgs(whereColumns);
            String[] whereArgs = new String[] {String.valueOf(userId)};
            // The continuation captures userId and values, so the conversation sync uses exactly
            // the ContentValues that were written.
            return DbExecutor.updateAsync(table, values, whereClaue, whereArgs).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    boolean resultCode = (Boolean) task.getResult();
                    if (resultCode) {
                        syncConversationById(userId, values);
                    }

                    return resultCode;
                }
            });
        }
    }

    /**
     * Updates many users in one statement, whose WHERE clause is built by joinIds from the ID
     * column and the ID collection, with no bound arguments. A null or empty collection, or switch
     * strings[8] being off, returns false without touching the database.
     */
    static Task<Boolean> updateByIds(Collection<Long> uids, ContentValues values) {
        if (FeatureSwitch.isEnabled(strings[8]) && uids != null && !uids.isEmpty()) {
            String table = strings[6];
            String columnForKey = strings[10];
            String where = StringUtil.joinIds(columnForKey, uids);
            String[] whereArgs = null;
            Task<Boolean> result = DbExecutor.updateAsync(table, values, where, whereArgs).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    // Syncs the conversation for each ID only after the whole update succeeds. IDs
                    // are visited in the collection's iteration order, and each one is looked up
                    // separately in UserInfoCache.
                    if (((Boolean) task.getResult()).booleanValue()) {

                        for (Long uid : uids) {
                            syncConversationById(uid, values);
                        }
                    }

                    // Passes the update's boolean through unchanged as the continuation result.
                    return (task.getResult());
                }
            });
            return result;
        } else {
            return Task.forResult(Boolean.valueOf(false));
        }
    }

    /**
     * Gets the user from UserInfoCache rather than the database. If the user is not cached,
     * syncUserConversation returns at once, so neither the conversation nor the listeners are
     * updated.
     */
    static void syncConversationById(long userId, ContentValues values) {
        UserInfoCache.getInstance();
        syncUserConversation(UserInfoCache.getUser(userId), values);
    }

    /**
     * Decides the single-chat conversation title from the note name and nickname in values,
     * falling back to stored columns. A non-empty note name always wins. If it is empty and a
     * nickname is present, the nickname is used only when the stored note name is also empty. If
     * the nickname is empty and the note name is present but empty, the stored nickname is used.
     * Example: values with nickname "n" and no note name, stored note name "x": title unchanged.
     * With stored note name empty: title "n".
     */
    private static void syncUserConversation(GroupMember user, ContentValues values) {
        if (user == null) {
            return;
        }

        String username = user.getUserName();
        String appkey = user.getAppKey();
        long userid = user.getUserID();

        String nickName = values.getAsString(strings[20]);// 获取字段nickname

        String noteName = values.getAsString(strings[12]);// 获取字段notename

        // Becomes true only when a title was chosen; every other path leaves the conversation
        // title untouched.
        boolean needUpdate = false;
        if (TextUtils.isEmpty(noteName)) {// 如果notename为空
            if (!TextUtils.isEmpty(nickName)) {// 如果values中的nickname不为空
                noteName = queryString(strings[10], new String[] {String.valueOf(userid)}, strings[12]); // 使用userid匹配数据库,得到数据库的notename
                if (TextUtils.isEmpty(noteName)) {// notename为空
                    needUpdate = true;
                    noteName = nickName;// title设为nickname
                    Logger.debug(strings[4], strings[38]);
                } else {
                    nickName = null;// 不更新title
                }
            } else {// 如果nickname为空
                if (noteName != null) {// noteName不为null,为null即不更新
                    nickName = queryString(strings[10], new String[] {String.valueOf(userid)}, strings[20]);// 使用userid匹配数据库,查询数据库的nickname
                    if (!TextUtils.isEmpty(nickName)) {// 如果成功从数据库读到了用户的nickname
                        needUpdate = true;
                        noteName = nickName;// title设为nickname
                        Logger.debug(strings[4], strings[36]);
                    } else {
                        nickName = null;// 不更新title
                    }
                }
            }
        } else {
            needUpdate = true;
            nickName = noteName;// title设为notename
            Logger.debug(strings[4], strings[34]);
        }

        if (needUpdate) {// 如果需要更新
            // In every path that sets needUpdate, nickName holds the chosen title. It was either
            // left as the new nickname, read from the table, or copied from the note name.
            Logger.debug(strings[4], strings[35] + nickName);
            ConversationManager.getInstance().updateExtra(ConversationType.single, username, appkey, nickName);// 更新title
        }

        // Updates the avatar path only when the user object has an avatar file, whatever the title
        // decision was.
        if (user.getAvatarFile() != null) {// 如果头像文件存在
            Logger.debug(strings[4], strings[37] + user.getAvatarFile());
            ConversationManager.getInstance().updateRemark(ConversationType.single, username, appkey, user.getAvatarFile().getAbsolutePath());// 更新单聊会话中的头像
        }
        // Passes the full ContentValues to the conversation manager on every call, including when
        // no title was chosen.
        ConversationManager.getInstance().updateSingleInfo(username, appkey, values);

        // The no-disturb callback fires only when the written values include column strings[13].
        // buildValues adds that column only when withNoDisturb is true, and always for inserts.
        if (values.containsKey(strings[13])) {
            AppConfig.onNoDisturbChanged();
        }

        // Reached for every non-null user, even when nothing in the conversation changed, so
        // listeners are told on each successful write.
        UserEventNotifier.onUserInfoUpdated(username, appkey, userid);
    }

    /**
     * Returns null when switch strings[39] is off and an empty list when no rows match the fixed
     * selection strings[40]. Callers therefore have to handle both results.
     */
    static List<UserInfo> loadAllUsers() {
        if (!FeatureSwitch.isEnabled(strings[39])) {
            return null;
        } else {
            String table = strings[6];
            String[] columns = null;
            String selection = strings[40];
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            Cursor cursor = DbExecutor.query(table, columns, selection, selectionArgs, groupBy, having);
            return readUserList(cursor);
        }
    }

    /**
     * Converts each row with readUser. For rows with an empty app key, that call also starts an
     * asynchronous fix-up update, so reading a list can cause writes.
     */
    private static List<UserInfo> readUserList(Cursor c) {
        List<UserInfo> list = new ArrayList();
        if (c != null && c.getCount() > 0) {
            try {
                while (c.moveToNext()) {
                    list.add(readUser(c));
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }

        return list;
    }

    /**
     * Fills the given map in place, keyed by user ID. Rows that are found replace the map's values
     * with freshly built GroupMember objects, and IDs with no row keep their existing value. Does
     * nothing when switch strings[14] is off.
     */
    static void loadUsersByIds(Map<Long, GroupMember> userMap) {
        if (!FeatureSwitch.isEnabled(strings[14])) {
        } else {
            Set<Long> userIds = userMap.keySet();
            StringBuilder builder = new StringBuilder();
            String selection;
            // The raw SQL is the prefix strings[17] followed by this ID list. An empty key set
            // gives an empty list, and then no query runs.
            String idListSelection = StringUtil.joinIds(strings[10], userIds);
            if (TextUtils.isEmpty(idListSelection)) {
                Logger.debug(strings[4], strings[15]);
                selection = null;
            } else {
                builder.append(strings[17]).append(idListSelection);
                selection = builder.toString();
            }
            // selection is null only when the ID list was empty; in that case a warning is logged
            // and no query runs.
            if (selection == null) {
                Logger.warn(strings[4], strings[16]);
            } else {
                Cursor cursor = DbExecutor.rawQuery(selection, (String[]) null);
                fillUserMap(cursor, userMap);
            }
        }
    }

    /**
     * Loads one user by ID using the full column set. Returns null when switch strings[1] is off
     * or no row matches, and returns the last row if several match.
     */
    protected static GroupMember loadUser(long id) {
        String selection = StringUtil.joinArgs(new String[] {strings[10]});
        String[] selectionArgs = new String[] {String.valueOf(id)};
        if (!FeatureSwitch.isEnabled(strings[1])) {
            return null;
        } else {
            String table = strings[6];
            String[] columns = null;

            String groupBy = null;
            String having = null;
            Cursor cursor = DbExecutor.query(table, columns, selection, selectionArgs, groupBy, having);
            return readFirstUser(cursor);
        }
    }

    /**
     * Checks asynchronously whether a row already exists for the user name and app key, then hands
     * that result and the user to SaveUserContinuation. A null user logs an error and resolves to
     * false.
     */
    public static Task<Boolean> saveUser(GroupMember userInfo) {
        if (userInfo == null) {
            Logger.error(strings[4], strings[3]);
            return Task.forResult(Boolean.valueOf(false));
        } else {
            // Sets the gender enum on the caller's own object before anything is written.
            fillGender(userInfo);
            String userName = userInfo.getUserName();
            String appKey = userInfo.getAppKey();
            Task task;
            // With the switch off, the existence check is skipped and SaveUserContinuation
            // receives a false task instead.
            if (!FeatureSwitch.isEnabled(strings[1])) {
                task = Task.forResult(Boolean.valueOf(false));
            } else {
                // The query is the prefix strings[0] followed by the user name and app key clause
                // built by joinArgs.
                String sqliteQueryString = strings[0];
                String selection = StringUtil.joinArgs(new String[] {strings[2], strings[5]});
                sqliteQueryString = sqliteQueryString + selection;
                String[] selectionArgs = new String[] {userName, appKey};
                task = DbExecutor.rawQueryAsync(sqliteQueryString, selectionArgs).continueWith(new UserExistsContinuation());
            }

            return task.continueWithTask(new SaveUserContinuation(userInfo));
        }
    }

    /**
     * Inserts a row with all optional columns (blacklist, no-disturb and friend fields). The
     * conversation is synced only when the new row ID is positive.
     */
    protected static Task<Long> insertUser(GroupMember userInfo) {
        ContentValues values = buildValues(userInfo, true, true, true);
        // continueWithTask returns the insert task itself, so callers receive the inserted row ID
        // unchanged.
        return DbExecutor.insertAsync(strings[6], values).continueWithTask(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                Long resultId = (Long)task.getResult();
                if (resultId.longValue() > 0L) {
                    syncUserConversation(userInfo, values);
                }

                return task;
            }
        });
    }

    /**
     * Always writes the identity and profile columns, including the ID, user name, app key,
     * nickname, avatar and extras. The three flags each add a group. For example, withFriend false
     * leaves out the friend, note name and note text columns, so an update keeps their stored
     * values.
     */
    private static ContentValues buildValues(GroupMember userInfo, boolean withBlacklist, boolean withNoDisturb, boolean withFriend) {
        ContentValues values = new ContentValues();
        values.put(strings[10], Long.valueOf(userInfo.getUserID()));
        values.put(strings[2], userInfo.getUserName());
        values.put(strings[20], userInfo.getNickname());
        values.put(strings[25], userInfo.getSignature());
        values.put(strings[21], userInfo.getGenderString());
        values.put(strings[27], userInfo.getBirthdayString());
        values.put(strings[31], userInfo.getRegion());
        values.put(strings[28], userInfo.getAvatar());
        values.put(strings[5], userInfo.getAppKey());
        values.put(strings[22], Integer.valueOf(userInfo.getStar()));
        values.put(strings[26], userInfo.getAddress());
        values.put(strings[30], Integer.valueOf(userInfo.getmTime()));
        values.put(strings[29], userInfo.getExtrasJson());
        if (withBlacklist) {
            values.put(strings[19], Integer.valueOf(userInfo.getBlacklist()));
        }

        if (withNoDisturb) {
            values.put(strings[13], Integer.valueOf(userInfo.getNoDisturb()));
        }

        if (withFriend) {
            // Friend status is stored as 1 or 0. readUser treats only 1 as a friend.
            values.put(strings[24], Integer.valueOf(userInfo.isFriend() ? 1 : 0));
            values.put(strings[12], userInfo.getNotename());
            values.put(strings[23], userInfo.getNoteText());
        }

        return values;
    }

    /**
     * Matches the row by user name and app key, not by ID. The conversation is synced only when
     * the update succeeds and syncConvs is true. Returns false when switch strings[8] is off or
     * userInfo is null.
     */
    protected static Task<Boolean> updateUser(GroupMember userInfo, boolean syncConvs, boolean withBlacklist, boolean withNoDisturb, boolean withFriend) {
        if (FeatureSwitch.isEnabled(strings[8]) && userInfo != null) {
            ContentValues values = buildValues(userInfo, withBlacklist, withNoDisturb, withFriend);
            String table = strings[6];
            String selection = StringUtil.joinArgs(new String[] {strings[2], strings[5]});
            String[] selectionArgs = new String[] {userInfo.getUserName(), userInfo.getAppKey()};
            return DbExecutor.updateAsync(table, values, selection, selectionArgs)
                    .continueWith(new Continuation() {
                        @Override
                        public final Object then(Task task) throws Exception {
                            boolean resultCode = (Boolean) task.getResult();
                            if (resultCode && syncConvs) {
                                syncUserConversation(userInfo, values);
                            }

                            return resultCode;
                        }
                    });
        } else {
            return Task.forResult(Boolean.valueOf(false));
        }
    }

    /**
     * Synchronous insert-or-update, used by BatchUserSave inside its transaction. If the existence
     * check finds a row, it updates only the columns chosen by the flags. Otherwise it inserts
     * every column and always syncs the conversation. Returns true on a successful update or a
     * positive insert row ID, and false otherwise.
     */
    static boolean upsertUser(GroupMember userInfo, boolean syncConv, boolean withBlacklist, boolean withNoDisturb, boolean withFriend) {
        boolean result;
        if (userInfo == null) {
            Logger.error(strings[4], strings[7]);
            result = false;
        } else {
            fillGender(userInfo);
            String userName = userInfo.getUserName();
            String appKey = userInfo.getAppKey();
            boolean exist;
            // With switch strings[1] off the user counts as new, so the insert branch runs even if
            // a row already exists.
            if (!FeatureSwitch.isEnabled(strings[1])) {
                exist = false;
            } else {
                String sqliteQueryString = strings[0];
                String selection = StringUtil.joinArgs(new String[] {strings[2], strings[5]});
                sqliteQueryString = sqliteQueryString + selection;
                String[] selectionArgs = new String[] {userName, appKey};
                Cursor cursor = DbExecutor.rawQuery(sqliteQueryString, selectionArgs);
                exist = hasRecord(cursor);
            }

            if (exist) {
                if (FeatureSwitch.isEnabled(strings[8]) && userInfo != null) {
                    ContentValues values = buildValues(userInfo, withBlacklist, withNoDisturb, withFriend);
                    String table = strings[6];
                    String selection = StringUtil.joinArgs(new String[] {strings[2], strings[5]});
                    String[] selectionArgs = new String[] {userInfo.getUserName(), userInfo.getAppKey()};
                    result = DbExecutor.update(table, values, selection, selectionArgs);
                    // Unlike the insert branch below, an update syncs the conversation only when
                    // the caller asks for it.
                    if (result && syncConv) {
                        syncUserConversation(userInfo, values);
                    }
                } else {
                    result = false;
                }

            } else {
                // Inserts ignore the caller's flags and always write the blacklist, no-disturb and
                // friend columns.
                ContentValues values = buildValues(userInfo, true, true, true);
                long insertResult = DbExecutor.insert(strings[6], values);
                if (insertResult > 0L) {
                    syncUserConversation(userInfo, values);
                }

                if (insertResult > 0L) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Reads the cursor's current row without moving it, so callers must position the cursor first.
     * A null cursor gives null.
     */
    private static GroupMember readUser(Cursor c) {
        if (c == null) {
            return null;
        } else {
            GroupMember userInfo = new GroupMember();
            long userId = c.getLong(c.getColumnIndex(strings[10]));
            userInfo.setUserID(userId);
            userInfo.setUserName(c.getString(c.getColumnIndex(strings[2])));
            userInfo.setNickname(c.getString(c.getColumnIndex(strings[20])));
            userInfo.setNotename(c.getString(c.getColumnIndex(strings[12])));
            userInfo.setNoteText(c.getString(c.getColumnIndex(strings[23])));
            userInfo.setSignature(c.getString(c.getColumnIndex(strings[25])));
            userInfo.setBirthday(c.getString(c.getColumnIndex(strings[27])));
            userInfo.setRegion(c.getString(c.getColumnIndex(strings[31])));
            userInfo.setAddress(c.getString(c.getColumnIndex(strings[26])));
            userInfo.setStarred(c.getInt(c.getColumnIndex(strings[22])));
            userInfo.setBlockStatus(c.getInt(c.getColumnIndex(strings[19])));
            userInfo.setNoDisturb(c.getInt(c.getColumnIndex(strings[13])));
            String gender = c.getString(c.getColumnIndex(strings[21]));
            // Only a stored 1 counts as a friend; any other value, including a missing one, gives
            // false.
            userInfo.setFriend(c.getInt(c.getColumnIndex(strings[24])) == 1);
            userInfo.setExtrasJson(c.getString(c.getColumnIndex(strings[29])));
            // The gender string has to be set before fillGender, which derives the enum from it.
            userInfo.setGenderString(gender);
            fillGender(userInfo);
            userInfo.setAvatarId(c.getString(c.getColumnIndex(strings[28])));
            userInfo.setmTime(c.getInt(c.getColumnIndex(strings[30])));
            String appKey = c.getString(c.getColumnIndex(strings[5]));
            // A row with an empty app key gets the current app key from JCoreInterface in memory.
            // The table is then fixed asynchronously for all rows with this user name, when switch
            // strings[41] is on and the name is non-null.
            if (TextUtils.isEmpty(appKey)) {
                userInfo.setAppKey(JCoreInterface.getAppKey());
                String userName = userInfo.getUserName();
                if (!FeatureSwitch.isEnabled(strings[41])) {
                    Task.forResult(Boolean.valueOf(false));
                } else if (userName == null) {
                    Logger.warn(strings[4], strings[42]);
                    Task.forResult(Boolean.valueOf(false));
                } else {
                    ContentValues values = new ContentValues();
                    values.put(strings[5], JCoreInterface.getAppKey());
                    String table = strings[6];
                    String selection = StringUtil.joinArgs(new String[] {strings[2]});
                    String[] selectionArgs = new String[] {userName};
                    // The update task is neither returned nor awaited, so the returned object may
                    // come back before the table has been changed.
                    DbExecutor.updateAsync(table, values, selection, selectionArgs);
                }
            } else {
                userInfo.setAppKey(appKey);
            }

            return userInfo;
        }
    }

    /**
     * Reads every row and keeps the last one read. Returns null for a null or empty cursor, and
     * always closes a non-null cursor.
     */
    private static GroupMember readFirstUser(Cursor c) {
        GroupMember result = null;
        if (c != null && c.getCount() > 0) {
            try {
                while (c.moveToNext()) {
                    result = readUser(c);
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }

        return result;
    }

    /**
     * Builds one object per row and stores it under its user ID, overwriting any existing entry
     * for that ID. The cursor is closed even if reading a row throws.
     */
    private static void fillUserMap(Cursor c, Map<Long, GroupMember> userMap) {
        if (c != null && c.getCount() > 0) {
            try {
                while (c.moveToNext()) {
                    GroupMember userInfo = readUser(c);
                    userMap.put(Long.valueOf(userInfo.getUserID()), userInfo);
                }
            } finally {
                c.close();
            }
        } else if (c != null) {
            c.close();
        }

        userMap.values();
    }}
