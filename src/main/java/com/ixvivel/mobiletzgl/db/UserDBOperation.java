/*
 * Stores and reads projects, drawing categories, drawings and drawing-to-drawing links in a local
 * SQLite database, through one lazily created shared instance. Every query first calls openDB,
 * which opens the database through one of two helpers, chosen by the application's version value,
 * and keeps the handle in mdb for later calls. Most methods lock on the CSYNSIGN string while they
 * work. The methods that do not lock are hasSameProject, projectExist, getProjectsByPid,
 * getProjectById, getSimpleProjects, getProjectByName, deleteTZ and deleteTzFz, and insertMid
 * locks on CLASSIFY instead. Project rows form a tree through parent_id: top-level rows have an
 * empty or null parent_id, and deletion only sets is_delete to 1. Project reads are filtered by
 * Constants.USER_ID and Constants.IS_PERSONAL, and the category counts are recomputed from the
 * drawings table by updateClassifyDrawingChangeNum.
 */
package com.ixvivel.mobiletzgl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobiletzgl.TzglApplication;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.bean.DrawingClassify;
import com.ixvivel.mobiletzgl.bean.Mid;
import com.ixvivel.mobiletzgl.bean.Project;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 工程方案中的方案表
 */
public class UserDBOperation {
	//工程方案列表
	/**工程结构*/
	private static String PROJECT = "project";
	/**图纸方案*/
	private static String DRAWINGS="tzgl_drawings";
	/**图纸根目录*/
	private static String CLASSIFY="tzgl_drawing_classify";
	/**变更图纸中间表*/
	private static String MID="tzgl_mid";
	
	private static final String USER = "user";
	//数据插入同步锁
	private static String CSYNSIGN = "syn";
	// 类成员
	private static UserDBOperation instance = null;
	private Context context;
	/**
	 * Opened lazily by openDB and reused across calls, and it is reopened only when it is null or
	 * has been closed.
	 */
	private SQLiteDatabase mdb;

