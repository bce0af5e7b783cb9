package com.ixvivel.cloudzljc.db;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.net.bean.GetProject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserDBHelperZLJC
{
    private static String CHECK_AGAIN = "zljc_checkagain";
    private static String CHECK_PICTURE = "zljc_checkpicture";
    private static String CHECK_RESULT = "zljc_checkresult";
    private static String CSYNSIGN = "syn";
    private static String PROJECT = "project";
    private static String SCORE_CHECK = "zljc_score_check";
    private static String SCORE_ITEM = "zljc_score_item";
    private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";
    private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";

    public SQLiteDatabase mDB;

    ProgressDialog pd;

    /**
	 * 获取某个评分的所有小项 说大小项时，指的是查表zljc_score_item_detail_big /
	 * zljc_score_item_detail_small
	 *
	 * @param scoreCheckId
	 * @return
	 */
	public List<ScoreItemDetailSmall> getScoreItemDetailSamlls(String scoreCheckId)
	{
		// Only detail items whose score item is still not uploaded.
		StringBuffer sb = new StringBuffer(100);
		sb.append("select * from ").append(SCORE_ITEM_DETAIL_SMALL)
			.append(" where score_item_id in(")
			.append("select _id from ")
			.append(SCORE_ITEM).append(" where score_check_id = ? and uploaded = 0)");
		String sql = sb.toString();
		sb = null;
		
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { scoreCheckId });
		List<ScoreItemDetailSmall> list = new ArrayList<ScoreItemDetailSmall>();

		while (cursor.moveToNext())
		{
			ScoreItemDetailSmall bean = new ScoreItemDetailSmall();
			bean.setCheckPart(cursor.getString(cursor
					.getColumnIndex("check_part")));
			bean.setConScore(cursor.getInt(cursor.getColumnIndex("con_score")));
			bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
			bean.setItemContentDetailId(cursor.getString(cursor
					.getColumnIndex("item_content_detail_id")));
			bean.setScoreItemId(cursor.getString(cursor
					.getColumnIndex("score_item_id")));
			list.add(bean);
		}

		closeCursor(cursor);

		return list;
	}

	/**
	 * 获取扣分项的复查信息
	 * @param scoreCheckId
	 * @return
	 */
	public List<CheckAgain> getUploadCheckAgains(String scoreCheckId)
	{
		StringBuffer sb = new StringBuffer(100);
		// Only rechecks actually carried out (checktimeactual set) under score items not yet
		// uploaded.
		sb.append("select a.* from ").append(CHECK_AGAIN).append(" a, ")
		.append(SCORE_ITEM).append(" b, ").append(SCORE_ITEM_DETAIL_SMALL)
		.append(" c where c.check_result_id = a.checkresult_id and c.score_item_id = b._id and b.score_check_id = ? and b.uploaded = 0 and a.checktimeactual is not null");

		String sql = sb.toString();
		sb = null;
		List<CheckAgain> list = new ArrayList<CheckAgain>();

		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { scoreCheckId });
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			do
			{
				CheckAgain again = new CheckAgain();
				again.setId(cursor.getString(cursor
						.getColumnIndex("checkagain_id")));
				again.setCheckResultId(cursor.getString(cursor
						.getColumnIndex("checkresult_id")));
				again.setCheckResult(cursor.getInt(cursor
						.getColumnIndex("checkresult")));
				again.setCheckTimeActual(cursor.getString(cursor
						.getColumnIndex("checktimeactual")));
				again.setCheckTimePlan(cursor.getString(cursor
						.getColumnIndex("checktimeplan")));
				again.setResultDescription(cursor.getString(cursor
						.getColumnIndex("resultdescription")));
				list.add(again);
			} while (cursor.moveToNext());
		}

		closeCursor(cursor);
		return list;
	}

	/**
	 * 返回这根据checkId来查找zljc_checkpicture内容
	 * @param checkId
	 * @return
	 */
	public List<CheckPicture> getPicturesByCheckId(String checkId)
	{
		List<CheckPicture> list = new ArrayList<CheckPicture>();
		// A null or empty id returns an empty list without touching the database. Only pictures
		// not yet uploaded are returned.
		if (!TextUtils.isEmpty(checkId))
		{
			String sql = "select * from " + CHECK_PICTURE + " where check_id = ? and uploaded = 0";
			openDB();
			Cursor cursor = mDB.rawQuery(sql, new String[]{ checkId });
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();

				do
				{
					CheckPicture picture = new CheckPicture();
					picture.setCheckId(cursor.getString(cursor
							.getColumnIndex("check_id")));
					picture.setId(cursor
							.getString(cursor.getColumnIndex("picture_id")));
					picture.setPicturePath(cursor.getString(cursor
							.getColumnIndex("Picture_path")));
					list.add(picture);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Unlike getPicturesByCheckId, this also returns paths of uploaded pictures.
	 */
	public ArrayList<String> getPicturesPathByCheckId(String checkId)
	{
		ArrayList<String> picList = new ArrayList<String>();
		if (!TextUtils.isEmpty(checkId))
		{
			String sql = "select * from " + CHECK_PICTURE + " where check_id = ?";
			openDB();
			Cursor cursor = mDB.rawQuery(sql, new String[]{ checkId });
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();

				do
				{
					picList.add(cursor.getString(cursor
							.getColumnIndex("Picture_path")));
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return picList;
	}

	// 单独添加一个方法，用于更新所有表格中uploaded都为1
	public void updateAqjcUploaded(String scoreCheckId)
	{
		openDB();
		String delScoreCheck = "update " + SCORE_CHECK
				+ " set uploaded = 1 where _id = ?";
		String delScoreItem = "update " + SCORE_ITEM
				+ " set uploaded = 1 where score_check_id = ? and ischeck = 1";
		String delCheckResult = "update " + CHECK_RESULT
				+ " set uploaded = 1 where check_detail_id in(select _id from "
				+ SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id  in( select _id from " + SCORE_ITEM
				+ " where score_check_id = ?" + "))";
		String delCheckAgain = "update "
				+ CHECK_AGAIN
				+ " set uploaded = 1 where checkresult_id in(select checkresult_id from "
				+ CHECK_RESULT
				+ " where check_detail_id in( select _id from "
				+ SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id in( select _id from " + SCORE_ITEM
				+ " where score_check_id = ?" + ")))";
		// A picture's check_id points either to a check result or to a recheck row, so both routes
		// are matched.
		String delCheckPicture = "update "
				+ CHECK_PICTURE
				+ " set uploaded = 1 where check_id in(select checkresult_id from "
				+ CHECK_RESULT
				+ " where check_detail_id in( select _id from "
				+ SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id in( select _id from " + SCORE_ITEM
				+ " where score_check_id = ?" + ")))" + " or check_id in( select _id from "
				+ CHECK_AGAIN + " where checkresult_id in( select checkresult_id from "
				+ CHECK_RESULT + " where check_detail_id in( select _id from "
				+ SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from "
				+ SCORE_ITEM + " where score_check_id = ?" + "))))";

		// None of the subqueries filter on uploaded, so marking the parent rows first does not
		// narrow the later updates. Score items are marked only where ischeck = 1, but results,
		// rechecks and pictures are marked for every item of the check.
		mDB.execSQL(delScoreCheck, new String[] { scoreCheckId });
		mDB.execSQL(delScoreItem, new String[] { scoreCheckId });
		mDB.execSQL(delCheckResult, new String[] { scoreCheckId });
		mDB.execSQL(delCheckAgain, new String[] { scoreCheckId });
		// The picture update has two placeholders, one for the check result route and one for the
		// recheck route, so the id is bound twice.
		mDB.execSQL(delCheckPicture, new String[] { scoreCheckId, scoreCheckId });
	}


	public void updateProjectState(String projectId)
	{
		openDB();
		// Only this row changes; unit projects keep their state.
		String sql = "update " + PROJECT + " set project_state = 1 where _id = ?";
		mDB.execSQL(sql, new String[] { projectId });
	}

	public void updateProjectuploaded(String projectId)
	{
		openDB();
		// Also marks the unit projects whose parent_id is this project.
		String sql = "update " + PROJECT + " set uploaded = 1 where (_id = ? or parent_id = ?)";
		mDB.execSQL(sql, new String[] { projectId, projectId });
	}

    public List<CheckPicture> getPicturesUploaded(String scoreCheckId)
    {
        List<ScoreItemDetailSmall> scoreItemDetailSamll = getScoreItemDetailSamlls(scoreCheckId);

        List<Bean_CheckResult> checkResultList = new ArrayList<Bean_CheckResult>();
        for (int i = 0; i < scoreItemDetailSamll.size(); i++)
        {
            Bean_CheckResult result = getCheckResultInfo(scoreItemDetailSamll.get(i).getId());
            if (result.getUploaded() == 1)
            {
                // Stepping i back after remove keeps the index on the element that slid into slot
                // i, so no detail item is skipped. Afterwards the list holds only items whose
                // check result is not yet uploaded.
                scoreItemDetailSamll.remove(i);
                i--;
            } else
                checkResultList.add(result);
        }

        List<CheckAgain> againList = getUploadCheckAgains(scoreCheckId);
        List<CheckPicture> picturesUploaded = new ArrayList<CheckPicture>();
        List<CheckPicture> picturesUploaded2 = null;
        int k = 0;

        while (k < checkResultList.size())
        {
            picturesUploaded2 = getPicturesByCheckId(checkResultList.get(k).getCheckResultID());
            if (picturesUploaded2 != null && picturesUploaded2.size() > 0)
            {
                picturesUploaded.addAll(picturesUploaded2);
            }
            k++;
        }
        k = 0;
        while (k < againList.size())
        {
            picturesUploaded2 = getPicturesByCheckId(againList.get(k).getId());
            if (picturesUploaded2 != null && picturesUploaded2.size() > 0)
            {
                picturesUploaded.addAll(picturesUploaded2);
            }
            k++;
        }

        return picturesUploaded;
    }

	public Map<String, String> getUploadScoreCheckData(String areaCode, String scoreCheckId)
	{
		// Builds the upload payload from pending score items, their details, unsent check results,
		// rechecks that were carried out, and pictures not yet uploaded.
		int areaId = getAreaId(areaCode);
		List<ScoreItem> subItem = getScoreItems(scoreCheckId, Constants.USER_ID, areaId);

		List<ScoreItemDetailSmall> scoreItemDetailSamll = getScoreItemDetailSamlls(scoreCheckId);
		// 需要上传的检查项
		List<Bean_CheckResult> checkResults = new ArrayList<Bean_CheckResult>();

		for (int i = 0; i < scoreItemDetailSamll.size(); i++)
		{
			ScoreItemDetailSmall smallItem = scoreItemDetailSamll.get(i);
			Bean_CheckResult bean_CheckResult = getCheckResultInfo(smallItem
					.getId());
			if (bean_CheckResult.getUploaded() == 1)
			{
				// Same as above: i-- after remove keeps the scan on the shifted element. Only
				// details with an unsent check result stay in the payload.
				scoreItemDetailSamll.remove(i);
				i--;
			}
			else
				checkResults.add(bean_CheckResult);
		}
		
		List<CheckAgain> againList = getUploadCheckAgains(scoreCheckId);

		// 未上传的图片
		List<CheckPicture> picturesUploaded = new ArrayList<CheckPicture>();

		List<CheckPicture> picturesUploaded2;

		for (int k = 0 ; k < checkResults.size(); k++)
		{
			Bean_CheckResult bean_CheckResult = checkResults.get(k);

			picturesUploaded2 = getPicturesByCheckId(bean_CheckResult
						.getCheckResultID());
			if (picturesUploaded2 != null && picturesUploaded2.size() > 0)
			{
				picturesUploaded.addAll(picturesUploaded2);
			}
		}
		for (int k = 0; k < againList.size(); k++)
		{
			picturesUploaded2 = getPicturesByCheckId(againList
					.get(k).getId());
			if (picturesUploaded2 != null && picturesUploaded2.size() > 0)
			{
				picturesUploaded.addAll(picturesUploaded2);
			}
		}
		
		Map<String, String> smap = new HashMap<String, String>();
		smap = CreateJsonUtil.createScoreCheckJson(subItem, scoreItemDetailSamll, checkResults,
				againList, picturesUploaded);

		return smap;
	}

	/**
	 * Returns {con_score, chosen} from the first matching row, or {0, 1} when there is none.
	 */
	public float[] getConScore(String scoreItemId, String itemContentId)
	{
		String sql = "select con_score, chosen from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{ scoreItemId, itemContentId });
		Float con_score = 0f;
		Float chosen = 1f;

		if (cursor.moveToFirst())
		{
			con_score = cursor.getFloat(0);
			chosen = cursor.getFloat(1);
		}
		closeCursor(cursor);
		float[] sc = new float[]{ con_score, chosen };
		return sc;
	}

	/**
	 * An empty userId lists only checks without an owner. Otherwise it lists unowned checks plus
	 * the user's own. Deleted checks are skipped and the newest check date comes first.
	 */
	public List<ScoreCheckItem> getScoreCheckItem(String projectId, String userId)
	{
		openDB();
		Cursor cursor = null;
		if (TextUtils.isEmpty(userId))
		{
			String sql = "select _id, score, check_date, uploaded, score_check_state from "
					+ SCORE_CHECK
					+ " where project_id = ? and (user_id is null or user_id = '')"
					+ " and is_delete = 0 order by check_date desc";
			cursor = mDB.rawQuery(sql, new String[] { projectId });
		} else
		{
			String sql = "select _id, score, check_date, uploaded, score_check_state from "
					+ SCORE_CHECK
					+ " where project_id = ? and (user_id is null or user_id = '' or user_id = ?)"
					+ " and is_delete = 0 order by check_date desc";
			cursor = mDB.rawQuery(sql, new String[] { projectId, userId });
		}
		List<ScoreCheckItem> list = new ArrayList<ScoreCheckItem>();
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			do
			{
				ScoreCheckItem bean = new ScoreCheckItem();
				// Column indexes follow the order of the select list.
				bean.setId(cursor.getString(0));
				bean.setScore(cursor.getFloat(1));
				bean.setCheckDate(cursor.getString(2));
				bean.setUploaded(cursor.getInt(3));
				bean.setScoreCheckState(cursor.getInt(4));
				list.add(bean);
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return list;
	}

	public void updatePicUploaded(String pictureId, int uploaded, int state)
	{
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaded);
        cv.put("state", state);
		// Sets both flags for a single picture, matched by picture_id.
		mDB.update(CHECK_PICTURE, cv, "picture_id = ? ", new String[] { pictureId });
	}

	public void insertScoreCheck(ScoreCheckItem scoreCheckItem)
	{
		// An existing record is only logged and left unchanged; the insert runs only for a new id.
		boolean isExist = isScoreCheckExist(scoreCheckItem.getId());
		if (isExist)
		{
			Log.e("insertScoreCheck", "insertScoreCheck failed : record exist");
		}
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", scoreCheckItem.getId());
		cv.put("project_id", scoreCheckItem.getProjectId());
		cv.put("check_date", scoreCheckItem.getCheckDate());
		// user_id stays unset for an empty user, which getScoreCheckItem matches as "user_id is
		// null".
		if (!TextUtils.isEmpty(scoreCheckItem.getUserID()))
			cv.put("user_id", scoreCheckItem.getUserID());
		cv.put("my_version", scoreCheckItem.getMyVersion());
		cv.put("score_check_state", scoreCheckItem.getScoreCheckState());
		cv.put("uploaded", 0);
		if (!isExist)
		{
			mDB.insert(SCORE_CHECK, null, cv);
		}
	}

	public void insertProjectNetGet(com.ixvivel.cloudzljc.net.bean.GetProject getProject, final Context context)
	{
		// Locks on the shared string constant so that concurrent syncs do not interleave the
		// existence check with the insert or update.
		synchronized (CSYNSIGN)
		{
			Cursor c = null;
			openDB();

			List<GetProject.ProjectInfo> ProjectInfo = getProject.ProjectInfo;// 新项目信息
			List<GetProject.UnitProjectList> UnitProjectList = getProject.UnitProjectList;// 新单位工程信息

			if (ProjectInfo != null && ProjectInfo.size() > 0)
			{
				for (int i = 0; i < ProjectInfo.size(); i++)
                {
                    GetProject.ProjectInfo bproject = ProjectInfo.get(i);
					String projectId = bproject.ID;
					String sql = "select _id from "
							+ PROJECT
							+ " where _id = ?  and user_id = ? ";
					c = mDB.rawQuery(
							sql,
							new String[] {projectId, Constants.USER_ID });
					// 判断是否存在 存在返回真 不存在返回
					boolean isIn = (c != null && c.getCount() > 0);

					ContentValues cv = new ContentValues();
					cv.put("_id", bproject.ID);
					cv.put("area_id", bproject.areaId);
					// Top-level projects have an empty parent_id. Unit projects store their
					// project id there, which updateProjectuploaded relies on.
					cv.put("parent_id", "");
					cv.put("company_id", bproject.company_id);
					cv.put("user_id", Constants.USER_ID);
					cv.put("project_name", bproject.ProjectName);
					cv.put("project_type", bproject.project_type);
					cv.put("structure_type", bproject.StructureType);
					cv.put("uploaded", 1);
					cv.put("my_order", bproject.my_order);
					cv.put("my_version", bproject.MyVersion);
					cv.put("project_state", bproject.ProjectState);
					cv.put("current_checked", bproject.currentChecked);
					cv.put("ItemType", bproject.ItemType);
					cv.put("DepPrj", bproject.DepPrj);
					cv.put("ConstructMed", bproject.ConstructMed);
					// Upsert keyed by _id and user_id, so each user keeps a separate copy.
					// uploaded is 1 because the row came from the server.
					if (isIn)
					{
						mDB.update(PROJECT, cv, " _id = ? and user_id = ? ",
								new String[] { bproject.ID, Constants.USER_ID });
					}
					else
					{
						mDB.insert(PROJECT, null, cv);
					}

					String StopDescription = bproject.StopDescription;
					final String StopDescripPics = bproject.StopDescripPics;
					// A stop description replaces the completion record of Constants.PROJECT_ID
					// and downloads its pictures. StopDescripPics holds one comma-separated entry
					// per picture.
					if (!TextUtils.isEmpty(StopDescription))
					{
						final String [] stopPics = StopDescripPics.split(",");

						deleteProCompleteByProId(Constants.PROJECT_ID);

						final ProCompleteInfo proCompleteInfo = new ProCompleteInfo();
						proCompleteInfo.set_id(UUID.randomUUID().toString());
						proCompleteInfo.setProjectID(Constants.PROJECT_ID);
						proCompleteInfo.setState("0");
						proCompleteInfo.setUpload("1");
						proCompleteInfo.setExposition(StopDescription);
						insertProComplete(proCompleteInfo);
						// 后台下载停工说明图片并登记为检查图片
						new AsyncTask<Void, Void, Void>()
						{
							@Override
							protected void onPreExecute()
							{
								pd = new ProgressDialog(context);
								pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pd.setMessage("正在下载");
								pd.setCancelable(true);
							}
							@Override
							protected Void doInBackground(Void... params) {

                                for (int i = 0; i < stopPics.length; i++)
                                {
                                    String s = stopPics[i];

                                    String fileName = FileUtil.getFileName(s);
                                    try
                                    {
                                        // A failed download skips only that picture, and the rest
                                        // are still registered. Each downloaded picture is linked
                                        // to the completion record and flagged uploaded 0.
                                        String path = MobileEduServiceNew.getInstance(context).downPicture(s, fileName, pd);
                                        CheckPicture checkPicture = new CheckPicture();
                                        checkPicture.setId(UUID.randomUUID().toString());
                                        checkPicture.setCheckId(proCompleteInfo.get_id());
                                        checkPicture.setPicturePath(path);
                                        checkPicture.setUploaded(0);

                                        insertCheckPicture(checkPicture);
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
								return null;
							}

							@Override
							protected void onPostExecute(Void result)
							{
								pd.dismiss();
							}
						}.execute();
					}
				}
			}

			// 多单位工程时

			if (UnitProjectList != null && UnitProjectList.size() > 0)
			{
				for (int i = 0; i < UnitProjectList.size(); i++)
				{
					GetProject.UnitProjectList bdanwei = UnitProjectList.get(i);

					String projectId = bdanwei.ID;
					String sql = "select _id from "
							+ PROJECT
							+ " where _id = ?  and user_id = ? ";
					c = mDB.rawQuery(sql,
							new String[] { projectId, Constants.USER_ID });

					// 判断是否存在 存在返回真 不存在返回

					boolean isIn = (c != null && c.getCount() > 0);

					ContentValues cv = new ContentValues();
					cv.put("_id", bdanwei.ID);
					cv.put("area_id", bdanwei.areaId);
					cv.put("parent_id", bdanwei.ProjectID);
					cv.put("company_id", "");
					cv.put("user_id", Constants.USER_ID);
					cv.put("project_name", bdanwei.UnitProjectName);
					cv.put("project_type", bdanwei.project_type);
					cv.put("structure_type", "");
					cv.put("uploaded", 1);
					cv.put("my_order", bdanwei.my_order);
					cv.put("my_version", bdanwei.MyVersion);
					cv.put("project_state", "");
					cv.put("current_checked", bdanwei.currentChecked);

					if (isIn)
					{
						mDB.update(PROJECT, cv, " _id = ? and user_id = ? ",
								new String[] { bdanwei.ID, Constants.USER_ID });
					}
					else
					{
						mDB.insert(PROJECT, null, cv);
					}

				}
			}
			closeCursor(c);
		}
	}


	/**
	 * 获取本项目下ItemType,DepPrj,ConstructMed的ID编号
	 * @param PrjectId
	 * @param UnitProjectId
	 * @return
	 */
	public String getConstructMed(String PrjectId, String UnitProjectId)
	{
		// ItemType and DepPrj come from the project row and ConstructMed from the unit project
		// row. If a query returns several rows, the last one wins.
		String sql1 = "select ItemType, DepPrj from " + PROJECT + " where _id = ?";
		String ConstructMedId="";
		String ItemTypeId="";
		String DepPrjId="";
		Cursor c = mDB.rawQuery(sql1, new String[]{ PrjectId });
		String sql2 = "select ConstructMed from " +PROJECT+" where _id = ?";
		Cursor ConstructMedCur = mDB.rawQuery(sql2,new String[]{UnitProjectId});
		if (c != null && c.getCount() > 0)
		{
			c.moveToFirst();
			do
			{
				ItemTypeId = c.getString(0);
				DepPrjId = c.getString(1);
			} while (c.moveToNext());
		}
		if (ConstructMedCur != null && ConstructMedCur.getCount() > 0)
		{
			ConstructMedCur.moveToFirst();
			do
			{
				ConstructMedId = ConstructMedCur.getString(0);
			} while (ConstructMedCur.moveToNext());
		}

		if (c != null)
		{
			c.close();
		}
		if (ConstructMedCur != null)
		{
			ConstructMedCur.close();
		}
		StringBuffer sb = new StringBuffer();
		// An empty value is written as the text "null" so the result always has three parts, for
		// example "3,null,7".
		if(!TextUtils.isEmpty(ItemTypeId)){
			sb.append("").append(ItemTypeId);
		}else {
			sb.append("").append((Object) null);
		}
		if(!TextUtils.isEmpty(DepPrjId)) {
			sb.append(",").append(DepPrjId);
		}else {
			sb.append(",").append((Object) null);
		}
		if(!TextUtils.isEmpty(ConstructMedId))  {
			sb.append(",").append(ConstructMedId);
		}else  {
			sb.append(",").append((Object) null);
		}
		return sb.toString();
	}
	/**
	 * 获取本信息sql语句
	 * @param TabName
	 * @param PrjectId
	 * @param UnitProjectId
	 * @return
	 */
	public String getDepInfoSQL(String TabName, String PrjectId, String UnitProjectId)
	{
		// getConstructMed always yields three comma-separated parts, with the text "null" for a
		// missing value, so ids has three entries. Example: ItemType 3, DepPrj 5 and no
		// ConstructMed give "3,5,null" and the SQL " select * from T where ItemType='3' and
		// DepPrj='5' order by ordered".
		String[] ids = getConstructMed(PrjectId, UnitProjectId).split(",");
		String sql = (" select * from " + TabName + " where ");
		if (ids[0].equals("") || ids[0].equals("null") || ids[0] == null)
		{

			// With no ItemType on the project, any row that has an ItemType matches, and the other
			// filters still apply.
			sql = (sql + " ItemType not null ");
		}
		else if(ids[0].equals("2"))
		{

			// ItemType 2 selects the rows stored under ItemType '1'.
			sql = (sql + "ItemType='1' ");
		}
		else
		{
			// sqlEscapeString quotes the value, because it is built into the SQL text and not
			// bound as a parameter.
			sql = (sql + "ItemType=" + DatabaseUtils.sqlEscapeString(ids[0]) + " ");
		}
		// ItemType 1 skips the DepPrj and ConstructMed filters; every other value, including 2,
		// keeps them.
		if(!ids[0].equals("1"))
		{
			if (ids[1].equals("") || ids[1].equals("null") || ids[1] == null)
			{

			}
			else
			{
				sql = sql + "and DepPrj=" + DatabaseUtils.sqlEscapeString(ids[1]) + " ";
			}
			if (ids[2].equals("") || ids[2].equals("null") || ids[2] == null)
			{

			}
			else
			{
				sql = sql + "and ConstructMed=" + DatabaseUtils.sqlEscapeString(ids[2])
						+ " ";
			}
		}
		sql = sql + "order by ordered";
		return sql;
	}
}
