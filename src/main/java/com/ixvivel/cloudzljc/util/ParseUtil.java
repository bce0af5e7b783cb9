/*
 * Turns the JSON score-check response into local database rows. Gson maps the text onto
 * GetScoreCheck. Each check record and each score item is then copied into a fresh bean with local
 * defaults and inserted through the UserDBHelperZLJC instance. All check records are inserted
 * before any score item.
 */
package com.ixvivel.cloudzljc.util;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.net.bean.GetScoreCheck;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

public class ParseUtil {

	private Context context;
	/** 数据库帮助类 */
	private UserDBHelperZLJC udb;

	@SuppressWarnings("static-access")
	public ParseUtil(Context context) {
		this.context = context;
		udb = udb.getInstance();
	}

	/**
	 * 解析服务器返回的评分检查数据并写入数据库
	 * 
	 * @param data
	 *            服务器返回的JSON
	 */
	public void parseScoreCheck(String data) {

		GetScoreCheck scoreCheckEntity = new GetScoreCheck();

		Gson gson = new Gson();

		GetScoreCheck scoreCheckDATAEntity;
		// Gson returns null for null or empty input, which the check below turns into a no-op;
		// malformed JSON throws instead.
		scoreCheckDATAEntity = gson.fromJson(data, GetScoreCheck.class);

		if (scoreCheckDATAEntity != null) {

			List<GetScoreCheck.ScoreCheckInfo> scoreCheckInfo = scoreCheckDATAEntity.ScoreCheckInfo;
			List<GetScoreCheck.ScoreItem> scoreItem = scoreCheckDATAEntity.ScoreItemList;

			if (scoreCheckInfo != null && scoreCheckInfo.size() > 0) {

				for (GetScoreCheck.ScoreCheckInfo scc : scoreCheckInfo) {
					ScoreCheckItem scoreCheckItemTemp = new ScoreCheckItem();
					scoreCheckItemTemp.setCheckDate(scc.CheckDate);
					scoreCheckItemTemp.setId(scc.ID);
					// Integer.parseInt throws NumberFormatException on a null or non-numeric
					// version, which ends the parse after the rows already inserted.
					scoreCheckItemTemp.setMyVersion(Integer
							.parseInt(scc.MyVersion));
					scoreCheckItemTemp.setProjectId(scc.ProjectID);
					// Each new check starts unscored, in state 0, not uploaded, and owned by the
					// current user from Constants.USER_ID.
					scoreCheckItemTemp.setScore(0.0f);
					scoreCheckItemTemp.setScoreCheckState(0);
					scoreCheckItemTemp.setUploaded(0);
					scoreCheckItemTemp.setUserID(Constants.USER_ID);
					udb.insertScoreCheck(scoreCheckItemTemp);
				}
			}

			if (scoreItem != null && scoreItem.size() > 0) {

				for (GetScoreCheck.ScoreItem si : scoreItem) {
					ScoreItem scoreItemTemp = new ScoreItem();
					scoreItemTemp.setId(si.ID);
					scoreItemTemp.setIscheck(0);
					// Item IDs are stored upper-cased, e.g. "ab12" becomes "AB12"; a null ItemID
					// throws here.
					scoreItemTemp.setItemId(si.ItemID.toUpperCase());
					scoreItemTemp.setScore("0");
					scoreItemTemp.setScoreCheckId(si.ScoreCheckID);
					scoreItemTemp.setUploaded(0);
					scoreItemTemp.setUserId(Constants.USER_ID);
					scoreItemTemp.setWeightScore(si.WeightScore);
					udb.insertScoreItem(scoreItemTemp);
				}
			}
		}
	}
}