	/**
	 * The constructor is public, so instances can also be made without getInstance; only the
	 * instance made by getInstance is shared.
	 */
	public UserDBOperation(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance on the first call and keeps that call's context. Later calls ignore
	 * their argument and return the same object.
	 */
	public static UserDBOperation getInstance(Context context) {
		if (instance == null) {
			instance = new UserDBOperation(context);
		}
		return instance;
	}

	/**
	 * Opens the database only if there is no handle or the handle is closed. If mVerEnum matches
	 * neither branch, mdb keeps its old value, which may be null.
	 */
	private void openDB() {
		if (mdb == null || !mdb.isOpen()) {
			if(TzglApplication.mVerEnum == VerEnum.MobileTZGL) {
				mdb = TzglUserDBHelper.getInstance().open();
			} else if(TzglApplication.mVerEnum == VerEnum.MobileXMXT) {
				mdb = UserDBHelper.getInstance().open();
			}
		}
	}

	// 获取字符串
	private String getString(Cursor cursor, String columnName) {
		// Looks the column up by name on each call, so rows from "select *" queries can be read
		// whatever the column order is.
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	// 获取int值
	private int getInt(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}


	/**
	 * 插入工程信息
	 */
	public int insertProject(Project project, int type) {
		// Returns 1, meaning nothing was inserted, when a row with the same _id and owner is
		// already stored. Ownership is matched exactly as in projectExist.
		if (projectExist(project.getId(), project.getUserId())) {
			Log.e("insertProject", "project exist insert failed");
			return 1;
		}
		int result = 1;
		// 防止重复插入
		synchronized (CSYNSIGN) {
			openDB();
			Cursor cursor = null;
			// Type 0 checks names among top-level projects, and type 1 checks names among the
			// children of project.getParentId(). Deleted rows (is_delete = 1) are ignored in both
			// cases.
			if (type == 0) {
				if ((TextUtils.isEmpty(Constants.USER_ID))) {
					String sql = "select _id from " + PROJECT + " where project_name = ? " +
							" and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{project.getProjectName()});
				} else {
					// With a logged-in user, rows that have no owner (null user_id) also count as
					// duplicates. For example, an unowned top-level project named "A" blocks user
					// U from inserting another top-level "A".
					String sql = "select _id from " + PROJECT + " where project_name = ? " +
							" and (user_id = ? or user_id is null) " +
							" and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{project.getProjectName(), Constants.USER_ID});

				}
			} else if (type == 1) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select _id from " + PROJECT + " where project_name = ? " +
							" and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{project.getProjectName(), project.getParentId()});
				} else {
					String sql = "select _id from " + PROJECT + " where project_name = ? " +
							" and (user_id = ? or user_id is null) " +
							" and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{project.getProjectName(), Constants.USER_ID,
							project.getParentId()});
				}
			}
			// The row is written only when the name check found nothing, and result becomes 0 only
			// then. A name clash therefore leaves result at 1, the same code as an existing id.
			if (cursor.getCount() <= 0) {
				ContentValues cv = new ContentValues();
				cv.put("_id", project.getId());
				cv.put("area_id", project.getAreaId());
				cv.put("parent_id", project.getParentId());
				cv.put("company_id", project.getCompanyId());
				cv.put("user_id", project.getUserId());
				cv.put("project_name", project.getProjectName());
				cv.put("project_type", project.getProjectType());
				cv.put("structure_type", project.getStructureType());
				cv.put("uploaded", project.getUploaded());
				cv.put("my_order", project.getMyOrder());
				cv.put("my_version", project.getMyVersion());
				cv.put("project_state", project.getProjectState());
				cv.put("current_checked", project.getCurrentChecked());
				mdb.insert(PROJECT, null, cv);
				result = 0;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Repeats the top-level name check of insertProject with type 0, without locking. It returns
	 * true as soon as the query yields at least one row.
	 */
	public boolean hasSameProject(String projectName){
        openDB();
        Cursor cursor = null;
		 if (TextUtils.isEmpty(Constants.USER_ID)) {
            String sql = "select _id from " + PROJECT + " where project_name = ? " +
                    " and (parent_id = '' or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{projectName});
        } else {
            String sql = "select _id from " + PROJECT + " where project_name = ? " +
                    " and (user_id = ? or user_id is null) " +
                    " and (parent_id = '' or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{projectName, Constants.USER_ID});
        }

        if(cursor.moveToFirst()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

	/**
	 * 工程/项目是否存在
	 */
	public boolean projectExist(String id, String userId) {
		openDB();
		Cursor cursor = null;
		// An empty or null userId matches only rows whose user_id is NULL. A row whose user_id is
		// the empty string is not found by either branch unless userId is also empty in the second
		// branch.
		if (TextUtils.isEmpty(userId)) {
			String sql = "select * from " + PROJECT + " where _id = ? and user_id is null";
			cursor = mdb.rawQuery(sql, new String[]{id});
		} else {
			String sql = "select * from " + PROJECT + " where _id = ? and user_id = ?";
			cursor = mdb.rawQuery(sql, new String[]{id, userId});
		}
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * 更新
	 */
	public boolean updateProject(Project project) {
		// Rewrites every column of the row whose _id equals project.getId(), including _id itself
		// with the same value. It returns true when at least one row was changed and false when no
		// row has that id.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", project.getId());
			cv.put("parent_id", project.getParentId());
			cv.put("company_id", project.getCompanyId());
			cv.put("user_id", project.getUserId());
			cv.put("project_name", project.getProjectName());
			cv.put("project_type", project.getProjectType());
			cv.put("structure_type", project.getStructureType());
			cv.put("uploaded", project.getUploaded());
			cv.put("area_id", project.getAreaId());
			cv.put("my_order", project.getMyOrder());
			cv.put("my_version", project.getMyVersion());
			cv.put("project_state", project.getProjectState());
			cv.put("current_checked", project.getCurrentChecked());
			return mdb.update(PROJECT, cv, "_id = ?", new String[]{project.getId()}) > 0;

		}
	}
	/**
	 * 更新单体工程信息
	 */
	public boolean updateMonomer(Project project) {
		// Changes only project_name and leaves every other column as stored.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("project_name", project.getProjectName());
			return mdb.update(PROJECT, cv, "_id = ?", new String[]{project.getId()}) > 0;

		}
	}
	/**
	 * 更新选中状态
	 */
	public boolean updateProjectChecked(String pId,int checked) {
		// Sets current_checked for one row. The non-personal queries select only rows whose
		// current_checked is '1'.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("current_checked", checked);
			return mdb.update(PROJECT, cv, "_id = ?", new String[]{pId}) > 0;
		}
	}
	/**
	 * 删除/假删除
	 */
	public boolean deleteProject(String projectId) {
		// Marks the project and its direct children as deleted in one update. For example,
		// deleting P also hides child C (parent_id = P), but a row whose parent_id is C is not
		// touched.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("is_delete", 1);
			return mdb.update(PROJECT, cv, "_id = ? or parent_id = ?",
					new String[]{projectId,projectId}) > 0;
		}
	}
	//删除单项
	public boolean deleteSingleProject(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("is_delete", 1);
			// Marks only the row with this _id. Its children keep is_delete = 0.
			return mdb.update(PROJECT, cv, "_id = ?",new String[]{projectId}) > 0;
		}
	}
	/**
	 * 取出数据库 用于显示并
	 */
	public List<Project> getProjects() {
		// Returns only top-level rows that are not deleted. In personal mode it returns the
		// current user's rows plus rows with an empty or null owner, or only unowned rows when no
		// user is logged in. Otherwise it returns only the user's rows with current_checked = '1'.
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projectArrayList = new ArrayList<Project>();
			Cursor cursor = null;
			if(Constants.IS_PERSONAL){
				if ((TextUtils.isEmpty(Constants.USER_ID))) {
					String sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null) " +
							" and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, null);
				} else {
					String sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null) " +
							" and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
				}
			}else{
				String sql = "select * from " + PROJECT + " where user_id = ? " +
						" and (parent_id = '' or parent_id is null) and is_delete = 0 and current_checked = '1' ";
				cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
			}

			// The getCount check lets moveToFirst and the do-while loop run only when there is at
			// least one row. An empty result yields an empty list, never null.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Project project = new Project();
					project.setId(getString(cursor, "_id"));
					project.setParentId(getString(cursor, "parent_id"));
					project.setCompanyId(getString(cursor, "company_id"));
					project.setUserId(getString(cursor, "user_id"));
					project.setProjectName(getString(cursor, "project_name"));
					project.setProjectType(getInt(cursor, "project_type"));
					project.setStructureType(getString(cursor, "structure_type"));
					project.setUploaded(getInt(cursor, "uploaded"));
					project.setMyOrder(getInt(cursor, "my_order"));
					project.setMyVersion(getInt(cursor, "my_version"));
					project.setProjectState(getInt(cursor, "project_state"));
					project.setCurrentChecked(getInt(cursor, "current_checked"));
					projectArrayList.add(project);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
			return projectArrayList;
		}
	}
	
	/**
	 * 根据单位工程Id获取专业分组目录
	 */
	public List<DrawingClassify> getDrawingClassifyByUnitId(String unitProId, int type) {
		// Builds a two-level tree: rows with an empty pid become roots in the result, and the
		// other rows are attached to the root whose _id equals their pid. Ordering by pid puts
		// null and empty pids first in SQLite, so roots are in the list before their children are
		// matched. A row whose pid names no root, such as a child of a child, is not added
		// anywhere.
		List<DrawingClassify> result = null;
		synchronized (CSYNSIGN) {
			result = new ArrayList<DrawingClassify>();
			openDB();
			String sql = "select * from " + CLASSIFY + " where unit_pro_id = ?  order by pid ";
			Cursor cursor = mdb.rawQuery(sql, new String[]{unitProId});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					DrawingClassify drawingClassify = new DrawingClassify();
					getString(cursor, "_id");
					drawingClassify.set_id(getString(cursor, "_id"));
					String pid = getString(cursor, "pid");
					drawingClassify.setPid(pid);
					drawingClassify.setUnit_pro_id(unitProId);
					drawingClassify.setClassify_name(getString(cursor, "classify_name"));
					// Type 0 shows drawing_number and any other type shows change_number. Both go
					// into drawing_number, which the children show; change lists also carry it in
					// change_number, which their groups show.
					if (type == 0) {
						drawingClassify.setDrawing_number(getInt(cursor, "drawing_number"));
					} else {
						drawingClassify.setDrawing_number(getInt(cursor, "change_number"));
						drawingClassify.setChange_number(getInt(cursor, "change_number"));
					}
					drawingClassify.setUploaded(getInt(cursor,"uploaded"));
					// The loop does not stop at the first match, so a child is added to every root
					// that has the same _id.
					if (!TextUtils.isEmpty(pid)) {
						for (int i = 0; i < result.size(); i++) {
							if (pid.compareTo(result.get(i).get_id()) == 0) {
								if (result.get(i).getChild() == null) {
									result.get(i).setChild(new ArrayList<DrawingClassify>());
								}
								result.get(i).getChild().add(drawingClassify);
							}
						}
					} else {
						result.add(drawingClassify);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 根据条件查询目录下图纸文件有多少
	 */
	public int getDrawingsNum(String classify_id, int type) {
		// Counts the drawings in one category with the given type. Type 0 is the drawing count and
		// type 1 the change count, as used by the count updaters. The result is 0 when the
		// category has no matching rows.
		int result = 0;
		synchronized (CSYNSIGN) {
			openDB();
			String sql = " select count(*) from " + DRAWINGS + " where classify_id = ? and type = '"+type+"' ";
			Cursor cursor = mdb.rawQuery(sql, new String[]{classify_id});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * 插入图纸根目录信息以及专业分组信息
	 */
	public String insertDrawingClassify(DrawingClassify drawingClassify) {
		// A group name must be unique within a unit project whatever its pid. On a clash the
		// method returns a non-empty message and inserts nothing, and it returns "" after an
		// insert.
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select classify_name from " + CLASSIFY + " where classify_name = ? and  unit_pro_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[]{drawingClassify.getClassify_name(), drawingClassify.getUnit_pro_id()});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return "存在相同的分组名称！";
			} else {
				ContentValues cv = new ContentValues();
				cv.put("_id", drawingClassify.get_id());
				// When the unit project id is empty the column is left out, so the row gets the
				// column's default. The duplicate check above still ran with that empty value.
				if(!TextUtils.isEmpty(drawingClassify.getUnit_pro_id())){		
				cv.put("unit_pro_id", drawingClassify.getUnit_pro_id());
				}
				cv.put("classify_name", drawingClassify.getClassify_name());
				cv.put("drawing_number", drawingClassify.getDrawing_number());
				cv.put("pid", drawingClassify.getPid());
				cv.put("uploaded", drawingClassify.getUploaded());
				cv.put("isLocal", drawingClassify.getIsLocal());
				mdb.insert(CLASSIFY, null, cv);
				cursor.close();
			}
			return "";
		}
	}
	
	/**
	 * 插入子目录
	 */
	public void insertChildClassify(DrawingClassify drawingClassify) {
		// The duplicate check here also includes pid, so the same name may appear under different
		// parents. A duplicate is skipped silently, with no return value.
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select classify_name from " + CLASSIFY + " where classify_name = ? and  unit_pro_id = ? and pid = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[]{drawingClassify.getClassify_name(), drawingClassify.getUnit_pro_id(), drawingClassify.getPid()});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
			} else {
				ContentValues cv = new ContentValues();
				cv.put("_id", drawingClassify.get_id());
				if(!TextUtils.isEmpty(drawingClassify.getUnit_pro_id())){		
				cv.put("unit_pro_id", drawingClassify.getUnit_pro_id());
				}
				cv.put("classify_name", drawingClassify.getClassify_name());
				cv.put("drawing_number", drawingClassify.getDrawing_number());
				cv.put("pid", drawingClassify.getPid());
				cv.put("isLocal", drawingClassify.getIsLocal());
				cv.put("uploaded", drawingClassify.getUploaded());
				mdb.insert(CLASSIFY, null, cv);
				cursor.close();
			}
		}
	}
	
	/**
	 * 更新本地图纸根目录以及专业分组下各自图纸的数量
	 */
	public void updateDrawingClassify(DrawingClassify drawingClassify) {
		// Writes only change_number for this category. drawing_number and the parent's totals are
		// left unchanged.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("change_number", drawingClassify.getChange_number());
			mdb.update(CLASSIFY, cv, "_id = ?", new String[]{drawingClassify.get_id()});
		}
	}

	/**
	 * 更新本地图纸专业分组下图纸数量以及图纸变更数量
	 */
	public void updateClassifyDrawingChangeNum(String classify_id) {
		// Recounts this category's drawings and changes from the drawings table, then refreshes
		// its parent. The nested getDrawingsNum and updateClassifyBigDrawingChangeNum calls lock
		// the same CSYNSIGN object again, which Java allows because monitors are reentrant.
		synchronized (CSYNSIGN) {
			openDB();
			int drawingNum = getDrawingsNum(classify_id, 0);
			int changeNum = getDrawingsNum(classify_id, 1);
			ContentValues cv = new ContentValues();
			cv.put("drawing_number", drawingNum);
			cv.put("change_number", changeNum);
			mdb.update(CLASSIFY, cv, "_id = ?", new String[]{classify_id});
			// The parent totals are summed from the drawings table, not from the child columns
			// just written, so the two updates do not depend on each other's result.
			updateClassifyBigDrawingChangeNum(classify_id);
		}
	}
	
	/**
	 * 更新本地图纸根目录图纸和变更的数量
	 */
	public void updateClassifyBigDrawingChangeNum(String classify_id) {
		// Sets the parent's totals to the sum over every category that shares this category's pid.
		// For example, siblings A (3 drawings, 1 change) and B (2, 0) give the parent 5 and 1.
		// Drawings filed directly under the parent are not counted.
		synchronized (CSYNSIGN) {
			openDB();
			String pid = "";
			String sql = " select pid from " + CLASSIFY + " where _id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[]{classify_id});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				pid = cursor.getString(0);
			}
			// Nothing is updated when the category is a root (empty pid) or its id is not found.
			if (!TextUtils.isEmpty(pid)) {
				List<String> classifyIds = new ArrayList<String>();
				String sql1 = " select _id from " + CLASSIFY + " where pid = ? ";
				Cursor cursor1 = mdb.rawQuery(sql1, new String[]{pid});
				if (cursor1 != null && cursor1.getCount() > 0) {
					if (cursor1.moveToFirst()) {
						do {
							classifyIds.add(cursor1.getString(0));
						} while (cursor1.moveToNext());
					}
					if (classifyIds.size() > 0) {
						int drawingsNum = 0, changesNum = 0;
						for (String bigClassifyId : classifyIds) {
							drawingsNum += getDrawingsNum(bigClassifyId, 0);
							changesNum += getDrawingsNum(bigClassifyId, 1);
						}
						ContentValues cv = new ContentValues();
						cv.put("drawing_number", drawingsNum);
						cv.put("change_number", changesNum);
						mdb.update(CLASSIFY, cv, "_id = ?", new String[]{pid});
					}
				}
				cursor1.close();
			}
			cursor.close();
		}
	}
	
	/**
	 *  根据专业分组Id获取图纸列表
	 */
	public List<Drawing> getDrawingsByClassifyId(final String classify_id, int type) {
		// With an empty classify_id the method returns every drawing of the type. Each result's
		// classify_id is taken from the argument, not from the row, so in that case it holds the
		// empty or null argument.
		List<Drawing> drawings = null;
		synchronized (CSYNSIGN) {
			openDB();
			drawings = new ArrayList<Drawing>();
			Cursor cursor = null;
			if(!TextUtils.isEmpty(classify_id)) {
				String sql = "select * from " + DRAWINGS + " where classify_id = ? and type = ?";
				cursor = mdb.rawQuery(sql, new String[]{classify_id, type+""});
			} else {
				String sql = "select * from " + DRAWINGS + " where type = ?";
				cursor = mdb.rawQuery(sql, new String[]{type+""});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Drawing drawing = new Drawing();
					drawing.set_id(getString(cursor, "_id"));
					drawing.setClassify_id(classify_id);
					drawing.setName(getString(cursor, "name"));
					drawing.setPath(getString(cursor, "path"));
					drawing.setType(getInt(cursor, "type"));
					drawing.setUploaded(getInt(cursor, "uploaded"));
					drawings.add(drawing);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return drawings;
	}
	
	/**
	 *  根据unitProjectId获取图纸列表
	 */
	public List<Drawing> getDrawingsByUnitProjectId(final String unitProjectId, int type) {
		// Unlike getDrawingsByClassifyId, each result's classify_id comes from the row itself.
		// unitProjectId is used only as a filter and is not copied into the Drawing objects.
		List<Drawing> drawings = null;
		synchronized (CSYNSIGN) {
			openDB();
			drawings = new ArrayList<Drawing>();
			Cursor cursor = null;
			if(!TextUtils.isEmpty(unitProjectId)) {
				String sql = "select * from " + DRAWINGS + " where unitProjectId = ? and type = ?";
				cursor = mdb.rawQuery(sql, new String[]{unitProjectId, type+""});
			} else {
				String sql = "select * from " + DRAWINGS + " where type = ?";
				cursor = mdb.rawQuery(sql, new String[]{type+""});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Drawing drawing = new Drawing();
					drawing.set_id(getString(cursor, "_id"));
					drawing.setClassify_id(getString(cursor,"classify_id"));
					drawing.setName(getString(cursor, "name"));
					drawing.setPath(getString(cursor, "path"));
					drawing.setType(getInt(cursor, "type"));
					drawing.setUploaded(getInt(cursor, "uploaded"));
					drawings.add(drawing);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return drawings;
	}
	
	/**
	 * 查询蒙皮图纸或变更图纸，结果挂到对应图纸的childs下
	 */
	public void getDrawings(List<Drawing> drawings, int type) {
		// Attaches linked drawings as childs of the given drawings. With type 0, each input id is
		// matched as m.drawing_id and the drawing at m.gl_drawing_id is attached. With type 1 the
		// link is followed in the other direction. Any other type does nothing.
		synchronized (CSYNSIGN) {
			// Returning early on an empty list also keeps the query from ending in an empty "in
			// ()" list.
			if (drawings == null || drawings.size() == 0) {
				return ;
			}
			if (type == 0 || type == 1) {
				openDB();
				String sql = "";
				if(type == 0) {
					sql = "select * from " + DRAWINGS + " d, " + MID + " m where d._id = m.gl_drawing_id and m.drawing_id in (";
				} else {
					sql = "select * from " + DRAWINGS + " d, " + MID + " m where d._id = m.drawing_id and m.gl_drawing_id in (";
				}
				// Adds one placeholder per input drawing and binds the ids as arguments. For three
				// drawings the query ends in "in (?,?,?" before the trailing comma is removed.
				String[] args = new String[drawings.size()];
				for(int i=0;i<drawings.size();i++) {
					sql += "?,";
					args[i] = String.valueOf(drawings.get(i).get_id());
				}
				if(sql.endsWith(",")) {
					sql = sql.substring(0, sql.length() - 1) ;
				}
				sql += ")";
				Cursor cursor = null;
				cursor = mdb.rawQuery(sql, args);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						Drawing drawing = new Drawing();
						drawing.set_id(getString(cursor, "_id"));
						drawing.setClassify_id(getString(cursor,"classify_id"));
						drawing.setName(getString(cursor, "name"));
						drawing.setPath(getString(cursor, "path"));
						drawing.setType(getInt(cursor, "type"));
						drawing.setUploaded(getInt(cursor, "uploaded"));
						// The input drawing a row belongs to is identified by the link column on
						// its own side: drawing_id for type 0 and gl_drawing_id for type 1.
						String mappingId = "";
						if(type == 0) {
							mappingId = getString(cursor, "drawing_id");
						} else if(type == 1) {
							mappingId = getString(cursor, "gl_drawing_id");
						}
						for(int i=0;i<drawings.size();i++) {
							// The break attaches each row to the first input with that id only.
							// Childs are appended to any existing list, so calling the method
							// twice on the same objects adds the children twice.
							if (drawings.get(i).get_id().compareTo(mappingId) == 0) {
								if (drawings.get(i).getChilds() == null) {
									drawings.get(i).setChilds(new ArrayList<Drawing>());
								}
								drawings.get(i).getChilds().add(drawing);
								break;
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
	}
	
	/**
	 * Returns the first matching value, or "" when no row matches.
	 */
	public String getGlDrawingId(final String drawingId) {
		String glDrawingId = "";
		synchronized (CSYNSIGN) {
			String sql = "select gl_drawing_id from " + DRAWINGS + " where drawing_id = ? ";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{drawingId});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				glDrawingId = cursor.getString(0);
			}
			cursor.close();
		}
		return glDrawingId;
	}
	
	/**
	 * 更新图纸
	 */
	public void updateDrawing(Drawing drawing) {
		// Writes only these six columns. unitProjectId and isLocal keep their stored values.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", drawing.get_id());
			cv.put("classify_id",drawing.getClassify_id());
			cv.put("name",drawing.getName());
			cv.put("path",drawing.getPath());
			cv.put("type",drawing.getType());
			cv.put("uploaded",drawing.getUploaded());
			mdb.update(DRAWINGS, cv, "_id = ?", new String[]{drawing.get_id()});
		}
	}
	/***
	 * 插入图纸方案
	 */
	public boolean insertDrawing(Drawing drawing) {
		// Writes every drawing column, including unitProjectId and isLocal. The method returns
		// true in every case, without reading the row id that insert returns.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id",drawing.get_id());
			cv.put("classify_id",drawing.getClassify_id());
			cv.put("name",drawing.getName());
			cv.put("path",drawing.getPath());
			cv.put("type",drawing.getType());
			cv.put("uploaded",drawing.getUploaded());
			cv.put("unitProjectId", drawing.getUnitProjectId());
			cv.put("isLocal",drawing.getIsLocal());
			mdb.insert(DRAWINGS, null, cv);
			return true;
		}
	}
	
	/**
	 * Inserts a link only when the same drawing_id and gl_drawing_id pair is not already stored.
	 * This method locks on the CLASSIFY string rather than CSYNSIGN, so it is serialized only
	 * against code that holds that lock.
	 */
	public void insertMid(Mid mid) {
		synchronized (CLASSIFY) {
			String sql = "select * from " + MID + " where drawing_id = ? and gl_drawing_id = ?";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{mid.getDrawing_id(), mid.getGl_drawing_id()});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
			}else{
				ContentValues cv = new ContentValues();
				cv.put("_id",mid.get_id());
				cv.put("drawing_id",mid.getDrawing_id());
				cv.put("gl_drawing_id",mid.getGl_drawing_id());
				mdb.insert(MID, null, cv);
				cursor.close();
			}
		}
	}
	
	/*
	 * 查询指定pid的单体工程
	 */
	public List<Project> getProjectsByPid(String pid) {
		// Returns the children of pid that are not deleted and whose user_id equals
		// Constants.USER_ID exactly, so unowned children are left out. getProjectsByUnitid and
		// getProjectById use it to fill the monomers list.
		openDB();
		List<Project> projects = new ArrayList<Project>();
		Cursor cursor = null;
		String sql = "select * from " + PROJECT + " where parent_id = ? and user_id = ? and is_delete = 0";
		cursor = mdb.rawQuery(sql, new String[]{pid, Constants.USER_ID});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(getString(cursor, "_id"));
				project.setParentId(getString(cursor,"parent_id"));
				project.setCompanyId(getString(cursor, "company_id"));
				project.setUserId(getString(cursor, "user_id"));
				project.setProjectName(getString(cursor, "project_name"));
				project.setProjectType(getInt(cursor, "project_type"));
				project.setStructureType(getString(cursor, "structure_type"));
				project.setUploaded(getInt(cursor, "uploaded"));
				project.setMyOrder(getInt(cursor, "my_order"));
				project.setMyVersion(getInt(cursor, "my_version"));
				project.setProjectState(getInt(cursor, "project_state"));
				project.setCurrentChecked(getInt(cursor, "current_checked"));
				projects.add(project);
			} while (cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		return projects;
	}
	
	/*
	 * 根据pid查询父工程
	 */
	public Project getProjectsByUnitid(String id) {
		// Finds the parent_id of a project owned by the current user, then loads that parent with
		// its monomers, but only if the parent is top-level (parent_id empty, null or '0'). The
		// result is null when the project, its parent_id or a top-level parent is missing.
		synchronized (CSYNSIGN) {
			openDB();
			Project proj = null;
			String pid = "";
			String sql = " select parent_id from " + PROJECT + " where _id = ? and user_id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[]{id, Constants.USER_ID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				pid = getString(cursor, "parent_id");
			}
			if (!TextUtils.isEmpty(pid)) {
				String sql1 = " select * from " + PROJECT + " where _id = ? and  ( parent_id = '' or parent_id is null or  parent_id = '0')";
				Cursor cursor1 = mdb.rawQuery(sql1, new String[]{pid});
				if (cursor1 != null && cursor1.getCount() > 0) {
					cursor1.moveToFirst();
					proj = new Project();
					proj.setId(getString(cursor1, "_id"));
					proj.setPid(getString(cursor1, "parent_id"));
					proj.setUserId(getString(cursor1, "user_id"));
					proj.setProjectName(getString(cursor1, "project_name"));
					proj.setProjectType(getInt(cursor1, "project_type"));
					proj.setStructureType(getString(cursor1, "structure_type"));
					proj.setUploaded(getInt(cursor1, "uploaded"));
					proj.setOrdered(getInt(cursor1, "my_order"));
					proj.setVersion(getInt(cursor1, "my_version"));
					proj.setProjectState(getInt(cursor1, "project_state"));
					// from_net is read here but not by the other project readers.
					proj.setFromNet(getInt(cursor1, "from_net"));
					proj.setCurrentChecked(getInt(cursor1, "current_checked"));
					proj.setMonomers(getProjectsByPid(pid));
				}
				if (cursor1 != null)
					cursor1.close();
			}
			if (cursor != null)
				cursor.close();
			return proj;
		}
	}

	/**
	 * 根据id查询项目和单体工程
	 */
	public Project getProjectById(String id) {
		// Applies the same owner rules as getProjects, without the top-level and current_checked
		// filters. It reads only the first matching row and loads its monomers by the project's
		// own id, and it returns null when nothing matches.
		openDB();
		Cursor cursor = null;
			if(Constants.IS_PERSONAL){
			if(TextUtils.isEmpty(Constants.USER_ID)){
				String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{id});
			}else{
				String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{id,Constants.USER_ID});
			}
		}else{
			String sql = " select * from " + PROJECT + " where _id = ? and user_id = ?and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[]{id, Constants.USER_ID});
		}
		Project proj = null;

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			proj = new Project();
			proj.setId(getString(cursor, "_id"));
			proj.setParentId(getString(cursor, "parent_id"));
			proj.setCompanyId(getString(cursor, "company_id"));
			proj.setUserId(getString(cursor, "user_id"));
			proj.setProjectName(getString(cursor, "project_name"));
			proj.setProjectType(getInt(cursor, "project_type"));
			proj.setStructureType(getString(cursor, "structure_type"));
			proj.setUploaded(getInt(cursor, "uploaded"));
			proj.setMyOrder(getInt(cursor, "my_order"));
			proj.setAreaId(getInt(cursor, "area_id"));
			proj.setMyVersion(getInt(cursor, "my_version"));
			proj.setProjectState(getInt(cursor, "project_state"));
			proj.setCurrentChecked(getInt(cursor, "current_checked"));
			proj.setMonomers(getProjectsByPid(proj.getId()));
		}
		if (cursor != null)
			cursor.close();
		return proj;
	}
	
	/*
	 * 获取所有项目和单体工程
	 */
	public List<Project> getSimpleProjects() {
		// Selects only _id, project_name and structure_type and reads them by position 0 to 2, in
		// the select order. userId is set from Constants.USER_ID, not from the row, so unowned
		// rows also carry the current user id.
		List<Project> projects = new ArrayList<Project>();
		Cursor cursor = null;
		openDB();
			if(Constants.IS_PERSONAL){
			if(TextUtils.isEmpty(Constants.USER_ID)){
				String sql = "select _id, project_name, structure_type from " + PROJECT + " where (user_id = '' or user_id is null) " +
						"  and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, null);
			}else{
				String sql = "select _id, project_name, structure_type from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null) " +
						"  and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
			}
		}else{
			String sql = "select _id, project_name, structure_type from " + PROJECT + " where user_id = ? " +
					" and (parent_id = '' or parent_id is null) and current_checked = '1' and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(0));
				project.setUserId(Constants.USER_ID);
				project.setProjectName(cursor.getString(1));
				project.setStructureType(cursor.getString(2));
				projects.add(project);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return projects;
	}
	
	/*
	 * 删除图纸信息
	 */
	public void deleteDrawingById(String id) {
		// Deletes the drawing row and every link that names it on either side. Category counts
		// keep their old values until they are recomputed.
		synchronized (CSYNSIGN) {
			openDB();
			mdb.delete(DRAWINGS, "_id = ?", new String[]{id});
			mdb.delete(MID, "drawing_id = ? or gl_drawing_id = ?", new String[]{id, id});
		}
	}

	/**
	 * Returns the first match. Non-personal mode also requires current_checked = '1', and unlike
	 * getProjectById this method does not load monomers.
	 */
	public Project getProjectByName(String name) {
		openDB();
		Cursor cursor = null;
		if(Constants.IS_PERSONAL){
			if(TextUtils.isEmpty(Constants.USER_ID)){
				String sql = " select * from " + PROJECT + " where project_name = ? and (user_id is null or user_id = '') and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{name});
			}else{
				String sql = " select * from " + PROJECT + " where project_name = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{name,Constants.USER_ID});
			}
		}else{
			String sql = " select * from " + PROJECT + " where project_name = ? and user_id = ? and current_checked = '1' and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[]{name, Constants.USER_ID});
		}

		Project proj = null;

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			proj = new Project();
			proj.setId(getString(cursor, "_id"));
			proj.setParentId(getString(cursor, "parent_id"));
			proj.setCompanyId(getString(cursor, "company_id"));
			proj.setUserId(getString(cursor, "user_id"));
			proj.setProjectName(getString(cursor, "project_name"));
			proj.setProjectType(getInt(cursor, "project_type"));
			proj.setStructureType(getString(cursor, "structure_type"));
			proj.setUploaded(getInt(cursor, "uploaded"));
			proj.setMyOrder(getInt(cursor, "my_order"));
			proj.setAreaId(getInt(cursor, "area_id"));
			proj.setMyVersion(getInt(cursor, "my_version"));
			proj.setProjectState(getInt(cursor, "project_state"));
			proj.setCurrentChecked(getInt(cursor, "current_checked"));

		}
		if (cursor != null)
			cursor.close();
		return proj;
	}
	
	/**
	 * 删除所有非本地图纸
	 */
	public void deleteTZ() {
		// Removes only rows whose isLocal compares unequal to '1'. A row with NULL isLocal gives
		// NULL for "!=" in SQL and is kept. Link rows in the mid table are not touched.
		openDB();
		mdb.execSQL(" delete from  tzgl_drawings where isLocal != '1' ");
	}
	
	/**
	 * 删除所有非本地图纸分组
	 */
	public void deleteTzFz() {
		// Uses the same isLocal rule as deleteTZ: rows with isLocal '1' or NULL stay. The
		// categories' drawing rows are not removed here.
		openDB();
		mdb.execSQL(" delete from tzgl_drawing_classify where isLocal != '1' ");
	}	
}
