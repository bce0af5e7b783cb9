/*
 * Runs a multi-step sync for one user: it fetches the project list and stores it, then for each
 * stored project fetches special-check lists, score checks and owner records, and for each special
 * check fetches its detail rows. Every reply reaches one shared callback, which dispatches on the
 * request tag and hands the JSON to ParseUtil for storage. Completion is found by counting:
 * requestTimes grows with each request issued and responseTimes with each reply or failure. The
 * listener is told once the two match, and isSuccess decides whether it hears success or failure.
 */
package com.ixvivel.cloudzljc.util.new_verson;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.GetSpecialCheck;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.List;

/**
 * 新同步方式接口数据获取
 * <p>
 * 获取 工程，巡检列表，scorecheck,
 */
public class GetProjectUtil {

    private Context context;
    private String userId;
    /**
     * Wrapped around a bare payload so Gson can map it into a bean's Data list, for example [ ...
     * ] becomes {"Data": [ ... ]}.
     */
    private String head = "{\"Data\": ";
    private String end = "}";

    private RequestListener callBack;
    /**
     * Shared state of one sync run; a single failed reply keeps isSuccess false for the rest of
     * that run.
     */
    private boolean isSuccess;
    private int requestTimes;
    private int responseTimes;

    public GetProjectUtil(String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    /**
     * requestTimes starts at 1 for the project-list request issued here, and later requests add to
     * it. A second call while a sync is in flight resets the counters that run shares.
     */
    public void synProjects(RequestListener requestListener) {
        isSuccess = true;
        requestTimes = 1;
        responseTimes = 0;
        callBack = requestListener;
        MobileEduServiceNew.getInstance(context).getProjectsMethod(userId, callbacknew, "GetProjectList");
    }

    /**
     * One callback serves every request. The tag names the reply kind and, after a comma, carries
     * the project ID for special-check replies. code and data are fields inherited from
     * RequestCallBackModel and are read only after super.onSuccess has run.
     */
    private RequestListener callbacknew = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            // Counted before parsing, so a reply that returns early still brings responseTimes
            // toward requestTimes.
            responseTimes++;
            /**
             * 1:获取工程信息"GetProjectList"
             * 获取该用户下的所有工程列表
             *
             * 2:获取专项巡检列表"getSpecialCheckList"<br />
             * 根据工程ID获取
             *
             * 3:获取每一个专项巡检的内容<br />
             * 根据专项巡检的ID去获取这条记录
             *
             * 4:获取统计考评表的内容("getScoreCheck")
             * 根据工程ID获取
             *
             */
            if (TextUtils.isEmpty(response)) {
                // An empty body counts as an answered request but does not mark the sync as
                // failed.
                isSysncEnded();
                return;
            }
            if (code == 0) {
                if (tag.equals("GetProjectList")) {
                    ParseUtil pUtil = new ParseUtil(context);
                    //解析该用户下的工程信息
                    pUtil.parseProject(data);
                    // Must come after parseProject, because synSpecialAndScoreCheck reads the
                    // project IDs from the database rather than from this reply.
                    synSpecialAndScoreCheck(userId);
                    //根据工程ID获取专项检查List

                } else if (tag.contains("getSpecialCheckList")) {
                    //解析专项检查
                    parseSpecialCheckList(head + data + end, tag.split(",")[1]);

                } else if (tag.contains("getSpecialCheckDetial")) {
                    //解析专项检查的内容
                    new ParseUtil(context).parseSpecialCheckDetail(head + data + end, tag.split(",")[1]);
                } else if ("getScoreCheck".equals(tag)) {
                    //解析统计考评
                    new ParseUtil(context).parseScoreCheck(data);
                } else if ("getOwnManList".equals(tag)) {
                    //解析建设单位
                    new ParseUtil(context).parseOwnerMan(head + data + end);
                }
                // Checked after parsing, so requests added while parsing are counted first. The
                // project-list reply is skipped: synSpecialAndScoreCheck then reports directly.
                if (requestTimes != 1) {
                    isSysncEnded();
                }
            } else {
                // A nonzero code fails the whole sync, but the report still waits until every
                // outstanding reply is counted.
                System.out.println("获取失败:code =  " + code);
                isSuccess = false;
                isSysncEnded();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            System.out.println("错误信息: " + error.toString());
            // A transport failure counts as a response too; without this, requestTimes would never
            // be matched and the listener would never be called.
            responseTimes++;
            isSuccess = false;
            isSysncEnded();
        }
    };


