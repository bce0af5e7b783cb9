/*
 * Runs the personal settings screen: it switches its rows between logged-in and logged-out
 * layouts, clears the cache on a worker thread, starts update checks and opens QQ, Qzone and
 * WeChat sharing. hasLogin builds the layout from the static Constants fields; initView runs it
 * once and registers observers 33 and 9992, which run it again later. The logged-out branch also
 * wipes those fields and their SharedPreferences copies, then fires notification 25. The observers
 * stored in fields in initView are unregistered in onDestroyView, so each view creation is paired
 * with one teardown. Share buttons in ShareDialog route to mOnClickListener, and QQ results come
 * back through onActivityResult to BaseUiListener.
 */
package com.ixvivel.zlys.fragment;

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
import android.view.inputmethod.InputMethodManager;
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
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.activity.UpdateEncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.activity.AboutUsActivity;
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
 * Acts as the click listener for every settings row and the head image. The pull listener callback
 * onTurn does nothing.
 */
public class PersonalFragment extends Fragment implements PullScrollView.OnTurnListener, View.OnClickListener {
    /**
     * Root view inflated in onCreateView. Every findViewById call in initView goes through it, so
     * initView must run only after it is set.
     */
    private View mView;
    //下拉撑开的区域
    private PullScrollView mScrollView;
    private ImageView mHeadImg;//顶部图片区域
    private View mHeightView;//需要根据登录状态显示或隐藏的间隔
    private View mRelatePhoneView;
    private View mLogoutRl;
    private View mEditPsdView;
    private View mEncryptionLockView;
    private TextView mLogutTv;//退出按钮文字
    private TextView mNameTv;//姓名
    private TextView mUserUnitTv;//单位
    private TextView mUserDutyTv;//职务
    private View mUserDutyView;//职务条目
    private View mUserUnitView;//单位条目
    private View mImageHeadView;//头像部分
    /**
     * Rebuilt on each tap of the update row and passed to CheckAppUpdate.
     */
    private String mUrl;//更新检查地址
    /**
     * Replaced each time showShareDialog runs. mOnClickListener dismisses it after any click, so
     * that listener relies on the dialog already existing.
     */
    private Dialog mShareDialog;
    private IWXAPI wxApi;
    private Tencent mTencent;
    /**
     * Kept in fields so that onDestroyView can unregister the same instances that initView
     * registered.
     */
    private ObserverListener mLoginObserver, mBindPhoneObserver, mLogoutObserver;

    /**
     * Shows the cache size text and is hidden when the cache measures as empty.
     */
    private TextView mClearCacheTv;

