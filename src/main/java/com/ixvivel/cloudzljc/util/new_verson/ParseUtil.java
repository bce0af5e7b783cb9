/*
 * Turns the sync JSON replies into local database rows. Each method deserializes with a new Gson
 * and copies the server fields into a database bean. It sets local bookkeeping fields such as
 * upload flags and earned scores to their starting values, then inserts through the
 * UserDBHelperZLJC singleton taken at construction. Numeric fields arrive as strings and go
 * through Integer.parseInt, which throws NumberFormatException on a null or non-numeric value.
 * Rows that carry a user are stamped with the global Constants.USER_ID.
 */
package com.ixvivel.cloudzljc.util.new_verson;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheck;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.net.bean.GetOwnerMan;
import com.ixvivel.cloudzljc.net.bean.GetProject;
import com.ixvivel.cloudzljc.net.bean.GetScoreCheck;
import com.ixvivel.cloudzljc.net.bean.GetSpecialCheck;
import com.ixvivel.cloudzljc.net.bean.GetSpecialCheckDetail;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.UUID;

/**
 * Json 解析库
 */
public class ParseUtil {

    private Context context;
    private UserDBHelperZLJC udb;

    public ParseUtil(Context context) {
        this.udb = UserDBHelperZLJC.getInstance();
        this.context = context;
    }


    /**
     * A list of exactly one project counts as a normal user: that project is marked current with
     * "1" and CHANGE_PROJECT observers are notified. With three projects, say, each gets "0" and
     * no notice is sent.
     */
    public void parseProject(String result) {
        GetProject gProject = new GetProject();
        // Gson yields null for empty input, which the check below handles; the bean created on the
        // line above is discarded.
        gProject = new Gson().fromJson(result, GetProject.class);
        if (null != gProject) {
            List<GetProject.ProjectInfo> pInfoList = gProject.ProjectInfo;
            if (null != pInfoList && pInfoList.size() > 0) {
                boolean ifNomalUser = pInfoList != null && 1 == pInfoList.size();//是否普通用户
                if (null != pInfoList) {
                    for (int i = 0; i < pInfoList.size(); i++) {
                        String projectID = null;
                        if (ifNomalUser) {
                            projectID = pInfoList.get(0).ID;
                            gProject.ProjectInfo.get(0).currentChecked = "1";
                        } else {
                            gProject.ProjectInfo.get(i).currentChecked = "0";
                        }
                    }

                    // The whole reply bean is stored, with currentChecked already set on each
                    // entry.
                    udb.insertProjectNetGet(gProject, context);
                    if (ifNomalUser) {
                        AppObserverUtils.notifyDataChange(MobileZljcApplication.CHANGE_PROJECT, null, null);
                    }
                }
            }
        }
    }

    /**
     * Each detail row gets a fresh random UUID as its local ID, while the server ID goes into
     * SpecialCheckDetailID. The local ID therefore differs on every run, even for the same server
     * record.
     */
    public void parseSpecialCheckDetail(String result, String proiD) {
        GetSpecialCheckDetail gDetail = new GetSpecialCheckDetail();
        gDetail = new Gson().fromJson(result, GetSpecialCheckDetail.class);
        if (null != gDetail && null != gDetail.Data && gDetail.Data.size() > 0) {
            for (int i = 0; i < gDetail.Data.size(); i++) {
                GetSpecialCheckDetail.Data data = gDetail.Data.get(i);
                Bean_SpecialCheckDetail specialCheckDetailRes = new Bean_SpecialCheckDetail();
                specialCheckDetailRes.setCheckAccordingTo(data.CheckAccordingTo);
                specialCheckDetailRes.setCheckPart("");
                specialCheckDetailRes.setCheckType(Integer.parseInt(data.CheckType));
                specialCheckDetailRes.setContent(data.Content);
                specialCheckDetailRes.setID(UUID.randomUUID().toString());
                specialCheckDetailRes.setLevel(Integer.parseInt(data.Level));
                specialCheckDetailRes.setNeedPart(Integer.parseInt(data.NeedPart));
                // The project ID comes from the request tag, not from the reply.
                specialCheckDetailRes.setProjectID(proiD);
                // The earned score starts at 0, while the server's Score is kept as ShouldScore.
                specialCheckDetailRes.setScore(0);
                specialCheckDetailRes.setScoreAccordingTo(data.ScoreAccordingTo);
                specialCheckDetailRes.setShouldScore(Integer.parseInt(data.Score));
                specialCheckDetailRes.setSpecialCheckDetailID(data.ID);
                specialCheckDetailRes.setSpecialCheckDetailPID(data.PID);
                specialCheckDetailRes.setSpecialCheckID(data.SpecialCheckID);
                specialCheckDetailRes.setUpload(0);
                specialCheckDetailRes.setUserID(Constants.USER_ID);

                udb.insertSpecialCheckDetail(specialCheckDetailRes);
            }
        }
    }

