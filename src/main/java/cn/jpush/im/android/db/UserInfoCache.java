/*
 * Keeps an in-memory cache of GroupMember objects, keyed by user id, in front of the user rows
 * reached through UserDao and DbExecutor. Reads check the cache first and fall back to UserDao
 * loads, caching any user they find. Writes go to the database first and then patch the cached
 * object in place if there is one, so code holding that instance sees the change without a reload.
 * Only the read paths ever add entries to the cache, and clearCache drops them all. Column, table
 * and where-clause strings come from lookupStrings, which the static initializer fills when the
 * class is initialized.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.android.message.JsonParser2;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.UserEventNotifier;
import cn.jpush.im.android.tasks.JsonModels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserInfoCache {
	/**
	 * Holds at most one GroupMember per user id, and callers receive these shared instances, so
	 * every update here changes objects other code may already hold. Being a ConcurrentHashMap, it
	 * allows concurrent reads and writes but rejects null keys and values.
	 */
	private static Map<Long, GroupMember> userCache = new ConcurrentHashMap<Long, GroupMember>();
	private static UserInfoCache instance = null;

	private UserInfoCache() {

	}

	/**
	 * Queries through the given database handle and does not consult the cache.
	 */
	public static long findUserId(SQLiteDatabase db, String userName) {
		return UserDao.queryUserIdByUserName(db, userName);
	}

	/**
	 * Read-through lookup: a cache hit is returned as is. On a miss the user is loaded with
	 * UserDao.loadUser and cached only if found, so an unknown id returns null and goes back to
	 * the database on every call.
	 */
	public static GroupMember getUser(long userId) {
		GroupMember member = getCachedUser(userId);
		if (member == null) {
			member = UserDao.loadUser(userId);
			if (member != null) {
				cacheUser(member);
			}
		}
		return member;
	}

	/**
	 * Follows the same read-through path as getUser after resolving the id with UserEventNotifier.
	 * The resolved id goes straight into the cache and UserDao lookups with no check of its own.
	 */
	public static GroupMember getUserByUsername(String username, String appKey) {
		long userId = UserEventNotifier
				.getUserIdFromUsername(username, appKey);
		GroupMember member = getCachedUser(userId);
		if (member == null) {
			member = UserDao.loadUser(userId);
			if (member != null) {
				cacheUser(member);
			}

		}
		return member;
	}

	/**
	 * Lazily creates the single instance under the class lock. The instance is only needed to call
	 * syncContactInfo, the one non-static method.
	 */
	public static synchronized UserInfoCache getInstance() {
		if (instance == null) {
			instance = new UserInfoCache();
		}
		return instance;
	}

	public static List<GroupMember> getUsers(Collection<Long> userIds) {
		if (userIds != null) {
			// LinkedHashMap keeps the caller's order and collapses duplicate ids into one entry. A
			// null value marks an id that missed the cache.
			Map<Long, GroupMember> tmpMap = new LinkedHashMap<Long, GroupMember>();
			List<GroupMember> membersList = new ArrayList<GroupMember>();
			// Each element is unboxed, so a null id in the collection throws NullPointerException.
			for (long id : userIds) {
				GroupMember member = getCachedUser(id);
				tmpMap.put(id, member);
			}
			// The database is consulted only when at least one id missed, in a single batch call
			// given the whole map. cacheUsers then caches whichever entries hold a member after
			// that call. Example: ids [5, 7, 5] with only 5 cached give {5=m5, 7=null}, so one
			// load runs.
			if (tmpMap.containsValue(null)) {
				UserDao.loadUsersByIds(tmpMap);
				cacheUsers(tmpMap);
			}
			membersList.addAll(tmpMap.values());
			// Drops ids that still have no member, so the result can be shorter than the input; in
			// the example, if 7 is not found the result is [m5]. An empty input returns an empty
			// list without touching the database.
			membersList.removeAll(Collections.singleton(null));
			return membersList;
		}
		return null;
	}

	/**
	 * Writes every entry to the user row first, then copies only the seven known profile fields
	 * onto a cached member. Any other key reaches the database but not the cache.
	 */
	public static void updateUserInfo(long userId, Map<String, Object> newValues) {
		ContentValues values = new ContentValues();
		String key;
		String value;
		for (Map.Entry<String, Object> entry : newValues.entrySet()) {
			// Extras are stored as JSON text via JsonParser2, and every other value as its
			// String.valueOf form; for example, gender 1 is written as "1".
			if (UserInfo.Field.extras.toString().equals(entry.getKey())) {
				key = entry.getKey();
				value = JsonParser2.toJson(entry.getValue());
			} else {
				key = entry.getKey();
				value = String.valueOf(entry.getValue());
			}
			values.put(key, value);
		}
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			// Patching casts each value to the setter's type: String for the text fields, Integer
			// for gender (mapped through UserInfo.Gender.get) and Map for extras. A value of
			// another type throws ClassCastException after the row has already been updated.
			if (newValues.containsKey(UserInfo.Field.address.toString())) {
				member.setAddress((String) newValues.get(UserInfo.Field.address
						.toString()));
			}
			if (newValues.containsKey(UserInfo.Field.birthday.toString())) {
				member.setBirthday((String) newValues
						.get(UserInfo.Field.birthday.toString()));
			}
			if (newValues.containsKey(UserInfo.Field.gender.toString())) {
				member.setGender(UserInfo.Gender.get((Integer) newValues
						.get(UserInfo.Field.gender.toString())));
			}
			if (newValues.containsKey(UserInfo.Field.region.toString())) {
				member.setRegion((String) newValues
						.get(UserInfo.Field.region.toString()));
			}
			if (newValues.containsKey(UserInfo.Field.nickname.toString())) {
				member.setNickname((String) newValues
						.get(UserInfo.Field.nickname.toString()));
			}
			if (newValues.containsKey(UserInfo.Field.signature.toString())) {
				member.setSignature((String) newValues
						.get(UserInfo.Field.signature.toString()));
			}
			if (newValues.containsKey(UserInfo.Field.extras.toString())) {
				member.setUserExtras((Map) newValues
						.get(UserInfo.Field.extras.toString()));
			}

		}
	}

	/**
	 * Every single-field update follows the same order: write the column with UserDao.updateById,
	 * then set that field on the cached member if the user is cached. The result is always true
	 * and does not report whether a row changed.
	 */
	public static boolean updateStatus(long userId, int status) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[6], status);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setStatus(status);
		}
		return true;
	}

	public static boolean updateGender(long userId, UserInfo.Gender value) {
		// The ordinal is stored as text; for example, a constant with ordinal 2 is written as "2".
		String gender = String.valueOf(value.ordinal());
		ContentValues values = new ContentValues();
		values.put(lookupStrings[4], gender);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setGender(value);
		}
		return true;
	}

	public static boolean updateNickname(long userId, String nickname) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[10], nickname);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setNickname(nickname);

		}
		return true;
	}

	/**
	 * The boolean is stored as 1 or 0, and the cached member gets the same int.
	 */
	public static boolean updateBlockStatus(long userId, boolean value) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[8], value ? 1 : 0);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setBlockStatus(value ? 1 : 0);
		}
		return true;
	}

	/**
	 * Returns false only for null. The member is saved, then merged into an already cached
	 * instance with updateFrom and all three flags false. A member that is not cached is not
	 * added, so the caller's object never becomes the cached one.
	 */
	public static boolean saveUser(GroupMember member) {
		if (member != null) {
			UserDao.saveUser(member);
			GroupMember oldMember = getCachedUser(member.getUserID());
			if (oldMember != null) {
				oldMember.updateFrom(member, false, false, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * One UserDao.updateByIds call covers every id, and the cache is then patched per id, skipping
	 * ids that are not cached.
	 */
	public static boolean updateBlockStatusBatch(Collection<Long> userIds,
			boolean value) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[8], value ? 1 : 0);
		UserDao.updateByIds(userIds, values);
		for (long userId : userIds) {
			GroupMember member = getCachedUser(userId);
			if (member != null) {
				member.setBlockStatus(value ? 1 : 0);
			}
		}
		return true;
	}

	/**
	 * All four flags go to the BatchUserSave handed to DbExecutor.execute, and the last three also
	 * go to updateFrom when merging into cached members. The merge runs in the calling thread
	 * right after execute returns. A null list returns false.
	 */
	public static boolean saveUsers(List<GroupMember> members,
			boolean isSyncFriend, boolean isOtherFriend, boolean isBlock,
			boolean isStarFriend) {
		if (members != null) {
			DbExecutor.execute(new BatchUserSave(members, isSyncFriend,
					isOtherFriend, isBlock, isStarFriend));
			for (GroupMember member : members) {
				GroupMember oldMember = getCachedUser(member.getUserID());
				if (oldMember != null) {
					oldMember.updateFrom(member, isOtherFriend, isBlock, isStarFriend);
				}
			}
			return true;
		}
		return false;
	}

	public static int getBlacklist(long userId) {
		return UserDao.getBlacklist(userId);
	}

	public static long getUserIdByUsername(String username, String appKey) {
		return UserDao.findUserId(username, appKey);
	}

	public static List<UserInfo> getAllUsers() {
		return UserDao.loadAllUsers();
	}

	public static boolean updateNotename(long userId, String new_val) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[1], new_val);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setNotename(new_val);
		}
		return true;
	}

	public static boolean updateStarred(long userId, boolean value) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[16], value ? 1 : 0);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setStarred(value ? 1 : 0);
		}
		return true;

	}

	/**
	 * ConcurrentHashMap rejects null, so a null member is refused here and reported by returning
	 * false.
	 */
	private static boolean cacheUser(GroupMember member) {
		if (member != null) {
			userCache.put(member.getUserID(), member);
			return true;
		}
		return false;
	}

	/**
	 * Clears the note flag, note name and note text columns, the same keys that updateNoteFlag,
	 * updateNotename and updateNoteText write, for the given ids. It then resets those three
	 * fields on each cached member.
	 */
	public static boolean clearNotesBatch(Collection<Long> userIds) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[2], 0);
		values.put(lookupStrings[1], "");
		values.put(lookupStrings[7], "");
		UserDao.updateByIds(userIds, values);
		for (long userId : userIds) {
			GroupMember member = getCachedUser(userId);
			if (member != null) {
				member.setNoteFlag(false);
				member.setNotename("");
				member.setNoteText("");
			}
		}
		return true;
	}

	public static boolean updateStarredBatch(Collection<Long> userIds,
			boolean value) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[16], value ? 1 : 0);
		UserDao.updateByIds(userIds, values);
		for (long userId : userIds) {
			GroupMember member = getCachedUser(userId);
			if (member != null) {
				member.setStarred(value ? 1 : 0);
			}
		}
		return true;
	}

	private static boolean cacheUsers(Map<Long, GroupMember> userMap) {
		for (Map.Entry<Long, GroupMember> entry : userMap.entrySet()) {
			// Skips entries with a null key or value, which covers ids the batch load left
			// unfilled.
			if (entry.getKey() != null && entry.getValue() != null) {
				userCache.put(entry.getKey(), entry.getValue());
			}
		}
		return true;
	}

	public static int getNoDisturb(long userId) {
		return UserDao.getNoDisturb(userId);
	}

	/**
	 * Resets the block column on every row matched by the stored where clause with a direct
	 * DbExecutor.update and null arguments, then sets the block status of every cached member to
	 * zero.
	 */
	public static boolean resetBlockStatus() {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[8], 0);
		DbExecutor.update(lookupStrings[12], values, lookupStrings[11], null);
		for (GroupMember member : userCache.values()) {
			if (member != null) {
				member.setBlockStatus(0);
			}
		}
		return true;
	}

	public static boolean updateNoteText(long userId, String new_val) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[7], new_val);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setNoteText(new_val);
		}
		return true;
	}

	public static boolean updateNoteFlag(long userId, boolean value) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[2], value ? 1 : 0);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setNoteFlag(value);
		}
		return true;
	}

	public static int isFriend(long userId) {
		return UserDao.isFriend(userId);
	}

	/**
	 * Uses the same pattern as resetBlockStatus, applied to the starred column, with its own
	 * stored where clause.
	 */
	public static boolean resetStarred() {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[16], 0);
		DbExecutor.update(lookupStrings[12], values, lookupStrings[17], null);
		for (GroupMember member : userCache.values()) {
			if (member != null) {
				member.setStarred(0);
			}
		}
		return true;
	}

	public static boolean updateSignature(long userId, String signature) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[5], signature);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setSignature(signature);

		}
		return true;
	}

	public static String getNoteName(long userId) {
		return UserDao.getNoteName(userId);
	}

	/**
	 * Clears the same three note fields as clearNotesBatch, but for all rows matched by the stored
	 * where clause and then for every cached member.
	 */
	public static boolean clearAllNotes() {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[2], 0);
		values.put(lookupStrings[1], "");
		values.put(lookupStrings[7], "");

		DbExecutor.update(lookupStrings[12], values, lookupStrings[15],
				null);
		for (GroupMember member : userCache.values()) {
			if (member != null) {
				member.setNoteFlag(false);
				member.setNotename("");
				member.setNoteText("");
			}
		}
		return true;
	}

	public static boolean updateBirthday(long userId, String birthday) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[3], birthday);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setBirthday(birthday);
		}
		return true;
	}

	public static String getNoteText(long userId) {
		return UserDao.getNoteText(userId);
	}

	/**
	 * Drops only the in-memory entries and leaves the database untouched. Later reads reload from
	 * UserDao and return new instances, not the ones callers may still hold.
	 */
	public static void clearCache() {
		userCache.clear();
	}

	public static boolean updateRegion(long userId, String region) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[14], region);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setRegion(region);

		}
		return true;
	}

	public static boolean updateAddress(long userId, String address) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[0], address);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setAddress(address);

		}
		return true;
	}

	public static String[] getUserKey(long userId) {
		return UserDao.findUserKey(userId);
	}

	public static boolean updateAvatarId(long userId, String avatarId) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[9], avatarId);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setAvatarId(avatarId);
		}
		return true;
	}

	/**
	 * Looks only in the cache: the long is boxed to match the Long keys, and a miss returns null
	 * without loading anything.
	 */
	private static GroupMember getCachedUser(long userId) {
		return userCache.get(userId);
	}

	public static boolean updateAppKey(long userId, String appKey) {
		ContentValues values = new ContentValues();
		values.put(lookupStrings[13], appKey);
		UserDao.updateById(values, userId);
		GroupMember member = getCachedUser(userId);
		if (member != null) {
			member.setAppKey(appKey);
		}
		return true;
	}

	/**
	 * Returns false for a null map. Otherwise it returns true once the transaction is handed to
	 * DbExecutor.execute, without reporting the transaction's outcome. Each listed user gets the
	 * note flag set to 1, plus any memo name and memo text that are present.
	 */
	public final boolean syncContactInfo(
			final Map<Long, JsonModels.ContactInfoEntity> contactInfoMap) {
		if (contactInfoMap == null) {
			return false;
		}
		// One ContentValues is shared by all entries, so the flag set here is written for every
		// user, while the memo keys are put or removed on each pass.
		final ContentValues values = new ContentValues();
		values.put(lookupStrings[2], 1);
		DbExecutor.execute(new DbExecutor.Transaction() {
			// Five strings: slot 0 pairs with memo_name, slot 4 with memo_others, and slots 1 to 3
			// are used only for logging.
			private static final String[] contactStrings;

			// Decodes the string table used by this transaction.
			static {
				String[] strings = new String[5];
				String encoded = "";
				int stringId = -1;
				int index = 0;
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
							int keyIndex = pos;
							while (true) {
								char c = chars[pos];
								int mod = keyIndex % 5;
								chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 13 : 68 : 23 : 91 : 109));
								keyIndex++;
								if (length != 0) {
									break;
								}
								pos = length;
							}
							pos = keyIndex;
							pending = 0;
							continue;
						}
						if (length <= pos) {
							String decoded = new String(chars).intern();
							// Fills slots 0 to 4 in turn: the default case handles the first pass,
							// when stringId is -1, and case 3 stores slot 4 and leaves the labeled
							// loop.
							switch (stringId) {
							case 0:
								strings[index] = decoded;
								encoded = "";
								stringId = 1;
								index = 2;
								break;
							case 1:
								strings[index] = decoded;
								encoded = "";
								stringId = 2;
								index = 3;
								break;
							case 2:
								strings[index] = decoded;
								index = 4;
								encoded = "";
								stringId = 3;
								break;
							case 3:
								strings[index] = decoded;
								break decode;
							default:
								strings[index] = decoded;
								encoded = "";
								stringId = 0;
								index = 1;
								break;
							}
							break;
						}
						pending = 1;
					}
				}
				contactStrings = strings;
			}

			// Runs inside the transaction, and each entry updates one user row and then the
			// matching cached member.
			@Override
			public final Object execInTransaction() {
				for (Map.Entry<Long, JsonModels.ContactInfoEntity> entry : contactInfoMap
						.entrySet()) {
					long id = entry.getKey();
					JsonModels.ContactInfoEntity contactInfo = entry.getValue();
					if (contactInfo != null && contactInfo.memo_name != null) {
						values.put(contactStrings[0], contactInfo.memo_name);
					} else {
						// do not carry the previous contact's value over
						values.remove(contactStrings[0]);
					}
					if (contactInfo != null && contactInfo.memo_others != null) {
						values.put(contactStrings[4], contactInfo.memo_others);
					} else {
						values.remove(contactStrings[4]);
					}
					// Here values holds the note flag plus whichever memo keys this entry
					// supplied.
					UserDao.updateById(values, id);
					GroupMember member = getCachedUser(id);
					// The cached note flag is set even when both memos are missing, matching the
					// flag column written above. A missing memo leaves the cached name or text
					// unchanged.
					if (member != null) {
						member.setNoteFlag(true);
						if (contactInfo != null
								&& contactInfo.memo_name != null) {
							member.setNotename(contactInfo.memo_name);
						}
						if (contactInfo != null
								&& contactInfo.memo_others != null) {
							member.setNoteText(contactInfo.memo_others);
						}

					}
					// Logs the user id and the exact values written, passing contactStrings[3] as
					// the first Logger.debug argument.
					Logger.debug(contactStrings[3],
							new StringBuilder(contactStrings[1]).append(id)
									.append(contactStrings[2]).append(values)
									.toString());
				}
				return null;
			}
		});
		return true;
	}

	/**
	 * Shared string table read by fixed index, used for ContentValues keys and for the table and
	 * where-clause arguments of DbExecutor.update. Each index is tied to the setter it
	 * accompanies, for example 8 with setBlockStatus and 16 with setStarred, so reordering the
	 * table changes which column every writer touches.
	 */
	private static final String[] lookupStrings;

	// Decodes the string table used by this class.
	static {
		// Eighteen slots, one filled per pass of the labeled loop.
		String[] strings = new String[18];
		String encoded = "";
		int stringId = -1;
		int index = 0;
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
					int keyIndex = pos;
					while (true) {
						char c = chars[pos];
						int mod = keyIndex % 5;
						// Each character is XORed with one of five key values chosen by its
						// position modulo 5, and the array is then turned into an interned string.
						chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 59 : 76 : 56 : 101 : 89));
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					String decoded = new String(chars).intern();
					// Advances stringId from -1 (default case, slot 0) up to 16, storing the
					// decoded string in the current slot and setting up the next one. Case 16
					// stores slot 17 and leaves the labeled loop, so each slot is written exactly
					// once.
					switch (stringId) {
					case 0:
						strings[index] = decoded;
						encoded = "";
						stringId = 1;
						index = 2;
						break;
					case 1:
						strings[index] = decoded;
						encoded = "";
						stringId = 2;
						index = 3;
						break;
					case 2:
						strings[index] = decoded;
						encoded = "";
						stringId = 3;
						index = 4;
						break;
					case 3:
						strings[index] = decoded;
						encoded = "";
						stringId = 4;
						index = 5;
						break;
					case 4:
						strings[index] = decoded;
						encoded = "";
						stringId = 5;
						index = 6;
						break;
					case 5:
						strings[index] = decoded;
						encoded = "";
						stringId = 6;
						index = 7;
						break;
					case 6:
						strings[index] = decoded;
						encoded = "";
						stringId = 7;
						index = 8;
						break;
					case 7:
						strings[index] = decoded;
						encoded = "";
						stringId = 8;
						index = 9;
						break;
					case 8:
						strings[index] = decoded;
						encoded = "";
						stringId = 9;
						index = 10;
						break;
					case 9:
						strings[index] = decoded;
						encoded = "";
						stringId = 10;
						index = 11;
						break;
					case 10:
						strings[index] = decoded;
						encoded = "";
						stringId = 11;
						index = 12;
						break;
					case 11:
						strings[index] = decoded;
						encoded = "";
						stringId = 12;
						index = 13;
						break;
					case 12:
						strings[index] = decoded;
						encoded = "";
						stringId = 13;
						index = 14;
						break;
					case 13:
						strings[index] = decoded;
						index = 15;
						encoded = "";
						stringId = 14;
						break;
					case 14:
						strings[index] = decoded;
						index = 16;
						stringId = 15;
						encoded = "";
						break;
					case 15:
						strings[index] = decoded;
						index = 17;
						stringId = 16;
						encoded = "";
						break;
					case 16:
						strings[index] = decoded;
						break decode;
					default:
						strings[index] = decoded;
						encoded = "";
						stringId = 0;
						index = 1;
						break;
					}
					break;
				}
				pending = 1;
			}
		}
		lookupStrings = strings;
	}
}
