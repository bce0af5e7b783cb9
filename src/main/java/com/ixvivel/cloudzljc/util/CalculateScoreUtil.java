/*
 * Computes check scores from stored item data and turns them into formatted strings or database
 * updates. calculateTotalScore works over ShouldScore rows. getScoreCheckScore walks a tree of
 * B_T_CheckItem, looks up each item's ScoreItem in UserDBHelperZLJC and builds a weighted
 * percentage, writing per-item scores back onto the items. updateScoreCheckScore picks the item
 * list, calls getScoreCheckScore and stores the formatted result.
 */
package com.ixvivel.cloudzljc.util;

import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.B_T_CheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ShouldScore;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalculateScoreUtil {

	/**
	 * Returns fact / sum * 100 as a string, where sum totals the should-scores of chosen rows and
	 * fact totals each positive gap of shouldScore minus conScore. Example: one chosen type-2 row
	 * with should 10 and con 4 gives sum 10 and fact 6, so the result is "60".
	 */
	public static String calculateTotalScore(String projectID, String singleID, ZljcSystemDBOperation dbOpe) {
		float sum = 0f;
		float fact = 0f;
		float jixiugouSum = 0;
		float jixiugoufactsum = 0;
		// 是否强制性评价
		boolean isCompulsory = false;
		double CalculateScore = 0;
		List<ShouldScore> shouldScoreList = dbOpe.getShouldScores(projectID, singleID);
		// 抽检项分数
		for (int i = 0; i < shouldScoreList.size(); i++) {
			// 是否强制性
			if (shouldScoreList.get(i).getForcibly() != null) {
				// The match on "TRUE" is exact and case-sensitive. Any row, chosen or not, can set
				// the flag, but rows after a break are never checked.
				if (shouldScoreList.get(i).getForcibly().equals("TRUE")) {
					isCompulsory = true;
				}
			}
			// Rows with chosen 0 add nothing to any total.
			if (shouldScoreList.get(i).getChosen() != 0) {
				// 应得
				float shouldS = shouldScoreList.get(i).getShouldScore();
				// 得分
				float conS = shouldScoreList.get(i).getConScore();
				// 主控项 1 一般项 2
				int itemType=shouldScoreList.get(i).getItemType();
				// 总应得
				sum = sum + shouldS;
				// 应得与得分之差
				float check_fact = shouldS - conS;
				if(itemType==1){
					jixiugouSum=jixiugouSum+shouldS;
				}
				if (check_fact > 0) {
					fact = fact + check_fact;
					if(itemType==1){
						jixiugoufactsum=jixiugoufactsum+check_fact;
					}
				}else{
					// 主控项为0直接不及格
					if(itemType==1){
						// A type-1 row whose con score reaches its should score zeroes fact and
						// stops the loop; with fact at 0, every later branch yields a score of 0.
						fact=0;
						break;
					}
				}
			}
		}
		
		// With no chosen rows, sum stays 0 and the method returns the formatted 0 instead of
		// dividing.
		if (sum != 0) {
			// 含有主控项时
			if(jixiugouSum>0){
				//如果不及格
				if(jixiugoufactsum<40){
					// Type-1 gaps totalling under 40 force a 0 result. Example: one type-1 row
					// with should 50 and con 20 gives a gap of 30, so 0; with con 5 the gap is 45
					// and the result is 45 / 50 * 100 = 90.
					fact=0;
					CalculateScore = fact / (sum * 1d) * 100;
				}
				else{
					// 强制性评价最高69
					if (isCompulsory && fact>69) {
						// The cap applies to the raw gap total before dividing, not to the
						// percentage: fact 80 over sum 100 becomes 69, giving "69".
						fact=69;
					}
					CalculateScore = fact / (sum * 1d) * 100;
				}
			}
			else{
				// 强制性评价最高69
				if (isCompulsory && fact>69) {
					fact=69;
				}
				CalculateScore = fact / (sum * 1d) * 100;
			}
		}

		// Locale.US fixes a dot as the decimal separator whatever the device locale. At most two
		// fraction digits are kept, rounded half-even, so 66.666 prints as 66.67.
		DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
		return df.format(CalculateScore);
	}
	
	/**
	 * smsID is not used; the total comes from the operation object returned by getInstance(0),
	 * looked up by saoID_local alone.
	 */
	public static int getEvaluateTotalScore(String saoID_local, String smsID) {
		return ZljcSystemDBOperation.getInstance(0).getEvaluateTotalScore(saoID_local);
	}

	public static boolean isForcibly(String detailId) {
		return ZljcSystemDBOperation.getInstance(0).isForcibly(detailId);
	}
	/**
	 * 获取评定得分
	 * @param scoreCheckID
	 * @param checkItemList
	 * @return
	 */
	public static double getScoreCheckScore(String scoreCheckID, List<B_T_CheckItem> checkItemList) {
		// Returns 0 for an empty scoreCheckID. Otherwise the result is the sum of per-item scores
		// over the summed weights, times 100. Example: weights 30 and 70 with scores 80 and 90
		// give 24 + 63 = 87 over 100, so 87. Each item also gets its own score through
		// setSmallScore, with -1 marking an item that was not scored.
		double score = 0;
		if (!TextUtils.isEmpty(scoreCheckID)) {
			UserDBHelperZLJC userDBHelperZLJC = UserDBHelperZLJC.getInstance();
			
			double allScore = 0;	//用于计算每个一级检查项的得到的分数
			float fenMuSum = 0;	//已计分检查项的权重总和
			double smallScore = 0;	//存放每个二级检查项的得分
			double fenMu = 0;	//存放每个检查项的权重值

			for (int i = 0; i < checkItemList.size(); i++) {
				String itemId = checkItemList.get(i).getId();
				ScoreItem scoreItem = userDBHelperZLJC.getScoreItem(scoreCheckID, itemId, Constants.USER_ID);
				// 注意参数顺序
				List<String> detailId = scoreItem != null ? userDBHelperZLJC.getScoreItemDetailID(itemId, scoreItem.getId(), Constants.USER_ID) : new ArrayList<String>();
				boolean isCompulsory = false;
				for (int k = 0; k < detailId.size(); k++) {
					boolean isForcibly = isForcibly(detailId.get(k));
					if(isForcibly){
						isCompulsory = true;
					}
				}
				// 分母
					String weight = scoreItem != null ? scoreItem.getWeightScore() : null;
					// A non-empty stored weight string is used first; otherwise the weight falls
					// back to getEvaluateTotalScore. Sub-items in the branch below reuse this
					// parent weight.
					if (weight != null && !weight.equals("")) {
						fenMu = Double.parseDouble(weight);
					} else {
						fenMu = getEvaluateTotalScore(itemId, weight);
					}
				if (scoreItem != null) {
					if (scoreItem.getIscheck() == 1) {
						// A null or non-numeric score string throws out of this method.
						double fenZi = Double.parseDouble(scoreItem.getScore());
						//如果强制性评价，每个检查项的得分不能超过权重*69%
						double totalScore = 0;
						// Under a forced detail, a score strictly between 69 and 100 counts as 69.
						// For example, fenZi 85 at weight 30 adds 20.7 instead of 25.5, and the
						// stored item score is updated as well.
						if(isCompulsory && fenZi>69 && fenZi<100){
							totalScore = 69*1d*fenMu/100;
							userDBHelperZLJC.updateScoreItemScore(scoreCheckID.toLowerCase(),itemId.toLowerCase() , Constants.USER_ID);
						}else{
							totalScore = fenZi*1d*fenMu/100;
						}
						score = score + totalScore;
						fenMuSum = (float) (fenMuSum + fenMu);
						checkItemList.get(i).setSmallScore(totalScore);
						
					} else {
						// An item that has a ScoreItem but is not checked counts as full marks for
						// its weight, yet is marked -1 on the item.
						double totalScore = 100 * 1d * fenMu / 100;
						score = score + totalScore;
						fenMuSum = (float) (fenMuSum + fenMu);
						checkItemList.get(i).setSmallScore(-1);
					}
				}else{
					// With no ScoreItem for the item itself, its score comes from its sub-items,
					// each scaled by the parent's weight.
					List<B_T_CheckItem> subList = checkItemList.get(i).getSubCheckItems();
					if(subList!=null && subList.size()>0){
					int count2 = 0;
					int isZero = 0;
					allScore = 0;
					for(int j=0;j<subList.size();j++){
						B_T_CheckItem subItem = subList.get(j);
						ScoreItem scoreItemNext = userDBHelperZLJC.getScoreItem(scoreCheckID, subItem.getId(), Constants.USER_ID);
						
						if(scoreItemNext!=null){
							if(scoreItemNext.getIscheck() == 1){
								count2++;
								double fenZi = Double.parseDouble(scoreItemNext.getScore());
								smallScore = (fenZi*1d*fenMu/100);
								allScore = allScore + smallScore;
								checkItemList.get(i).getSubCheckItems().get(j).setSmallScore(smallScore);
								if(smallScore==0){
									isZero++;
								}
							}else{
								//未选中
								checkItemList.get(i).getSubCheckItems().get(j).setSmallScore(-1);
							}
						}else{
							//未选中
							checkItemList.get(i).getSubCheckItems().get(j).setSmallScore(-1);
						}
					}
					if(count2>0){
						// One checked sub-item scoring 0 makes the whole item 0; otherwise the
						// checked sub-scores are averaged. Example: weight 40 with subs 50 and 100
						// gives 20 and 40, averaging 30.
						if(isZero>0){
							allScore = 0;
						}else{
							allScore = allScore/count2;
						}
						checkItemList.get(i).setSmallScore(allScore);
						score = score + allScore;
						fenMuSum = (float) (fenMuSum + fenMu);
					}else{
						//未选
						checkItemList.get(i).setSmallScore(-1);
					}
					}else{
						//未设置
						checkItemList.get(i).setSmallScore(-1);
					}
				}
			}
			// fenMuSum grows only for items that added a score, so unscored items do not dilute
			// the percentage; if none added one, the raw 0 is returned.
			if (fenMuSum > 0) {
				score = (score / (fenMuSum *1d)) * 100;
			}
		}

		return score;
	}

	/**
	 * 更新评分检查总分
	 * @param singleID
	 */
	public static void updateScoreCheckScore(String singleID, ZljcSystemDBOperation dbOperation) {
		List<B_T_CheckItem> checkItemList = new ArrayList<B_T_CheckItem>();
		// Personal mode scores every check item. Otherwise only the items whose IDs are stored for
		// singleID are scored, and an empty ID string leaves the list empty, so the score is 0.
		if(Constants.IS_PERSONAL){
			checkItemList  = dbOperation.getCheckItems();
			
		}else{
			String checkItemIDs = UserDBHelperZLJC.getInstance().getCheckedItemIds(singleID);
			if(!TextUtils.isEmpty(checkItemIDs)){
				checkItemList = dbOperation.getCheckItems(checkItemIDs);
			}
		}
		
		// singleID serves as the score check ID for every lookup.
		double score = getScoreCheckScore(singleID, checkItemList);
		// The pattern 0.## keeps at least one integer digit and up to two decimals, so 87.456 is
		// stored as 87.46 and 0 as 0.
		DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		UserDBHelperZLJC.getInstance().updateScoreCheckScore(singleID, df.format(score));
	}
	
}
