/*
 * Reads a scoring hierarchy from the T_SYS_CheckScore table of a SQLite file on external storage,
 * where rows are linked to their parent through Pid, and turns rows into check-item, content,
 * detail and score beans. Every public query first calls openDB, which lazily opens the file and
 * points the shared mDB handle at it. If storage is not mounted and nothing was opened before, mDB
 * stays null and each method returns an empty or default result. Top-level queries call the child
 * queries row by row, so one call builds a nested tree. One shared instance holds the open handles
 * and the id list that isContainItem fills recursively.
 */
package com.ixvivel.cloudzljc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.B_T_CheckItem;
import com.ixvivel.cloudzljc.bean.B_T_ItemContent;
import com.ixvivel.cloudzljc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudzljc.bean.ShouldScore;
import com.ixvivel.cloudaqjc.bean.StandardItem;
import com.ixvivel.cloudzljc.util.DecodeUtil;
import com.ixvivel.commonlib.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ZljcSystemDBOperation {

	public static final int DB383 = 2;
	public static final int DB592 = 1;

	/**
	 * Cached handles kept open across calls; openDB picks one by the file name suffix and reopens
	 * it only when it is null or closed.
	 */
	private SQLiteDatabase mDB383;
	private SQLiteDatabase mDB592;

	/**
	 * Handle that every query runs against; null until openDB has opened a file at least once.
	 */
	private SQLiteDatabase mDB;

	private static ZljcSystemDBOperation instance;

	/**
	 * Database file location under the shared DB directory; its suffix decides in openDB which
	 * cached handle is used.
	 */
	private static String dbPath = FileUtil.getDBpath() + "bzt.db";

	private ZljcSystemDBOperation() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ZljcSystemDBOperation getInstance(int dbFlag) {
		if (instance == null) {
			instance = new ZljcSystemDBOperation();
		}
		return instance;
	}

	private String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	private byte[] getBlob(Cursor cursor, String column) {
		return cursor.getBlob(cursor.getColumnIndex(column));
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Turns a comma-separated, optionally single-quoted id list into bare values for bound
	 * arguments: each part is trimmed, one pair of surrounding quotes is stripped and doubled
	 * quotes become one, so "'A', 'B''C' ,D" gives [A, B'C, D]. An empty string yields one empty
	 * value.
	 */
	private String[] parseIdList(String ids) {
		String[] parts = ids.split(",");
		String[] values = new String[parts.length];
		for (int i = 0; i < parts.length; i++) {
			String value = parts[i].trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			values[i] = value;
		}
		return values;
	}

	/**
	 * Builds the bound-argument marker list for an IN clause, e.g. 3 gives "?,?,?" and 0 gives an
	 * empty string.
	 */
	private String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	private static final String T_SYS_CHECKSCORE = "T_SYS_CheckScore";

	/**
	 * Opens nothing when external storage is not mounted; mDB then keeps whatever value it had, so
	 * callers check it for null.
	 */
	private void openDB() {
		if (isSDCard()) {
			if (dbPath.endsWith("zljc.db")) {
				if (mDB383 == null || !mDB383.isOpen()) {
					mDB383 = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
				}
				mDB = mDB383;
			} else {
				if (mDB592 == null || !mDB592.isOpen()) {
					mDB592 = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
				}
				mDB = mDB592;
			}
		}
	}

	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public List<B_T_CheckItem> getCheckItems() {
		openDB();

		List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
		if (mDB == null) return items;
		// Top-level rows are those whose Pid is null or empty; each one gets all its direct
		// children through getSubCheckItems(id).
		Cursor cursor = mDB.rawQuery("select * from " + T_SYS_CHECKSCORE + " where (Pid is null or Pid= '') order by Sort", null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "ID"));
				item.setItemName(getString(cursor, "ItemContent"));
				item.setSort(getInt(cursor, "Sort"));
				// 查询二级细则
				item.setSubCheckItems(getSubCheckItems(item.getId()));
				items.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return items;
	}

	public List<B_T_CheckItem> getCheckItems(String ids) {
		openDB();
		if (mDB == null) return new ArrayList<B_T_CheckItem>();

		// Extends the caller's ids with their parent ids, so the IN clause below can match
		// top-level rows even when only child ids were passed in.
		String itemIds = getItemIds(ids);
		if (itemIds == null) {
			return new ArrayList<B_T_CheckItem>();
		}
		String[] itemId = itemIds.split(",");
		int weight = 0;
		// Counts how many entries of the extended list equal any of the four fixed quoted ids,
		// ignoring case; the same count is set as the weight of every returned item.
		for (int i = 0; i < itemId.length; i++) {
			if (itemId[i].toUpperCase().equals("'295D7B0D-CB53-4FCC-9D98-D03349281AC7'") || itemId[i].toUpperCase().equals("'40421F54-B651-4B67-BC26-8ED164DCDA80'") || itemId[i].toUpperCase().equals("'119B29DD-8ABC-4E1E-9F8A-8A67DC8FDBAD'")
					|| itemId[i].toUpperCase().equals("'418FB93C-B16C-4A2B-9691-414191FC1A85'")) {
				weight += 1;
			}
		}
		List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
		// The quoted list is upper-cased and unquoted into bound arguments, so the match relies on
		// IDs being stored in upper case.
		String[] itemArgs = parseIdList(itemIds.toUpperCase());
		// Matching here is upper-cased. Sub-items below are filtered by the upper-cased ids.
		String sql = "select * from " + T_SYS_CHECKSCORE + " where (Pid is null or Pid= '') and ID in(" + placeholders(itemArgs.length) + ") order by Sort";
		Cursor cursor = mDB.rawQuery(sql, itemArgs);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "ID"));
				item.setItemName(getString(cursor, "ItemContent"));
				item.setSort(getInt(cursor, "Sort"));
				item.setWeight(weight);
				// 查询二级细则
				item.setSubCheckItems(getSubCheckItems(item.getId(), ids.toUpperCase()));
				items.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return items;

	}

	/**
	 * Returns null for null or empty input and the input unchanged when the database is
	 * unavailable or no new parent is found. Otherwise it appends the parents, e.g. "'A','B'"
	 * where A's parent is P gives "'A','B','P'".
	 */
	public String getItemIds(String ids) {
		if (TextUtils.isEmpty(ids)) {
			return null;
		}
		openDB();
		if (mDB == null) return ids;
		String[] idArgs = parseIdList(ids.toUpperCase());
		String sql = "select distinct pid from " + T_SYS_CHECKSCORE + " where id in (" + placeholders(idArgs.length) + ") and pid is not null";
		Cursor cursor = mDB.rawQuery(sql, idArgs);
		StringBuilder sb = new StringBuilder();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String pid = cursor.getString(0);
				System.out.println("pid = " + pid);
				// A parent is skipped if its quoted form already appears in the caller's string;
				// this check is case-sensitive, while the lookup above used upper-cased ids.
				if (!ids.contains("'" + pid + "'")) {
					sb.append("'").append(pid).append("',");
				}
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		String tempIds = sb.toString();
		// Drops the trailing comma left by the loop before joining the parents to the original
		// list.
		if (!TextUtils.isEmpty(tempIds) && tempIds.length() > 1) {
			tempIds = tempIds.substring(0, tempIds.length() - 1);
			tempIds = ids + "," + tempIds;
			return tempIds;
		}
		return ids;
	}

	public List<B_T_CheckItem> getSubCheckItems(String pid, String itemId) {
		openDB();

		List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
		if (mDB == null) return items;
		// Argument order must match the SQL: pid fills the first marker, and the parsed ids fill
		// the IN list, e.g. pid P and "'A','B'" give [P, A, B].
		String[] itemArgs = parseIdList(itemId);
		String[] args = new String[itemArgs.length + 1];
		args[0] = pid;
		System.arraycopy(itemArgs, 0, args, 1, itemArgs.length);
		String sql = "select * from " + T_SYS_CHECKSCORE + " where Pid = ? and ID in (" + placeholders(itemArgs.length) + ") order by Sort";
		Cursor cursor = mDB.rawQuery(sql, args);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "ID"));
				item.setItemName(getString(cursor, "ItemContent"));
				item.setSort(getInt(cursor, "Sort"));
				item.setPid(getString(cursor, "Pid"));
				items.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return items;
	}

	/**
	 * Returns every direct child of pid, sorted, without filtering by id; each child's Pid is set
	 * from the argument rather than read from the row.
	 */
	public List<B_T_CheckItem> getSubCheckItems(String pid) {
		openDB();

		List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
		if (mDB == null) return items;
		Cursor cursor = mDB.rawQuery("select * from " + T_SYS_CHECKSCORE + " where pid = ? order by sort", new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem item = new B_T_CheckItem();
				item.setId(getString(cursor, "ID"));
				item.setItemName(getString(cursor, "ItemContent"));
				item.setSort(getInt(cursor, "Sort"));
				item.setPid(pid);
				items.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return items;
	}

	/**
	 * 根据细则id获取细则下的评分表项
	 */
	public List<B_T_ItemContent> getItemContentsByCheckItemId(String cId) {
		openDB();

		List<B_T_ItemContent> items = new ArrayList<B_T_ItemContent>();
		if (mDB == null) return items;
		// Each child row becomes a content item, and its own children become its details, with cId
		// passed down as their item id.
		Cursor cursor = mDB.rawQuery("select * from " + T_SYS_CHECKSCORE + " where PID = ? order by sort", new String[] { cId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent item = new B_T_ItemContent();
				item.setId(getString(cursor, "ID"));
				item.set_id(getString(cursor, "ID"));
				item.setItemId(getString(cursor, "PID"));
				boolean isEncrypt = isEncrypt(cursor);
				item.setTitle(getString(cursor, "ItemContent"));
				item.setSort(getInt(cursor, "Sort"));
				item.setShouldScore(getInt(cursor, "StandardScore"));
				// ItemType 1 maps to true; any other value maps to false.
				item.setItemType(getInt(cursor, "ItemType") == 1 ? true : false);
				// 查询评分细则内容
				item.setItemContentDetails(getItemContentDetails(item.getId(), cId));
				items.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return items;
	}

	/**
	 * 获取该大项下的小项应得分及评级
	 * 
	 * @param itemId
	 *            父ID
	 * @param PIID
	 *            检查项Id
	 */
	public List<ShouldScore> getShouldScores(String itemId, String PIID) {
		openDB();
		List<ShouldScore> list = new ArrayList<ShouldScore>();
		if (mDB == null) return list;
		// Selected columns are read by position: 0 id, 1 StandardScore, 2 itemType, 3 Forcibly.
		Cursor cursor = mDB.rawQuery("select id, StandardScore, itemType , Forcibly from T_SYS_CheckScore where Pid = ? order by sort", new String[] { itemId });
		UserDBHelperZLJC dbHelper = UserDBHelperZLJC.getInstance();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ShouldScore shouldScore = new ShouldScore();
				shouldScore.setShouldScore(cursor.getFloat(1));
				shouldScore.setItemType(cursor.getInt(2));
				shouldScore.setForcibly(cursor.getString(3));
				// Per-child values come from the user database: index 0 of the returned array is
				// the score and index 1 is truncated to an int as the chosen state.
				float[] conScore = dbHelper.getConScore(PIID, cursor.getString(0));
				shouldScore.setChosen((int) conScore[1]);
				shouldScore.setConScore(conScore[0]);
				list.add(shouldScore);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取检查项应得分
	 */
	public int[] getShouldScore(String id) {
		openDB();
		// Returns {score, itemType}, and {0, 0} when the database is unavailable or the id has no
		// row.
		if (mDB == null) return new int[] { 0, 0 };
		Cursor cursor = mDB.rawQuery("select StandardScore, ItemType from T_SYS_CheckScore where ID = ?", new String[] { id });
		int score = 0;
		int itemType = 0;
		if (cursor.moveToFirst()) {
			score = cursor.getInt(0);
			itemType = cursor.getInt(1);
		}
		if (cursor != null) {
			cursor.close();
		}
		return new int[] { score, itemType };
	}

	/**
	 * 获取评分表中每一个选项的详细内容
	 */
	public List<B_T_ItemContent_Detail> getItemContentDetails(String id, String itemId) {
		openDB();

		List<B_T_ItemContent_Detail> details = new ArrayList<B_T_ItemContent_Detail>();
		if (mDB == null) return details;
		// No ORDER BY here, so detail order is whatever SQLite returns.
		Cursor cursor = mDB.rawQuery("select * from " + T_SYS_CHECKSCORE + " where PID = ? ", new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent_Detail detail = new B_T_ItemContent_Detail();
				detail.setId(getString(cursor, "ID"));
				detail.setPid(getString(cursor, "PID"));
				detail.setItemID(itemId);
				detail.setContentTitle(getString(cursor, "ItemContent"));
				detail.setShouldScore(getInt(cursor, "StandardScore"));
				detail.setMinScore(getInt(cursor, "MinScore"));
				detail.setMaxScore(getInt(cursor, "MaxScore"));
				detail.setItemType(getString(cursor, "ItemType"));
				detail.setConNote(getString(cursor, "ConNote"));
				details.add(detail);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	/**
	 * Shared accumulator for isContainItem; the list returned to callers is this field itself.
	 */
	private List<String> ids = new ArrayList<String>();

	/**
	 * Walks the subtree under pid depth-first in Sort order, collecting ids of rows whose
	 * ContainItem is exactly "TRUE" and descending into every other row. initList true starts a
	 * new list; the recursive calls pass false so they add to the same one.
	 */
	public List<String> isContainItem(String pid, boolean initList) {
		if (initList) {
			ids = new ArrayList<String>();
		}
		String ItemID = "";
		openDB();
		if (mDB == null) return ids;
		Cursor cursor = mDB.rawQuery("select ContainItem, ID from T_SYS_CheckScore where Pid = ? order by Sort", new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			// A fresh cursor sits before the first row, so moveToNext visits every row, the first
			// included.
			while (cursor.moveToNext()) {
				String ContainItem = cursor.getString(0);
				ItemID = cursor.getString(1);
				if (ContainItem.equals("TRUE")) {
					ids.add(ItemID);
				} else {
					isContainItem(ItemID, false);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ids;
	}

	public List<B_T_ItemContent_Detail> getItemContentDetail(String PIID) {
		openDB();
		if (mDB == null) return new ArrayList<B_T_ItemContent_Detail>();
		// Collects the leaf rows of the whole subtree, then loads each one with a separate query
		// in the order the walk found them.
		List<String> id = isContainItem(PIID, true);
		List<B_T_ItemContent_Detail> details = new ArrayList<B_T_ItemContent_Detail>();
		if (id != null && id.size() > 0) {
			for (int i = 0; i < id.size(); i++) {
				// Entries equal to "-1" are skipped and produce no detail.
				if (id.get(i).equals("-1")) {
					continue;
				}
				Cursor cursor = mDB.rawQuery("select ID, UnitType, StandardScore, MinScore, MaxScore, ItemContent, ScoreType from " + T_SYS_CHECKSCORE + " where ID = ? order by Sort",
						new String[] { id.get(i) });
				while (cursor.moveToNext()) {
					B_T_ItemContent_Detail detail = new B_T_ItemContent_Detail();
					detail.setId(cursor.getString(0));
					detail.setContentRule(cursor.getString(1));
					// Scores are read as floats here, unlike getItemContentDetails, which reads
					// them as ints.
					detail.setShouldScore(cursor.getFloat(2));
					detail.setMinScore(cursor.getFloat(3));
					detail.setMaxScore(cursor.getFloat(4));
					detail.setContentTitle(cursor.getString(5));
					detail.setScoreType(cursor.getInt(6));
					details.add(detail);
				}
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return details;
	}

	/**
	 * 获取检查项的总应得分
	 */
	public int getEvaluateTotalScore(String id) {
		int standardScore = 0;
		Cursor cursor = null;
		openDB();
		if (mDB == null) return standardScore;
		// Returns 0 when the database is unavailable or the id has no row.
		cursor = mDB.rawQuery("select StandardScore from T_SYS_CheckScore where id = ?", new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			standardScore = cursor.getInt(0);
			cursor.close();
		}
		closeCursor(cursor);
		return standardScore;
	}

	/**
	 * 是不是强条
	 */
	public boolean isForcibly(String id) {
		Cursor cursor = null;
		String forcibly = "FALSE";
		openDB();
		if (mDB == null) return false;
		cursor = mDB.rawQuery("select Forcibly from T_SYS_CheckScore where id = ?", new String[] { id });
		// No row leaves the default "FALSE", so an unknown id reports false.
		if (cursor.moveToFirst()) {
			forcibly = cursor.getString(0);
		}
		closeCursor(cursor);
		if (forcibly == null) {
			forcibly = "FALSE";
		}
		// The comparison is exact and case-sensitive: null and "FALSE" give false, and any other
		// value, such as "TRUE" or "false", gives true.
		return !forcibly.equals("FALSE");
	}

	/**
	 * 判断当前记录是否加密
	 */
	private boolean isEncrypt(Cursor cursor) {
		// Only an EncryptState of 1 counts as encrypted.
		int encrypted = getInt(cursor, "EncryptState");
		boolean isEncrypt = encrypted == 1 ? true : false;

		return isEncrypt;
	}

	/**
	 * 评分表项小项内容
	 */
	public List<B_T_ItemContent> getScoreCheckItems(String id) {

		List<B_T_ItemContent> items = new ArrayList<B_T_ItemContent>();
		openDB();
		if (mDB == null) return items;
		Cursor cursor = mDB.rawQuery("select ID, StandardScore, ItemContent, ItemType, ScoreType from T_SYS_CheckScore where Pid = ? order by Sort", new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent content = new B_T_ItemContent();
				String itemId = cursor.getString(cursor.getColumnIndex("ID"));
				content.setId(itemId);
				content.setShouldScore(cursor.getFloat(cursor.getColumnIndex("StandardScore")));
				// ItemType is compared as the text "1", so a null value in that column throws
				// here.
				content.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")).equals("1"));
				content.setTitle(cursor.getString(cursor.getColumnIndex("ItemContent")));
				content.setScoreType(cursor.getInt(cursor.getColumnIndex("ScoreType")));
				// Each child's details are the leaves found under it by getItemContentDetail.
				List<B_T_ItemContent_Detail> itemContentDetail = getItemContentDetail(itemId);
				content.setItemContentDetails(itemContentDetail);
				items.add(content);
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return items;
	}

	/**
	 * 根据细则ID获取所关联的标准
	 * */
	public ArrayList<StandardItem> getRelaStandard(String checkItemRowId) {
		// Follows the links from the T_CheckItem row id to its strGUID, then through
		// T_Chapter_Item to chapters and through T_Chapter to distinct standards, ordered by the
		// ordered column.
		String sql = "select _id, serialnumber, name, EncryptState from T_Standard where _id in (select distinct standard_id from T_Chapter where _id in (select chapter_id from T_Chapter_Item where item_id in (select strGUID from T_CheckItem where _id = ?))) order by ordered";
		openDB();
		if (mDB == null) return new ArrayList<StandardItem>();
		Cursor cursor = mDB.rawQuery(sql, new String[] { checkItemRowId });
		ArrayList<StandardItem> datas = new ArrayList<StandardItem>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				boolean isEncrypt = cursor.getInt(3) == 1 ? true : false;
				StandardItem st = new StandardItem();
				st.setId(cursor.getString(0));
				st.setSerialnumber(cursor.getString(1));
				// Encrypted names are read as a blob and decoded; plain names are read as text.
				if (isEncrypt)
					st.setName(DecodeUtil.decode(cursor.getBlob(2)));
				else
					st.setName(cursor.getString(2));
				datas.add(st);
			} while (cursor.moveToNext());
			cursor.close();
			// Nulling the reference after closing makes the following closeCursor do nothing, so
			// the cursor is closed only once.
			cursor = null;
		}
		closeCursor(cursor);
		return datas;
	}

}