    /**
     * Expects a non-null Data list, which parseSpecialCheckList checks before calling. Each check
     * is stored as not uploaded under the given project ID.
     */
    public void insertSpecialCheck(GetSpecialCheck gSpecialCheck, String proiD) {
        List<GetSpecialCheck.Data> datas = gSpecialCheck.Data;
        for (int i = 0; i < datas.size(); i++) {
            Bean_SpecialCheck specialCheckDBRes = new Bean_SpecialCheck();
            GetSpecialCheck.Data data = datas.get(i);
            specialCheckDBRes.setBeginCheckDate(data.BeginCheckDate);
            specialCheckDBRes.setEndCheckDate(data.EndCheckDate);
            specialCheckDBRes.setSpecialCheckID(data.ID);
            specialCheckDBRes.setMyVersion(Integer.parseInt(data.MyVersion));
            specialCheckDBRes.setSpecialCheckName(data.SpecialCheckName);
            specialCheckDBRes.setProjectID(proiD);
            specialCheckDBRes.setUploaded(0);
            specialCheckDBRes.setUserID(Constants.USER_ID);
            udb.insertSpecialCheck(specialCheckDBRes);
        }

    }

    /**
     * Check headers and their score items are separate lists, and each is stored only when
     * non-empty, so one can be stored without the other.
     */
    public void parseScoreCheck(String result) {
        GetScoreCheck gScoreCheck = new GetScoreCheck();
        gScoreCheck = new Gson().fromJson(result, GetScoreCheck.class);
        if (null != gScoreCheck) {
            List<GetScoreCheck.ScoreCheckInfo> sCheckInfos = gScoreCheck.ScoreCheckInfo;
            List<GetScoreCheck.ScoreItem> sCheckItems = gScoreCheck.ScoreItemList;
            if (null != sCheckInfos && sCheckInfos.size() > 0) {
                for (GetScoreCheck.ScoreCheckInfo info : sCheckInfos) {
                    ScoreCheckItem scoreCheckItem = new ScoreCheckItem();
                    scoreCheckItem.setCheckDate(info.CheckDate);
                    scoreCheckItem.setId(info.ID);
                    scoreCheckItem.setMyVersion(Integer.parseInt(info.MyVersion));
                    // Unlike special checks, the project ID here is taken from the reply itself.
                    scoreCheckItem.setProjectId(info.ProjectID);
                    scoreCheckItem.setScore(0);
                    scoreCheckItem.setScoreCheckState(0);
                    scoreCheckItem.setUploaded(0);
                    scoreCheckItem.setUserID(Constants.USER_ID);
                    udb.insertScoreCheck(scoreCheckItem);
                }
            }
            if (null != sCheckItems && sCheckItems.size() > 0) {
                for (GetScoreCheck.ScoreItem item : sCheckItems) {
                    ScoreItem sItem = new ScoreItem();
                    sItem.setId(item.ID);
                    sItem.setIscheck(0);
                    sItem.setItemId(item.ItemID);
                    // The score starts as the string "0" here, while ScoreCheckItem takes the
                    // number 0.
                    sItem.setScore("0");
                    sItem.setScoreCheckId(item.ScoreCheckID);
                    sItem.setWeightScore(item.WeightScore);
                    sItem.setUploaded(0);
                    sItem.setUserId(Constants.USER_ID);
                    udb.insertScoreItem(sItem);
                }
            }
        }
    }

    /**
     * Owner rows take both version and project ID from each record; unlike the other rows, no user
     * ID is set on them.
     */
    public void parseOwnerMan(String result) {
        GetOwnerMan gOwnerMan = new GetOwnerMan();
        gOwnerMan = new Gson().fromJson(result, GetOwnerMan.class);
        if (null != gOwnerMan) {
            List<GetOwnerMan.OwenManNet> owenManInfo = gOwnerMan.Data;
            if (null != owenManInfo && owenManInfo.size() > 0) {
                for (int i = 0; i < owenManInfo.size(); i++) {
                    GetOwnerMan.OwenManNet owenManNet = owenManInfo.get(i);
                    Bean_DicOwnerMan bean_dicOwnerMan = new Bean_DicOwnerMan();
                    bean_dicOwnerMan.setOwnerManID(owenManNet.ID);
                    bean_dicOwnerMan.setMyVersion(Integer.parseInt(owenManNet.MyVersion));
                    bean_dicOwnerMan.setOwnerMan(owenManNet.OwnerMan);
                    bean_dicOwnerMan.setProjectID(owenManNet.ProjectID);
                    udb.insertOwnerMan(bean_dicOwnerMan);
                }
            }
        }
    }
}
