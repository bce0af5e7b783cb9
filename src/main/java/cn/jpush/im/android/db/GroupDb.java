/*
 * Keeps group records in a local database through DbExecutor, and pushes each successful write on
 * to ConversationManager through notifyGroupChanged, so conversation titles, avatars and
 * no-disturb state follow the stored group. Every public read or write first asks FeatureSwitch
 * and returns a neutral value (0, null or false) when the switch is off. Reads call rawQuery and
 * hand the cursor to a private helper that reads the first row, or every row for the id list, and
 * closes the cursor on every path. Writes come in blocking forms and Task-based forms; saveGroup
 * chains an existence query through GroupExistsContinuation into UpdateOrInsertGroupContinuation,
 * which then updates or inserts. Every key, query text and log message comes from the shared
 * strings table, which the static initializer fills before any method can run.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jpush.im.android.AppConfig;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.event.GroupData;
import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.ImageUtils;
import cn.jpush.im.android.message.JsonParser2;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.StringUtil;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import com.google.gson.jpush.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GroupDb {
    /**
     * Filled exactly once by the static block below; methods refer to entries by index, so
     * reordering or resizing the table changes which key or query every call uses.
     */
    static final String[] strings;

    static {
        // Size 46 matches the last slot, 45, which case 44 writes before the array is published.
        String[] result = new String[46];
        String buffer = "";
        // Starting at -1 sends the first result to the default branch, which fills slot 0 and
        // moves on to phase 0 and slot 1.
        int phase = -1;
        int slot = 0;
        decode: while (true) {
            char[] chars = buffer.toCharArray();
            int length = chars.length;
            int start;
            int pending;
            // Strings of zero or one character set the pending flag at once, so they go straight
            // into the character transform pass.
            if (length <= 1) {
                start = 0;
                pending = 1;
            } else {
                start = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int j = start;
                    while (true) {
                        char c = chars[start];
                        int mod = j % 5;
                        // The key for each character depends on its position modulo 5; for example
                        // position 7 gives 7 % 5 = 2, which picks 15.
                        chars[start] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 61 : 95 : 15 : 18 : 119));
                        j++;
                        if (length != 0) {
                            break;
                        }
                        start = length;
                    }
                    start = j;
                    pending = 0;
                    continue;
                }
                if (length <= start) {
                    // Interning lets equal entries share one String instance.
                    String decoded = new String(chars).intern();
                    // Each numbered case n stores the finished string in slot n + 1 and points
                    // slot at n + 2; for example case 0 fills slot 1 and sets slot 2.
                    switch (phase) {
                        case 0:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 1;
                            slot = 2;
                            break;
                        case 1:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 2;
                            slot = 3;
                            break;
                        case 2:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 3;
                            slot = 4;
                            break;
                        case 3:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 4;
                            slot = 5;
                            break;
                        case 4:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 5;
                            slot = 6;
                            break;
                        case 5:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 6;
                            slot = 7;
                            break;
                        case 6:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 7;
                            slot = 8;
                            break;
                        case 7:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 8;
                            slot = 9;
                            break;
                        case 8:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 9;
                            slot = 10;
                            break;
                        case 9:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 10;
                            slot = 11;
                            break;
                        case 10:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 11;
                            slot = 12;
                            break;
                        case 11:
                            result[slot] = decoded;
                            slot = 13;
                            buffer = "";
                            phase = 12;
                            break;
                        case 12:
                            result[slot] = decoded;
                            slot = 14;
                            phase = 13;
                            buffer = "";
                            break;
                        case 13:
                            result[slot] = decoded;
                            phase = 14;
                            buffer = "";
                            slot = 15;
                            break;
                        case 14:
                            result[slot] = decoded;
                            slot = 16;
                            buffer = "";
                            phase = 15;
                            break;
                        case 15:
                            result[slot] = decoded;
                            slot = 17;
                            phase = 16;
                            buffer = "";
                            break;
                        case 16:
                            result[slot] = decoded;
                            phase = 17;
                            buffer = "";
                            slot = 18;
                            break;
                        case 17:
                            result[slot] = decoded;
                            slot = 19;
                            buffer = "";
                            phase = 18;
                            break;
                        case 18:
                            result[slot] = decoded;
                            slot = 20;
                            phase = 19;
                            buffer = "";
                            break;
                        case 19:
                            result[slot] = decoded;
                            slot = 21;
                            phase = 20;
                            buffer = "";
                            break;
                        case 20:
                            result[slot] = decoded;
                            slot = 22;
                            phase = 21;
                            buffer = "";
                            break;
                        case 21:
                            result[slot] = decoded;
                            slot = 23;
                            phase = 22;
                            buffer = "";
                            break;
                        case 22:
                            result[slot] = decoded;
                            slot = 24;
                            phase = 23;
                            buffer = "";
                            break;
                        case 23:
                            result[slot] = decoded;
                            slot = 25;
                            phase = 24;
                            buffer = "";
                            break;
                        case 24:
                            result[slot] = decoded;
                            slot = 26;
                            phase = 25;
                            buffer = "";
                            break;
                        case 25:
                            result[slot] = decoded;
                            slot = 27;
                            phase = 26;
                            buffer = "";
                            break;
                        case 26:
                            result[slot] = decoded;
                            slot = 28;
                            phase = 27;
                            buffer = "";
                            break;
                        case 27:
                            result[slot] = decoded;
                            slot = 29;
                            phase = 28;
                            buffer = "";
                            break;
                        case 28:
                            result[slot] = decoded;
                            slot = 30;
                            phase = 29;
                            buffer = "";
                            break;
                        case 29:
                            result[slot] = decoded;
                            slot = 31;
                            phase = 30;
                            buffer = "";
                            break;
                        case 30:
                            result[slot] = decoded;
                            slot = 32;
                            phase = 31;
                            buffer = "";
                            break;
                        case 31:
                            result[slot] = decoded;
                            slot = 33;
                            phase = 32;
                            buffer = "";
                            break;
                        case 32:
                            result[slot] = decoded;
                            slot = 34;
                            phase = 33;
                            buffer = "";
                            break;
                        case 33:
                            result[slot] = decoded;
                            slot = 35;
                            phase = 34;
                            buffer = "";
                            break;
                        case 34:
                            result[slot] = decoded;
                            slot = 36;
                            phase = 35;
                            buffer = "";
                            break;
                        case 35:
                            result[slot] = decoded;
                            slot = 37;
                            phase = 36;
                            buffer = "";
                            break;
                        case 36:
                            result[slot] = decoded;
                            slot = 38;
                            phase = 37;
                            buffer = "";
                            break;
                        case 37:
                            result[slot] = decoded;
                            slot = 39;
                            phase = 38;
                            buffer = "";
                            break;
                        case 38:
                            result[slot] = decoded;
                            slot = 40;
                            phase = 39;
                            buffer = "";
                            break;
                        case 39:
                            result[slot] = decoded;
                            slot = 41;
                            phase = 40;
                            buffer = "";
                            break;
                        case 40:
                            result[slot] = decoded;
                            slot = 42;
                            phase = 41;
                            buffer = "";
                            break;
                        case 41:
                            result[slot] = decoded;
                            slot = 43;
                            phase = 42;
                            buffer = "";
                            break;
                        case 42:
                            result[slot] = decoded;
                            slot = 44;
                            phase = 43;
                            buffer = "";
                            break;
                        case 43:
                            result[slot] = decoded;
                            slot = 45;
                            phase = 44;
                            buffer = "";
                            break;
                        // The final case fills slot 45 and is the only place strings is assigned,
                        // so the final field is set exactly once before the loop exits.
                        case 44:
                            result[slot] = decoded;
                            strings = result;
                            break decode;
                        // Reached only with phase -1, at the first pass.
                        default:
                            result[slot] = decoded;
                            buffer = "";
                            phase = 0;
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
     * Reads one integer column of the group's first row. fieldName is placed between strings[4]
     * and strings[5] to form the query, and it is also the column looked up in the cursor, so both
     * uses must name the same column. Returns 0 when the switch is off or no row matches.
     */
    public static int queryIntColumn(long groupID, String fieldName) {
        if (!FeatureSwitch.isEnabled(strings[6])) {
            return 0;
        }
        // The group id is bound as a selection argument rather than written into the query text.
        return readIntColumn(DbExecutor.rawQuery(new StringBuilder(strings[4]).append(fieldName).append(strings[5]).toString(), new String[]{String.valueOf(groupID)}), fieldName);
    }

    /**
     * Async update of one group row matched by the strings[33] selection with the id as argument.
     * A null cv yields a finished false task without touching the database, and listeners hear of
     * the change only after the update reports success.
     */
    public static Task<Boolean> updateGroup(final long groupID, final ContentValues cv) {
        if (!FeatureSwitch.isEnabled(strings[8])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        if (cv == null) {
            Logger.warn(strings[10], strings[34]);
            return Task.forResult(Boolean.valueOf(false));
        }
        // The continuation keeps groupID and cv through the final parameters, so it notifies with
        // exactly the values that were written.
        return DbExecutor.updateAsync(strings[7], cv, strings[33], new String[]{String.valueOf(groupID)}).continueWith(new Continuation() {
            // Three-entry table built the same way as the outer one, but with its own five keys.
            private static final String[] strings;

            static {
                String[] result = new String[3];
                String buffer = "";
                int phase = -1;
                int slot = 0;
                decode: while (true) {
                    char[] chars = buffer.toCharArray();
                    int length = chars.length;
                    int start;
                    int pending;
                    if (length <= 1) {
                        start = 0;
                        pending = 1;
                    } else {
                        start = 0;
                        pending = 0;
                    }
                    while (true) {
                        if (pending != 0) {
                            int j = start;
                            while (true) {
                                char c = chars[start];
                                int mod = j % 5;
                                chars[start] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 28 : 109 : 37 : 12 : 41));
                                j++;
                                if (length != 0) {
                                    break;
                                }
                                start = length;
                            }
                            start = j;
                            pending = 0;
                            continue;
                        }
                        if (length <= start) {
                            String decoded = new String(chars).intern();
                            // Phase -1 fills slot 0, phase 0 fills slot 1, and phase 1 fills slot
                            // 2, then publishes the array.
                            if (phase != 0) {
                                if (phase != 1) {
                                    result[slot] = decoded;
                                    buffer = "";
                                    phase = 0;
                                    slot = 1;
                                    break;
                                }
                                result[slot] = decoded;
                                strings = result;
                                break decode;
                            }
                            result[slot] = decoded;
                            buffer = "";
                            phase = 1;
                            slot = 2;
                            break;
                        }
                        pending = 1;
                    }
                }
            }

            @Override
            public final Object then(Task task) throws Exception {
                // The update task's Boolean is unboxed here, and the same value becomes this
                // continuation's result.
                boolean success = ((Boolean) task.getResult()).booleanValue();
                Logger.debug(strings[0], new StringBuilder(strings[2]).append(success).append(strings[1]).append(cv).toString());
                if (success) {
                    GroupDb.notifyGroupChanged(groupID, cv);
                }
                return Boolean.valueOf(success);
            }
        });
    }

    /**
     * Saves a group whether or not its row exists yet. A null group yields false. The task result
     * is whatever the update or insert branch produces.
     */
    public static Task<Boolean> saveGroup(final GroupData group, final boolean noDisturb, final boolean isGroupBlocked) {
        if (group == null) {
            Logger.warn(strings[10], strings[12]);
            return Task.forResult(Boolean.valueOf(false));
        }
        // On the update path the two flags decide whether the no-disturb and blocked columns are
        // written; on the insert path insertGroupAsync always writes both, whatever the flags are.
        long groupID = group.getGroupID();
        // When the feature check fails the existence result is false, so the insert path runs
        return (!FeatureSwitch.isEnabled(strings[11]) ? Task.forResult(Boolean.valueOf(false))
                : DbExecutor.rawQueryAsync(strings[13], new String[]{String.valueOf(groupID)}).continueWith(new GroupExistsContinuation()))
                .continueWithTask(new UpdateOrInsertGroupContinuation(group, noDisturb, isGroupBlocked));
    }

    /**
     * Returns null when the switch is off or no row matches; otherwise readGroup builds the group
     * from the first row.
     */
    public static GroupData getGroup(long groupID) {
        if (!FeatureSwitch.isEnabled(strings[44])) {
            return null;
        }
        return readGroup(DbExecutor.rawQuery(strings[45], new String[]{String.valueOf(groupID)}));
    }

    /**
     * Returns null rather than an empty list both when the switch is off and when the table has no
     * rows, so callers must check for null.
     */
    public static List<Long> getAllGroupIds() {
        if (!FeatureSwitch.isEnabled(strings[38])) {
            return null;
        }
        return readGroupIds(DbExecutor.rawQuery(strings[39], null));
    }

    /**
     * Blocking save: insert when existsGroup reports no row, update otherwise. Because existsGroup
     * returns false when its switch is off, that case also takes the insert path.
     */
    public static boolean insertOrUpdate(GroupData groupData) {
        if (groupData == null) {
            Logger.warn(strings[10], strings[12]);
            return false;
        } else if (!existsGroup(groupData.getGroupID())) {
            // insertGroup returns the new row id, and any id above 0 counts as success.
            return insertGroup(groupData) > 0;
        } else {
            if (groupData != null) {
                // Passing false for both flags leaves the stored no-disturb and blocked values
                // untouched on update.
                return updateGroupById(groupData.getGroupID(), toContentValues(groupData, false, false));
            }
            Logger.warn(strings[10], strings[28]);
            return false;
        }
    }

    /**
     * Applies one set of values to many groups in a single update. A null or empty id collection
     * logs and returns false before the feature check.
     */
    public static boolean updateGroups(Collection<Long> groupIds, ContentValues contentValues) {
        if (groupIds == null || groupIds.isEmpty()) {
            Logger.info(strings[10], strings[9]);
            return false;
        } else if (!FeatureSwitch.isEnabled(strings[8])) {
            return false;
        } else {
            // The selection is built by StringUtil.joinIds from the id column key and the ids, and
            // whereArgs is null, so the ids end up in the selection text itself; for example ids
            // {3, 8} are both updated in one statement.
            boolean result = DbExecutor.update(strings[7], contentValues, StringUtil.joinIds(strings[0], groupIds), null);
            if (!result) {
                return result;
            }
            // Each id is notified with the same values, and only after the update as a whole
            // reports success.
            for (Long id : groupIds) {
                notifyGroupChanged(id.longValue(), contentValues);
            }
            return result;
        }
    }

    /**
     * Blocking insert that writes every column, including no-disturb and blocked. It has no
     * feature check, and it notifies only when the row id is above 0. The raw row id is returned,
     * so callers compare it with 0.
     */
    public static long insertGroup(GroupData groupData) {
        ContentValues contentValues = toContentValues(groupData, true, true);
        long rowId = DbExecutor.insert(strings[7], contentValues);
        if (rowId > 0L) {
            notifyGroupChanged(groupData.getGroupID(), contentValues);
        }
        return rowId;
    }

    /**
     * Sets the no-disturb column to 0 for all rows matched by strings[14], with no arguments. On
     * success it clears the cached state through clearGroupNoDisturb instead of
     * notifyGroupChanged, so AppConfig.onNoDisturbChanged is not called on this path.
     */
    public static Task<Boolean> resetNoDisturb() {
        if (!FeatureSwitch.isEnabled(strings[16])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        ContentValues cv = new ContentValues();
        cv.put(strings[15], Integer.valueOf(0));
        return DbExecutor.updateAsync(strings[7], cv, strings[14], null).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                boolean isSuc = ((Boolean) task.getResult()).booleanValue();
                if (isSuc) {
                    ConversationManager.getInstance().clearGroupNoDisturb();
                }
                return Boolean.valueOf(isSuc);
            }
        });
    }

    /**
     * Task form of a per-group update used on the save path; a null group gives a finished false
     * task. The two flags are passed to toContentValues to choose which optional columns are
     * written.
     */
    static Task updateGroupAsync(GroupData group, boolean hasNoDisturb, boolean hasIsGroupBlockedFlag) {
        if (group == null) {
            Logger.warn(strings[10], strings[28]);
            return Task.forResult(Boolean.valueOf(false));
        }
        return updateGroup(group.getGroupID(), toContentValues(group, hasNoDisturb, hasIsGroupBlockedFlag));
    }

    /**
     * Builds a display name from the display names of up to the first five stored members. When
     * the user lookup gives nothing or contains a null, it falls back to defaultName, or to the
     * group id when that is empty. For example, 7 members give a name built from members 1 to 5,
     * and no members with an empty defaultName give the id, such as "1001".
     */
    public static String buildGroupName(long groupId, String defaultName) {
        StringBuilder result = new StringBuilder();
        List<Long> ids = getMemberIds(groupId);
        // subList returns a view of the first five ids; a list of five or fewer is used as it is.
        List<Long> maxNameMembers = (ids == null || ids.size() <= 5 ? ids : ids.subList(0, 5));
        UserInfoCache.getInstance();
        List<GroupMember> groupMembers = UserInfoCache.getUsers(maxNameMembers);
        if (groupMembers == null || groupMembers.isEmpty() || groupMembers.contains(null)) {
            if (TextUtils.isEmpty(defaultName)) {
                Logger.debug(strings[10], strings[37]);
                result.append(groupId);
            } else {
                Logger.debug(strings[10], strings[36]);
                result.append(defaultName);
            }
        } else {
            Iterator<GroupMember> it = groupMembers.iterator();
            while (it.hasNext()) {
                result.append(it.next().getDisplayName(true));
                if (it.hasNext()) {
                    // The separator is an empty string, so member names are joined with nothing
                    // between them.
                    result.append("");
                }
            }
        }
        return result.toString();
    }

    /**
     * Returns null when the switch is off or no row matches. A row whose member JSON is missing
     * gives an empty list, because readMemberSet substitutes an empty set.
     */
    public static List<Long> getMemberIds(long groupId) {
        if (!FeatureSwitch.isEnabled(strings[3])) {
            return null;
        }
        return readMemberList(DbExecutor.rawQuery(strings[35], new String[]{String.valueOf(groupId)}));
    }

    /**
     * Parses the member-id JSON column of the cursor's current row into a set. It does not move or
     * close the cursor; the caller owns both. A null parse result becomes an empty LinkedHashSet,
     * so callers get null only for a null cursor.
     */
    private static Set<Long> readMemberSet(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Set<Long> memberIdsSet = JsonParser2.fromJson(cursor.getString(cursor.getColumnIndex(strings[1])), new TypeToken<Set<Long>>() {
        });
        if (memberIdsSet == null) {
            return new LinkedHashSet<>();
        }
        return memberIdsSet;
    }

    /**
     * Blocking counterpart of updateGroup, with the same selection, the same null-cv rule and the
     * same notification after success.
     */
    public static boolean updateGroupById(long groupID, ContentValues cv) {
        if (!FeatureSwitch.isEnabled(strings[8])) {
            return false;
        }
        if (cv == null) {
            Logger.warn(strings[10], strings[34]);
            return false;
        }
        boolean result = DbExecutor.update(strings[7], cv, strings[33], new String[]{String.valueOf(groupID)});
        if (result) {
            notifyGroupChanged(groupID, cv);
        }
        return result;
    }

    /**
     * Always sets seven keys: id, name, description, level, flag, max member count and avatar. The
     * two flags add no-disturb and blocked, so (g, true, true) gives nine keys. Which keys are
     * present matters, because notifyGroupChanged reacts to key presence and not to values.
     */
    static ContentValues toContentValues(GroupData group, boolean hasNoDisturb, boolean hasIsGroupBlockedFlag) {
        ContentValues cv = new ContentValues();
        cv.put(strings[0], Long.valueOf(group.getGroupID()));
        cv.put(strings[22], group.getGroupName());
        cv.put(strings[19], group.getGroupDescription());
        cv.put(strings[18], Integer.valueOf(group.getGroupLevel()));
        cv.put(strings[17], Integer.valueOf(group.getGroupFlag()));
        cv.put(strings[23], Integer.valueOf(group.getMaxMemberCount()));
        cv.put(strings[21], group.getAvatar());
        if (hasNoDisturb) {
            cv.put(strings[15], Integer.valueOf(group.getNoDisturb()));
        }
        if (hasIsGroupBlockedFlag) {
            cv.put(strings[20], Integer.valueOf(group.isGroupBlocked()));
        }
        return cv;
    }

    /**
     * Sets the blocked column to 0 for every row matched by strings[43]. On success resetGroupFlag
     * brings the cached conversations in line.
     */
    public static Task<Boolean> unblockAllGroups() {
        if (!FeatureSwitch.isEnabled(strings[42])) {
            return Task.forResult(Boolean.valueOf(false));
        }
        ContentValues cv = new ContentValues();
        cv.put(strings[20], Integer.valueOf(0));
        return DbExecutor.updateAsync(strings[7], cv, strings[43], null).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                boolean isSuc = ((Boolean) task.getResult()).booleanValue();
                if (isSuc) {
                    ConversationManager.getInstance().resetGroupFlag();
                }
                return Boolean.valueOf(isSuc);
            }
        });
    }

    /**
     * Writes every column, and hands the same ContentValues to the continuation, so the
     * notification carries exactly what was inserted.
     */
    static Task insertGroupAsync(GroupData group) {
        ContentValues cv = toContentValues(group, true, true);
        return DbExecutor.insertAsync(strings[7], cv).continueWith(new NotifyInsertedGroupContinuation(group, cv));
    }

    /**
     * Returns the admin ids from the first row's admin JSON. It gives null when the switch is off,
     * when no row matches, or when that JSON parses to null; the member lookup returns an empty
     * list in the last case.
     */
    public static List<Long> getAdminIds(long groupid) {
        if (!FeatureSwitch.isEnabled(strings[3])) {
            return null;
        }
        return readIdList(DbExecutor.rawQuery(strings[2], new String[]{String.valueOf(groupid)}));
    }

    /**
     * Unlike readMemberSet, a null parse result is passed through as null. The cursor is neither
     * moved nor closed here.
     */
    private static Set<Long> readAdminSet(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        return JsonParser2.fromJson(cursor.getString(cursor.getColumnIndex(strings[27])), new TypeToken<Set<Long>>() {
        });
    }

    /**
     * Reads the strings[24] column of the first matching row, and returns 0 when the switch is off
     * or no row matches. It shares its feature key with queryIntColumn.
     */
    public static long getUpdateTime(long groupid) {
        if (!FeatureSwitch.isEnabled(strings[6])) {
            return 0;
        }
        return readLong(DbExecutor.rawQuery(strings[40], new String[]{String.valueOf(groupid)}));
    }

    /**
     * Collects the id column from every row, closing the cursor in finally. An empty result gives
     * null, not an empty list.
     */
    private static List<Long> readGroupIds(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        List<Long> groupIds;
        try {
            groupIds = new ArrayList<>();
            while (cursor.moveToNext()) {
                groupIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex(strings[0]))));
            }
        } finally {
            cursor.close();
        }
        return groupIds;
    }

    /**
     * Pushes the written values to conversation state, with each branch keyed on whether cv
     * contains that key. A non-empty name updates the conversation extra. The member key reloads
     * the group from the database, which holds the new values because callers notify only after a
     * successful write, and may rebuild the title. An avatar key updates the conversation remark
     * with the avatar path. A no-disturb key calls AppConfig. updateGroupInfo runs on every call
     * with the full cv.
     */
    static void notifyGroupChanged(long groupID, ContentValues cv) {
        if (cv.containsKey(strings[22]) && !TextUtils.isEmpty(cv.getAsString(strings[22]))) {
            Logger.debug(strings[10], strings[31]);
            ConversationManager.getInstance().updateExtra(ConversationType.group, String.valueOf(groupID), "", cv.getAsString(strings[22]));
        }
        // The cv built by toContentValues never holds this key, so only callers that put the
        // member key themselves trigger this branch.
        if (cv.containsKey(strings[1])) {
            GroupInfo groupInfo = getGroup(groupID);
            Conversation conv = ConversationManager.getInstance().getOrCreateGroupConversation(groupID);
            // The title is rebuilt only for a group with no stored name, and then only if the
            // conversation's title is empty, equals its target id, or the group has at most five
            // members. For example, an unnamed three-member group titled "1001" with target id
            // "1001" gets its members' names.
            if (groupInfo != null && TextUtils.isEmpty(groupInfo.getGroupName()) && conv != null && (TextUtils.isEmpty(conv.getTitle()) || conv.getTitle().equalsIgnoreCase(conv.getTargetId()) || groupInfo.getGroupMembers().size() <= 5)) {
                Logger.debug(strings[10], strings[32]);
                ConversationManager.getInstance().updateExtra(ConversationType.group, String.valueOf(groupID), "", buildGroupName(groupID, conv.getTitle()));
            }
        }
        if (cv.containsKey(strings[21])) {
            ConversationManager.getInstance().updateRemark(ConversationType.group, String.valueOf(groupID), "", ImageUtils.toAvatarPath(cv.getAsString(strings[21])));
        }
        if (cv.containsKey(strings[15])) {
            AppConfig.onNoDisturbChanged();
        }
        ConversationManager.getInstance().updateGroupInfo(groupID, cv);
    }

    /**
     * Fills one GroupData from the first row and closes the cursor on both the normal and the
     * exception path, rethrowing the exception after closing. Returns null for a null or empty
     * cursor.
     */
    private static GroupData readGroup(Cursor cursor) {
        GroupData groupData = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        try {
            if (cursor.moveToNext()) {
                groupData = new GroupData();
                groupData.setRowId(cursor.getInt(cursor.getColumnIndex(strings[25])));
                groupData.setGroupID(cursor.getLong(cursor.getColumnIndex(strings[0])));
                groupData.setGroupTag(cursor.getString(cursor.getColumnIndex(strings[26])));
                groupData.setGroupName(cursor.getString(cursor.getColumnIndex(strings[22])));
                groupData.setGroupDescription(cursor.getString(cursor.getColumnIndex(strings[19])));
                groupData.setGroupLevel(cursor.getInt(cursor.getColumnIndex(strings[18])));
                groupData.setGroupFlag(cursor.getInt(cursor.getColumnIndex(strings[17])));
                groupData.setUpdateTime(cursor.getLong(cursor.getColumnIndex(strings[24])));
                groupData.setNoDisturb(cursor.getInt(cursor.getColumnIndex(strings[15])));
                groupData.setMaxMemberCount(cursor.getInt(cursor.getColumnIndex(strings[23])));
                groupData.setGroupBlocked(cursor.getInt(cursor.getColumnIndex(strings[20])));
                // Both JSON sets are read from the current row here, which must happen before the
                // cursor is closed below.
                groupData.setMemberIds(readMemberSet(cursor));
                groupData.setAdminIds(readAdminSet(cursor));
                groupData.setAvatar(cursor.getString(cursor.getColumnIndex(strings[21])));
            }
            cursor.close();
            return groupData;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    /**
     * Runs the strings[13] query and reads its count through hasResult. A disabled switch reports
     * false, so insertOrUpdate then takes the insert path.
     */
    public static boolean existsGroup(long groupid) {
        if (!FeatureSwitch.isEnabled(strings[41])) {
            return false;
        }
        return hasResult(DbExecutor.rawQuery(strings[13], new String[]{String.valueOf(groupid)}));
    }

    /**
     * Copies the admin set of the first row into a list in the set's iteration order. The result
     * stays null if that set is null.
     */
    private static List<Long> readIdList(Cursor cursor) {
        List<Long> ids = null;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        try {
            if (cursor.moveToNext()) {
                Set<Long> adminSet = readAdminSet(cursor);
                if (adminSet != null) {
                    ids = new ArrayList<>();
                    ids.addAll(adminSet);
                }
            }
            cursor.close();
            return ids;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    /**
     * Returns null only when there is no row; a row without member JSON gives an empty list.
     */
    private static List<Long> readMemberList(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        List<Long> memberIds;
        try {
            memberIds = new ArrayList<>();
            if (cursor.moveToNext()) {
                Set<Long> memberSet = readMemberSet(cursor);
                if (memberSet != null) {
                    memberIds.addAll(memberSet);
                }
            }
        } finally {
            cursor.close();
        }
        return memberIds;
    }

    /**
     * Reads the strings[24] column of the first row, the same column readGroup stores as update
     * time. It returns 0 for a null or empty cursor.
     */
    private static long readLong(Cursor cursor) {
        long res = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
        try {
            if (cursor.moveToNext()) {
                res = cursor.getLong(cursor.getColumnIndex(strings[24]));
            }
            cursor.close();
            return res;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    /**
     * Reads fieldName from the first row; 0 for a null or empty cursor.
     */
    private static int readIntColumn(Cursor cursor, String fieldName) {
        int res = 0;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }
        try {
            if (cursor.moveToNext()) {
                res = cursor.getInt(cursor.getColumnIndex(fieldName));
            }
            cursor.close();
            return res;
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
    }

    /**
     * Reads the count column strings[30] from each row, keeping the last value, then logs it and
     * closes the cursor. A null cursor, an empty cursor or a count of 0 all give false. Both
     * existsGroup and GroupExistsContinuation depend on this.
     */
    static boolean hasResult(Cursor cursor) {
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[30]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        Logger.info(strings[10], new StringBuilder(strings[29]).append(count).toString());
        return count > 0;
    }

    // Updates the group row when it already exists, otherwise inserts it.
    static final class UpdateOrInsertGroupContinuation implements Continuation {
        /**
         * The group supplies both the id and the values for whichever branch runs; the two flags
         * only matter on the update path.
         */
        final GroupData group;
        final boolean withNoDisturb;
        final boolean withBlocked;

        UpdateOrInsertGroupContinuation(GroupData group, boolean withNoDisturb, boolean withBlocked) {
            this.group = group;
            this.withNoDisturb = withNoDisturb;
            this.withBlocked = withBlocked;
        }

        @Override
        public final Object then(Task task) throws Exception {
            // The result is the existence flag from GroupExistsContinuation, or false when the
            // feature switch is off, which forces an insert.
            boolean isIdExist = (Boolean) task.getResult();
            if (isIdExist) {
                // Returning the update task from continueWithTask makes its Boolean the final
                // result of saveGroup.
                return GroupDb.updateGroupAsync(group, withNoDisturb, withBlocked);
            }
            // The insert path always writes both optional columns, and its Boolean is logged
            // before it becomes the final result.
            return GroupDb.insertGroupAsync(group).continueWith(new InsertResultContinuation(this));
        }
    }

    // The result of saving a group that did not exist yet: whether the insert succeeded.
    static final class InsertResultContinuation implements Continuation<Boolean, Boolean> {
        /**
         * Kept only so the log line can reach the group id.
         */
        final UpdateOrInsertGroupContinuation outer;

        InsertResultContinuation(UpdateOrInsertGroupContinuation outer) {
            this.outer = outer;
        }

        @Override
        public final Boolean then(Task<Boolean> task) throws Exception {
            // Boolean.TRUE.equals turns a null insert result into false instead of failing on
            // unboxing.
            boolean inserted = Boolean.TRUE.equals(task.getResult());
            Logger.debug("GroupDb", "group " + outer.group.getGroupID() + " inserted: " + inserted);
            return inserted;
        }
    }

    // Maps the group-exists count query to whether the group row exists.
    static final class GroupExistsContinuation implements Continuation<Cursor, Boolean> {
        @Override
        public final Boolean then(Task<Cursor> task) throws Exception {
            // hasResult also closes the cursor that rawQueryAsync produced.
            return GroupDb.hasResult(task.getResult());
        }
    }

    // After a group row is inserted, passes the change on; the result is whether a row was inserted.
    static final class NotifyInsertedGroupContinuation implements Continuation<Long, Boolean> {
        final GroupData group;
        final ContentValues cv;

        NotifyInsertedGroupContinuation(GroupData group, ContentValues cv) {
            this.group = group;
            this.cv = cv;
        }

        @Override
        public final Boolean then(Task<Long> task) throws Exception {
            Long rowId = task.getResult();
            // A null or non-positive row id counts as a failed insert and sends no notification.
            boolean inserted = rowId != null && rowId > 0L;
            if (inserted) {
                GroupDb.notifyGroupChanged(group.getGroupID(), cv);
            }
            return inserted;
        }
    }
}
