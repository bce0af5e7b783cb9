/*
 * Reads the safety-inspection reference data (standards, chapters, check items, item contents and
 * their detail rows) from one of three SQLite files and maps each row into a bean. One shared
 * instance holds a static file path that getInstance switches. Each query first calls openDB,
 * which picks or lazily opens the cached handle for that path and points mDB at it, so the file
 * queried is whichever getInstance last selected. Text columns are read as plain strings or passed
 * through DecodeUtil.decode according to each row's EncryptState, and several blobs are decoded as
 * GBK. Lookups chain through T_CheckItem, T_ItemCotents and T_ItemCotents_Details, and the search
 * methods wrap hits in SearchItem objects.
 */
package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.Chapter;
import com.ixvivel.cloudzljc.bean.ShouldScore;
import com.ixvivel.cloudaqjc.bean.StandardItem;
import com.ixvivel.cloudaqjc.util.DecodeUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全检查软件数据库操作类
 */
public class AqjcSystemDBOperation {

	/**
	 * mDB is the handle every query uses. The other three each cache one connection per file, so
	 * switching databases does not reopen a file that is already open. openDB assigns mDB from one
	 * of them.
	 */
	private SQLiteDatabase mDB, mDB592, mDB383, mDB383_RCJC;
	/**
	 * Static, so it is shared by all callers. getInstance rewrites it, and openDB reads its suffix
	 * to choose the cached handle. It starts at aqjc.db.
	 */
	private static String dbPath = FileUtil.getDBpath() + "aqjc.db";
	/**
	 * Selectors for getInstance: DB592 maps to aqjc.db, DB383 to aqjc383.db and DB383_RCJC to
	 * aqjc383_rcjc.db.
	 */
	public static final int DB592 = 1;
	public static final int DB383 = 2;
	public static final int DB383_RCJC = 3;//383数据库中的日常检查单独对应的数据库
	/**
	 * Single lazily created instance. Because dbPath and mDB belong to it, a getInstance call with
	 * another selector changes the database seen by every holder of the reference.
	 */
	private static AqjcSystemDBOperation instance;

	// 标准、章节表名
	private static final String T_STANDARD = "T_Standard";
	private static final String T_CHAPTER = "T_Chapter";
	
	// 安全评价 分项检查 条目内容
	private static final String T_CHECKITEM = "T_CheckItem";
	private static final String T_ITEMCOTENTS = "T_ItemCotents";
	private static final String T_ITEMCOTENTS_DETAILS = "T_ItemCotents_Details";
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private AqjcSystemDBOperation() {
		
	}

	/**
	 * 获取实例并切换当前使用的数据库
	 * @param db DB592 / DB383 / DB383_RCJC
	 * @return
	 */
	public static AqjcSystemDBOperation getInstance(int db) {
		// The object is created on the first call only; later calls reuse it and only switch the
		// path.
		if (instance == null) {
			instance = new AqjcSystemDBOperation();
		}
		// A selector other than the three constants leaves dbPath as it was, so the previously
		// chosen file stays in use. The new path takes effect only at the next openDB call, which
		// every query makes.
		if(db == DB592) {
			dbPath = FileUtil.getDBpath() + "aqjc.db";
		}else if(db == DB383) {
			dbPath = FileUtil.getDBpath() + "aqjc383.db";
		}
		else if(db == DB383_RCJC)//383数据库中的日常检查
			dbPath = FileUtil.getDBpath() + "aqjc383_rcjc.db";
		return instance;
	}

