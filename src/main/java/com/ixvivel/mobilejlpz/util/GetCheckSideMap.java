/*
 * Restores inspection results for a check side from its previous inspection and reads back the
 * items that have results, grouped by item category. initCheckSideDetails loads the last results
 * from the user database and the required items for categories 1 to 5 from the system database. It
 * copies matching results onto those items through initResult and saves each non-empty result
 * through insertSideDteatlsResult. getAllCheckSideDetails builds the same five-category map but
 * keeps only items that carry a result. Each loop calls size() on the lists that
 * getCheckSideItemDetails returns, so a null list for any category would throw.
 */
package com.ixvivel.mobilejlpz.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GetCheckSideMap {
    /**
     * 如果有相同的检查，获取上一次检查结果，自动回填。
     * 回填结果存入数据库。
     *
     * @param checkSideId 检查面id
     * @param itemId      工程Id
     */
    public void initCheckSideDetails(String checkSideId, String itemId) {
        //查找上一次的检查面检查结果
        List<SideDetail> sideDetails = UserDBOperation.getInstance().getLastCheckSideDetails(checkSideId, itemId);
        // With no earlier results nothing is written, so this side's first inspection starts with
        // no saved results.
        if (sideDetails != null && sideDetails.size() > 0) {
            Map<Integer, List<ItemDetail>> map = new HashMap<>();
            //在系统数据库中查该检查面所需项目，按类型分别存在map中
            for (int i = 1; i < 6; i++) {
                List<ItemDetail> allItemsDetails = new ArrayList<>();
                allItemsDetails = SystemDBOperation.getInstance().getCheckSideItemDetails(itemId, i);
                //和用户历史数据对比
                allItemsDetails = initResult(allItemsDetails, sideDetails);
                map.put(i, allItemsDetails);
            }
            Log.i("GetCheckSideMap", map.toString());
            //将自动回填的检查项内容，直接存入用户数据中。视为初始检查结果
            insertSideDteatlsResult(checkSideId, map);
        }
    }

    /**
     * 按照itemdetail Id 回填检查结果值，类型为3的项填入当前日期。
     */
    public List<ItemDetail> initResult(List<ItemDetail> allItemsDetails, List<SideDetail> sideDetails) {
        // Each item is matched by a linear scan of all previous details, so the cost grows as
        // items times details.
        for (int i = 0; i < allItemsDetails.size(); i++) {
            int type = allItemsDetails.get(i).getItemCategory();
            String id = allItemsDetails.get(i).getId();
            // Category 3 items always get the current time formatted by TimeUtil.longToDate3,
            // whatever the previous result was.
            if (type == 3) {
                allItemsDetails.get(i).setResultName(TimeUtil.longToDate3(System.currentTimeMillis()));
            } else {
                for (int j = 0; j < sideDetails.size(); j++) {
                    // The inner loop does not stop at the first match, so the last matching detail
                    // wins: previous entries A="ok" then A="bad" leave "bad".
                    if (TextUtils.equals(id, sideDetails.get(j).getItemDetailsId())) {
                        // Items with no matching detail keep whatever resultName they already had.
                        allItemsDetails.get(i).setResultName(sideDetails.get(j).getCheckResult());
                    }
                }
            }
        }
        return allItemsDetails;
    }

    /**
     * 将中间值存入数据库的检查结果 sideDetails表中
     */
    public void insertSideDteatlsResult(String checkSideId, Map<Integer, List<ItemDetail>> map) {
        for (int i = 1; i < 6; i++) {
            List<ItemDetail> allItemsDetails = map.get(i);
            // A missing key would give null here and throw; the map from initCheckSideDetails has
            // lists for keys 1 to 5.
            for (int j = 0; j < allItemsDetails.size(); j++) {
                String result = allItemsDetails.get(j).getResultName();
                // Items left without a result are skipped, so unmatched items produce no row.
                if (!TextUtils.isEmpty(result)) {
                    SideDetail sideDetail = new SideDetail();
                    sideDetail.setCheckResult(result);
                    sideDetail.setCheckSideId(checkSideId);
                    // A new random UUID is made on every call, so no two inserted rows share an
                    // id.
                    sideDetail.setId(UUID.randomUUID().toString());
                    sideDetail.setItemDetailsId(allItemsDetails.get(j).getId());
                    sideDetail.setItemDetailsName(allItemsDetails.get(j).getName());
                    UserDBOperation.getInstance().insertOrUpdateCheckSideDetail(sideDetail);
                }
            }
        }
    }

    /**
     * 获取所有检查项目，返回已填检查结果的项目
     *
     * @param checkSideId 检查面id
     * @param itemId      工程Id
     */
    public Map<Integer, List<ItemDetail>> getAllCheckSideDetails(String checkSideId, String itemId) {
        Map<Integer, List<ItemDetail>> map = new HashMap<>();
        for (int i = 1; i < 6; i++) {
            List<ItemDetail> allItemsDetails = new ArrayList<>();
            allItemsDetails = SystemDBOperation.getInstance().getCheckSideItemDetails(itemId, i);
            UserDBOperation.getInstance().setCheckResult(allItemsDetails, checkSideId);//回填检查结果
            List<ItemDetail> gotChecked = new ArrayList<>();
            //只保留已填结果的ItemDetail
            for (int j = 0; j < allItemsDetails.size(); j++) {
                if (!TextUtils.isEmpty(allItemsDetails.get(j).getResultName())) {
                    gotChecked.add(allItemsDetails.get(j));
                }
            }
            // A category with no filled items maps to an empty list rather than being left out, so
            // callers can read keys 1 to 5 without a null check.
            map.put(i, gotChecked);
        }
        Log.i("GetCheckSideMap", map.toString());
        return map;
    }

}