    /**
     * Reports only when every issued request has been answered. For example, with requestTimes 7
     * and responseTimes 6 it does nothing.
     */
    private void isSysncEnded() {
        if (requestTimes == responseTimes) {
            if (isSuccess) {
                if (null != callBack)
                    callBack.onSuccess("刷新工程", "同步成功");
            } else {
                VolleyError error = new VolleyError("同步失败");
                if (null != callBack)
                    callBack.onFailed(error);
            }
        }
    }


    /**
     * Stores one project's special checks, then sends one detail request per check, raising
     * requestTimes before each. A list of 4 checks adds 4 to the count. A null or empty list
     * issues nothing.
     */
    private void parseSpecialCheckList(String json, String proID) {
        GetSpecialCheck gSpecialCheck = new Gson().fromJson(json.toString(), GetSpecialCheck.class);
        if (null != gSpecialCheck && null != gSpecialCheck.Data && gSpecialCheck.Data.size() > 0) {
            new ParseUtil(context).insertSpecialCheck(gSpecialCheck, proID);
            for (int i = 0; i < gSpecialCheck.Data.size(); i++) {
                requestTimes++;
                MobileEduServiceNew.getInstance(context)
                        .getZLSpecialCheckDetail(gSpecialCheck.Data.get(i).ID, callbacknew, "getSpecialCheckDetial," + proID);
            }
        }

    }

    /**
     * 同步巡检列表
     */
    public void synSpecialAndScoreCheck(String userId) {

        // The app variant decides which database holds the project IDs; if mVerEnum matches
        // neither value, nothing is requested or reported.
        if (MobileZljcApplication.mVerEnum == VerEnum.MobileZLJC) {
            List<Bean_Project> proListID = UserDBHelperZLJC.getInstance().getProListIDByuserID(userId);
            if (!Constants.IS_PERSONAL && null != proListID && proListID.size() > 0) {
                // Each project adds three requests, so two projects take requestTimes from 1 to 7.
                for (Bean_Project bean_project : proListID) {
                    String proID = bean_project.getProjectID();
                    //获取专项巡检列表
                    MobileEduServiceNew.getInstance(context).getZLSpecialCheckList(proID, callbacknew, "getSpecialCheckList," + proID);
                    //对每一个工程去获取统计考评数据
                    requestTimes++;
                    MobileEduServiceNew.getInstance(context).getAQScoreCheckList(this.userId, proID, "", callbacknew, "getScoreCheck");
                    requestTimes++;
                    //对每一个工程去获取建设单位名称
                    MobileEduServiceNew.getInstance(context).getOwnerManList(proID, callbacknew, "getOwnManList");
                    requestTimes++;
                }
            } else {
                // In personal mode, or with no stored projects, no further request is made and the
                // listener is given success directly, with fixed strings as arguments.
                if (null != callBack)
                    callBack.onSuccess("aaaa", "bbbbb");
            }
        } else if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT) {
            List<Project> proListID = UserDBOperationXMXTCommom.getInstance().getProListIDByuserID(userId);
            if (!Constants.IS_PERSONAL && null != proListID && proListID.size() > 0) {
                for (Project bean_project : proListID) {
                    String proID = bean_project.getId();
                    //获取专项巡检列表
                    MobileEduServiceNew.getInstance(context).getZLSpecialCheckList(proID, callbacknew, "getSpecialCheckList," + proID);
                    //对每一个工程去获取统计考评数据
                    requestTimes++;
                    MobileEduServiceNew.getInstance(context).getAQScoreCheckList(this.userId, proID, "", callbacknew, "getScoreCheck");
                    requestTimes++;
                    //对每一个工程去获取建设单位名称
                    MobileEduServiceNew.getInstance(context).getOwnerManList(proID, callbacknew, "getOwnManList");
                    requestTimes++;
                }
            } else {
                if (null != callBack)
                    callBack.onSuccess("aaaa", "bbbbb");
            }
        }

    }


}