	/**
	 * Looks the column up by name on each call; getColumnIndex returns -1 when the cursor has no
	 * such column.
	 */
	private String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	private int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	/**
	 * 将逗号分隔的ID列表（如 '1','2'）拆分为单个ID
	 */
	private String[] splitIds(String ids) {
		// Parses the quoted, comma-separated id lists used by getItemIds and the chosen-item
		// queries. Null or empty input yields a zero-length array. Each piece is trimmed, and if
		// it is wrapped in single quotes they are removed and doubled quotes collapse to one. For
		// example "'1', '2'" becomes [1, 2] and "'a''b'" becomes a'b. Unquoted pieces pass through
		// trimmed.
		if (TextUtils.isEmpty(ids)) {
			return new String[0];
		}
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
				p = p.substring(1, p.length() - 1).replace("''", "'");
			}
			parts[i] = p;
		}
		return parts;
	}

	/**
	 * Builds the parameter list for an IN clause, so ids are bound as rawQuery arguments rather
	 * than spliced into the SQL. A count of 3 gives "?,?,?" and 0 gives an empty string.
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

	/**
	 * Blob 字段
	 * 
	 * @param cursor
	 * @param columnName
	 * @return
	 */
	private byte[] getBlob(Cursor cursor, String columnName) {
		return cursor.getBlob(cursor.getColumnIndex(columnName));
	}

	/**
	 * Chooses the connection by the suffix of dbPath. aqjc383.db is tested first, then aqjc.db;
	 * any other path, including aqjc383_rcjc.db, uses the third handle. A handle is reopened only
	 * when it is null or closed. When external storage is not mounted nothing is assigned, so mDB
	 * keeps its earlier value, which is null before the first successful open. Most public queries
	 * return an empty result when mDB is still null.
	 */
	private void openDB() {
		if (isSDCard()) {
			if(dbPath.endsWith("aqjc383.db")) {
				if(mDB383 == null || !mDB383.isOpen()) {
					mDB383 = SQLiteDatabase.openDatabase(dbPath, null, 0);
				}
				mDB = mDB383;
			}
			else if(dbPath.endsWith("aqjc.db")) {
				if(mDB592 == null || !mDB592.isOpen()) {
					mDB592 = SQLiteDatabase.openDatabase(dbPath, null, 0);
				}
				mDB = mDB592;
			}
			else {
				if(mDB383_RCJC == null || !mDB383_RCJC.isOpen()) {
					mDB383_RCJC = SQLiteDatabase.openDatabase(dbPath, null, 0);
				}
				mDB = mDB383_RCJC;
			}
		}
	}

	/**
	 * True only in the MEDIA_MOUNTED state; read-only or removed storage counts as unavailable.
	 */
	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 根据标准ID，获取该标准下的章节目录
	 * 
	 * @param standardId 标准ID
	 * @param isForced 是否只获取强制章节
	 * @return
	 */
	public List<Chapter> getChapters(int pageIndex, int pageSize, String standardId,
			boolean isForced) {
		List<Chapter> chapters = new ArrayList<Chapter>();
		String sql;
		// The two statements differ only by the isforced = 1 filter. Both sort by the ordered
		// column and bind standard id, limit and offset in that order.
		if(isForced) {
			sql = "select _id, serialnumber, name, brief, isforced, EncryptState from " + T_CHAPTER + " where standard_id = ? and isforced = 1 order by ordered limit ? offset ? ";
		}
		else {
			sql = "select _id, serialnumber, name, brief, isforced, EncryptState from " + T_CHAPTER + " where standard_id = ? order by ordered limit ? offset ? ";
		}
		// Pages are 1-based. pageIndex 3 with pageSize 20 gives offset 40, so rows 41 to 60 are
		// returned.
		int offset = (pageIndex - 1) * pageSize;
		openDB();
		// With no usable database the caller gets an empty list rather than null.
		if (mDB == null) return chapters;
		Cursor c = mDB.rawQuery(sql, new String[] {standardId, String.valueOf(pageSize), String.valueOf(offset)});
		while(c.moveToNext()) {
			Chapter chapter = new Chapter();
			chapter.setId(c.getString(0));
			chapter.setSerialnumber(c.getString(1));
			chapter.setName(c.getString(2));
			chapter.setIsforced(c.getInt(4) == 1);
			chapter.setEncryptState(c.getInt(5));
			// brief is plain text at EncryptState 0 and an encoded blob at 1; any other state
			// leaves brief unset on the chapter.
			if(chapter.getEncryptState() == 0) {
				chapter.setBrief(c.getString(3));
			}
			else if(chapter.getEncryptState() == 1) {
				chapter.setBrief(DecodeUtil.decode((c.getBlob(3))));
			}
			chapters.add(chapter);
		}
		c.close();
		return chapters;
	}
	
	
	/**
	 * 获取章节详情
	 * @param chapterId 章节ID
	 * @return
	 */
	public Chapter getChapter(String chapterId) {
		openDB();
		if (mDB == null) return new Chapter();
		// content and caption are kept as raw blobs on the Chapter and are not decoded here.
		// EncryptState is copied with them so callers can tell how to read them. An unknown id
		// returns a Chapter with no fields set.
		Cursor cursor = mDB.rawQuery("select content, caption, standard_id, serialnumber, EncryptState from " + T_CHAPTER + " where _id = ? ", new String[]{chapterId});
		Chapter chapter = new Chapter();
		if(cursor.moveToFirst()) {
			chapter.setEncryptState(cursor.getInt(4));
			chapter.setContent(cursor.getBlob(0));
			chapter.setCaption(cursor.getBlob(1));
			chapter.setStandardID(cursor.getString(2));
			chapter.setSerialnumber(cursor.getString(3));
		}
		cursor.close();
		return chapter;
	}

	/**
	 * 按编号或名称分页查询标准
	 * @param secondNumber 标准编号
	 * @param state 状态，-1表示不限
	 * @param pageindex 查询页码
	 * @return
	 */
	public List<StandardItem> queryStandards(String secondNumber, int state, int pageindex, int pageSize) {
		List<StandardItem> result = new ArrayList<StandardItem>();
		// 名称按加密后的形式匹配，含单引号时直接返回空结果
		byte[] b = DecodeUtil.encode(secondNumber);
		// new String(b) uses the platform default charset, and the same string is bound into the
		// name LIKE pattern below.
		String name = new String(b);
		if(!TextUtils.isEmpty(name) && name.contains("'")) {
			return result;
		}
		String sql = "select _id, serialnumber, name, EncryptState from " + T_STANDARD + " where serialnumber like ? or name like ?" + " order by ordered" + " limit ?" + " offset ?";
		// state -1 applies no filter. Any other value is appended to the SQL as an integer
		// literal; for example 1 adds "and state = 1". The parentheses keep the OR from escaping
		// the state condition.
		if(state != -1) {
			sql = "select _id, serialnumber, name, EncryptState from " + T_STANDARD + " where (serialnumber like ? or name like ?) and state = "+state+" order by ordered" + " limit ?" + " offset ?";
		}
		
		openDB();
		if (mDB == null) return result;
		// Both patterns wrap the text in % for substring matching. Offset is (pageindex - 1) *
		// pageSize, so page 1 starts at row 0.
		Cursor c = mDB.rawQuery(sql, new String[]{"%" + secondNumber + "%", "%" + name + "%", String.valueOf(pageSize), String.valueOf((pageindex - 1) * pageSize)});
		while(c.moveToNext()) {
			StandardItem item = new StandardItem();
			item.setId(c.getString(0));
			item.setSerialnumber(c.getString(1));

			// name is read as plain text only when EncryptState is 0; any other state is treated
			// as encoded and decoded.
			if(c.getInt(3) == 0) {
				item.setName(c.getString(2));
			}
			else {
				byte[] b2 = c.getBlob(2);
				String name2 = DecodeUtil.decode(b2);
				item.setName(name2);
			}
			result.add(item);
		}
		c.close();
		return result;
	}

	/**
	 * 获取安全评价所有分项和子条目
	 * @return List<B_T_CheckItem>
	 * <br>List<B_T_CheckItem>.subCheckItems&lt;List<B_T_CheckItem>.subCheckItem&gt;
	 */
	public List<B_T_CheckItem> getCheckItems() {
		// Builds a two-level tree. Top-level rows (pid null or empty) come in sort order, and each
		// gets its direct children from getSubCheckItems(id), which runs one extra query per
		// top-level row.
		openDB();
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		if (mDB == null) return checkItems;
		Cursor cursor = mDB.rawQuery("select * from " + "T_CheckItem" + " where (pid is null or pid= '') order by sort", null);
		// The do-while reads the first row before testing moveToNext, so this getCount check is
		// what keeps it from running on an empty cursor.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem checkItem = new B_T_CheckItem();
				checkItem.setId(getString(cursor, "_id"));
				int encryptState = getInt(cursor, "EncryptState");
				// Names with an EncryptState other than 0 or 1 are left unset.
				if(encryptState == 0) {
					checkItem.setItemName(getString(cursor, "itemName"));
				}
				else if(encryptState == 1) {
					checkItem.setItemName(DecodeUtil.decode(getBlob(cursor, "itemName")));
				}
				checkItem.setSort(getInt(cursor, "sort"));
				checkItem.setPid(getString(cursor, "pid"));
				checkItem.setStrGuid(getString(cursor, "strGUID"));
				List<B_T_CheckItem> subCheckItems = getSubCheckItems(checkItem
						.getId());
				checkItem.setSubCheckItems(subCheckItems);

				checkItems.add(checkItem);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return checkItems;
	}
	
	public List<B_T_CheckItem> getCheckItems(String chosenItems) {
		openDB();
		if (mDB == null) return new ArrayList<B_T_CheckItem>();
		// Expands the chosen ids with their parent ids, so a chosen child pulls in its top-level
		// parent. Only top-level rows whose _id is in that expanded list are kept. For empty input
		// getItemIds returns null, which splitIds turns into an empty array.
		String realChosen = getItemIds(chosenItems);
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		String[] realIds = splitIds(realChosen);
		String sql = "select * from " + T_CHECKITEM + " where (pid is null or pid= '') and _id in(" + placeholders(realIds.length) + ") order by sort";
		Cursor cursor = mDB.rawQuery(sql, realIds);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem checkItem = new B_T_CheckItem();
				checkItem.setId(getString(cursor, "_id"));
				int encryptState = getInt(cursor, "EncryptState");
				if(encryptState == 0) {
					checkItem.setItemName(getString(cursor, "itemName"));
				}
				else if(encryptState == 1) {
					checkItem.setItemName(DecodeUtil.decode(getBlob(cursor, "itemName")));
				}
				checkItem.setSort(getInt(cursor, "sort"));
				checkItem.setPid(getString(cursor, "pid"));
				checkItem.setStrGuid(getString(cursor, "strGUID"));
				// Children are filtered by the original chosenItems, not the expanded list, so
				// only children the caller picked appear under each parent.
				List<B_T_CheckItem> subCheckItemList = getSubCheckItems(checkItem.getId(), chosenItems);
				checkItem.setSubCheckItems(subCheckItemList);
				
				checkItems.add(checkItem);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return checkItems;
	}
	
	public String getItemIds(String chosenItems) {
		// Null or empty input returns null before the database is touched. With no usable database
		// the input comes back unchanged.
		if(TextUtils.isEmpty(chosenItems)) {
			return null;
		}
		openDB();
		if (mDB == null) return chosenItems;
		String[] chosenIds = splitIds(chosenItems);
		// Collects the distinct parent ids of the chosen rows, ignoring rows without a pid.
		String sql = "select distinct pid from " + T_CHECKITEM + " where _id in (" + placeholders(chosenIds.length) + ") and pid is not null";
		Cursor cursor = mDB.rawQuery(sql, chosenIds);
		String pid;
		StringBuilder builder = new StringBuilder();
		while(cursor.moveToNext()) {
			pid = cursor.getString(0);
			System.out.println("pid = " + pid);
			// Membership is a text test on the quoted form, so a parent already present as '1' is
			// not added again. Example: for "'5','6'", whose rows both have pid 1, the method
			// returns "'5','6','1'".
			boolean contains = chosenItems.contains("'" + pid + "'");
			System.out.println("contains = " + contains);
			if(!contains) {
				builder.append("'");
				builder.append(pid);
				builder.append("',");
			}
		}
		String first = builder.toString();
		// The built string ends with a comma, which is cut off before the new parents are appended
		// to the input.
		if(!TextUtils.isEmpty(first) && first.length() > 1) {
			return chosenItems + "," + first.substring(0,  first.length() - 1);
		}
		return chosenItems;
	}
	
	public List<B_T_CheckItem> getSubCheckItems(String id, String chosenItems) {
		openDB();
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		if (mDB == null) return checkItems;
		// The parent id is bound first and then each chosen id, matching the pid = ? placeholder
		// followed by the IN list. That is why the argument array is one longer than the id list.
		String[] chosenIds = splitIds(chosenItems);
		String[] args = new String[chosenIds.length + 1];
		args[0] = id;
		System.arraycopy(chosenIds, 0, args, 1, chosenIds.length);
		String sql = "select * from " + T_CHECKITEM + " where pid = ? and _id in ("+placeholders(chosenIds.length)+") order by sort";
		Cursor cursor = mDB.rawQuery(sql, args);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem checkItem = new B_T_CheckItem();
				checkItem.setId(getString(cursor, "_id"));
				// isEncrypt treats only EncryptState 1 as encoded; every other value reads the
				// plain string.
				if(!isEncrypt(cursor)) {
					checkItem.setItemName(getString(cursor, "itemName"));
				}
				else {
					checkItem.setItemName(DecodeUtil.decode(getBlob(cursor, "itemName")));
				}
				checkItem.setSort(getInt(cursor, "sort"));
				checkItem.setPid(getString(cursor, "pid"));
				checkItem.setStrGuid(getString(cursor, "strGUID"));
				checkItems.add(checkItem);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return checkItems;
	}

	/**
	 * 根据id获取子分项
	 * @param id
	 * @return List<B_T_CheckItem>
	 */
	public List<B_T_CheckItem> getSubCheckItems(String id) {
		// Returns the direct children of one T_CheckItem row. It does not recurse, so deeper
		// levels are not loaded.
		openDB();
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
		if (mDB == null) return checkItems;
		Cursor cursor = mDB.rawQuery(
				"select * from " + T_CHECKITEM + " where pid = ? order by sort", new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem checkItem = new B_T_CheckItem();
				checkItem.setId(getString(cursor, "_id"));
				if(!isEncrypt(cursor)) {
					checkItem.setItemName(getString(cursor, "itemName"));
				}
				else {
					checkItem.setItemName(DecodeUtil.decode(getBlob(cursor, "itemName")));
				}
				checkItem.setSort(getInt(cursor, "sort"));
				checkItem.setPid(getString(cursor, "pid"));
				checkItem.setStrGuid(getString(cursor, "strGUID"));
				checkItems.add(checkItem);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return checkItems;
	}

	/**
	 * 根据分项id，获取该条目的所有关键内容及检查项<br>
	 * 使用T_ItemCotents：安全评价的分项表
	 * 
	 * @param itemId 分项ID
	 * @return List<B_T_ItemContent> B_T_ItemContent.ItemContentDetails<B_T_ItemContent_Detail>
	 */
	public List<B_T_ItemContent> getItemContentsByCheckItemId(String itemId) {
		// Loads every content row of one check item together with its detail rows.
		// getItemContentDetails is called per row with the content's id column (not _id), which is
		// the PID key in the details table.
		openDB();
		List<B_T_ItemContent> itemContents = new ArrayList<B_T_ItemContent>();
		if (mDB == null) return itemContents;
		Cursor cursor = mDB.rawQuery("select * from "+ T_ITEMCOTENTS +" where itemId = ? order by sort",
				new String[] { itemId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent itemContent = new B_T_ItemContent();
				itemContent.setId(getString(cursor, "id"));
				itemContent.set_id(getString(cursor, "_id"));
				itemContent.setItemId(getString(cursor, "itemId"));
				if(!isEncrypt(cursor)){
					itemContent.setTitle(getString(cursor, "title"));
					itemContent.setRule(getString(cursor, "rule"));
				}
				else {
					itemContent.setTitle(DecodeUtil.decode(getBlob(cursor, "title")));
					itemContent.setRule(DecodeUtil.decode(getBlob(cursor, "rule")));
				}
				itemContent.setSort(getInt(cursor, "sort"));
				// shouldScore is read as an int here. itemType 1 becomes true and any other value
				// false.
				itemContent.setShouldScore(getInt(cursor, "shouldScore"));
				itemContent.setItemType(getInt(cursor, "itemType") == 1);

				List<B_T_ItemContent_Detail> details = getItemContentDetails(itemContent
						.getId());
				itemContent.setItemContentDetails(details);
				itemContents.add(itemContent);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return itemContents;
	}
	
	/**
	 * 获取各检查内容的应得分及已保存的得分
	 * @param checkItemId T_ItemCotents的ItemID
	 * @param scoreReportId
	 * @return 
	 */
	public List<ShouldScore> getShouldScores(String checkItemId, String scoreReportId) {
		// Pairs each content row's full score with what the user database has saved for this
		// report, making one AqjcUserDBOperation lookup per row. The returned strings are parsed
		// with Integer.parseInt and Float.parseFloat, so a non-numeric value throws
		// NumberFormatException out of this method.
		openDB();
		List<ShouldScore> scores = new ArrayList<ShouldScore>();
		if (mDB == null) return scores;
		Cursor c = mDB.rawQuery("select id, shouldScore, itemType from " + T_ITEMCOTENTS + " where itemId = ? order by sort", new String[]{checkItemId});
		AqjcUserDBOperation appraiseDbOperation = AqjcUserDBOperation.getInstance();
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				ShouldScore shouldScore = new ShouldScore();
				// Unlike getItemContentsByCheckItemId, shouldScore is read as a float here.
				shouldScore.setShouldScore(c.getFloat(1)); // 应得分
				shouldScore.setItemType(c.getInt(2));
				// {得分, 是否选中, 状态}
				String[] under = appraiseDbOperation.getConScore(scoreReportId, c.getString(0));
				shouldScore.setState(under[2]);
				shouldScore.setChosen(Integer.parseInt(under[1]));
				shouldScore.setConScore(Float.parseFloat(under[0])); // 实得分
				scores.add(shouldScore);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return scores;
	}
	
	/**
	 * 获取各检查内容的应得分及旧版已保存的得分
	 * @return 
	 */
	public List<ShouldScore> getShouldScores_old(String checkItemId, String scoreReportId) {
		openDB();
		List<ShouldScore> scores = new ArrayList<ShouldScore>();
		if (mDB == null) return scores;
		Cursor c = mDB.rawQuery("select id, shouldScore, itemType from " + T_ITEMCOTENTS + " where itemId = ? order by sort", new String[]{checkItemId});
		AqjcUserDBOperation appraiseDbOperation = AqjcUserDBOperation.getInstance();
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				ShouldScore shouldScore = new ShouldScore();
				shouldScore.setShouldScore(c.getFloat(1)); // 应得分
				shouldScore.setItemType(c.getInt(2));
				// This lookup returns floats: index 0 is the score and index 1 the chosen state.
				// The state is truncated to int, so 1.0 becomes 1. No state string is set in this
				// variant.
				float[] under = appraiseDbOperation.getConScore_old(scoreReportId, c.getString(0));
				int state = (int) under[1];
				shouldScore.setChosen(state);
				shouldScore.setConScore(under[0]); // 实得分
				scores.add(shouldScore);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return scores;
	}
	
	/**
	 * 根据T_ItemCotents_Details表的id，获取T_ItemCotents表的相关id
	 * @param id T_ItemCotents_Details表的id
	 * @return T_ItemCotents表的相关id
	 */
	public String getItemContentId(String id) {
		// Returns the PID of the detail row, which is the id of its parent T_ItemCotents row.
		// Returns null when no row matches or no database is open.
		openDB();
		if (mDB == null) return null;
		Cursor c = mDB.rawQuery("select PID from " + T_ITEMCOTENTS_DETAILS + " where ID = ?", new String[] {id});
		if(c.moveToFirst()) {
			String str = c.getString(0);
			c.close();
			return str;
		}
		c.close();
		return null;
	}
	
	/**
	 * 根据id取ScoreCheckItem的整条数据
	 * @param id
	 * @return B_T_ItemContent
	 */
	public B_T_ItemContent getItemContentById(String id) {
		// Reads one T_ItemCotents row by its id column. An unknown id yields an empty
		// B_T_ItemContent whose only filled fields are the two fallback texts set below.
		openDB();
		if (mDB == null) return new B_T_ItemContent();
		Cursor cursor = mDB.rawQuery("select * from "
				+ T_ITEMCOTENTS + " where id = ?", new String[] { id });
		B_T_ItemContent itemContent = new B_T_ItemContent();
		if (cursor.moveToFirst()) {
			itemContent.setId(getString(cursor, "id"));
			itemContent.set_id(getString(cursor, "_id"));
			itemContent.setItemId(getString(cursor, "itemId"));
			if(!isEncrypt(cursor)) {
				itemContent.setTitle(getString(cursor, "title"));
				itemContent.setRule(getString(cursor, "rule"));
			}
			else {
				itemContent.setTitle(DecodeUtil.decode(getBlob(cursor, "title")));
				itemContent.setRule(DecodeUtil.decode(getBlob(cursor, "rule")));
			}
			
			// twshm and gfyj are always passed through DecodeUtil.decode, whatever EncryptState
			// says, unlike title and rule.
			itemContent.setTwshm(DecodeUtil.decode(getBlob(cursor, "twshm")));
			itemContent.setGfyj(DecodeUtil.decode(getBlob(cursor, "gfyj")));
			
			itemContent.setSort(getInt(cursor, "sort"));
			itemContent.setShouldScore(getInt(cursor, "shouldScore"));
			itemContent.setItemType(getInt(cursor, "itemType") == 1);
		}
		
		if(cursor != null) {
			cursor.close();
		}
		// 如果检查依据为空 则显示无
		if(TextUtils.isEmpty(itemContent.getGfyj())) {
			itemContent.setGfyj("暂无条文依据");
		}
		// twshm gets its own fallback text in the same way.
		if(TextUtils.isEmpty(itemContent.getTwshm())) {
			itemContent.setTwshm("暂无规范");
		}
		return itemContent;
	}
	
	/**
	 * 根据id取ScoreCheckItem的shouldScore
	 * @param id
	 * @return int[] {shouldScore, itemType}
	 */
	public int[] getShouldScore(String id) {
		// Returns {0, 0} when there is no database or no matching row, so callers cannot tell a
		// missing row from a zero score of type 0.
		openDB();
		if (mDB == null) return new int[] {0, 0};
		Cursor c = mDB.rawQuery("select shouldScore, itemType from "
				+ T_ITEMCOTENTS + " where id = ?", new String[] { id });
		int shouldScore = 0;
		int itemType = 0;
		if (c.moveToFirst()) {
			shouldScore = c.getInt(0);
			itemType = c.getInt(1);
		}
		if(c != null) {
			c.close();
		}
		return new int[] {shouldScore, itemType};
	}
	
	/**
	 * 根据T_ItemCotents_Details的ID获取本条的FORCE的值
	 * @param strID
	 * @return FORCE的值
	 */
	public int getForce(String strID) {
		// An empty id returns 0 without opening the database; a missing row also gives 0.
		if(TextUtils.isEmpty(strID)) {
			return 0;
		}
		int force = 0;
		openDB();
		if (mDB == null) return force;
		Cursor c = mDB.rawQuery("select force from " + T_ITEMCOTENTS_DETAILS + " where ID = ?", new String[]{strID});
		if(c.moveToFirst()) {
			force = c.getInt(0);
		}
		if(c != null) {
			c.close();
		}
		return force;
	}
	
	/**
	 * 根据条目ID，获取分项检查内容
	 * 
	 * 使用T_ItemCotents_Details：安全评价的分项内容详情表
	 * @param itemContentId 条目ID
	 * @return List<B_T_ItemContent_Detail>
	 */
	public List<B_T_ItemContent_Detail> getItemContentDetails(
			String itemContentId) {
		openDB();
		List<B_T_ItemContent_Detail> details = new ArrayList<B_T_ItemContent_Detail>();
		if (mDB == null) return details;
		// Rows whose CheckName is null are left out by the query, and the rest are ordered by
		// MyOrder.
		Cursor cursor = mDB
				.rawQuery(
						"select * from "
								+ T_ITEMCOTENTS_DETAILS + " where PID = ? and CheckName is not null order by MyOrder",
						new String[] { itemContentId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent_Detail detail = new B_T_ItemContent_Detail();
				detail.setId(getString(cursor, "ID"));
				detail.setPid(getString(cursor, "PID"));
				detail.setItemID(getInt(cursor, "ItemID"));
				if(!isEncrypt(cursor)) {
					detail.setContentTitle(getString(cursor, "ContentTitle"));
					detail.setContentRule(getString(cursor, "ContentRule"));
					detail.setArticle(getBlob(cursor, "Article"));
				}
				else {
					detail.setContentTitle(DecodeUtil.decode(getBlob(cursor, "ContentTitle")));
					detail.setContentRule(DecodeUtil.decode(getBlob(cursor, "ContentRule")));
				}
				// Article is stored as a raw blob whatever the encryption state.
				detail.setArticle(getBlob(cursor, "Article"));
				try {
					// CheckName and Describle are GBK-encoded blobs. If either step throws, the
					// exception is printed and the fields after the failing step stay unset, but
					// the row is still added.
					byte[] blob = cursor.getBlob(cursor.getColumnIndex("CheckName"));
					String str = new String(blob, "GBK");
					
					// 检查项名称以“）”开头时，从第二个字符开始显示
					if (!TextUtils.isEmpty(str) && str.startsWith("）")) 
						str = str.substring(1, str.length());
					
					detail.setCheckName(str);
					detail.setDescribe(new String(cursor.getBlob(cursor.getColumnIndex("Describle")), "GBK"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				detail.setMyOrder(getInt(cursor, "MyOrder"));
				detail.setShouldScore(getInt(cursor, "ShouldScore"));
				detail.setMinScore(getInt(cursor, "minScore"));
				detail.setMaxScore(getInt(cursor, "maxScore"));
				detail.setItemType(getString(cursor, "ItemType"));
				detail.setConNote(getString(cursor, "ConNote"));
				// Reading HasPosition is guarded: if it throws, the row defaults to 1.
				try {
					detail.setHasPosition(getInt(cursor, "HasPosition"));
				} catch (Exception e) {
					detail.setHasPosition(1);
				}
				details.add(detail);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return details;
	}
	
	/**
	 * 检索的时候使用检索检查项
	 * @param keyWord 检查项
	 * @param moduleNum 模块值
	 * @return List<SearchItem>
	 */
	public List<SearchItem> getSearchaqjc(List<SearchItem> result, String keyWord, int moduleNum, int AqpjCheckKey){
		// Finds detail rows whose CheckName_New contains the keyword and turns each into a
		// SearchItem under module function 0, with a catalog path from getRcjcCatalog. When
		// AqpjCheckKey is 0 it then appends safety-evaluation hits from getAqpjSearch to the same
		// list.
		List<SearchItem> item = new ArrayList<SearchItem>();
		openDB();
		if (mDB == null) return item;
		List<B_T_ItemContent_Detail> details = new ArrayList<B_T_ItemContent_Detail>();
		String sql = "select * from "
				+ T_ITEMCOTENTS_DETAILS + " where CheckName_New like ? order by MyOrder";
		// The keyword is bound inside % wildcards, so an empty keyword matches every row with a
		// non-null CheckName_New.
		Cursor cursor = mDB.rawQuery(sql, new String[]{"%" + keyWord + "%"});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent_Detail detail = new B_T_ItemContent_Detail();
				detail.setId(getString(cursor, "ID"));
				detail.setPid(getString(cursor, "PID"));
				detail.setItemID(getInt(cursor, "ItemID"));
				if(!isEncrypt(cursor)) {
					detail.setContentTitle(getString(cursor, "ContentTitle"));
					detail.setContentRule(getString(cursor, "ContentRule"));
					detail.setArticle(getBlob(cursor, "Article"));
				}
				else {
					detail.setContentTitle(DecodeUtil.decode(getBlob(cursor, "ContentTitle")));
					detail.setContentRule(DecodeUtil.decode(getBlob(cursor, "ContentRule")));
				}
				detail.setArticle(getBlob(cursor, "Article"));
				try {
					byte[] blob = cursor.getBlob(cursor.getColumnIndex("CheckName"));
					String str = new String(blob, "GBK");
					
					// 检查项名称以“）”开头时，从第二个字符开始显示
					if (!TextUtils.isEmpty(str) && str.startsWith("）")) 
						str = str.substring(1, str.length());
					
					detail.setCheckName(str);
					detail.setDescribe(new String(cursor.getBlob(cursor.getColumnIndex("Describle")), "GBK"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				detail.setMyOrder(getInt(cursor, "MyOrder"));
				detail.setShouldScore(getInt(cursor, "ShouldScore"));
				detail.setMinScore(getInt(cursor, "minScore"));
				detail.setMaxScore(getInt(cursor, "maxScore"));
				detail.setItemType(getString(cursor, "ItemType"));
				detail.setConNote(getString(cursor, "ConNote"));
				try {
					detail.setHasPosition(getInt(cursor, "HasPosition"));
				} catch (Exception e) {
					detail.setHasPosition(1);
				}
				details.add(detail);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		
		if(details.size() > 0) {
			for (B_T_ItemContent_Detail b_T_ItemContent_Detail : details) {
				SearchItem it = new SearchItem();
				it.setSID(b_T_ItemContent_Detail.getId());
				it.setModuleNum(moduleNum);
				it.setName(b_T_ItemContent_Detail.getCheckName());
				it.setObject(b_T_ItemContent_Detail);
				// getRcjcCatalog runs up to three more queries per hit on the current database.
				it.setCatalog(getRcjcCatalog(b_T_ItemContent_Detail));
				it.setModuleName("安全检查");
				it.setModuleFunctionNum(0);
				it.setModuleFunctionName("日常检查");
				item.add(it);
			}
		}
		
		// 为0时同时检索安全评价
		switch (AqpjCheckKey) {
		case 0:
			//安全评价
			getAqpjSearch(item, keyWord, moduleNum);
			break;
		}
		return item;
	}
	
	/**
	 * 将CheckName开头的）去掉，写入CheckName_New字段
	 */
	public void setCheckName_New() {
		// Rewrites CheckName_New for every row of the details table from the GBK-decoded
		// CheckName, dropping a leading full-width ）. getSearchaqjc matches keywords against this
		// column. A row whose CheckName fails to decode gets an empty string. Updates run one per
		// row on the same connection while the cursor is still open.
		openDB();
		if (mDB == null) return;

		Cursor cursor = mDB.rawQuery("select ID , CheckName from " + T_ITEMCOTENTS_DETAILS , null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String ID = getString(cursor, "ID");
				String checkName = "";
				try {
					byte[] blob = cursor.getBlob(cursor.getColumnIndex("CheckName"));
					checkName = new String(blob, "GBK");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(checkName) && checkName.startsWith("）")) 
					checkName = checkName.substring(1, checkName.length());
				ContentValues values = new ContentValues();
				values.put("CheckName_New", checkName); 
				mDB.update(T_ITEMCOTENTS_DETAILS, values, " ID = ? ", new String[]{ID});
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
	}
	private void getAqbzhSearch(List<SearchItem> result, String keyWord, int moduleNum) {
		// Switches the shared instance to aqjc383.db before opening. The title search and the
		// detail lookups through dbOperation, which is this same instance, both run on that file,
		// and the switch persists after return. Hits are appended to the caller's result list with
		// module function 2 and the catalog 安全测评.
		AqjcSystemDBOperation dbOperation = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383);
		openDB();
		List<B_T_ItemContent> itemContents = new ArrayList<B_T_ItemContent>();
		String sql = " select id, title, rule, shouldScore, EncryptState, itemType , itemId from "
				+ T_ITEMCOTENTS + " where title like ? order by sort ";
		Cursor c = mDB.rawQuery(sql, new String[]{"%" + keyWord + "%"});
		while(c.moveToNext()) {
			String id;
			String title;
			String rule;
			int itemType;
			float shouldScore;
			int encryptState = c.getInt(4);
			id = c.getString(0);
			itemType = c.getInt(5);
			shouldScore = c.getFloat(3);
			// EncryptState 1 decodes title and rule by column name; any other value reads them as
			// plain strings by position.
			if(encryptState == 1) {
				title = DecodeUtil.decode(getBlob(c, "title"));
				rule = DecodeUtil.decode(getBlob(c, "rule"));
			}
			else {
				title = c.getString(1);
				rule = c.getString(2);
			}
			B_T_ItemContent itemContent = new B_T_ItemContent();
			itemContent.setId(id);
			itemContent.setTitle(title);
			itemContent.setRule(rule);
			itemContent.setShouldScore(shouldScore);
			itemContent.setItemType(itemType == 1);
			// One detail query runs per matching content row.
			List<B_T_ItemContent_Detail> details = dbOperation.getItemContentDetail(id);
			itemContent.setItemContentDetails(details);
			itemContent.setItemId(getString(c, "itemId"));
			itemContents.add(itemContent);
		}
		
		if(itemContents.size() > 0) {
			for (B_T_ItemContent itemContent : itemContents) {
				SearchItem it = new SearchItem();
				it.setSID(itemContent.getId());
				it.setModuleNum(moduleNum);
				it.setName(itemContent.getTitle());
				it.setObject(itemContent);
				it.setCatalog("安全测评");
				it.setModuleName("安全检查");
				it.setModuleFunctionNum(2);
				it.setModuleFunctionName("安全测评");
				result.add(it);
			}
		}
	}
	
	/**
	 * 安全评价的检索
	 * @param result
	 * @param keyWord
	 * @param moduleNum
	 */
	private void getAqpjSearch(List<SearchItem> result, String keyWord, int moduleNum) {
		// Follows the same pattern as getAqbzhSearch but on aqjc.db. It matches itemName_New in
		// T_CheckItem, excludes rows whose _id is '3', '8' or '9', loads each hit's direct
		// children and appends items with module function 1 to result. No pid filter is applied,
		// so child rows can match as well as top-level ones.
		AqjcSystemDBOperation dbOperation = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
		openDB();
		List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();

		String sql = "select * from " + T_CHECKITEM + " where ( _id !='3' and _id !='8' and _id !='9' ) and itemName_New like ?" + " order by sort";
		Cursor cursor = mDB.rawQuery(sql, new String[]{"%" + keyWord + "%"});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_CheckItem checkItem = new B_T_CheckItem();
				checkItem.setId(getString(cursor, "_id"));
				int encryptState = getInt(cursor, "EncryptState");
				if(encryptState == 0) {
					checkItem.setItemName(getString(cursor, "itemName"));
				}
				else if(encryptState == 1) {
					checkItem.setItemName(DecodeUtil.decode(getBlob(cursor, "itemName")));
				}
				checkItem.setSort(getInt(cursor, "sort"));
				checkItem.setPid(getString(cursor, "pid"));
				checkItem.setStrGuid(getString(cursor, "strGUID"));
				List<B_T_CheckItem> subCheckItems = dbOperation.getSubCheckItems(checkItem.getId());
				checkItem.setSubCheckItems(subCheckItems);

				checkItems.add(checkItem);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		if(checkItems.size() > 0) {
			for (B_T_CheckItem b_T_CheckItem : checkItems) {
				SearchItem item = new SearchItem();
				item.setSID(b_T_CheckItem.getId());
				item.setModuleNum(moduleNum);
				item.setName(b_T_CheckItem.getItemName());
				item.setObject(b_T_CheckItem);
				item.setCatalog("安全评价");
				item.setModuleName("安全检查");
				item.setModuleFunctionNum(1);
				item.setModuleFunctionName("安全评价");
				result.add(item);
			}
		}
	}
	
	/**
	 * 拼接检查项提示框的内容展示文字
	 * @param b_T_ItemContent_Detail
	 * @return
	 */
	private String getRcjcCatalog(B_T_ItemContent_Detail b_T_ItemContent_Detail) {
		// Walks up three levels from a detail row. Its PID selects a T_ItemCotents row (title and
		// itemId). That itemId is a T_CheckItem _id (name and pid), and that pid is another
		// T_CheckItem _id (name). Each step runs only if the previous one produced a non-empty
		// key. Unlike the public queries, it does not check mDB for null.
		openDB();
		String itemcontentId = "";
		String title = "";
		String checkItemId = "";
		String itemname = "";
		String checkItemPIdName = "";
		String catalog;
		//根据2级id获取到T_ItemCotents的上级ID和名称
		if(!TextUtils.isEmpty(b_T_ItemContent_Detail.getPid())) {
			String sqlOne = " select itemId , title , EncryptState from T_ItemCotents where id = ? ";
			Cursor cursor = mDB.rawQuery(sqlOne, new String[]{b_T_ItemContent_Detail.getPid()});
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				itemcontentId = cursor.getString(0);
				if(!isEncrypt(cursor)) {
					title = cursor.getString(1);
				}
				else {
					title = DecodeUtil.decode(cursor.getBlob(1));
				}
			}
			cursor.close();
		}
		//根据上级检查条目id查询到分项检查的上级id  pid 和 名称 itemname
		if(!TextUtils.isEmpty(itemcontentId)) {
			String sqlOne = " select pid , itemName , EncryptState from " + T_CHECKITEM + " where _id = ? ";
			Cursor cursor = mDB.rawQuery(sqlOne, new String[]{itemcontentId});
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				checkItemId = cursor.getString(0);
				if(!isEncrypt(cursor)) {
					itemname = cursor.getString(1);
				}
				else {
					itemname = DecodeUtil.decode(cursor.getBlob(1));
				}
			}
			cursor.close();
		}
		//根据分项上级id,查找所属分项的名称
		if(!TextUtils.isEmpty(checkItemId)) {
			String sqlOne = " select itemName , EncryptState from " + T_CHECKITEM + " where _id = ? ";
			Cursor cursor = mDB.rawQuery(sqlOne, new String[]{checkItemId});
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				if(!isEncrypt(cursor)) {
					checkItemPIdName = cursor.getString(0);
				}
				else {
					checkItemPIdName = DecodeUtil.decode(cursor.getBlob(0));
				}
			}
			cursor.close();
		}

		// Empty names are skipped along with their separator. Example: parent name A, item name B
		// and an empty title give "分项检查/A/B".
		catalog = "分项检查";
		catalog += TextUtils.isEmpty(checkItemPIdName) ? "" : "/"+checkItemPIdName;
		catalog += TextUtils.isEmpty(itemname) ? "" : "/"+itemname;
		catalog += TextUtils.isEmpty(title) ? "" : "/"+title;
		
		return catalog;
	}
	
	/**
	 * 根据PID及minScore条件，获取对应的T_ItemCotents_Details表的检查项
	 * @param ItemID PID
	 * @param MyOrder
	 * @param type 0：minScore小于MyOrder；1：minScore等于MyOrder
	 * @return List<B_T_ItemContent_Detail>
	 */
	public List<B_T_ItemContent_Detail> getItemContentDetails(
			String ItemID, String MyOrder, int type) {
		openDB();
		List<B_T_ItemContent_Detail> details = new ArrayList<B_T_ItemContent_Detail>();
		if (mDB == null) return details;
		String sqlOne = "";
		// MyOrder is the value compared with minScore, not the MyOrder column, which only orders
		// the rows. Type 0 selects rows with minScore below it and type 1 rows equal to it. Unlike
		// the single-argument version, rows with a null CheckName are not excluded.
		if(type == 0) {
			sqlOne = "select * from "
					+ T_ITEMCOTENTS_DETAILS + " where PID = ? and minScore < ? order by MyOrder";
		}
		else if(type == 1) {
			sqlOne = "select * from "
					+ T_ITEMCOTENTS_DETAILS + " where PID = ? and minScore = ? order by MyOrder";
		}

		Cursor cursor = mDB
				.rawQuery(
						sqlOne,
								new String[] { ItemID, MyOrder });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				B_T_ItemContent_Detail detail = new B_T_ItemContent_Detail();
				detail.setId(getString(cursor, "ID"));
				detail.setPid(getString(cursor, "PID"));
				detail.setItemID(getInt(cursor, "ItemID"));
				if(!isEncrypt(cursor)) {
					detail.setContentTitle(getString(cursor, "ContentTitle"));
					// ContentRule is trimmed only on the plain path; decoded rules are kept as
					// returned.
					detail.setContentRule(getString(cursor, "ContentRule").trim());
					detail.setArticle(getBlob(cursor, "Article"));
				}
				else {
					detail.setContentTitle(DecodeUtil.decode(getBlob(cursor, "ContentTitle")));
					detail.setContentRule(DecodeUtil.decode(getBlob(cursor, "ContentRule")));
				}
				detail.setArticle(getBlob(cursor, "Article"));
				try {
					byte[] blob = cursor.getBlob(cursor.getColumnIndex("CheckName"));
					// A null CheckName blob is skipped, so such a row keeps no name or description
					// instead of throwing.
					if(blob != null) {
						String str = new String(blob, "GBK");
						// 检查项名称以“）”开头时，从第二个字符开始显示
						if (!TextUtils.isEmpty(str) && str.startsWith("）")) 
							str = str.substring(1, str.length());
						
						detail.setCheckName(str);
						detail.setDescribe(new String(cursor.getBlob(cursor.getColumnIndex("Describle")), "GBK"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				detail.setMyOrder(getInt(cursor, "MyOrder"));
				detail.setShouldScore(getInt(cursor, "ShouldScore"));
				detail.setMinScore(getInt(cursor, "minScore"));
				detail.setMaxScore(getInt(cursor, "maxScore"));
				detail.setItemType(getString(cursor, "ItemType"));
				detail.setConNote(getString(cursor, "ConNote"));
				try {
					detail.setHasPosition(getInt(cursor, "HasPosition"));
				} catch (Exception e) {
					detail.setHasPosition(1);
				}
				details.add(detail);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return details;
	}
	
	public B_T_ItemContent_Detail getItemContent_Detail(String id) {
		// Single-row version of the detail mapping; an unknown id returns a blank
		// B_T_ItemContent_Detail. The name is used as decoded, so unlike the list readers a
		// leading ） is kept here.
		openDB();
		B_T_ItemContent_Detail detail = new B_T_ItemContent_Detail();
		if (mDB == null) return detail;
		Cursor cursor = mDB
				.rawQuery(
						"select * from "
								+ T_ITEMCOTENTS_DETAILS + " where ID = ?",
						new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			detail = new B_T_ItemContent_Detail();
			detail.setId(getString(cursor, "ID"));
			detail.setPid(getString(cursor, "PID"));
			detail.setItemID(getInt(cursor, "ItemID"));
			if(!isEncrypt(cursor)) {
				detail.setContentTitle(getString(cursor, "ContentTitle"));
				detail.setContentRule(getString(cursor, "ContentRule"));
				detail.setArticle(getBlob(cursor, "Article"));
			}
			else {
				detail.setContentTitle(DecodeUtil.decode(getBlob(cursor, "ContentTitle")));
				detail.setContentRule(DecodeUtil.decode(getBlob(cursor, "ContentRule")));
			}
			detail.setArticle(getBlob(cursor, "Article"));
			try {
				detail.setCheckName(new String(cursor.getBlob(cursor.getColumnIndex("CheckName")), "GBK"));
				detail.setDescribe(new String(cursor.getBlob(cursor.getColumnIndex("Describle")), "GBK"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			detail.setMyOrder(getInt(cursor, "MyOrder"));
			detail.setShouldScore(getInt(cursor, "ShouldScore"));
			detail.setMinScore(getInt(cursor, "minScore"));
			detail.setMaxScore(getInt(cursor, "maxScore"));
			detail.setItemType(getString(cursor, "ItemType"));
			detail.setConNote(getString(cursor, "ConNote"));
			try {
				detail.setHasPosition(getInt(cursor, "HasPosition"));
			} catch (Exception e) {
				detail.setHasPosition(1);
			}
			
		}
		if(cursor != null)
			cursor.close();
		return detail;
	}

	/**
	 * 根据T_ItemCotents的id获取检查项
	 * @param pid T_ItemCotents的id
	 * @return List<B_T_ItemContent_Detail>
	 */
	public List<B_T_ItemContent_Detail> getItemContentDetail(String pid) {
		// Lighter read than getItemContentDetails: only id, rule, scores and note, with scores
		// read as floats and no CheckName filter. getScoreCheckItems and getAqbzhSearch call it
		// once per content row.
		openDB();
		if (mDB == null) return new ArrayList<B_T_ItemContent_Detail>();
		Cursor c = mDB.rawQuery("select ID, ContentRule, ShouldScore, minScore, maxScore, ConNote, EncryptState from " + T_ITEMCOTENTS_DETAILS + " where PID = ? order by MyOrder", new String[]{pid});
		List<B_T_ItemContent_Detail> details = new ArrayList<B_T_ItemContent_Detail>();
		while(c.moveToNext()) {
			B_T_ItemContent_Detail b_T_ItemContent_Detail = new B_T_ItemContent_Detail();
			b_T_ItemContent_Detail.setId(c.getString(0));
			if(!isEncrypt(c)) {
				b_T_ItemContent_Detail.setContentRule(c.getString(1));
			}
			else { 
				b_T_ItemContent_Detail.setContentRule(DecodeUtil.decode(c.getBlob(1)));
			}
			b_T_ItemContent_Detail.setShouldScore(c.getFloat(2));
			b_T_ItemContent_Detail.setMinScore(c.getFloat(3));
			b_T_ItemContent_Detail.setMaxScore(c.getFloat(4));
			b_T_ItemContent_Detail.setConNote(c.getString(5));
			details.add(b_T_ItemContent_Detail);
		}
		if(c != null) {
			c.close();
		}
		return details;
	}

	/**
	 * @param detailId T_ItemCotents_Details id
	 * @return T_ItemCotents id
	 */
	public String getItemContentDetailPid(String detailId) {
		// Runs the same query as getItemContentId, mapping a detail id to its parent content id,
		// or null when absent.
		openDB();
		if (mDB == null) return null;
		Cursor c = mDB.rawQuery("select PID from " + T_ITEMCOTENTS_DETAILS + " where ID = ?",new String[] {detailId});
		if(c.moveToFirst()) {
			String str = c.getString(0);
			c.close();
			return str;
		}
		c.close();
		return null;
	}
	
	/**
	 * 判断数据是不是加密数据
	 * @param cursor
	 * @return true:加密
	 */
	private boolean isEncrypt(Cursor cursor) {
		// Only the value 1 counts as encrypted; any other value is read as plain.
		return getInt(cursor, "EncryptState") == 1;
	}
	
	/**
	 * 获取检查依据(Article)
	 * @param ContentDetailId T_ItemCotents_Details的ID
	 * @return
	 */
	public String getCheckBasis(String ContentDetailId) {
		// Returns the Article blob decoded as GBK. The result is an empty string when the row is
		// missing, the database is unavailable or the charset is unsupported.
		openDB();
		if (mDB == null) return "";
		Cursor c = mDB.rawQuery("select Article from "
						+ T_ITEMCOTENTS_DETAILS + " where ID = ?",
						new String[] { ContentDetailId });
		String basis = "";
		if(c != null && c.getCount() > 0) {
			c.moveToFirst();
			try {
				basis = new String(c.getBlob(0), "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(c != null)
			c.close();
		return basis;
	}
	
	/**
	 * 根据标准条目检查项<br>
	 * id为T_CheckItem._id
	 * @param id
	 * @return List<B_T_ItemContent>
	 */
	public List<B_T_ItemContent> getScoreCheckItems(String id){
		// Builds the content list for one T_CheckItem _id, with each row's details loaded by
		// getItemContentDetail (one extra query per row). itemId on each content is set from the
		// argument, not read back. Each row is also written to the error log with its decoded
		// title and rule.
		List<B_T_ItemContent> list = new ArrayList<B_T_ItemContent>();
		openDB();
		if (mDB == null) return list;
		Cursor cursor = mDB.rawQuery("select id, title, rule, shouldScore, EncryptState, itemType from " + T_ITEMCOTENTS + " where itemId = ? order by sort", new String[]{id});
		while(cursor.moveToNext()) {
			String idNum;
			String title;
			String rule;
			float shoulScore;
			int itemType;
			int encryptState;
			// Columns are read by position matching the select list: 0 id, 1 title, 2 rule, 3
			// shouldScore, 4 EncryptState, 5 itemType.
			encryptState = cursor.getInt(4);
			idNum = cursor.getString(0);
			itemType = cursor.getInt(5);
			shoulScore = cursor.getFloat(3);
			if(encryptState == 1) {
				title = DecodeUtil.decode(getBlob(cursor, "title"));
				rule = DecodeUtil.decode(getBlob(cursor, "rule"));
			}
			else {
				title = cursor.getString(1);
				rule = cursor.getString(2);
			}
			B_T_ItemContent content = new B_T_ItemContent();
			content.setId(idNum);
			content.setTitle(title);
			content.setRule(rule);
			content.setShouldScore(shoulScore);
			content.setItemType(itemType == 1);
			content.setItemContentDetails(getItemContentDetail(idNum));
			content.setItemId(id);
			list.add(content);
			Log.e("安全评价", "id = " + idNum + " \ntitle = " + title + "\nrule = " + rule + "\nshoulScore = " + shoulScore + "\nitemType = " + itemType + "\n");
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 获取引用该规范条目的规范
	 * @param scoreCheckItemId
	 * @return ArrayList<StandardItem>
	 */
	public ArrayList<StandardItem> getRelaStandard(String scoreCheckItemId) {
		// Finds the standards that cite one check item through nested subqueries. The item's
		// strGUID selects rows in T_Chapter_Item, their chapter_id values select chapters, and the
		// chapters' distinct standard_id values select standards, sorted by ordered.
		String sql = "select _id, serialnumber, name, EncryptState from "
				+ T_STANDARD
				+ " where _id in (select distinct standard_id from "
				+ T_CHAPTER
				+ " where _id in (select chapter_id from T_Chapter_Item where item_id in (select strGUID from T_CheckItem where _id = ?"
				+ "))) order by ordered";
		openDB();
		if (mDB == null) return new ArrayList<StandardItem>();
		Cursor c = mDB.rawQuery(sql, new String[] { scoreCheckItemId });
		ArrayList<StandardItem> list = new ArrayList<StandardItem>();
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				boolean encryptState;
				String name;
				encryptState = (c.getInt(3) == 1) ? true : false;
				StandardItem item = new StandardItem();
				item.setId(c.getString(0));
				item.setSerialnumber(c.getString(1));
				// The name is decoded only when EncryptState is 1; otherwise it is read as a plain
				// string.
				name = encryptState ? DecodeUtil.decode(c.getBlob(2)) : c.getString(2);
				item.setName(name);
				list.add(item);
			} while (c.moveToNext());
			// c is set to null after closing so the check below does not close it a second time.
			// On an empty result that check closes it instead.
			c.close();
			c = null;
		}
		if(c!=null)
			c.close();
		return list;
	}
}