    /**
     * Receives clicks from ShareDialog. The two WeChat targets first check that WeChat is
     * installed and show a toast if it is not. The dialog is dismissed after every click,
     * including one whose id matches no branch.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.tv_share_qq) {
                share2QQ();
            } else if (v.getId() == R.id.tv_share_qq_kj) {
                share2Qzone();
            } else if (v.getId() == R.id.tv_share_wx) {
                if (PhoneUtil.isWeixinAvilible(getActivity())) {
                    // Flag 0 makes wxShare send to a chat session, and flag 1 sends to the
                    // timeline.
                    wxShare(0);
                } else {
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }

            } else if (v.getId() == R.id.tv_share_wx_pyq) {
                if (PhoneUtil.isWeixinAvilible(getActivity())) {
                    wxShare(1);
                } else {
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }

            }
            mShareDialog.dismiss();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_personal, container, false);
        // The WeChat API is created and registered with the same id here, before any wxShare call
        // can use wxApi.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // The QQ SDK instance is built from the application context and is used later by both
        // share methods.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getActivity().getApplicationContext());
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * toggleSoftInput flips the current keyboard state, so if the keyboard is already showing,
     * this call hides it.
     */
    public void forceOpenSoftKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each id here must match the one used for the same observer in initView, or the listener
        // stays registered after the view is gone.
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(49, mBindPhoneObserver);
        AppObserverUtils.unregisterObserver(9992, mLogoutObserver);
    }

    public void initView() {

        mHeadImg = (ImageView) mView.findViewById(R.id.background_img);
        mScrollView = (PullScrollView) mView.findViewById(R.id.scroll_view);
        // The head image is handed to the scroll view as its header, so pulling down acts on that
        // image.
        mScrollView.setHeader(mHeadImg);
        mScrollView.setOnTurnListener(this);
        mHeightView = mView.findViewById(R.id.view_height);
        mClearCacheTv = (TextView) mView.findViewById(R.id.clear_cache_tv);

        // If the size lookup throws, the label keeps its layout default because neither branch
        // runs.
        try {
            String totalCacheSize = CacheDataManager.getTotalCacheSize(getActivity());
            // Only the exact text "0.0Byte" hides the label; any other text, zero or not, is shown
            // as the size. clearCache instead tests for a leading "0".
            if (totalCacheSize.equals("0.0Byte")) {
                mClearCacheTv.setVisibility(View.GONE);
            } else {
                mClearCacheTv.setVisibility(View.VISIBLE);
                mClearCacheTv.setText(totalCacheSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mLogutTv = (TextView) mView.findViewById(R.id.tv_logout);
        mNameTv = (TextView) mView.findViewById(R.id.tv_name);
        mUserUnitTv= (TextView) mView.findViewById(R.id.tv_user_unit);
        mUserDutyTv= (TextView) mView.findViewById(R.id.tv_user_duty);
        mUserDutyView= mView.findViewById(R.id.ll_user_duty);
        mUserUnitView= mView.findViewById(R.id.ll_user_unit);
        mRelatePhoneView = mView.findViewById(R.id.rl_related_phone);
        mLogoutRl = mView.findViewById(R.id.rl_logout);
        mImageHeadView= mView.findViewById(R.id.img_head);
        mEditPsdView=mView.findViewById(R.id.rl_edit_pw);
        mEncryptionLockView=mView.findViewById(R.id.rl_encryption_lock);
        mRelatePhoneView.setOnClickListener(this);
        mLogoutRl.setOnClickListener(this);
        mEditPsdView.setOnClickListener(this);
        mEncryptionLockView.setOnClickListener(this);
        mView.findViewById(R.id.rl_share).setOnClickListener(this);
        mView.findViewById(R.id.rl_update).setOnClickListener(this);
        mView.findViewById(R.id.rl_about_us).setOnClickListener(this);
        mView.findViewById(R.id.rl_help).setOnClickListener(this);
        mView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);

        // TextUtils.isEmpty treats both null and "" as logged out, so the first layout follows
        // whatever Constants.USER_ID holds at view creation.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(false);
        } else {
            hasLogin(true);
        }

        // The assignment inside the call stores the listener, so onDestroyView can later
        // unregister this exact instance.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                hasLogin(true);
            }
        });

        // Notification 49 always opens the phone-binding screen and ignores the bundle and object
        // it receives.
        AppObserverUtils.registerObserver(49, mBindPhoneObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });

        //退出登录通知
        AppObserverUtils.registerObserver(9992, mLogoutObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                // A logout signalled elsewhere also runs the full logged-out branch here,
                // including the field and preference wipe.
                hasLogin(false);
            }
        });
    }

    /**
     * true shows the account rows and the name. false hides them, makes the head image open login,
     * and resets the stored user state.
     */
    public void hasLogin(boolean hasLogin) {
        if (hasLogin) {
            //已登陆
            if(Constants.IS_PERSONAL){
                //个人
                mUserDutyView.setVisibility(View.GONE);
                // Personal accounts hide both the duty and unit rows. Enterprise accounts show
                // only the duty row.
                mUserUnitView.setVisibility(View.GONE);
            }else{
                //企业
                mUserDutyView.setVisibility(View.VISIBLE);
                mUserDutyTv.setText(Constants.USER_DUTY);
                // The unit text is still filled in, so only this visibility call keeps it off
                // screen.
                mUserUnitView.setVisibility(View.GONE);//去除单位
                mUserUnitTv.setText(Constants.USER_NUIT);
            }
            // Fragment.getResources throws IllegalStateException when the fragment is not
            // attached, and an observer callback may arrive while it is detached.
            if (isAdded()) {
                mLogutTv.setText(getResources().getString(R.string.exit_login));
                mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            }
            mEditPsdView.setVisibility(View.VISIBLE);
            mLogoutRl.setVisibility(View.VISIBLE);
            mRelatePhoneView.setVisibility(View.VISIBLE);
            mEncryptionLockView.setVisibility(View.VISIBLE);
            // The head image is clickable only while logged out. Its branch in onClick opens the
            // login screen.
            mImageHeadView.setOnClickListener(null);
            mHeightView.setVisibility(View.VISIBLE);
        } else {
            //未登陆
            mEditPsdView.setVisibility(View.GONE);
            mRelatePhoneView.setVisibility(View.GONE);
            mEncryptionLockView.setVisibility(View.GONE);
            mLogoutRl.setVisibility(View.GONE);
            mUserDutyView.setVisibility(View.GONE);//未登录时什么都不显示
            mUserUnitView.setVisibility(View.GONE);
            mHeightView.setVisibility(View.GONE);
            mImageHeadView.setOnClickListener(this);
            if (isAdded()) {
                mNameTv.setText(getResources().getString(R.string.no_login));
            }
            // The in-memory defaults are IS_PERSONAL true, USER_TYPE 1 and remaining days "1",
            // while the stored copy of remaining days below is written as "".
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.USER_TYPE = 1;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_DUTY = "";
            Constants.USER_NUIT = "";
            Constants.USER_ZLYSCODE = "";
            Constants.USER_REMAININGDAYS = "1";
            // Mode 0 is Context.MODE_PRIVATE. Each value below is written through its own editor
            // and committed synchronously before the next.
            SharedPreferences preferences = getActivity().getSharedPreferences("sp_Mobile_XMXT", 0);
            preferences.edit().putString("user_id", "").commit();
            preferences.edit().putString("project_id", "").commit();
            preferences.edit().putString("monmer_id", "").commit();
            preferences.edit().putBoolean("u_isperson", true).commit();
            preferences.edit().putString("user_duty", "").commit();
            preferences.edit().putString("user_unit", "").commit();
            preferences.edit().putInt("u_type", 1).commit();
            preferences.edit().putString("sp_user_zlyscode", "").commit();
            preferences.edit().putString("sp_remainingdays", "").commit();
            //刷新项目如果需要
            AppObserverUtils.notifyDataChange(25, null, null);

        }
    }

    @Override
    public void onTurn() {
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, so each branch matches a single view id from initView.
        if (v.getId() == R.id.img_head) {
            //登陆
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (v.getId() == R.id.rl_edit_pw) {
            //修改密码
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                return;
            }
            // The stored account name is passed as the "userName" extra, or "" if none is stored.
            startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));

        } else if (v.getId() == R.id.rl_logout) {
            //退出
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                // With no user id, the logout row opens login instead of the confirm dialog.
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                logOut();
            }
        } else if (v.getId() == R.id.rl_about_us) {
            //关于我们
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        } else if (v.getId() == R.id.rl_update) {
            //更新
            mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
            // The update check runs on a new thread with the arguments passed as they stand. Each
            // tap starts another thread.
            new Thread(new CheckAppUpdate(getActivity(), mUrl, "32", true, 1)).start();

        } else if (v.getId() == R.id.rl_related_phone) {
            // This is the same guard as the password row: without a user id it shows a toast,
            // opens login and returns.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                return;
            }
            startActivity(new Intent(getActivity(), ReplacePhoneActivity.class));

        } else if (v.getId() == R.id.rl_encryption_lock) {
            // An empty code opens the screen that sets a lock; otherwise the screen that changes
            // the existing lock opens.
            if (TextUtils.isEmpty(Constants.USER_ZLYSCODE)) {
                getActivity().startActivity(new Intent(getActivity(), EncryptionLockActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), UpdateEncryptionLockActivity.class));
            }

        } else if (v.getId() == R.id.rl_share) {
            //分享
            showShareDialog();
        } else if (v.getId() == R.id.rl_help) {
            //帮助
            startActivity(new Intent(getActivity(), HelpActivity.class));
        } else if (v.getId() == R.id.rl_clear_cache) {
            // Each tap starts a new thread, and that thread reports back through handler.
            new Thread(new clearCache()).start();
        }
    }

    /**
     * Runs on a worker thread. It waits 2000 ms after clearing before measuring again, and it
     * posts message 0 if the new size text starts with "0", else message 1 with the size left. An
     * exception is logged and leaves the size label as it was.
     */
    class clearCache implements Runnable {

        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(getActivity());
                Thread.sleep(2000);
                String size = CacheDataManager.getTotalCacheSize(getActivity());
                if (size.startsWith("0")) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.obtainMessage(1, size).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage and its view updates run there. Message 0 hides the label after a toast;
     * message 1 shows the remaining size carried in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0)
            {
                Toast.makeText(getActivity(),"清理完成",Toast.LENGTH_SHORT).show();
                mClearCacheTv.setVisibility(View.GONE);
            }
            else if(msg.what==1)
            {
                mClearCacheTv.setVisibility(View.VISIBLE);
                mClearCacheTv.setText((String) msg.obj);
            }
        }
    };

    /**
     * 退出
     */
    private void logOut() {
        // Only the confirm button does anything. It resets the state through hasLogin(false)
        // before opening login, so the login screen starts with the stored user fields already
        // cleared.
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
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
     * 展示分享界面
     */
    private void showShareDialog() {
        // A new dialog is built on every tap and replaces the field, so mOnClickListener always
        // dismisses the one most recently shown.
        mShareDialog = new ShareDialog(getActivity(), mOnClickListener);
        mShareDialog.show();
    }

    /**
     * 分享到QQ好友
     */
    private void share2QQ() {
        // These keys are read by the QQ SDK's shareToQQ. Both the target page and the image are
        // resolved through ServerConst so they follow its configured server.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "质量验收");
        params.putString("targetUrl", ServerConst.getNewFullURL("/appview/share.html"));
        params.putString("summary", "施工质量验收应用软件依据《建筑工程施工质量验收统一标准》（GB50300-2013）配套开发，内置完整的验收表格，方便现场实测实填质量验收数据，质量验收与资料同步生成，彻底解决验收资料造假问题，同时避免资料重复录入，高质高效完成验收工作。");
        params.putString("imageUrl", ServerConst.getNewFullURL("/Images/logo/zlys.png"));

        // The share call is posted to the SDK's main-thread handler and skipped silently if
        // mTencent was never created.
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
     * qq分享后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are forwarded to the SDK, which passes the outcome to
        // BaseUiListener.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }
    }

    /**
     * 分享到Qzone
     */
    private void share2Qzone() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", "质量验收");

        bundle.putString("summary", "施工质量验收应用软件依据《建筑工程施工质量验收统一标准》（GB50300-2013）配套开发，内置完整的验收表格，方便现场实测实填质量验收数据，质量验收与资料同步生成，彻底解决验收资料造假问题，同时避免资料重复录入，高质高效完成验收工作。");
        bundle.putString("targetUrl", ServerConst.getNewFullURL("/appview/share.html"));

        // Qzone takes its image as a list under "imageUrl", unlike share2QQ, which puts a single
        // string under the same key.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(ServerConst.getNewFullURL("/Images/logo/zlys.png"));
        bundle.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(bundle);
    }

    private void doShareToQzone(final Bundle params) {
        //QZone分享要在main（UI）线程做
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // If mTencent is null, the post still runs but shares nothing.
                if (null != mTencent) {
                    mTencent.shareToQzone(getActivity(), params, BaseUiListener);
                }
            }
        });
    }

    /**
     * 分享后回调
     */
    IUiListener BaseUiListener = new IUiListener() {
        // Shows the success toast for any completed response without reading its content.
        @Override
        public void onComplete(Object response) {
            Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_LONG).show();
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            // Error and cancel each show their own short toast, so the user sees one of three
            // outcomes per QQ share.
            Toast.makeText(getActivity(), "分享失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getActivity(), "取消分享！", Toast.LENGTH_SHORT).show();
        }


    };

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type. For example, "webpage" at 12345 ms
        // gives "webpage12345", and null gives "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds a web-page message with a fixed title, description and bundled thumbnail. Flag 0
     * sends it to a chat session, and any other value sends it to the timeline.
     */
    private void wxShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ServerConst.getNewFullURL("/appview/share.html");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "质量验收";
        msg.description = "施工质量验收应用软件依据《建筑工程施工质量验收统一标准》（GB50300-2013）配套开发，内置完整的验收表格，方便现场实测实填质量验收数据，质量验收与资料同步生成，彻底解决验收资料造假问题，同时避免资料重复录入，高质高效完成验收工作。";
        // The thumbnail is decoded from the drawable on every call and attached to the message
        // before sending.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo96x96);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is built from the time, so two shares in the same millisecond
        // would get the same value.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }


    /**
     * Turns a web download request into an ACTION_VIEW intent for the URL. startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    class MyDownloadStart implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
