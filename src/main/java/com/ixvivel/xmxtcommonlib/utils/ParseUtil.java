/*
 * Parses the project tree JSON described below into a GetProject and stores it in the local
 * database through the shared UserDBOperationXMXTCommom instance.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.xmxtcommonlib.bean.GetProject;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class ParseUtil {

    private Context context;

    private UserDBOperationXMXTCommom udb = UserDBOperationXMXTCommom.getInstance();//数据库操作类

    public ParseUtil(Context context) {
        super();
        this.context = context;
    }

    /**
     * 返回的数据格式为：
     *[{  "Id": "J8RB4FEJ2HFI",  "ProjectName": "办公楼、食堂"  "childInfo": [   {
     *      "Id": "J8RB4FEJ2HFK",
     *      "ProjectName": "绿化带",
     *      "ShortName": "办公楼"   },   {
     *      "Id": "J8RB4FEJ2HFL",
     *      "ProjectName": "楼梯口",
     *      "ShortName": "市政"   }  ] },....]
     * @param json
     */
    public void parseProject(String json){
        GetProject getProjectInfo = new GetProject();
        Gson gson = new Gson();
        // The GetProject created above is replaced by Gson's result. Gson returns null for empty
        // input, which skips storage, and malformed JSON throws JsonSyntaxException to the caller.
        getProjectInfo = gson.fromJson(json, GetProject.class);
        if(getProjectInfo != null){
            List<GetProject.ProjectInfo> projectInfos = getProjectInfo.ProjectInfo;//项目信息列表
            // Nothing is written when the ProjectInfo list is missing or empty; otherwise the
            // whole parsed object is handed to insertProjectNetGet.
            if (projectInfos!=null&&projectInfos.size()>0) {
                udb.insertProjectNetGet(getProjectInfo);
            }
        }
    }
}
