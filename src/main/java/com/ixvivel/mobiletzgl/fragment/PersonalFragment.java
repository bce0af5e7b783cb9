/*
 * Drives the personal settings screen: it inflates one layout, switches the rows between logged-in
 * and logged-out forms, and sends each row tap to login, password, phone, update, help, about,
 * cache clearing or sharing. The logged-in state is read from the global Constants fields, and
 * logging out resets those fields and the stored preferences before telling other parts of the app
 * through AppObserverUtils. Observers for events 33 and 49 are registered while the view is built
 * and removed in onDestroyView. Cache clearing runs on a worker thread and sends its result back
 * through a Handler that updates the size label. Sharing goes through a dialog whose buttons call
 * the QQ, Qzone or WeChat SDK paths.
 */
package com.ixvivel.mobiletzgl.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.login.ReplacePhoneActivity;
import com.ixvivel.commonlib.dialog.ShareDialog;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CacheDataManager;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.PullScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Both listener interfaces are implemented here: onTurn from the pull scroll view is empty, and
 * onClick handles the settings rows and the head image.
 */
public class PersonalFragment extends Fragment implements PullScrollView.OnTurnListener, View.OnClickListener {

    private PullScrollView mScrollView;
    private ImageView mHeadImg;
    private View mView;
    private View mHeightView;
    private TextView mClearCacheTv;
    private TextView mLogutTv;
    private TextView mNameTv;
    private TextView mUserUnitTv;
    private TextView mUserDutyTv;
    private Dialog mShareDialog;
    private View mEditPsdView;
    private View mUserUnitView;
    private View mUserDutyView;
    private View mLogoutRl;
    private View mRelatePhoneView;
    private View mImageHeadView;
    /**
     * Created in onCreateView and used only by wxShare; it is registered with the app id before
     * any request is sent.
     */
    private IWXAPI wxApi;
    /**
     * Created in onCreateView; the QQ and Qzone share paths check it for null inside their posted
     * runnables before calling it.
     */
    private Tencent mTencent;
    /**
     * The exact listener instances are kept so onDestroyView can unregister the same objects that
     * were registered.
     */
    private ObserverListener mLoginObserver, mInitLoginObserver, mBindPhoneObserver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_personal_tzgl, container, false);
        //初始化微信api
        wxApi = WXAPIFactory.createWXAPI(getActivity(),  "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        //初始化QQ――AppId
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", getActivity().getApplicationContext());

        // Must run after the inflate above, because every lookup in initView reads from mView; it
        // also registers mInitLoginObserver and mBindPhoneObserver.
        initView();

        // This is the second listener on event 33, next to mInitLoginObserver, and both call
        // hasLogin(true), so one notification refreshes the logged-in rows twice.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object o) {
                hasLogin(true);
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registrations in onCreateView and initView, so a later
        // notification does not reach a fragment whose views are gone.
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(33, mInitLoginObserver);
        AppObserverUtils.unregisterObserver(49, mBindPhoneObserver);
    }


    public void initView() {
        mHeadImg = (ImageView) mView.findViewById(R.id.background_img);
        mScrollView = (PullScrollView) mView.findViewById(R.id.scroll_view);
        // The background image is handed to the scroll view as its header, and this fragment is
        // its turn listener.
        mScrollView.setHeader(mHeadImg);
        mScrollView.setOnTurnListener(this);
        mHeightView = mView.findViewById(R.id.view_height);
        mClearCacheTv = (TextView) mView.findViewById(R.id.clear_cache_tv);
        //缓存大小
        try {
            // The label is hidden only when the size string is exactly "0.0Byte"; a value such as
            // "1.2MB" is shown as text. If measuring throws, the label keeps its layout default.
            String totalCacheSize = CacheDataManager.getTotalCacheSize(getActivity());
            if (totalCacheSize.equals("0.0Byte")) {
                mClearCacheTv.setVisibility(View.GONE);
            } else {
                mClearCacheTv.setVisibility(View.VISIBLE);
                mClearCacheTv.setText(totalCacheSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //关联手机
        mRelatePhoneView = mView.findViewById(R.id.rl_related_phone);

        mLogutTv = (TextView) mView.findViewById(R.id.tv_logout);
        mNameTv = (TextView) mView.findViewById(R.id.tv_name);
        mUserUnitTv = (TextView) mView.findViewById(R.id.tv_user_unit);
        mUserDutyTv = (TextView) mView.findViewById(R.id.tv_user_duty);
        mUserDutyView = mView.findViewById(R.id.ll_user_duty);
        mUserUnitView = mView.findViewById(R.id.ll_user_unit);
        mLogoutRl = mView.findViewById(R.id.rl_logout);
        mImageHeadView = mView.findViewById(R.id.img_head);
        //修改密码
        mEditPsdView = mView.findViewById(R.id.rl_edit_pw);

        mRelatePhoneView.setOnClickListener(this);
        mLogoutRl.setOnClickListener(this);
        mEditPsdView.setOnClickListener(this);
        mView.findViewById(R.id.rl_share).setOnClickListener(this);
        mView.findViewById(R.id.rl_update).setOnClickListener(this);
        mView.findViewById(R.id.rl_about_us).setOnClickListener(this);
        mView.findViewById(R.id.rl_help).setOnClickListener(this);
        mView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        // The starting form is chosen from the global user id. An empty or null id runs the
        // logged-out branch, which also clears the stored session.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(false);
        } else {
            hasLogin(true);
        }

        AppObserverUtils.registerObserver(33, mInitLoginObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object o) {
                hasLogin(true);
            }
        });

        // On event 49 the fragment opens BindingPhoneActivity; the bundle and object passed with
        // the event are ignored.
        AppObserverUtils.registerObserver(49, mBindPhoneObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Called with true, it only shows values already held in Constants. Called with false, it
     * hides the account rows, resets the global session fields and preferences, and then sends
     * event 25.
     */
    private void hasLogin(boolean hasLogin) {
        if (hasLogin) {
            if (Constants.IS_PERSONAL) {
                mUserDutyView.setVisibility(View.GONE);
                mUserUnitView.setVisibility(View.GONE);
            } else {
                mUserDutyView.setVisibility(View.VISIBLE);
                mUserDutyTv.setText(Constants.USER_DUTY);
                mUserUnitView.setVisibility(View.GONE);
                mUserUnitTv.setText(Constants.USER_NUIT);
            }

            mRelatePhoneView.setVisibility(View.VISIBLE);

            mHeightView.setVisibility(View.VISIBLE);
            mLogutTv.setText(getResources().getString(R.string.exit_login));
            mLogoutRl.setVisibility(View.VISIBLE);
            mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            mEditPsdView.setVisibility(View.VISIBLE);
            // When logged in, the head image stops reacting to taps. In the logged-out branch it
            // is wired to onClick, which opens LoginActivity.
            mImageHeadView.setOnClickListener(null);
        } else {
            mHeightView.setVisibility(View.GONE);
            mEditPsdView.setVisibility(View.GONE);
            mLogoutRl.setVisibility(View.GONE);

            mRelatePhoneView.setVisibility(View.GONE);

            mUserDutyView.setVisibility(View.GONE);
            mUserUnitView.setVisibility(View.GONE);
            mImageHeadView.setOnClickListener(this);
            mNameTv.setText(getResources().getString(R.string.no_login));

            // Globals go back to logged-out defaults: empty strings, IS_PERSONAL true and
            // USER_TYPE 1. This matches the values written to preferences below.
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.USER_TYPE = 1;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";

            Constants.USER_DUTY = "";
            Constants.USER_NUIT = "";

            Constants.USER_ZLYSCODE = "";
            Constants.USER_REMAININGDAYS = "";

            // Each of the nine values gets its own editor and commit, so every write is saved on
            // this thread before the next one starts.
            SharedPreferences mPref = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            mPref.edit().putString("user_id", "").commit();
            mPref.edit().putString("project_id", "").commit();
            mPref.edit().putString("monmer_id", "").commit();
            mPref.edit().putBoolean("u_isperson", true).commit();
            mPref.edit().putString("user_duty", "").commit();
            mPref.edit().putString("user_unit", "").commit();
            mPref.edit().putInt("u_type", 1).commit();
            mPref.edit().putString("sp_user_zlyscode", "").commit();
            mPref.edit().putString("sp_remainingdays", "").commit();
            // Event 25 is sent only after both the globals and the preferences are reset, so
            // listeners that read them see the cleared values.
            AppObserverUtils.notifyDataChange(25, null, null);
        }
    }

    /**
     * Required by PullScrollView.OnTurnListener; a turn triggers nothing here.
     */
    @Override
    public void onTurn() {
    }


    private void showShareDialog() {
        // A new dialog is built on every share tap. The field keeps the latest one so
        // mOnClickListener can dismiss it.
        mShareDialog = new ShareDialog(getActivity(), mOnClickListener);
        mShareDialog.show();
    }

    /**
     * 分享对话框
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_share_qq) {//qq分享
                share2QQ();
            } else if (v.getId() == R.id.tv_share_qq_kj) { //qq空间分享
                share2Qzone();
            } else if (v.getId() == R.id.tv_share_wx) {//微信好友
                if (PhoneUtil.isWeixinAvilible(getActivity())) {
                    wxShare(0);
                } else {
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }
            } else if (v.getId() == R.id.tv_share_wx_pyq) {//朋友圈
                if (PhoneUtil.isWeixinAvilible(getActivity())) {
                    wxShare(1);
                } else {
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }
            }
            // The dialog is dismissed after any click inside it, including when WeChat is missing
            // and only a toast was shown.
            mShareDialog.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_edit_pw) {
            // This row is hidden when logged out, but the id is checked again so a tap without a
            // user still sends the user to login.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                // The stored account name is passed on, or an empty string when none is saved.
                startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
            }
        } else if (v.getId() == R.id.rl_logout) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                logOut();
            }

        } else if (v.getId() == R.id.rl_about_us) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        } else if (v.getId() == R.id.rl_related_phone) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ReplacePhoneActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.rl_update) {
            String url = ServerConst.getNewFullURL("/api/SYS/Update");
            // The update check runs on a new plain thread so the network call stays off the UI
            // thread; the arguments go to CheckAppUpdate as they are.
            new Thread(new CheckAppUpdate(getActivity(), url, "39", true, 1)).start();
        } else if (v.getId() == R.id.rl_share) {
            showShareDialog();
        } else if (v.getId() == R.id.rl_help) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        } else if (v.getId() == R.id.rl_clear_cache) {
            // Clearing and measuring run off the main thread. The result comes back only through
            // handler messages 0 and 1.
            new Thread(new clearCache()).start();
        }
    }

    /**
     * This runs on a worker thread started from onClick. The "done" message is posted only when
     * the size measured after clearing starts with "0", else the size left is posted. Any exception
     * ends the run with no message and the label unchanged.
     */
    class clearCache implements Runnable {
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(getActivity());
                // A fixed two-second pause comes before the cache is measured again, so the result
                // message arrives at least two seconds after the tap.
                Thread.sleep(2000);
                String totalCacheSize = "";
                totalCacheSize = CacheDataManager.getTotalCacheSize(getActivity());
                // Any size string beginning with "0", such as "0.0Byte", counts as cleared.
                // Otherwise message 1 shows the size that is left.
                if (totalCacheSize.startsWith("0")) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.obtainMessage(1, totalCacheSize).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void logOut() {
        // Only the confirm button logs out: it resets the session through hasLogin(false) and then
        // opens LoginActivity. Cancel closes the dialog and changes nothing.
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", true).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                hasLogin(false);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);

            }

            @Override
            public void onMyCancle() {

            }
        });


    }

    /**
     * Opens a download URL with an ACTION_VIEW intent, so another app on the device handles it
     * instead of a WebView.
     */
    class MyDownloadStart implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Message 0 shows a done toast and hides the size label, and message 1 sets the label to the
     * remaining size in msg.obj. Any other what value is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
                mClearCacheTv.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                mClearCacheTv.setText((String) msg.obj);
            }
        }
    };

    private String url;

    /**
     * QQ分享回调接口
     */
    IUiListener BaseUiListener = new IUiListener() {

        // Not an IUiListener method, and nothing here calls it.
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onComplete(Object o) {
            Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(getActivity(), "分享失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getActivity(), "取消分享！", Toast.LENGTH_SHORT).show();
        }
    };

    //QQ分享
    private void share2QQ() {
        final Bundle params = new Bundle();
        // QQ gets one imageUrl string, while the Qzone request below sends the same logo URL in a
        // list.
        params.putInt("req_type", 1);
        params.putString("title", "图纸管理");
        params.putString("targetUrl", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobiletzgl");
        params.putString("summary", "图纸管理APP是为方便施工现场图纸查看、管理而设计的软件，图纸管理分门别类、变更洽商随时添加、施工蓝图拍照导入、电子图纸自导自查。");
        params.putString("imageUrl", ServerConst.getNewFullURL("/Images/logo/tzgl.png"));
        // The share call is posted to the SDK's main-thread handler, and mTencent is checked
        // inside the runnable when it runs.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(getActivity(), params, BaseUiListener);
                }
            }
        });

    }


    /**
     * 在调用SDK分享以后需要在Activity 中重写 onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ / QQ空间分享的请求码
        if (requestCode == 10104 || requestCode == 10103) {
            // Results with other request codes only reach super; these two are passed to the SDK,
            // which reports through BaseUiListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }
    }


    //QQ空间分享
    private void share2Qzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "图纸管理");
        params.putString("summary", "图纸管理APP是为方便施工现场图纸查看、管理而设计的软件，图纸管理分门别类、变更洽商随时添加、施工蓝图拍照导入、电子图纸自导自查。");
        params.putString("targetUrl", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobiletzgl");

        // Qzone takes image URLs as a string list, even for a single logo.
        ArrayList<String> arrayImgs = new ArrayList<String>();
        arrayImgs.add(ServerConst.getNewFullURL("/Images/logo/tzgl.png"));
        params.putStringArrayList("imageUrl", arrayImgs);


        doShareToQzone(params);
    }

    private void doShareToQzone(final Bundle params) {
        // QZone分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(getActivity(), params, BaseUiListener);
                }
            }
        });
    }


    /**
     * Adds the current milliseconds to the type to form a request id. For example, "webpage" at
     * 12345 ms gives "webpage12345", and null gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 微信分享，0为好友会话，其他为朋友圈
     */
    private void wxShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobiletzgl";//分享的链接
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "图纸管理";
        msg.description = "图纸管理APP是为方便施工现场图纸查看、管理而设计的软件，图纸管理分门别类、变更洽商随时添加、施工蓝图拍照导入、电子图纸自导自查。";
        // The thumbnail is decoded from the drawable on every share, and setThumbImage stores it
        // on the message.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_tzgl);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Any flag other than 0 becomes scene 1. For example, flag 1 or flag 5 both give 1, and
        // only 0 keeps 0.
        req.scene = flag == 0 ? 0 : 1;
        wxApi.sendReq(req);
    }





}
