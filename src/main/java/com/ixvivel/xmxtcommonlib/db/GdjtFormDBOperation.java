/*
 * Reads form definitions from gdjt.db under FileUtil.getDBpath(): the tables of a rule and their
 * child tables from T_Table, the fields of a table from T_TableDetail, and dictionary options from
 * T_DIC. Each public query first calls openDB, which lazily opens the single shared mDB on the
 * singleton, and returns an empty list, "" or -1 when no connection exists. getFormDetailData and
 * getChildListDetailData call getDicList for fields with a nonzero DicID.
 * getSearch_GD_xxsy_sgjl_item calls getItemBeanName for each hit. getSingNameType overlays records
 * fetched from GdjtUserDataDBOperation onto the signature slots it builds.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.FormDetailBean;
import com.ixvivel.xmxtcommonlib.bean.FormItemBean;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.util.ArrayList;
import java.util.List;

public class GdjtFormDBOperation {

    /**
     * One connection shared by all queries and kept open between calls; openDB replaces it only
     * when it is null or has been closed.
     */
    private SQLiteDatabase mDB;
    /**
     * These table names are spliced into the SQL text, while getChildListDetailData writes
     * T_TableDetail inline.
     */
    private static final String T_TABLE = "T_Table";
    private static final String T_TABLEDETAIL = "T_TableDetail";
    /**
     * Computed once when the class loads, so the database folder is fixed from then on.
     */
    private static String dbPath = FileUtil.getDBpath() + "gdjt.db";
    private static final String T_TYPE = "T_Type";
    private static final String T_DIC = "T_DIC";
    private static GdjtFormDBOperation instance;

    /**
     * The holder class is initialized on its first access, which creates the single instance
     * lazily; the instance field then caches it.
     */
    public static GdjtFormDBOperation getInstance() {
        if (null == instance) {
            instance = SystemDBOperationHolder.instance;
        }
        return instance;
    }

    private static class SystemDBOperationHolder {
        private static GdjtFormDBOperation instance = new GdjtFormDBOperation();
    }

    private GdjtFormDBOperation() {
    }

    /**
     * The column name must be one of the columns selected by the query the cursor came from, since
     * the index is looked up by name on every call.
     */
    private String getString(Cursor cursor, String columnIndex) {
        return cursor.getString(cursor
                .getColumnIndex(columnIndex));
    }

    private int getInt(Cursor cursor, String columnIndex) {
        return cursor.getInt(cursor.getColumnIndex(columnIndex));
    }

    private byte[] getBlob(Cursor cursor, String columnIndex) {
        return cursor.getBlob(cursor.getColumnIndex(columnIndex));
    }

    /**
     * Opens read-write and does not create the file, so gdjt.db must already exist. If external
     * storage is not mounted, mDB is left as it was, and the queries run against whatever was
     * opened before, or return their empty result when nothing was.
     */
    private void openDB() {
        if (isSDCard()) {
            if (null == mDB || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null, 0);
            }
        }
    }

    /**
     * 判断SDCard是否可读写
     */
    private boolean isSDCard() {
        // Only MEDIA_MOUNTED counts; any other state, including read-only mounts, returns false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 通过RuleID查询-->formList的数据
     */
    public List<FormItemBean> getFormListData(String ruleId) {
        // Builds a two-level list: each root table of ruleId (ParentID NULL) becomes a
        // FormItemBean, and its direct children from a second query become its childList, both
        // ordered by Ordered.
        openDB();
        // 组装Data
        List<FormItemBean> itemBeans = new ArrayList<FormItemBean>();
        if (mDB == null) return itemBeans;
        /*
         * type == 0 : 施工记录 type == 1 : 现场试验
         */
        String sqlFat = "Select TableID,TableName,ParentID,Leveled from " + T_TABLE + " where  ParentID is NULL  and type ='" + (Constants.MODULE_TYPE == 7 ? 0 : Constants.MODULE_TYPE == 8 ? 1 : 0) + "' and RuleID = ? order by Ordered ";
        Cursor cursorFast = mDB.rawQuery(sqlFat, new String[]{ruleId});
        // The count check keeps the do-while from reading a row when the result is empty.
        if (cursorFast != null && cursorFast.getCount() > 0) {
            cursorFast.moveToFirst();
            do {
                FormItemBean formBean = new FormItemBean();
                // If reading one root row throws, that root and its children are dropped and the
                // loop moves on to the next root.
                try {
                    String ParentID = getString(cursorFast, "ParentID");
                    String TableID = getString(cursorFast, "TableID");
                    int Leveled = cursorFast.getInt(cursorFast.getColumnIndex("Leveled"));
                    // 组装BeanTable
                    formBean.setTableID(TableID);
                    formBean.setTableName(getString(cursorFast, "TableName"));
                    formBean.setParentID(ParentID);
                    formBean.setLeveled(Leveled);
                    // 组装childBean
                    String sqlSec = "Select TableID,TableName,ParentID from " + T_TABLE + " where ParentID = ? order by Ordered";
                    List<FormItemBean> childBeans = new ArrayList<FormItemBean>();
                    Cursor cursorSec = mDB.rawQuery(sqlSec, new String[]{TableID});
                    if (cursorSec != null && cursorSec.getCount() > 0) {
                        cursorSec.moveToFirst();
                        do {
                            FormItemBean childBean = new FormItemBean();
                            String ParentIDt = getString(cursorSec, "ParentID");
                            childBean.setParentID(ParentIDt);
                            childBean.setTableID(getString(cursorSec, "TableID"));
                            childBean.setTableName(getString(cursorSec, "TableName"));
                            // Repeats the query's ParentID filter in Java before a child is kept.
                            if (ParentIDt.equals(TableID)) {
                                childBeans.add(childBean);
                            }
                        } while (cursorSec.moveToNext());
                    }
                    cursorSec.close();
                    formBean.setChildList(childBeans);
                    itemBeans.add(formBean);
                } catch (Exception e) {
                }
            } while (cursorFast.moveToNext());
        }
        cursorFast.close();
        return itemBeans;
    }

    /**
     * Searches the non-root tables of a fixed rule whose TableName contains name. Each hit is
     * wrapped as a SearchItem that carries its FormItemBean, the module labels, and its parent
     * table's name as catalog.
     */
    public List<SearchItem> getSearch_GD_xxsy_sgjl_item(List<SearchItem> results, String name, int searchMoudleNum) {

        List<SearchItem> result = new ArrayList<SearchItem>();
        openDB();
        List<FormItemBean> data = new ArrayList<FormItemBean>();
        String ruleId = null;
        // Uses the same mapping as getFormListData: MODULE_TYPE 7 gives 0, 8 gives 1, and anything
        // else gives 0.
        int mtype = Constants.MODULE_TYPE == 7 ? 0 : Constants.MODULE_TYPE == 8 ? 1 : 0;
        // Constants.isGd selects which of the two fixed RuleIDs is searched.
        if (Constants.isGd) {
            ruleId = "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16";
        } else {
            ruleId = "6A4E33E2-072F-495E-B99D-675BD0F2725D";
        }
        Cursor cursor = null;
        try {
            String sql = " Select TableID,TableName,ParentID from " + GdjtFormDBOperation.T_TABLE + " where  RuleID = '" + ruleId + "' and type ='" + mtype + "' and ( ParentID is not null or ParentID !='' ) and TableName like ? order by Ordered ";

            // name is bound as a LIKE pattern wrapped in %, so "桩" matches any TableName
            // containing it. Any % or _ inside name also act as wildcards, and a null name becomes
            // the text "%null%".
            cursor = mDB.rawQuery(sql, new String[]{"%" + name + "%"});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    FormItemBean childBean = new FormItemBean();
                    childBean.setParentID(getString(cursor, "ParentID"));
                    childBean.setTableID(getString(cursor, "TableID"));
                    childBean.setTableName(getString(cursor, "TableName"));
                    data.add(childBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure while querying or reading discards the rows read so far and returns the
            // empty result list.
            if (cursor != null) {
                cursor.close();
            }
            return result;
        }
        cursor.close();
        if (data.size() > 0) {
            for (FormItemBean bean : data) {
                SearchItem item = new SearchItem();
                item.setSID(bean.getTableID());
                item.setModuleNum(searchMoudleNum);
                item.setName(bean.getTableName());
                item.setObject(bean);
                item.setModuleFunctionNum(0);
                // USER_PRO_TYPE "3" selects the 轨道模块 label and any other value selects 房建模块;
                // equals is called on USER_PRO_TYPE itself, so it must not be null.
                if (Constants.USER_PRO_TYPE.equals("3")) {
                    item.setModuleFunctionName("轨道模块");
                } else {
                    item.setModuleFunctionName("房建模块");
                }
                // Costs one extra query per hit and yields "" when the parent TableID is not
                // found.
                item.setCatalog(getItemBeanName(bean.getParentID()));
                // mtype can only be 0 or 1, so every hit is added, labelled by module.
                if (mtype == 0) {
                    item.setModuleName("施工记录");
                    result.add(item);
                } else if (mtype == 1) {
                    item.setModuleName("现场试验");
                    result.add(item);
                }

            }
        }
        return result;

    }

    public String getItemBeanName(String tableID) {
        // Returns the TableName of the first row with this TableID, or "" when there is no
        // connection, no match, or the read throws.
        openDB();
        if (mDB == null) return "";
        // 组装Data
        String sql = "Select TableName from " + GdjtFormDBOperation.T_TABLE + " where  TableID = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{tableID});
        String value = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {

                value = getString(cursor, "TableName");
            } catch (Exception e) {
            }
        }
        cursor.close();
        return value;
    }

    /*
     * 通过 TabledId 查询-->formDetail的数据
     */
    public List<FormDetailBean.FormDetail> getFormDetailData(String tabledId) {
        // Reads the top-level fields of a table (PDetailID NULL) in Ordered order. Nested fields
        // are fetched separately by getChildListDetailData using a field's TableDetailID.
        openDB();
        List<FormDetailBean.FormDetail> formDetails = new ArrayList<FormDetailBean.FormDetail>();
        if (mDB == null) return formDetails;
        String sql = "Select TableDetailID,TableID,Ordered,TypeId,Caption,DicID,DefaultValue,PDetailID,CellDouble from " + GdjtFormDBOperation.T_TABLEDETAIL + " where  TableID = ? and  PDetailID is null order by ordered";
        Cursor cursorRe = mDB.rawQuery(sql, new String[]{tabledId});
        if (cursorRe != null && cursorRe.getCount() > 0) {
            cursorRe.moveToFirst();
            do {
                FormDetailBean.FormDetail formDetail = new FormDetailBean.FormDetail();
                try {
                    String TableDetailID = getString(cursorRe, "TableDetailID");
                    String TableID = getString(cursorRe, "TableID");
                    String Caption = getString(cursorRe, "Caption");
                    String PDetailID = getString(cursorRe, "PDetailID");
                    String DefaultValue = getString(cursorRe, "DefaultValue");
                    int TypeId = cursorRe.getInt(cursorRe.getColumnIndex("TypeId"));
                    int Dicid = cursorRe.getInt(cursorRe.getColumnIndex("DicID"));
                    int cellDouble = cursorRe.getInt(cursorRe.getColumnIndex("CellDouble"));
                    formDetail.setCellDouble(cellDouble);
                    formDetail.setTableID(TableID);
                    formDetail.setCaption(Caption);
                    formDetail.setTableDetailID(TableDetailID);
                    formDetail.setTypeId(TypeId);
                    formDetail.setDicID(Dicid);
                    formDetail.setPDetailID(PDetailID);
                    // A null or empty DefaultValue is stored as "", so uValue is never null for
                    // rows that are read.
                    if (TextUtils.isEmpty(DefaultValue)) {
                        formDetail.setuValue("");
                    } else {
                        formDetail.setuValue(DefaultValue);
                    }
                    // FormDetailBean.FormDetail.DicBean
                    List<FormDetailBean.FormDetail.DicBean> dicBeans = new ArrayList<FormDetailBean.FormDetail.DicBean>();
                    // DicID 0 means the field has no option list. Any other value costs one
                    // getDicList query per field, e.g. DicID 5 loads the T_DIC rows whose PDicID
                    // is 5.
                    if (Dicid != 0) {
                        dicBeans = getDicList(Dicid);
                    }
                    formDetail.setDicBeanList(dicBeans);
                    formDetails.add(formDetail);
                } catch (Exception e) {
                }
            } while (cursorRe.moveToNext());
        }
        cursorRe.close();
        return formDetails;
    }

    /*
     * 通过 PDetailID 查询-->子项formDetail的数据
     */
    public ArrayList<FormDetailBean.FormDetail> getChildListDetailData(String ParentDetailID) {
        // Uses the same field mapping as getFormDetailData but selects the rows whose PDetailID
        // equals ParentDetailID, whatever their TableID, and returns an ArrayList.
        openDB();
        ArrayList<FormDetailBean.FormDetail> formDetails = new ArrayList<FormDetailBean.FormDetail>();
        if (mDB == null) return formDetails;
        String sql = "select TableDetailID,TableID,Ordered,TypeId,Caption,DicID,DefaultValue,PDetailID,CellDouble from T_TableDetail where PDetailID = ? order by ordered ";
        Cursor cursorRe = mDB.rawQuery(sql, new String[]{ParentDetailID});
        if (cursorRe != null && cursorRe.getCount() > 0) {
            cursorRe.moveToFirst();
            do {
                FormDetailBean.FormDetail formDetail = new FormDetailBean.FormDetail();
                try {
                    String TableDetailID = getString(cursorRe, "TableDetailID");
                    String TableID = getString(cursorRe, "TableID");
                    String Caption = getString(cursorRe, "Caption");
                    String PDetailID = getString(cursorRe, "PDetailID");
                    String DefaultValue = getString(cursorRe, "DefaultValue");
                    int TypeId = cursorRe.getInt(cursorRe.getColumnIndex("TypeId"));
                    int Dicid = cursorRe.getInt(cursorRe.getColumnIndex("DicID"));
                    int cellDouble = cursorRe.getInt(cursorRe.getColumnIndex("CellDouble"));
                    formDetail.setCellDouble(cellDouble);
                    // 组装Bean-formDetail
                    formDetail.setTableID(TableID);
                    formDetail.setCaption(Caption);
                    formDetail.setTableDetailID(TableDetailID);
                    formDetail.setTypeId(TypeId);
                    formDetail.setDicID(Dicid);
                    formDetail.setPDetailID(PDetailID);
                    if (TextUtils.isEmpty(DefaultValue)) {
                        formDetail.setuValue("");
                    } else {
                        formDetail.setuValue(DefaultValue);
                    }
                    // FormDetailBean.FormDetail.DicBean
                    List<FormDetailBean.FormDetail.DicBean> dicBeans = new ArrayList<FormDetailBean.FormDetail.DicBean>();
                    if (Dicid != 0) {
                        dicBeans = getDicList(Dicid);
                    }
                    formDetail.setDicBeanList(dicBeans);
                    formDetails.add(formDetail);
                } catch (Exception e) {
                }
            } while (cursorRe.moveToNext());
        }
        cursorRe.close();
        return formDetails;
    }

    /*
     * 获取 String的 list 通过 DicId查询-->dicBeanList的数据
     */
    public List<FormDetailBean.FormDetail.DicBean> getDicList(int DicId) {
        // Returns the options whose PDicID equals DicId, ordered by Ordered; DicId 0 returns an
        // empty list without running a query.
        openDB();
        List<FormDetailBean.FormDetail.DicBean> dicBeans = new ArrayList<FormDetailBean.FormDetail.DicBean>();
        if (mDB == null) return dicBeans;
        if (DicId != 0) {
            String sql = "select DicID,DicName,PDicID  from  " + GdjtFormDBOperation.T_DIC + " where PDicID ='" + DicId + "' order by Ordered";
            Cursor cursor = mDB.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    FormDetailBean.FormDetail.DicBean dicBean = new FormDetailBean.FormDetail.DicBean();
                    int PdicID = cursor.getInt(cursor.getColumnIndex("PDicID"));
                    // 组装bean
                    dicBean.setDicID(cursor.getInt(cursor.getColumnIndex("DicID")));
                    dicBean.setDicName(getString(cursor, "DicName"));
                    dicBean.setPDicID(PdicID);
                    // Repeats the PDicID filter in Java, so only rows equal to DicId are kept.
                    if (PdicID == DicId) {
                        dicBeans.add(dicBean);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return dicBeans;
    }

    /**
     * 通过TableDetailId查询T_TableDetail中的TypeId
     *
     */
    public int getType(String tableDetailId) {
        // Returns the TypeId of the first row with this TableDetailID. It returns -1 when there is
        // no connection or no matching row, which no stored TypeId should share.
        openDB();
        if (mDB == null) return -1;
        String sql = "select TypeId from " + T_TABLEDETAIL + " where TableDetailID = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{tableDetailId});
        if (null != cursor && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int type = cursor.getInt(0);
                cursor.close();
                return type;
            }
        }
        cursor.close();
        return -1;
    }

    /**
     * 获取签字位置信息
     */
    public List<SignNameSGJLXCSY> getSingNameType(CheckInfoDetail mInfoDetail) {
        // Builds one signature slot per field of mInfoDetail's table whose TypeId is 17, in
        // Ordered order. Each slot is prefilled with the current Constants user and an empty id,
        // path and creation date, and then filled from saved records.
        openDB();
        List<SignNameSGJLXCSY> singNameList = new ArrayList<>();
        if (mDB == null) return singNameList;
        String sql = " select TableDetailID , Caption , DefaultValue from " + T_TABLEDETAIL + " where TableID = ? and TypeId = '17' order by Ordered ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{mInfoDetail.getTableID()});
        if (null != cursor && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    SignNameSGJLXCSY sign = new SignNameSGJLXCSY();
                    sign.setId("");
                    sign.setRecordId(mInfoDetail.getuTableID());
                    sign.setUserId(Constants.USER_ID);
                    sign.setUserName(Constants.USER_NAME);
                    sign.setPath("");
                    sign.setCreateDate("");
                    sign.setTableID(mInfoDetail.getTableID());
                    sign.setTableName(mInfoDetail.getuTableName());
                    sign.setTableDetailID(getString(cursor, "TableDetailID"));
                    sign.setCaption(getString(cursor, "Caption"));
                    sign.setDefaultValue(getString(cursor, "DefaultValue"));
                    singNameList.add(sign);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // Saved records come from the user-data database and are matched to slots only by
        // TableDetailID.
        List<SignNameSGJLXCSY> list = GdjtUserDataDBOperation.getInstance().getUserSingNamePhoto(mInfoDetail);
        if (null != list && list.size() > 0) {
            if (singNameList.size() > 0) {
                // Every slot with the same TableDetailID is overwritten by each matching saved
                // record, so when several records share one TableDetailID the last in the list
                // wins. TextUtils.equals also matches two null ids.
                for (SignNameSGJLXCSY SignTmep : list) {
                    for (SignNameSGJLXCSY sign : singNameList) {
                        if (TextUtils.equals(SignTmep.getTableDetailID(), sign.getTableDetailID())) {
                            sign.setId(SignTmep.getId());
                            sign.setPath(SignTmep.getPath());
                            sign.setCreateDate(SignTmep.getCreateDate());
                        }
                    }
                }
            }
        }
        return singNameList;
    }
}
