/*
 * Writes a list of users to the local user table by running as a DbExecutor.Transaction. When
 * execInTransaction is called, it casts each list element to GroupMember and passes it, together
 * with the four flags, to UserDao.upsertUser. That call updates the row when the user name and app
 * key already exist and inserts it otherwise. The flags are fixed in the constructor and apply to
 * every user in the list. The method logs before and after the loop and always returns null, so
 * the per-user boolean from upsertUser is not reported.
 */
package cn.jpush.im.android.db;

import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.android.message.Logger;

import java.util.Iterator;
import java.util.List;

/**
 * All state is final and set once in the constructor, so an instance describes one fixed batch
 * with one set of flags.
 */
final class BatchUserSave implements DbExecutor.Transaction {
    private static final String[] strings;
    /**
     * Holds the caller's list as given, with no copy. Every element must be a GroupMember, or the
     * cast in execInTransaction throws ClassCastException partway through the batch.
     */
    final List users;
    /**
     * Passed as upsertUser's syncConv. It only matters for users that already exist, because the
     * insert path refreshes the conversation whatever this is set to.
     */
    final boolean syncConversation;
    /**
     * This flag and the two after it choose which optional columns an update writes. New rows are
     * built with all three set to true, so these flags have no effect on inserts.
     */
    final boolean withBlacklist;
    final boolean withNoDisturb;
    final boolean withFriend;

    // XOR-decodes the string table
    static {
        // Entries are stored in the order slot 0, 1, 2. Only after slot 2 is filled is the array
        // published to strings and the outer loop left.
        String[] result = new String[3];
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
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 89 : 90 : 91 : 109 : 78));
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
                    if (step != 0) {
                        if (step != 1) {
                            result[slot] = decoded;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                        }
                        result[slot] = decoded;
                        strings = result;
                        break decode;
                    }
                    result[slot] = decoded;
                    encoded = "";
                    step = 1;
                    slot = 2;
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * Performs no validation. A null list only fails later, when execInTransaction calls
     * iterator().
     */
    BatchUserSave(List users, boolean syncConversation, boolean withBlacklist, boolean withNoDisturb, boolean withFriend) {
        this.users = users;
        this.syncConversation = syncConversation;
        this.withBlacklist = withBlacklist;
        this.withNoDisturb = withNoDisturb;
        this.withFriend = withFriend;
    }

    @Override
    public final Object execInTransaction() {
        // Both log calls use strings[1] as the tag. strings[2] marks the start of the loop and
        // strings[0] marks its end.
        Logger.debug(strings[1], strings[2]);
        Iterator iterator = this.users.iterator();

        // Users are processed one at a time in list order. An empty list writes nothing but still
        // produces both log lines.
        while(iterator.hasNext()) {
            GroupMember user = (GroupMember)iterator.next();
            // The boolean result is ignored. A user that fails to update or insert does not stop
            // the remaining users.
            UserDao.upsertUser(user, this.syncConversation, this.withBlacklist, this.withNoDisturb, this.withFriend);
        }
        Logger.debug(strings[1], strings[0]);
        // Always returns null, whatever the individual upserts did.
        return null;
    }
}
