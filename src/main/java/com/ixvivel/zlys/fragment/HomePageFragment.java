/*
 * Home screen of the app: it shows the selected project and unit, two badge counts, a banner
 * carousel that scrolls by itself, and buttons that open the check activities. The selection lives
 * in the static Constants ids and in SharedPreferences. setMonomer turns it into the title, and
 * GetZlysRecordTask counts that unit's records off the main thread. App-wide observers registered
 * in onCreateView and setListener trigger these refreshes. The one keyed 33 downloads projects,
 * stores them and asks for each unit's drawing list, which parseDrawingInfo saves. Background work
 * reports back only by posting codes to mHandler, which makes every view change on its looper.
 */
package com.ixvivel.zlys.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.FocusedTextView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.activity.CheckingActivity;
import com.ixvivel.zlys.activity.CommonJypActivity;
import com.ixvivel.zlys.activity.JypSelectActivity;
import com.ixvivel.zlys.activity.MainActivity;
import com.ixvivel.zlys.activity.SwapProjectActivity;
import com.ixvivel.zlys.bean.BluePrint;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.cloudzljc.net.bean.ProjectsNet;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.zlys.views.AbstractListViewAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own rows and buttons and sends each to onClick. The fragment is the
 * single listener for all of them.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    private View mCheckingTv, mNoCheckingTv;
    private ImageView mSelProIb;
    private FocusedTextView mProjectNameTv;
    private LinearLayout mViewGroupLl;
    private ViewPager mViewPager;
    private PopupWindow mPopupWindow;
    private UserDBOperation mUdb;
    /**
     * Records grouped by the database; GetZlysRecordTask reads it with get(i) for i from 0 to
     * size-1, so it expects keys that run from 0 without gaps.
     */
    private Map<Integer, List<JypRecord>> mJypRecordMap;
    private Project mProject, mMonomer;
    private String mProjectId,//当前选中项目id
            mMonomerId;//当前选中单体id
    /**
     * Filled by GetZlysRecordTask with one list per group that had matching records, then passed
     * as extras by intoNextAct.
     */
    private ArrayList<List<JypRecord>> mScreenjypRecordList, // 可检查记录数据
            mScreenRecheckList;                             // 可复检记录数据
    /**
     * Reset to 0 at the start of each record task and sent to the badges as arg1 and arg2 of
     * message 1365.
     */
    private int mCheckNums = 0, mRecheckNums = 0;
    private List<BluePrint> bluePrints;
    private Context context;
    /**
     * Set by onClick just before CheckingActivity starts, and sent to it by intoNextAct as the
     * "flag" extra.
     */
    private int flag;            //0 是检查 1 是 复检

    private View mView;
    private BadgeView mCheckBadgeView, mNoCheckBadgeView;

    /**
     * Update endpoint built once in findView and given to the CheckAppUpdate thread.
     */
    private String mUrl;
    private SimpleDialog simpleDialog;
    private List<Project> projects;
    /**
     * These listener objects are kept so that onDestroyView can unregister the same instances it
     * registered; all five are removed there.
     */
    private ObserverListener mCategoryObserver, mLogoutObserver, mProjectObserver, mMonomerObserver, mLoginObserver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context must be set before findView, because the BadgeViews are built with it. findView
        // must also run before setListener, which uses the views it looks up.
        mView = inflater.inflate(R.layout.fragment_home_page, container, false);
        context = getActivity();
        findView();
        setListener();
        // Observer 9993 reruns the record count for the current selection.
        AppObserverUtils.registerObserver(9993, mCategoryObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                getCategoryInfo();
            }
        });

        // Observers 25 and 17 only post message 529 or 530. The observer may be notified off the
        // main thread, and the handler moves the title and badge updates onto its looper.
        AppObserverUtils.registerObserver(25, mLogoutObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                mHandler.sendEmptyMessage(529);
            }
        });

        AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                mHandler.sendEmptyMessage(530);
            }
        });
        return mView;
    }
    /**
     * Asks the server for a token for the account and MAC address under the method tag "getToken".
     * The reply goes to listener, which stores the token, or opens the re-login dialog on code 99.
     */
    public void getToken() {
        String macString = PhoneUtil.getMac(getActivity());
        MobileEduService.getInstance(getActivity()).getToken(Constants.USER_ACCOUNT, macString, "getToken", listener);
    }
    @Override
    public void onResume() {
        // The static ids are copied into fields on each resume so that getCategoryInfo works on
        // the selection as it is now, possibly changed by another screen. The token is refreshed
        // only when a user id is set.
        super.onResume();
        mProjectId = Constants.PROJECT_ID;
        mMonomerId = Constants.MONOMER_ID;
        getCategoryInfo();
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            getToken();
        }
    }

    /**
     * Runs only when both a project and a unit are selected; the if without braces guards the
     * whole AsyncTask statement. The unit is read from the database on a worker thread, then
     * onPostExecute, on the main thread, starts GetZlysRecordTask. If the unit is not found,
     * MONOMER_ID is left as it is and the record task still runs.
     */
    private void getCategoryInfo() {
        if (!mProjectId.equals("") && !mMonomerId.equals("")) // 如果当前有选中记录
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... arg0) {
                    mMonomer = mUdb.getProjectById(mMonomerId);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (mMonomer != null)
                        Constants.MONOMER_ID = mMonomer.getId();
                    new GetZlysRecordTask().execute();
                }
            }.execute();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removing pending 273 messages stops the carousel loop, which would otherwise keep
        // posting itself every 2000 ms after the view is gone.
        mHandler.removeMessages(273);
        super.onDestroyView();
        AppObserverUtils.unregisterObserver(9993, mCategoryObserver);
        AppObserverUtils.unregisterObserver(25, mLogoutObserver);
        AppObserverUtils.unregisterObserver(17, mProjectObserver);
        AppObserverUtils.unregisterObserver(9995, mMonomerObserver);
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
    }

    private void findView() {
        // Besides looking up views, this gets the database singleton, attaches one badge of text
        // size 10 to each counter view, and starts the update check on its own thread.
        mUdb = UserDBOperation.getInstance();
        bluePrints = new ArrayList<>();
        mSelProIb = (ImageView) mView.findViewById(R.id.sel_project_imgbtn);
        mProjectNameTv = (FocusedTextView) mView.findViewById(R.id.tv_project_name);
        mViewPager = (ViewPager) mView.findViewById(R.id.viewPager);
        mViewGroupLl = (LinearLayout) mView.findViewById(R.id.viewGroup);

        mCheckingTv = mView.findViewById(R.id.tv_checking);
        mNoCheckingTv = mView.findViewById(R.id.tv_no_recheck);

        mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
        mCheckBadgeView = new BadgeView(context);
        mCheckBadgeView.setTextSize(10);
        mCheckBadgeView.setTargetView(mCheckingTv);

        mNoCheckBadgeView = new BadgeView(context);
        mNoCheckBadgeView.setTextSize(10);
        mNoCheckBadgeView.setTargetView(mNoCheckingTv);

        new Thread(new CheckAppUpdate(getActivity(), mUrl, "32", false, 1)).start();
    }


    private void setListener() {
        mSelProIb.setOnClickListener(this);
        mView.findViewById(R.id.rll_start_check).setOnClickListener(this);
        mView.findViewById(R.id.rll_common_jyp).setOnClickListener(this);
        mView.findViewById(R.id.rll_checking).setOnClickListener(this);
        mView.findViewById(R.id.rll_no_recheck).setOnClickListener(this);
        mProjectNameTv.setOnClickListener(this);

        // After a unit change, the title is refreshed first, so that Constants.MONOMER_ID is
        // current. Then the drawings stored for that unit are read and, if there are any,
        // downloaded on a worker thread.
        AppObserverUtils.registerObserver(9995, mMonomerObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                setMonomer();
                //切换单体之后去下载pdf图纸
                bluePrints = mUdb.getDrawingByUnitID(Constants.MONOMER_ID);
                if (bluePrints != null && bluePrints.size() > 0) {
                    downloadBluePrint(bluePrints);
                }
            }
        });
        // On login, with a user id set, shows the progress dialog and fetches the user's projects.
        // On code 0, ProjectInfo and then UnitProjectList each go through praseProject. Otherwise
        // the progress is closed here. On success it is closed later, when the drawing replies
        // arrive or praseProject finds nothing.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                if (!TextUtils.isEmpty(Constants.USER_ID)) {
                    showConnectionProgress();
                    com.ixvivel.activity.net.MobileEduService.getInstance(context).getProjectsMethod(Constants.USER_ID,
                            new RequestCallBackBase<GsonObjModel<ProjectsNet>>() {
                                @Override
                                public void onSuccess(String result, String method) {
                                    super.onSuccess(result, method);
                                    if (code == 0) {
                                        praseProject(jsonResult.Data.ProjectInfo);
                                        praseProject(jsonResult.Data.UnitProjectList);
                                    } else {
                                        closeConnectionProgress();
                                    }
                                }
                            }, "getProjectsMethod");
                }
            }
        });
        // Runs last so that the banner and the title are built after every view and listener above
        // is in place.
        initPhotoView();

        setMonomer();

    }

    //打开请重新登录对话框
    public void confirmDialg() {
        // Logs out before the dialog appears, so the session is cleared whatever the user taps.
        // The cancel button is hidden, and only the confirm button starts LoginActivity.
        ZlysApplication.getInstance().logOut();
        simpleDialog = new SimpleDialog(getActivity(), "温馨提示", "您的登陆状态已经失效，请重新登陆。",
                "取消", "确定", false);
        simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void onMyCancle() {
            }
        });
        simpleDialog.setCancleBtnVisibility(false);
    }
    /**
     * Shared callback for requests tagged "getProject", "getDrawingInfo" and "getToken", picked by
     * the method string. code and data are fields of the base callback, read after super.onSuccess
     * has run. Code 99 on a drawing request is passed over without a toast, while on a token
     * request it opens the re-login dialog.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String method) {
            super.onSuccess(result, method);
            if ("getProject".equals(method)) {
                if (this.code != 0) {
                    closeConnectionProgress();
                    showShortToast("工程获取失败请重试！");
                }

            } else if ("getDrawingInfo".equals(method)) {
                if (this.code == 0) {
                    parseDrawingInfo(result);
                } else if (this.code != 99) {
                    closeConnectionProgress();
                    showShortToast("图纸获取失败请重试！");
                }

            } else if ("getToken".equals(method)) {
                if (this.code == 0) {
                    JSONObject jbJsonObject;
                    try {
                        // The token is taken from the payload's "Token" key. On a JSON error the
                        // error is only printed and USER_TOKEN keeps its old value.
                        jbJsonObject = new JSONObject(data);
                        Constants.USER_TOKEN = jbJsonObject.getString("Token");
                        PreferenceUtil.init(getActivity(), "sp_Mobile_XMXT");
                        PreferenceUtil.putString("user_token", Constants.USER_TOKEN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (this.code == 99) {
                    confirmDialg();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // Any network failure from the token or drawing requests ends the same way: progress
            // closed and a generic retry toast.
            super.onFailed(error);
            closeConnectionProgress();
            showShortToast("获取失败请重试！");
        }

    };

    // 下载图纸
    private String printIds = "";
    /**
     * Set by each drawing request's own callback just before it calls listener.onSuccess, so
     * parseDrawingInfo reads it in that same call.
     */
    private String drawingUnitId;// 当前回复所属的单体工程id
    /**
     * Turns each entry of the reply's Data array into a BluePrint with state 0 and a save path
     * under DRAWING_PATH, then stores it. Any exception, such as a missing key, ends the loop in
     * the catch. Entries already inserted stay in the database.
     */
    private void parseDrawingInfo(String result) {
        try {
            JSONObject rootJson = new JSONObject(result);
            JSONArray array = rootJson.getJSONArray("Data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject job = (JSONObject) array.get(i);
                String id = job.getString("id");
                String imageName = job.getString("imageName");
                String imageUrl = job.getString("imageUrl");
                BluePrint bluePrint = new BluePrint();
                bluePrint.setId(id);
                bluePrint.setName(imageName);
                bluePrint.setNetUrl(imageUrl);
                bluePrint.setState(0);
                // 文件扩展名取自url
                int dotIndex = imageUrl.lastIndexOf(".");
                // The extension keeps its dot. For example, imageUrl ".../p/plan.pdf" with
                // imageName "B1" gives type ".pdf" and savePath DRAWING_PATH + "B1.pdf".
                String type = imageUrl.substring(dotIndex);
                String savePath = Constants.DRAWING_PATH + imageName + type;
                // A name that resolves outside the drawing folder is logged and skipped. For
                // example, DRAWING_PATH "/sd/draw/" and imageName "../x" give "/sd/x.pdf", which
                // does not start with "/sd/draw/". An IOException from the check goes to the catch
                // below.
                if (!isInsideFolder(Constants.DRAWING_PATH, savePath)) {
                    Log.e("HomePage", "invalid drawing name: " + imageName);
                    continue;
                }
                bluePrint.setSavePath(savePath);
                // Every drawing in this response gets the unit its request asked for.
                bluePrint.setSingleID(drawingUnitId);
                mUdb.insertDrawing(bluePrint);
            }

            // A non-empty Data array toasts. The finally closes the progress dialog, parsed or not.
            if (array.length() != 0) {
                showShortToast("图纸获取成功！");
            }
        } catch (Exception e) {
            Log.e("HomePage", e.toString());
        } finally {
            closeConnectionProgress();
        }


    }

    /**
     * Both paths are made canonical, so ".." parts and symbolic links are resolved before the
     * prefix test. The trailing separator stops a sibling folder from matching: with base
     * "/sd/draw", "/sd/drawings/a.pdf" does not start with "/sd/draw/", so it is rejected.
     */
    private static boolean isInsideFolder(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    // 下载图纸
    private void downloadBluePrint(final List<BluePrint> noDownloadBluePrint) {
        new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < noDownloadBluePrint.size(); i++) {
                        BluePrint bp = noDownloadBluePrint.get(i);
                        String id = MobileEduService.getInstance(context).downLoadPdfFile(bp);
                        if (!TextUtils.isEmpty(id) && !TextUtils.equals("null,", id)) {
                            sb.append(id);
                            sb.append(",");
                            // Keeping printIds current after every id lets the catch below mark
                            // the drawings that downloaded before a failure.
                            printIds = sb.toString();
                        }
                    }
                    printIds = sb.toString();
                    // For example, ids "7" and "9" build "7,9,", and dropping the last character
                    // gives "7,9" for updateDrawingDownLoad. With no ids the else branch passes
                    // the empty string and reports that no file exists.
                    if (!TextUtils.isEmpty(printIds)&& printIds.length() > 1 && !TextUtils.equals("null,", printIds)) {
                        printIds = printIds.substring(0, printIds.length() - 1);
                        mUdb.updateDrawingDownLoad(printIds);
                        printIds = "";
                        mHandler.sendEmptyMessage(2176);
                    } else {
                        mUdb.updateDrawingDownLoad(printIds);
                        printIds = "";
                        mHandler.sendEmptyMessage(2177);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mUdb.updateDrawingDownLoad(printIds);
                    printIds = "";
                    mHandler.sendEmptyMessage(2178);
                }
            }
        }.start();
    }

    private List<Project> unitPros;

    /**
     * A null or empty list only closes the progress dialog. Each entry is tagged with the current
     * user, project type 1 and fromNet 1, then stored. Entries with an empty parent id are
     * projects; the others are units, which are stored too and also collected for drawing
     * requests.
     */
    protected void praseProject(List<Project> projects) {
        if (projects == null || projects.size() == 0) {
            closeConnectionProgress();
            return;
        }
        // unitPros is rebuilt on every call. Each drawing request below keeps the id of its own
        // unit, which parseDrawingInfo gives the drawings of that request's reply.
        unitPros = new ArrayList<>();
        for (int i = 0; i < projects.size(); i++) {
            Project pro = projects.get(i);
            pro.setUserId(Constants.USER_ID);
            pro.setProjectType(1);
            pro.setFromNet(1);

            // Only when no project is selected yet does the first entry become the current
            // project, saved to preferences and to Constants.
            if (i == 0 && Constants.PROJECT_ID.equals("")) {
                String projectId = projects.get(i).getId();
                context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
                        .edit().putString(Constants.PROJECT_ID, projectId).commit();
                Constants.PROJECT_ID = projectId;
            }
            if (TextUtils.isEmpty(pro.getParentId())) {//工程
                mUdb.insertProject_net(pro);
            } else {//单体工程
                mUdb.insertProject_net(pro);
                unitPros.add(pro);
            }
        }
        //在这里请求图纸信息
        for (int i = 0; i < unitPros.size(); i++) {
            // unitId is captured per request. Each wrapper callback sets drawingUnitId just before
            // it hands the reply to the shared listener, so each reply's drawings get the unit
            // they were asked for.
            final String unitId = unitPros.get(i).getId();
            MobileEduService.getInstance(context).getDrawingInfo(unitId,
                    "getDrawingInfo", new RequestListener() {
                        @Override
                        public void onSuccess(String result, String flag) {
                            drawingUnitId = unitId;
                            listener.onSuccess(result, flag);
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            listener.onFailed(error);
                        }
                    });
        }

    }

    /**
     * Filled by UpUtils with the banners for this app, read by the adapter with position % size.
     */
    private List<BannerIcon> photoList = new ArrayList<BannerIcon>();

    /**
     * Builds one indicator dot per banner, the first one highlighted, and an endless pager. The
     * pager starts at size * 200, so there are pages on both sides and the first page shown is
     * banner 0: with 3 banners it starts at item 600, and 600 % 3 is 0. Auto-scroll then begins
     * with message 273 after 2000 ms.
     */
    private void initPhotoView() {
        UpUtils.getBannerList(VerEnum.MobileZLYS, photoList);
        if (photoList != null) {
            mViewGroupLl.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView iv = new ImageView(getActivity());
                if (i == 0) {
                    iv.setBackgroundResource(R.drawable.tap2);
                } else {
                    iv.setBackgroundResource(R.drawable.tap1);
                }

                mViewGroupLl.addView(iv);
                // 5 dp in pixels for the current screen; at density 2.0 this gives 10 px on each
                // side of a dot.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                // -2 is LayoutParams.WRAP_CONTENT for both width and height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                lp.setMargins(padding, padding, padding, padding);
                iv.setLayoutParams(lp);
            }

            mViewPager.setAdapter(new MyPagerAdapter());
            mViewPager.setCurrentItem(photoList.size() * 200);
            mHandler.removeMessages(273);
            mHandler.sendEmptyMessageDelayed(273, 2000);
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    // A finger down stops auto-scroll; lifting it restarts the loop only after
                    // 10000 ms, so a swipe is not undone at once.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            mHandler.removeMessages(273);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeMessages(273);
                            mHandler.sendEmptyMessageDelayed(273, 10000);
                            break;
                    }

                    // Returning false lets the ViewPager still handle the touch, so swiping keeps
                    // working.
                    return false;
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Maps the pager's position to a banner index for the dots, for example
                    // position 601 with 3 banners gives 1.
                    int rPosition = position % photoList.size();
                    Message msg = new Message();
                    msg.obj = rPosition;
                    msg.what = 274;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }


    }

    /**
     * Reports Integer.MAX_VALUE pages so the carousel can be swiped without end. Each position
     * maps to photoList by position % size, and views removed from the pager are queued for reuse.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private LinkedList<View> views = new LinkedList<View>();

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = null;
            ImageView iv;
            // Reuses the oldest view that destroyItem queued and only swaps its image. A new
            // layout is inflated only when the queue is empty.
            if (views.size() > 0) {
                convertView = views.getFirst();
                views.removeFirst();
                iv = (ImageView) convertView.findViewById(R.id.imageview);
                int resId = photoList.get(position % photoList.size()).getImageResource();
                iv.setImageResource(resId);
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview, null);
                iv = (ImageView) convertView.findViewById(R.id.imageview);
                int resId = photoList.get(position % photoList.size()).getImageResource();
                iv.setImageResource(resId);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imgUrl = photoList.get(position % photoList.size()).getUrl();
                    // The banner URL is split on "=" and the second piece is compared with this
                    // app's package name. A banner for this app does nothing; any other is handed
                    // to OpenYYBUtil.
                    String pkName = imgUrl.split("=")[1];
                    if (getActivity().getPackageName().equals(pkName)) {
                        return;
                    }
                    OpenYYBUtil.bannerOnclick(context, imgUrl);
                }
            });
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = ((View) object);
            container.removeView(view); // 移出viewpager
            // The removed page goes to the back of the queue, so instantiateItem takes views in
            // the order they left the pager.
            if (object != null) {
                views.addLast(view);
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


    }

    /**
     * Bound to the looper of the thread that builds the fragment; all view changes from background
     * work arrive here. 273 advances the carousel, 274 moves the dot, 529 and 530 refresh the
     * title (529 also zeroes both badges), 1365 sets the badge counts, and 2176 to 2178 close the
     * progress dialog with a download toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                int item = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(item, true);
                // Each 273 posts the next one, so the carousel keeps going until a
                // removeMessages(273) breaks the chain.
                sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                int item = (int) msg.obj;
                swapTip(item);
            } else if (msg.what == 529) {
                setMonomer();
                // 删除也要将角标数量置为零
                mCheckBadgeView.setBadgeCount(0);
                mNoCheckBadgeView.setBadgeCount(0);
            } else if (msg.what == 530) {
                setMonomer();
            } else if (msg.what == 1365) {//恢复角标
                int checkNums = msg.arg1;
                int noCheckNums = msg.arg2;
                mCheckBadgeView.setBadgeCount(checkNums);
                mNoCheckBadgeView.setBadgeCount(noCheckNums);
            } else if (msg.what == 2176) {
                closeConnectionProgress();
                showShortToast("图纸下载成功！");
            }else if(msg.what == 2177){
                closeConnectionProgress();
                showShortToast("图纸文件不存在！");
            }else if(msg.what == 2178){
                closeConnectionProgress();
                showShortToast("图纸下载失败请重试！");
            }
        }
    };

    /**
     * Highlights the dot at index item and resets every other dot, so exactly one dot is lit when
     * item is within range.
     */
    private void swapTip(int item) {
        for (int i = 0; i < mViewGroupLl.getChildCount(); i++) {
            if (item == i) {
                mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }

    }


    /**
     * Needs a current project with units; otherwise it shows a toast and returns. The longest unit
     * name is put into tv_maxlength before the view is measured, so the measured width fits that
     * name.
     */
    private void showUnitPop() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unitpop, null);
        TextView tv_unit = ((TextView) view.findViewById(R.id.tv_maxlength));
        //寻找name 最长的单体
        if (mProject != null) {
            List<Project> projects_unit = mProject.getUnitProject();
            if (projects_unit == null || projects_unit.size() <= 0) {
                showShortToast("请选择工程");
                return;
            }
            String projectMaxStrValue = "";
            for (Project project : projects_unit) {
                String pName = project.getProjectName();
                if (pName.length() > projectMaxStrValue.length()) {
                    projectMaxStrValue = pName;
                }
            }

            tv_unit.setText(projectMaxStrValue);
        } else {
            showShortToast("请选择工程");
            return;
        }
        // measure(0, 0) uses UNSPECIFIED for both sides, giving the popup's natural size before it
        // is shown, which the offset below needs.
        view.measure(0, 0);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView unitLv = (ListView) view.findViewById(R.id.lv_units);
        unitLv.setAdapter(new TypeSelectAdapter(getActivity(), mProject.getUnitProject()));

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        // The popup is given a background so that, with outside touch enabled, a tap outside
        // dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        int projectNameTvHei = mProjectNameTv.getWidth();
        int projectNameTvLayoutHei = mProjectNameTv.getHeight();
        int popHei = mPopupWindow.getContentView().getMeasuredWidth();

        // The variables hold widths: the title width minus the popup width lines up the right
        // edges. A 600 px title and a 250 px popup give an x offset of 350.
        int xoff = projectNameTvHei - popHei;
        mPopupWindow.showAsDropDown(mProjectNameTv, xoff, 0);
    }

    /**
     * 刷新ui
     */
    private void setMonomer() {
        // 获得缓存的单体id
        String preKey = "default_user";
        // The "default_user" entry holds a unit chosen while nobody was logged in. Once a user id
        // exists, it is moved to the key named by the user id and then cleared. Without it, a
        // logged-in user's own saved unit is used.
        String beforeProId = PreferenceUtil.getString(preKey, "");
        if (!TextUtils.isEmpty(beforeProId)) {
            Constants.MONOMER_ID = beforeProId;
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                        .putString(Constants.USER_ID, Constants.MONOMER_ID).commit();
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
                        .edit().putString(preKey, "").commit();
            }
        } else {
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                Constants.MONOMER_ID = PreferenceUtil.getString(Constants.USER_ID, "");
            }
        }
        // From here on preKey names the saved-unit entry of the current user, or "default_user"
        // when logged out; it is cleared below if the unit no longer exists.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            preKey = Constants.USER_ID;
        }
        // The is_first_init_app flag makes the no-project prompt appear only once while no unit is
        // selected. The flag is set before the prompt opens.
        boolean isFirState = ZlysApplication.getContext().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean
                ("is_first_init_app", false);
        if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
            if (!isFirState) {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean
                        ("is_first_init_app", true).commit();
                showNoPorjectDialog2();
            }
            mProjectNameTv.setText("选择工程");
        } else {
            //从本地获取工程的中单体工程的名字
            mProject = mUdb.getProjectsByUnitid(Constants.MONOMER_ID);

            if (mProject == null) {
                mProjectNameTv.setText("选择工程");
                Constants.MONOMER_ID = "";
                Constants.PROJECT_ID = "";
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(preKey, "").commit();
            } else {
                Constants.PROJECT_ID = mProject.getId();
                //获得当前工程下所有的单体工程
                List<Project> units = mProject.getUnitProject();
                if (units != null && units.size() > 0) {
                    for (Project project : units) {
                        if (TextUtils.equals(Constants.MONOMER_ID, project.getId())) {
                            mProjectNameTv.setText(mProject.getProjectName() + "—" + project.getProjectName());
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the local projects into projects, each with its units.
     */
    private void loadProjects() {
        // One query for the project list, then one more per project for its units.
        projects = UserDBOperationXMXTCommom.getInstance().getSimpleProjects();

        for (Project project : projects) {
            List<Project> unitp = UserDBOperationXMXTCommom.getInstance().getProjectsByPid2(project.getId());
            project.setUnitProject(unitp);
        }
    }

    /**
     * With local projects it opens the project switcher. With none, it opens the new-project
     * dialog. If that creates a project with a unit, the first unit becomes current and is saved
     * under the user's key or "default_user". Then observer 9995 is notified, which refreshes the
     * title and downloads drawings.
     */
    private void showNoPorjectDialog2() {
        loadProjects();
        if (projects != null && projects.size() > 0) {
            intoNextAct(SwapProjectActivity.class);
        } else {
            final NewProjectUtils npu = new NewProjectUtils(getActivity());
            npu.showAddProdialog(null, null);
            npu.setOndimissListener(new NewProjectUtils.OnDismiss() {
                @Override
                public void onDismiss() {
                    loadProjects();
                    if (projects == null || projects.size() == 0) {
                        return;
                    }
                    if (projects.get(0).getUnitProject() == null || projects.get(0).getUnitProject().size() == 0)
                        return;
                    if (!TextUtils.isEmpty(Constants.USER_ID)) {
                        context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                                .putString(Constants.USER_ID, projects.get(0).getUnitProject().get(0).getId()).commit();
                    } else {
                        // 说明用户还没有登录,先在本地将单体id给缓存起来
                        context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                                .putString("default_user", projects.get(0).getUnitProject().get(0).getId()).commit();
                    }
                    Constants.PROJECT_ID = projects.get(0).getId();
                    Constants.MONOMER_ID = projects.get(0).getUnitProject().get(0).getId();
                    AppObserverUtils.notifyDataChange(9995, null, null);
                }
            });
        }
    }

    /**
     * 显示没有工程的时候在首页给予提示
     *
     * @param msg  提示信息
     * @param flag 0表示切换工程 1表示切换到项目列表
     */
    private void showNoPorjectDialog(String msg, final int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage(msg);

        // flag 1 switches MainActivity to its project tab, using the static tab group, and marks
        // the first-run prompt as done. flag 0 opens the switcher without setting the mark.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (flag == 0) {
                    intoNextAct(SwapProjectActivity.class);
                } else if (flag == 1) {
                    MainActivity.mTabGroup.check(R.id.rb_my_project);
                    getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean
                            ("is_first_init_app", true).commit();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling also marks the first-run prompt as done, so it does not appear again.
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean
                        ("is_first_init_app", true).commit();
            }
        });

        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sel_project_imgbtn) {
            intoNextAct(SwapProjectActivity.class);
        } else if (v.getId() == R.id.rll_start_check) {
            if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
                showNoPorjectDialog2();
                return;
            }
            intoNextAct(JypSelectActivity.class);
        } else if (v.getId() == R.id.rll_common_jyp) {
            if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
                showNoPorjectDialog2();
                return;
            }
            intoNextAct(CommonJypActivity.class);
        } else if (v.getId() == R.id.rll_checking) {
            if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
                showNoPorjectDialog2();
                return;
            }
            flag = 0;
            intoNextAct(CheckingActivity.class);
        } else if (v.getId() == R.id.rll_no_recheck) {
            if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
                showNoPorjectDialog2();
                return;
            }
            flag = 1;
            intoNextAct(CheckingActivity.class);
        } else if (v.getId() == R.id.tv_project_name) {
            showUnitPop();
        }
    }


    /**
     * Every target gets both record lists and flag, holding whatever the last GetZlysRecordTask
     * built.
     */
    private void intoNextAct(Class<?> cls) {
        Intent it = new Intent(getActivity(), cls);
        it.putExtra("checkingList", mScreenjypRecordList);
        it.putExtra("recheckList", mScreenRecheckList);
        it.putExtra("flag", flag);
        startActivity(it);
    }

    /**
     * Rebuilds both record lists and counts on a worker thread. The unit id is used, or the
     * project id when no unit is set. A record with check result 0 counts as in progress; one with
     * result 2 and recheck result -1 or 0 counts as due for recheck. For example, a group with
     * results 0, 2/-1 and 1 adds one to each count. onPostExecute posts the counts as message
     * 1365.
     */
    class GetZlysRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            mScreenRecheckList = new ArrayList<List<JypRecord>>();
            mScreenjypRecordList = new ArrayList<List<JypRecord>>();
            List<JypRecord> jypRecordList;
            List<JypRecord> checkingList, recheckList;
            mCheckNums = 0;
            mRecheckNums = 0;
            if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
                mJypRecordMap = mUdb.getJypRecordGroupDate(Constants.MONOMER_ID, Constants.USER_ID);
            } else {
                mJypRecordMap = mUdb.getJypRecordGroupDate(Constants.PROJECT_ID, Constants.USER_ID);
            }
            for (int i = 0; i < mJypRecordMap.size(); i++) {
                jypRecordList = mJypRecordMap.get(i);
                checkingList = new ArrayList<JypRecord>();
                recheckList = new ArrayList<JypRecord>();
                for (int j = 0; j < jypRecordList.size(); j++) {
                    // 筛选出检查中记录
                    if (jypRecordList.get(j).getCheckResult() == 0) {
                        checkingList.add(jypRecordList.get(j));
                        mCheckNums++;
                    }
                    // 筛选出可复检记录
                    if (jypRecordList.get(j).getCheckResult() == 2
                            && (jypRecordList.get(j).getRecheckResult() == -1
                            || jypRecordList.get(j).getRecheckResult() == 0)) {
                        recheckList.add(jypRecordList.get(j));
                        mRecheckNums++;
                    }
                }
                // Groups with no matching records are left out, so the lists may have fewer
                // entries than the map.
                if (checkingList.size() != 0) {
                    mScreenjypRecordList.add(checkingList);
                }
                if (recheckList.size() != 0) {
                    mScreenRecheckList.add(recheckList);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Message msg = mHandler.obtainMessage(1365);
            msg.arg1 = mCheckNums;
            msg.arg2 = mRecheckNums;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Lists the current project's units in the popup. Rows are recycled through ViewHolder tags.
     */
    class TypeSelectAdapter extends AbstractListViewAdapter<Project> {

        public TypeSelectAdapter(Context context, List<Project> lists) {
            super(context, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unit_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String unitName = lists.get(position).getProjectName();
            final String unitId = lists.get(position).getId();
            holder.text.setText(unitName);
            convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
            // Choosing a unit updates the title, closes the popup and saves the unit under the
            // user's key, or under "default_user" when logged out; setMonomer reads the same keys.
            // No observer is notified here.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mProjectNameTv.setText(mProject.getProjectName() + "—" + unitName);
                    mPopupWindow.dismiss();
                    //记录当前选择的单体id
                    Constants.MONOMER_ID = unitId;
                    getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
                            .edit().putString(TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID,
                                    Constants.MONOMER_ID).commit();
                }
            });
            return convertView;
        }

        class ViewHolder {

            TextView text;

        }

    }
}
