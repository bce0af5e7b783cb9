/*
 * Shows the modules passed in the fragment arguments as a grid. A click checks for a logged-in
 * user and a selected project, then checks the module's local databases. If a database is missing,
 * the download addresses are fetched from MobileEduService and each file is fetched with
 * DownLoadUtil. A finished download runs DownLoadUtil.JieYa on the file. Otherwise the module's
 * activity is started with the current project extras. The download listener is static on
 * DownLoadUtil: it is set in initView and cleared in onDestroyView.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DownLoadDbActivity;
import com.ixvivel.mobile_xmxt.adapter.ModuleGradeAdapterZhgd;
import com.ixvivel.mobile_xmxt.bean.DownLoadDbInfo;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CheckFormRecordList;
import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;
import com.ixvivel.xmxtcommonlib.utils.DownLoadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentModule extends Fragment {

    private View view;
    private Context mContext;
    private List<Module> mModuleList;
    private ModuleGradeAdapterZhgd mRecAdapter;
    private MyGridView mRecyclerView;
    private DownLoadUtil mDownLoadUtil;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_module, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is static and captures this fragment, so it is cleared here to stop
        // download callbacks from reaching a fragment whose view is gone.
        DownLoadUtil.setOnDownLoadListerer(null);
        super.onDestroyView();
    }

    private void initView() {
        mContext = getActivity();
        Bundle bundle = getArguments();
        // The arguments must contain a serializable module list under "moduleList". Without any
        // arguments, the bundle is null and this line fails.
        mModuleList = (List<Module>) bundle.getSerializable("moduleList");
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecAdapter = new ModuleGradeAdapterZhgd(mContext, mModuleList, null);
        mRecyclerView.setAdapter(mRecAdapter);
        Log.e("lm", mModuleList.toString());
        mRecAdapter.setOnMyModuleClickListener(new ModuleGradeAdapterZhgd.MyModuleClickListener() {
            @Override
            public void onModuleClick(int position) {
                clickPosition(position);
            }
        });

        // This instance is used by downLoadZljcDb, while the results arrive through the static
        // listener registered just below.
        mDownLoadUtil = new DownLoadUtil();
        DownLoadUtil.setOnDownLoadListerer(new DownLoadUtil.OnDownLoadListerer() {
            @Override
            public void onDownSuccess(File file) {
                if (file != null && file.exists()) {
                    new DownLoadUtil.JieYa(getActivity(), file.getPath(), true).execute();
                }
            }

            @Override
            public void onDownFail(String msg) {
                ToastUtil.showToast(mContext, msg.toString());
            }

            @Override
            public void onFileExis() {

            }
        });
    }

    /**
     * 点击模块
     */
    private void clickPosition(int position) {
        /**
         * 先判断登陆
         */
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            ToastUtil.showToast(mContext, "您还没有登录");
            return;
        }
        /**
         * 判断有无工程id
         */
        if (Constants.HOME_TITLE.equals("点击选择工程")) {
            ToastUtil.showToast(mContext, "请先选择工程");
            return;
        }

        // An empty activityAction marks a module that cannot be opened yet. A null action would
        // fail here.
        if (mModuleList.get(position).activityAction.length() > 0) {
            /** 判断离线数据库 */
            checkDb(position);
        } else {
            ToastUtil.showToast(mContext, "模块正在建设中，敬请期待！");
        }

    }

    /**
     * 判断表最新版版本
     */
    private void checkDb(int position) {
        // Wraps the single clicked module in a list, because the FileUtil helpers take a list of
        // module numbers.
        int moduleNum = mModuleList.get(position).moduleNum;//模块编号
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            List<Integer> moduleNums = new ArrayList<Integer>();
            moduleNums.add(moduleNum);
            List<String> needDownLoadDBs = FileUtil.getNeedDownLoadDBs(moduleNums, FileUtil.getDBpath());
            // A non-empty result is taken to mean that at least one database for the module is
            // missing. The user is then sent to the download path instead of the module screen.
            if (needDownLoadDBs != null && needDownLoadDBs.size() > 0) {
                startDownloadActivity(moduleNums);
            } else {
                startNewActivity(mModuleList.get(position).activityAction, moduleNum, mModuleList.get(position).moduleName);
            }
        }
    }


    /**
     * 下载缺少的数据库
     *
     * @param moduleNuns
     */
    private void startDownloadActivity(List<Integer> moduleNuns) {
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            // The missing list is computed again here and turned into the string expected by the
            // service. Nothing is downloaded if that string comes out empty.
            List<String> needDownLoadDBs = FileUtil.getNeedDownLoadDBs(moduleNuns, FileUtil.getDBpath());
            if (needDownLoadDBs != null && needDownLoadDBs.size() > 0) {
                String dbNums = FileUtil.getDbNums(needDownLoadDBs);
                if (!TextUtils.isEmpty(dbNums)) {
                    downLoadZljcDb(dbNums);
                }
            }
        }
    }

    /**
     * 下载质量监察相应表数据库
     */
    private void downLoadZljcDb(String dbNums) {
        // code and data are inherited from RequestCallBackBase and are read only after
        // super.onSuccess has run. A nonzero code shows a failure toast.
        MobileEduService.getInstance(mContext).getDownLoadDbInfo("2", dbNums, new RequestCallBackBase<GsonObjModel<DownLoadDbInfo>>() {
            @Override
            public void onSuccess(String json, String what) {
                super.onSuccess(json, what);
                if (code == 0) {
                    // 将返回的数组包装成对象后再解析
                    Gson gson = new Gson();
                    // data is a JSON array, so it is wrapped in an object with an infoList key
                    // that Gson can map onto DownLoadDbInfo.infoList. For example, [{…},{…}]
                    // becomes {"infoList": [{…},{…}]}.
                    String infoList = "{\"infoList\": " + data + "}";
                    DownLoadDbInfo info = gson.fromJson(infoList, DownLoadDbInfo.class);
                    List<UpdataInfo> list = info.infoList;
                    Log.i("liming", "网络获取数据库下载地址：" + String.valueOf(list));
                    if (list != null && list.size() > 0) {
                        for (UpdataInfo updataInfo : list) {
                            final String path = updataInfo.getPath();
                            if (!TextUtils.isEmpty(path)) {
                                //获取数据库名字
                                String dbName = path.substring(path.lastIndexOf("/") + 1);
                                String newPath = FileUtil.getDBpath() + dbName;
                                // Started once for each entry that has a non-empty path. Each
                                // download asks the user with this prompt, and its outcome arrives
                                // in the listener set in initView.
                                mDownLoadUtil.downLoadFile(getActivity(), "是否下载离线数据？", path, newPath);
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "获取数据库信息失败，请联系开发人员");
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
            }
        }, "getDownLoadDbInfo");
    }

    /**
     * 跳转到插入界面
     *
     * @param action
     * @param moduleNum
     * @param moduleName
     */
    private void startNewActivity(String action, int moduleNum, String moduleName) {
        // Sets the global module type before any screen is opened, so the launched activity can
        // read it.
        Constants.MODULE_TYPE = moduleNum;
        Intent intent = new Intent();
        // By default the intent is implicit and resolved by the module's action. For modules 7 and
        // 8 it is replaced with an explicit intent to CheckFormRecordList, which drops the action
        // and adds a rule-table id chosen by Constants.isGd.
        intent.setAction(action);
        if (moduleNum == 8) {
            if (Constants.isGd) {
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16");//广东版规则表ID
            } else {
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "6A4E33E2-072F-495E-B99D-675BD0F2725D");//国家版规则表ID
            }
        } else if (moduleNum == 7) {
            if (Constants.isGd) {
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16");//广东版规则表ID
            } else {
                intent = new Intent(mContext, CheckFormRecordList.class);
                intent.putExtra("RULEID", "6A4E33E2-072F-495E-B99D-675BD0F2725D");//国家版规则表ID
            }
        }
        // These extras are added to whichever intent was chosen above, so every module screen
        // receives the same project, monomer and module fields.
        intent.putExtra("project_id", Constants.PROJECT_ID);
        intent.putExtra("projectName", Constants.PROJECT_NAME);
        intent.putExtra("monomer_id", Constants.MONOMER_ID);
        intent.putExtra("modeNum", moduleNum);
        intent.putExtra("modeName", moduleName);
        startActivity(intent);
    }

    /**
     * 询问下载对话框
     *
     * @param dbs
     */
    private void showDownLoadDialog(final String dbs) {
        // The dialog is shown by its constructor. "稍后下载" only closes it, and "下载" opens
        // DownLoadDbActivity with the given database list.
        final SimpleDialog simpleDialog = new SimpleDialog(getActivity(), "温馨提示", "缺少系统数据库，是否下载？", "稍后下载", "下载", false);
        //点击按钮监听
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMyCancle() {
            }

            @Override
            public void onMySure() {
                Intent intent = new Intent(mContext, DownLoadDbActivity.class);
                intent.putExtra("needDownLoadDb", dbs);
                startActivity(intent);
            }
        });
    }

}
