/*
 * Reads the standards database file bzt.db, found under FileUtil.getDBpath(), through one shared
 * SQLiteDatabase handle. It maps rows of T_Standard, T_Chapter, T_Dep, T_Sub_Dep and T_Item into
 * the entity beans. Every query first calls openDB, which opens the file lazily and returns false
 * when the file is absent; most queries then return an empty list or an empty bean. Text columns
 * are decoded according to an EncryptState value: 0 means plain data, with chapter briefs stored
 * as GBK bytes, and 1 means the blob goes through DecodeUtil.decode. getAllT_Dep calls
 * getAllSubDepByDepID, which calls getAllItemBySubDepID, to build a department, sub-department and
 * item tree.
 */
package com.ixvivel.cloudzljc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.entity.BeanT_Dep;
import com.ixvivel.cloudzljc.entity.BeanT_Item;
import com.ixvivel.cloudzljc.entity.BeanT_Standard;
import com.ixvivel.cloudzljc.entity.BeanT_Sub_Dep;
import com.ixvivel.cloudzljc.util.DecodeUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SystemDBHelper {
    /**
     * The single instance, created lazily by getInstance and kept for as long as the class stays
     * loaded.
     */
    private static SystemDBHelper zljcsdb;
    /**
     * Built once, when the instance is constructed; because the instance is reused, a later change
     * in what FileUtil.getDBpath() returns does not reach this path.
     */
    private String dbpath = FileUtil.getDBpath()+"bzt.db";
    /**
     * Shared handle used by every query. openDB opens it on demand and reopens it if it is found
     * closed; this class never closes it.
     */
    public SQLiteDatabase mDB;
    /**
     * Looks the column up by name on every call, so it works with SELECT * whatever the table's
     * column order is.
     */
    private String getString(Cursor cursor, String columnname) {
        return cursor.getString(cursor.getColumnIndex(columnname));
    }
    private int getInt(Cursor cursor, String columnname) {
        return cursor.getInt(cursor.getColumnIndex(columnname));
    }
    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share mDB.
     */
    public static SystemDBHelper getInstance() {
        if (zljcsdb == null) {
            zljcsdb= new SystemDBHelper();
        }
        return zljcsdb;
    }
    /**
     * Returns true only if the database file exists. When the file is missing, mDB is left
     * untouched and false is returned.
     */
    private boolean openDB() {
        if (hasDB()) {
            // Opens read-write only when there is no handle or the handle was closed, so nested
            // queries that call openDB repeatedly all reuse one connection.
            if(mDB==null||(mDB!= null&&!mDB.isOpen())) {
                mDB = SQLiteDatabase.openDatabase(dbpath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
            return true;
        } else {
            return false;
        }
    }
    /**
     * Checks only that a file exists at dbpath, not that it is a readable SQLite database.
     */
    private boolean hasDB() {
        File file = new File(dbpath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Loads the chapter rows matching the given _id into a single bean. If several rows match,
     * each row overwrites the fields, so the last row in ordered order wins. With no match or a
     * missing database, the bean keeps its default fields.
     */
    public BeanT_Chapter getBeanT_ChapterById(String chapter_id) {
        BeanT_Chapter chapter = new BeanT_Chapter();
        if (openDB()) {
            Cursor cursor = null;
            try
            {
                cursor = mDB.rawQuery("SELECT * FROM T_Chapter WHERE _id=? ORDER BY ordered ", new String[] { chapter_id });
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor.moveToFirst()) {
                do {
                    String _id = getString(cursor, "_id");
                    String standard_id = getString(cursor, "standard_id");
                    String serialnumber = getString(cursor, "serialnumber");
                    String name = getString(cursor, "name");
                    int ordered = getInt(cursor, "ordered");
                    int isforced = getInt(cursor, "isforced");
                    // Any positive isforced counts as forced, so 2 also gives true.
                    boolean forced = isforced > 0;
                    // Stays empty when EncryptState is neither 0 nor 1, or when the brief blob is
                    // null.
                    String brief = "";
                    int encryptState = getInt(cursor, "EncryptState");
                    if (encryptState== 0) {
                        try {
                            byte[] blob = cursor.getBlob(cursor.getColumnIndex("brief"));

                            // A null blob makes this String constructor throw
                            // NullPointerException; the exception is caught, so brief remains an
                            // empty string.
                            brief = new String (blob,"gbk");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else if (encryptState == 1) {
                        // State 1 means the stored bytes are passed to DecodeUtil.decode instead
                        // of being read as GBK text.
                        brief = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("brief")));
                    }
                    chapter.set_id(_id);
                    chapter.setStandard_id(standard_id);
                    chapter.setSerialNumber(serialnumber);
                    chapter.setBrief(brief);
                    chapter.setName(name);
                    chapter.setForced(forced);
                    chapter.setOrdered(ordered);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return chapter;
    }
    /**
     * 通过标准的id查询所有的条文信息（部分）
     *
     * @param standard_id
     * @return
     */
    public ArrayList<BeanT_Chapter> getChaptersByStandardId(String standard_id) {

        // Returns every chapter of the standard, one bean per row, in ascending ordered order. The
        // brief follows the same EncryptState rule as getBeanT_ChapterById.
        System.out.println("执行了  getChaptersByStandardId 方法！！--- SystemDBHelper");
        ArrayList<BeanT_Chapter> chapters = new ArrayList<BeanT_Chapter>();
        if (openDB()) {
            Cursor cursor = null;
            try
            {
                cursor = mDB.rawQuery("SELECT * FROM T_Chapter WHERE standard_id=? ORDER BY ordered ", new String[] { standard_id });
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor.moveToFirst()) {
                do {
                    String _id = getString(cursor, "_id");
                    String standardid = getString(cursor, "standard_id");
                    String serialnumber = getString(cursor, "serialnumber");
                    String name = getString(cursor, "name");
                    int ordered = getInt(cursor, "ordered");
                    int isforced = getInt(cursor, "isforced");
                    boolean forced = isforced > 0;
                    String brief = "";
                    int encryptState = getInt(cursor, "EncryptState");
                    // A null brief blob in state 0 is caught as NullPointerException, and the
                    // empty default brief is kept.
                    if (encryptState == 0) {
                        try {
                            byte[] blob = cursor.getBlob(cursor.getColumnIndex("brief"));

                            brief = new String (blob,"gbk");
                           brief = getString(cursor, "brief");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else if (encryptState == 1) {
                        brief = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("brief")));// 解密
                    }
                    BeanT_Chapter chapter = new BeanT_Chapter();
                    chapter.set_id(_id);
                    chapter.setStandard_id(standardid);
                    chapter.setSerialNumber(serialnumber);
                    chapter.setBrief(brief);
                    chapter.setName(name);
                    chapter.setForced(forced);
                    chapter.setOrdered(ordered);
                    chapters.add(chapter);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return chapters;
    }

    /**
     * Joins T_Chapter to T_Chapter_Item so that only chapters linked to item_id and belonging to
     * standard_id are returned, sorted by ordered. The argument array lists item_id first because
     * its placeholder comes first in the SQL.
     */
    public ArrayList<BeanT_Chapter> getChaptersByStandardIdAndItemId(
            String standard_id, String item_id) {
        System.out.println("执行了  getChaptersByStandardIdAndItemId 方法！！");
        Cursor cursor = null;
        ArrayList<BeanT_Chapter> chapters = new ArrayList<BeanT_Chapter>();
        if (openDB()) {
            try {
                cursor = mDB
                        .rawQuery(
                                "select T_Chapter.* from T_Chapter , T_Chapter_Item Where T_Chapter_Item.item_id = ? and T_Chapter_Item.Chapter_id = T_Chapter._id and T_Chapter.standard_id = ? order by T_Chapter.ordered ",
                                new String[]{item_id, standard_id});
            } catch (Exception e) {
                e.getMessage();

            }
            if (cursor.moveToFirst()) {
                do {
                    String _id = getString(cursor, "_id");
                    String standardid = getString(cursor, "standard_id");
                    String serialnumber = getString(cursor, "serialnumber");
                    // replaceAll takes a regex, but these plain tokens match literally and every
                    // occurrence is replaced. For example, gonggao becomes 公告 and FL2 becomes 附录2;
                    // FL is also replaced inside longer words.
                    String name = cursor.getString(cursor.getColumnIndex("name"))
                            .replaceAll("gonggao", "公告")
                            .replaceAll("qianyan", "前言")
                            .replaceAll("tongzhi", "通知").replaceAll("FL", "附录");
                    int ordered = getInt(cursor, "ordered");
                    int isforced = getInt(cursor, "isforced");
                    // Any positive isforced counts as forced, the same rule used by the other
                    // chapter lookups.
                    boolean forced = isforced > 0;
                    String brief = "";
                    int encryptState = cursor.getInt(cursor
                            .getColumnIndex("EncryptState"));
                    if (encryptState == 0) {
                        try {
                            byte[] blob = cursor.getBlob(cursor.getColumnIndex("brief"));

                            brief = new String (blob,"gbk");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    } else if (encryptState == 1) {
                        brief = DecodeUtil.decode(cursor.getBlob(cursor
                                .getColumnIndex("brief")));
                    }
                    BeanT_Chapter chapter = new BeanT_Chapter();
                    chapter.set_id(_id);
                    chapter.setStandard_id(standardid);
                    chapter.setSerialNumber(serialnumber);
                    chapter.setBrief(brief);
                    chapter.setName(name);
                    chapter.setForced(forced);
                    chapter.setOrdered(ordered);
                    chapters.add(chapter);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return chapters;

    }

    /**
     * 根据专业的id 查询 阶段的信息！
     */
    public List<BeanT_Standard> selectRangeByItemIDNew(String item_id) {
        // Returns the standards with state 0 that own at least one chapter linked to item_id
        // through T_Chapter_Item, sorted by type_dir. Because of the IN subquery, a standard
        // appears once however many of its chapters match.
        Cursor cursor = null;
        List<BeanT_Standard> listrange = new ArrayList<BeanT_Standard>();
        if (openDB()) {

            StringBuilder sb = new StringBuilder();
            sb.append(" select T_Standard.type_dir, ")
                    .append("	  T_Standard._id,")
                    .append("     T_Standard.name,")
                    .append("     T_Standard.serialnumber       ")
                    .append("  from T_Standard  ")
                    .append("  where T_Standard.state = 0  ")
                    .append("  and T_Standard._id in ")
                    .append("  ( select distinct T_Chapter.standard_id       ")
                    .append("  from T_Chapter,T_Chapter_Item      ")
                    .append("  Where  T_Chapter_Item.item_id = ?      ")
                    .append("  and  T_Chapter._id = T_Chapter_Item.Chapter_id )   ")
                    .append("  order by  T_Standard.type_dir ");
            String sql = "";
            try {
                sql = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One flag for the whole query, taken from getEncryptState, decides whether every name
            // in this result is decoded; rows are not checked one by one.
            boolean encryptState = getEncryptState();
            try {
                // If the query or the mapping throws, the exception is printed and the list built
                // up to that point is returned.
                cursor = mDB.rawQuery(sql, new String[]{item_id});
                if (null != cursor && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            BeanT_Standard range = new BeanT_Standard();
                            range.set_id(cursor.getString(cursor
                                    .getColumnIndex("_id")));

                            // A false flag reads the name as text; a true flag decodes the name
                            // blob for every row.
                            if (!encryptState) {
                                range.setName(cursor.getString(cursor
                                        .getColumnIndex("name")));
                            } else {
                                range.setName(DecodeUtil.decode(cursor
                                        .getBlob(cursor.getColumnIndex("name"))));
                            }//name做加密
                            range.setSerialnumber(cursor.getString(cursor
                                    .getColumnIndex("serialnumber")));

                            // type_dir is read as an int, and the SQL orders the rows by that
                            // value.
                            range.setType_dir(cursor.
                                    getInt(cursor.getColumnIndex("type_dir")));
                            listrange.add(range);
                        } while (cursor.moveToNext());
                    }
                }
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listrange;
    }

    /**
     * Builds the full department tree. Each T_Dep row becomes a bean whose sub-departments,
     * together with their items, are loaded by further queries, so one call runs one extra query
     * per department and one per sub-department.
     */
    public List<BeanT_Dep> getAllT_Dep() {
        List<BeanT_Dep> listdep = new ArrayList<BeanT_Dep>();
        if (openDB()) {
            Cursor cursor_dep = null;

            //如果是XMXT的版本
            if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT) {
                String depsql = UserDBOperationXMXTCommom.getInstance().
                        getDepInfoSQL("T_Dep",
                                Constants.PROJECT_ID,
                                Constants.MONOMER_ID);
                cursor_dep = mDB.rawQuery(depsql, null);
            } else {
                String depsql = UserDBHelperZLJC.getInstance().
                        getDepInfoSQL("T_Dep",
                                Constants.PROJECT_ID,
                                Constants.MONOMER_ID);
                cursor_dep = mDB.rawQuery(depsql, null);
            }//XMXT有自己单独的数据库操作类

            // On an empty result, the cursor is closed and the empty list is returned before the
            // do-while, which would otherwise read a row that does not exist.
            if (null != cursor_dep && !cursor_dep.moveToFirst()) {
                cursor_dep.close();
                return listdep;
            }

            if (null != cursor_dep && cursor_dep.getCount() > 0) {
                cursor_dep.moveToFirst();
                do {
                    String dep_id = cursor_dep.getString(cursor_dep
                            .getColumnIndex("_id"));
                    String dep_name = cursor_dep.getString(cursor_dep
                            .getColumnIndex("name"));
                    int dep_ordered = cursor_dep.getInt(cursor_dep
                            .getColumnIndex("ordered"));

                    BeanT_Dep dep = new BeanT_Dep();
                    dep.setId(dep_id);
                    dep.setName(dep_name);
                    dep.setOrdered(dep_ordered);
                    // The nested query runs through the same mDB while cursor_dep stays open, and
                    // its own openDB call reuses the handle.
                    dep.setT_Sub_Deps(getAllSubDepByDepID(dep_id));
                    listdep.add(dep);
                } while (cursor_dep.moveToNext());
            }

            // The department cursor is closed only after every nested sub-department and item
            // query has finished.
            if (null != cursor_dep) {
                cursor_dep.close();
                cursor_dep = null;
            }
        }
        return listdep;
    }

    /**
     * Returns the sub-departments of dep_id, sorted by ordered, each carrying its items from
     * getAllItemBySubDepID. The quoted '?' is a string literal, not a placeholder, so only dep_id
     * is bound and rows whose name is exactly ? are excluded.
     */
    public List<BeanT_Sub_Dep> getAllSubDepByDepID(String dep_id) {
        Cursor cursor_subdep = null;
        List<BeanT_Sub_Dep> listsubdep = new ArrayList<BeanT_Sub_Dep>();
        if (openDB()) {
            try {
                cursor_subdep = mDB
                        .rawQuery(
                                "select * from T_Sub_Dep where dep_id =? and name != '?' order by ordered",
                                new String[]{dep_id});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty result closes the cursor and returns the empty list before the do-while
            // reads anything.
            if (null != cursor_subdep && !cursor_subdep.moveToFirst()) {
                cursor_subdep.close();
                return listsubdep;
            }

            if (null != cursor_subdep && cursor_subdep.getCount() > 0) {
                cursor_subdep.moveToFirst();
                do {
                    String subdepid = cursor_subdep.getString(cursor_subdep
                            .getColumnIndex("_id"));
                    int encryptState = (cursor_subdep.getInt(cursor_subdep
                            .getColumnIndex("EncryptState")));// 获取是否存在加密
                    int ordered = cursor_subdep.getInt(cursor_subdep
                            .getColumnIndex("ordered"));
                    // Stays null when EncryptState is neither 0 nor 1; a state 0 name is read as
                    // text, and a state 1 name is stored as a blob and decoded.
                    String name = null;
                    if (encryptState == 0) {
                        name = cursor_subdep.getString(cursor_subdep
                                .getColumnIndex("name"));
                    } else if (encryptState == 1) {
                        name = DecodeUtil.decode(cursor_subdep
                                .getBlob(cursor_subdep.getColumnIndex("name")));
                    }

                    String _dep_id = cursor_subdep.getString(cursor_subdep
                            .getColumnIndex("dep_id"));

                    BeanT_Sub_Dep subdep = new BeanT_Sub_Dep();
                    subdep.setId(subdepid);
                    subdep.setName(name);
                    subdep.setDep_id(_dep_id);
                    subdep.setOrdered(ordered);
                    // Runs one more query per sub-department to attach its items.
                    subdep.setBeanT_Items(getAllItemBySubDepID(subdepid));

                    listsubdep.add(subdep);
                } while (cursor_subdep.moveToNext());
            }
            if (null != cursor_subdep) {
                cursor_subdep.close();
                cursor_subdep = null;
            }
        }
        return listsubdep;
    }

    /**
     * Returns the items of one sub-department, sorted by ordered. Names are decoded by the same
     * EncryptState 0 or 1 rule as sub-departments, and items get no children of their own.
     */
    public List<BeanT_Item> getAllItemBySubDepID(String Sub_dep_id) {
        Cursor cursor_item = null;
        List<BeanT_Item> listitem = new ArrayList<BeanT_Item>();
        if (openDB()) {
            try {
                cursor_item = mDB.rawQuery(
                        "select * from T_Item where sub_dep_id =? order by ordered",
                        new String[]{Sub_dep_id});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no item matches, the cursor is closed and the empty list is returned before the
            // loop.
            if (null != cursor_item && !cursor_item.moveToFirst()) {
                cursor_item.close();
                return listitem;
            }

            if (null != cursor_item && cursor_item.getCount() > 0) {
                cursor_item.moveToFirst();
                do {
                    String item_id = cursor_item.getString(cursor_item
                            .getColumnIndex("_id"));
                    int encryptState = (cursor_item.getInt(cursor_item
                            .getColumnIndex("EncryptState")));// 获取是否存在加密
                    int ordered = cursor_item.getInt(cursor_item
                            .getColumnIndex("ordered"));
                    String name = null;// 定义一个名称 展示
                    // A name in any state other than 0 or 1 is left as null on the bean.
                    if (encryptState == 0) {
                        name = cursor_item.getString(cursor_item
                                .getColumnIndex("name"));
                    } else if (encryptState == 1) {
                        name = DecodeUtil.decode(cursor_item
                                .getBlob(cursor_item.getColumnIndex("name")));
                    }

                    String sub_dep_id = cursor_item.getString(cursor_item
                            .getColumnIndex("sub_dep_id"));

                    BeanT_Item item = new BeanT_Item();
                    item.setId(item_id);
                    item.setName(name);
                    item.setSub_dep_id(sub_dep_id);
                    item.setOrdered(ordered);

                    listitem.add(item);
                } while (cursor_item.moveToNext());
            }
            if (null != cursor_item) {
                cursor_item.close();
                cursor_item = null;
            }
        }
        return listitem;
        
    }
    public BeanT_Chapter getChapter(String id) {
        openDB();
        Cursor cursor = mDB.rawQuery(
                "select , caption, standard_id, serialnumber EncryptState from t_chapter where _id = ? ", new String[] { id });
        BeanT_Chapter chapter = new BeanT_Chapter();
        if(cursor.moveToFirst()) {
            chapter.setEncryptState(cursor.getInt(2));
            chapter.setContent(cursor.getBlob(0));
            chapter.setCaption(cursor.getBlob(1));
            chapter.setStandard_id(cursor.getString(2));
            chapter.setSerialNumber(cursor.getString(3));
        }
        return chapter;
    }
    /**
     * 分页获取所有条文,true表示只获取强制条文
     * @param page
     * @param size
     * @param standardid
     * @param onlyforced
     * @return
     */
    public List<BeanT_Chapter> getChapters(int page, int size,String standardid,boolean onlyforced) {
        // Returns one page of a standard's chapters. With onlyforced, only rows whose isforced
        // equals exactly 1 are included. The positional reads below follow the select list: 0 _id,
        // 1 serialnumber, 2 name, 4 isforced, 5 EncryptState; brief is looked up by its name.
        List<BeanT_Chapter> listchapter = new ArrayList<BeanT_Chapter>();
        if (openDB()) {
            String sql;
            if (onlyforced) {// 强制的条文
                sql = "select _id, serialnumber, name, brief, isforced, EncryptState from t_chapter where standard_id = ? and isforced = 1 order by ordered limit ? offset ? ";
            } else {// 全部的条文

                sql =	"select _id, serialnumber, name, brief, isforced, EncryptState from  t_chapter where standard_id = ? order by ordered limit ? offset ? ";

            }

            // Pages start at 1. For example, page 3 with size 20 gives an offset of 40, which
            // returns rows 41 to 60 in ordered order.
            int offset = (page -1) * size;
            openDB();
            Cursor cursor = mDB.rawQuery(sql, new String[] { standardid,
                    String.valueOf(size), String.valueOf(offset) });
            // moveToNext on a fresh cursor moves to the first row, so a while loop reads every row
            // and skips cleanly when there are none.
            while (cursor.moveToNext()) {
                BeanT_Chapter chapter = new BeanT_Chapter();
                chapter.set_id(cursor.getString(0));
                chapter.setSerialNumber(cursor.getString(1));
                chapter.setName(cursor.getString(2));
                // Unlike the lookups by id, only a value of exactly 1 counts as forced here.
                boolean isForced = cursor.getInt(4) == 1;
                chapter.setForced(isForced);
                chapter.setEncryptState(cursor.getInt(5));

                // brief is left unset for states other than 0 and 1, and a null state 0 blob is
                // skipped through the caught NullPointerException.
                if (chapter.getEncryptState() == 0) {
                    try {
                        byte[] blob = cursor.getBlob(cursor.getColumnIndex("brief"));
                        chapter.setBrief(new String (blob,"gbk"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else if (chapter.getEncryptState() == 1) {
                    chapter.setBrief(DecodeUtil.decode(cursor.getBlob(cursor
                            .getColumnIndex("brief"))));
                }
                listchapter.add(chapter);

            }
            if(cursor!=null) {
                cursor.close();
                cursor = null;
            }
        }
        return listchapter;
    }
    /**
     * 通过标准的Id，获取标准对象
     * @param standard_id
     * @return
     */
    public BeanT_Standard getBeanT_Standard(String standard_id) {

        // Fills only serialnumber and name, reading name as plain text. When no row matches or the
        // database is missing, an empty bean is returned instead of null.
        BeanT_Standard standard = new BeanT_Standard();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select serialnumber,name from T_Standard where _id = ?",
                    new String[] { standard_id });
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                standard.setSerialnumber(getString(cursor , "serialnumber"));
                standard.setName(getString(cursor , "name"));
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return standard;
    }

    /**
     * 查询标准
     *
     * @param querystr
     * @param page
     * @param size
     * @return
     */
    public List<BeanT_Standard> queryStandards(String querystr, int state,
                                        int page, int size) {
        // Searches standards whose serialnumber or name contains querystr, one page at a time. If
        // the database file is missing, it returns a new empty list.
        if (openDB()) {

            String sql;
            String sqlStep;
            List<BeanT_Standard> standards = new ArrayList<BeanT_Standard>();
            // querystr is placed directly inside a quoted SQL literal, so any text containing a
            // single quote is refused and an empty list is returned.
            if (!TextUtils.isEmpty(querystr) && querystr.contains("'")) {
                return standards;// 防止SQL注入攻击
            }
            // A null querystr passes the check above and is concatenated as the text null, giving
            // like '%null%'.
            sqlStep = "select _id, serialnumber, name, EncryptState from T_Standard where serialnumber "
                    + "like '%"
                    + querystr
                    + "%' "
                    + "or name like '%"
                    + querystr
                    + "%' ";
            // A state of -1 means no state filter. Any other value adds a state condition, and the
            // parentheses make it apply to both LIKE alternatives; for example, querystr GB with
            // state 0 gives (serialnumber like '%GB%' or name like '%GB%') and state = 0.
            if (state != -1) {
                sqlStep = "select _id, serialnumber, name, EncryptState from T_Standard where (serialnumber "
                        + "like '%"
                        + querystr
                        + "%' "
                        + "or name like '%"
                        + querystr
                        + "%' )and state = "
                        + state;
            }//如果有标准状态的值 加上状态条件
            sql = sqlStep+" order by ordered limit ? offset ?";
            // Page numbering starts at 1, so page 2 with size 10 skips the first 10 matches.
            int offset = (page - 1) * size;
            openDB();
            Cursor cursor = mDB.rawQuery(sql, new String[] {
                    String.valueOf(size), String.valueOf(offset) });
            while (cursor.moveToNext()) {
                BeanT_Standard standard = new BeanT_Standard();
                standard.set_id(cursor.getString(0));
                standard.setSerialnumber(cursor.getString(1));

                // Column 3 is EncryptState: 0 means the name is text, and any other value means
                // the name blob is decoded.
                if (cursor.getInt(3) == 0) {
                    standard.setName(cursor.getString(2));
                } else {
                    standard.setName(DecodeUtil.decode(cursor.getBlob(2)));
                }
                standards.add(standard);
            }
            cursor.close();
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            return standards;
        }else {
            return new ArrayList<BeanT_Standard>();
        }
    }

    /**
     * @Description : 查询EncryptState 字段判断是否存在加密
     * @Return type : boolean
     */
    public boolean getEncryptState() {
        // Reads only the first row SQLite returns from T_Standard, and a non-zero value there
        // gives true. No rows, a missing database or a query exception all give false. The finally
        // block closes the cursor on every path, including the early returns.
        if (openDB()) {
            Cursor cursor = null;
            try {
                cursor = mDB.rawQuery("select EncryptState from T_Standard", null);
                if (null != cursor && cursor.moveToFirst()) {
                    int encryptState = cursor.getInt(0);

                    if (encryptState != 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

            }
        }
        return false;
    }
}
