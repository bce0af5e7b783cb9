/*
 * Computes inspection scores as percentages from earned and maximum ("should") points read through
 * the two database helpers. calculateTotalScore and calculateTotalScore_old each sum points over
 * scoring rows, treating item type 1 separately, and return the percentage as a string with at
 * most two decimals. getScoreCheckScore walks check items and their sub-items, weights each score
 * with getEvaluateTotalScore, writes each rounded result back onto the items, and returns the
 * weighted percentage. updateScoreCheckScore picks the item list, runs getScoreCheckScore and
 * stores the result rounded to two places.
 */
package com.ixvivel.cloudaqjc.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudaqjc.activity.ScoreCheckActivity;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ShouldScore;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalculateScoreUtil {

    /**
     * Adds the should-score of every counted row, and its earned score when positive, to running
     * sums, then returns earned/should*100; for example, rows 10/8 and 20/15 with no type-1 rows
     * give 23/30*100 = 76.666..., formatted as "76.67".
     */
    public static String calculateTotalScore(String mCheckId, String chooseDangerArea, AqjcSystemDBOperation db, AqjcUserDBOperation userDB) {
        List<ShouldScore> shouldScores = db.getShouldScores(mCheckId, chooseDangerArea);


        float weight_Should = 0;
        float weight_Con = 0;

        float weight_Should_Main = 0;
        float weight_Con_Main = 0;
        for (int j = 0; j < shouldScores.size(); j++) {
            String state = shouldScores.get(j).getState();
            // Rows with an empty state or state "6" add nothing to either sum.
            if(TextUtils.isEmpty(state) || state.equals("6")) // 未做
                continue;
            float oneShouldScore = shouldScores.get(j).getShouldScore();
            float oneConScore = shouldScores.get(j).getConScore();
            int itemType = shouldScores.get(j).getItemType();

            weight_Should = weight_Should + oneShouldScore;
            if(itemType == 1)
                weight_Should_Main = weight_Should_Main + oneShouldScore;

            // An earned score of zero or less is not added, but the row's should-score already
            // counted, so for a non-type-1 row it lowers the percentage.
            if(oneConScore > 0){
                weight_Con = weight_Con + oneConScore;
                if(itemType == 1)
                    weight_Con_Main = weight_Con_Main + oneConScore;
            }else {
                // The loop stops here, so later rows are not summed, and the zeroed numerator
                // makes the result 0 whenever the should sum is positive.
                if(itemType == 1) { // 当为主项的时候，如果扣分值是0，总扣分直接为0
                    weight_Con = 0;
                    break;
                }
            }
        }

        double total = 0.0;

        // Guards the division below; this happens when no row is counted, and the result is then
        // 0.
        if(weight_Should == 0){
            Log.e(ScoreCheckActivity.class.getName(), "统计分数出错啦");
            total = 0;
        }else {
            // 当存在主项扣分项且主项扣分小于40分，直接得0分
            if(weight_Should_Main > 0 && weight_Con_Main < 40){
                weight_Con = 0;
            }
            total = (weight_Con*1.0)/(weight_Should*1.0) * 100;
            Log.e(ScoreCheckActivity.class.getName(), "总分：" + total);
        }

        // US symbols keep a dot as the decimal separator on any device locale, and the pattern
        // allows at most two fraction digits.
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        return df.format(total);
    }

    /**
     * 返回评估项总分
     * @param checkItemId ： 主项
     */
    public static int getEvaluateTotalScore(String checkItemId, int checkType){
        // With checkType 1 every id gets weight 10; otherwise id "2" gets 15, id "10" gets 5 and
        // any other id 10; ids are compared with equals, so a null id throws.
        int temScore = 0;
        if(checkType == 1){
            if(checkItemId.equals("2"))
                temScore = 10;
            else if(checkItemId.equals("10"))
                temScore = 10;
            else
                temScore = 10;
        }else {
            if(checkItemId.equals("2"))
                temScore = 15;
            else if(checkItemId.equals("10"))
                temScore = 5;
            else
                temScore = 10;
        }

        return temScore;
    }

    /**
     * Each stored score is a percentage string scaled by the item's weight and rounded to two
     * places; scored items add their points and weight, and the result is points/weight*100, while
     * items with no chosen score get -1 and add no weight. Example with checkType 2: item "2"
     * scored 80 gives 12.0, item "10" scored 60 gives 3.0, so 15/20*100 = 75.
     */
    public static double getScoreCheckScore(String mCheckId, List<B_T_CheckItem> itemList, int checkType){
        boolean existZeroScore = false;
        double totalScore = 0;
        float totalWeight = 0; // 参与统计的总值
        // An empty check id skips all lookups, so the result is 0 and the items' small scores are
        // left unchanged.
        if (!TextUtils.isEmpty(mCheckId)) {
            AqjcUserDBOperation aqjcUserDBOperation = AqjcUserDBOperation.getInstance();

            for (int i = 0; i < itemList.size(); i++) {
                String itemId = itemList.get(i).getId();
                // 1.当该项进行了检查的时候
                ScoreItem scoreItem = aqjcUserDBOperation.getScoreItem(mCheckId, itemId, Constants.USER_ID);

                int temScore = getEvaluateTotalScore(itemId, checkType);
                if (scoreItem != null) {
                    if(scoreItem.getIscheck() == 1){// 该项被选中
                        // parseDouble throws on a null or non-numeric score, which aborts the
                        // whole calculation.
                        double smallScoreDouble = Double.parseDouble(scoreItem.getScore());
                        double smallScoreDouble2 = smallScoreDouble * temScore/100.0;
                        // Formatting with "%.2f" and parsing back rounds to two decimals; the US
                        // locale keeps a dot so the parse succeeds.
                        smallScoreDouble2 = Double.parseDouble(String.format(Locale.US, "%.2f", smallScoreDouble2));
                        // Under checkType 2 a weighted score that rounds to 0 forces the final
                        // result to 0 after scaling.
                        if(checkType == 2 && smallScoreDouble2 == 0)
                            existZeroScore = true;

                        totalScore = totalScore + smallScoreDouble2;

                        totalWeight = totalWeight + temScore;
                        itemList.get(i).setSmallScore(smallScoreDouble2);
                    }else { // 该项未被选中，单项打分-1分
                        itemList.get(i).setSmallScore(-1.0);
                    }
                } else { // 2.进行了小项检查的时候
                    // The item's score is the average of the weighted scores of its selected
                    // sub-items; for example, weight 10 with sub-scores 80 and 60 gives 8.0 and
                    // 6.0, averaging 7.0.
                    List<B_T_CheckItem> subList = itemList.get(i).getSubCheckItems();
                    int smallIsSelected = 0; // 用来统计小项该检查项是否被选择
                    double gouScore = 0; // 用来统计整个检查项的得分
                    boolean  isZero = false;
                    if(subList != null && subList.size() > 0){
                        for (int j = 0; j < subList.size(); j++) {
                            scoreItem = aqjcUserDBOperation.getScoreItem(mCheckId, subList.get(j).getId(), Constants.USER_ID);
                            if (scoreItem != null) {
                                if(scoreItem.getIscheck() == 1){
                                    smallIsSelected ++;

                                    double smallScoreDouble = Double.parseDouble(scoreItem.getScore());
                                    double smallScoreDouble2 = smallScoreDouble * temScore/100.0;
                                    String format = String.format(Locale.US, "%.2f", smallScoreDouble2);
                                    smallScoreDouble2 = Double.parseDouble(format);

                                    gouScore = gouScore + smallScoreDouble2;

                                    itemList.get(i).getSubCheckItems().get(j).setSmallScore(smallScoreDouble2);
                                    // Here the unscaled sub-score is tested, whereas the
                                    // item-level branch tests the rounded weighted value.
                                    if(checkType == 2){
                                        if(smallScoreDouble == 0)
                                            isZero = true;
                                    }
                                }else { // 该项未被选中，单项小项打分-1分
                                    itemList.get(i).getSubCheckItems().get(j).setSmallScore(-1.0);
                                }
                            }else { // 未被检查过
                                itemList.get(i).getSubCheckItems().get(j).setSmallScore(-1.0);
                            }
                        }
                        if (smallIsSelected > 0) {
                            // Under checkType 2 one zero sub-score makes the whole item 0, which
                            // then also sets existZeroScore.
                            if(isZero)
                                gouScore = 0;
                            else
                                gouScore = gouScore / (smallIsSelected * 1.0); // 检查项单项得分
                            String format = String.format(Locale.US, "%.2f", gouScore);
                            double gouScore2 = Double.parseDouble(format);
                            itemList.get(i).setSmallScore(gouScore2);
                            if(checkType == 2 && gouScore2 == 0) {
                                existZeroScore = true;
                            }
                            totalScore = totalScore + gouScore2; // 总得分叠加上去

                            // The item adds its full weight once, however many sub-items were
                            // selected.
                            totalWeight = totalWeight + temScore;
                        }else { // 该项未被选中，总项打分-1分
                            itemList.get(i).setSmallScore(-1.0);
                        }
                    } else { // 未被检查过
                        itemList.get(i).setSmallScore(-1.0);
                    }
                }
            }
        }

        // When nothing was scored the weight stays 0 and the result stays 0, avoiding a division
        // by zero.
        if(totalWeight > 0)
            totalScore = (totalScore / (totalWeight * 1.0)) * 100; // 总的得分

        // Applied after scaling, so it overrides any computed percentage.
        if(existZeroScore){
            totalScore = 0;
        }

        return totalScore;
    }

    /**
     * 计算并保存检查总得分
     * @param mCheckId
     * @param imp
     * @param checkType
     */
    public static void updateScoreCheckScore(String mCheckId, AqjcSystemDBOperation imp, int checkType){
        // In personal mode every check item is scored; otherwise only the ids recorded for this
        // check are used, and with none the empty list yields 0.
        List<B_T_CheckItem> itemList = new ArrayList<>();
        if(Constants.IS_PERSONAL){
            itemList = imp.getCheckItems();
        }else {
            String checkIds = AqjcUserDBOperation.getInstance().getCheckedItemIds(mCheckId);
            if(!TextUtils.isEmpty(checkIds)) {
                itemList = imp.getCheckItems(checkIds);
            }
        }
        double totalScrore = getScoreCheckScore(mCheckId, itemList, checkType);
        // The double is rounded half-up to two places, so 75.0 is stored as "75.00".
        BigDecimal b3 = new BigDecimal(totalScrore).setScale(2, BigDecimal.ROUND_HALF_UP);
        AqjcUserDBOperation.getInstance().updateScoreCheckScore(mCheckId, "" + b3);
    }

    /**
     * Same aggregation as calculateTotalScore, except that rows come from getShouldScores_old,
     * unchosen rows are skipped, and earned points are should minus deducted; for example, should
     * 10 with 3 deducted contributes 7.
     */
    public static String calculateTotalScore_old(String mCheckId, String chooseDangerArea, AqjcSystemDBOperation db) {
        List<ShouldScore> shouldScores_old = db.getShouldScores_old(mCheckId, chooseDangerArea);

        float weight_Should = 0;
        float weight_Con = 0;

        float weight_Should_Main = 0;
        float weight_Con_Main = 0;
        for (int j = 0; j < shouldScores_old.size(); j++) {
            if(shouldScores_old.get(j).getChosen() == 0) // 未选择该扣分项
                continue;
            float oneShouldScore = shouldScores_old.get(j).getShouldScore();
            float oneConScore = shouldScores_old.get(j).getConScore();
            int itemType = shouldScores_old.get(j).getItemType();

            weight_Should = weight_Should + oneShouldScore;
            float oneLeftScore = oneShouldScore - oneConScore; // 扣分后剩余分数
            if(itemType == 1)
                weight_Should_Main = weight_Should_Main + oneShouldScore;

            if(oneLeftScore > 0){
                weight_Con = weight_Con + oneLeftScore;
                if(itemType == 1)
                    weight_Con_Main = weight_Con_Main + oneLeftScore;
            }else {
                // A type-1 row whose deduction uses up its whole should-score ends the loop with a
                // zero numerator, so the result is 0.
                if(itemType == 1) { // 主项扣分扣完，总分直接为0
                    weight_Con = 0;
                    break;
                }
            }
        }

        double total = 0.0;

        if(weight_Should == 0){
            Log.e(ScoreCheckActivity.class.getName(), "统计分数出错啦");
        }else {
            // 当存在主项扣分项且主项得分小于40分，直接得0分
            if(weight_Should_Main > 0 && weight_Con_Main < 40){
                weight_Con = 0;
            }
            total = (weight_Con*1.0)/(weight_Should*1.0) * 100;
            Log.e(ScoreCheckActivity.class.getName(), "总分：" + total);
        }

        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        return df.format(total);
    }

}
