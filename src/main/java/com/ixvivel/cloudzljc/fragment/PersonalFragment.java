/*
 * Shows the personal settings screen: a stretchable header, the user's name and role rows, and
 * menu rows for password, phone, encryption lock, sharing, update check, about, help and cache
 * clearing. Login state lives in static fields of Constants, and hasLogin shows or hides rows from
 * it; called with false, it also wipes those fields and the stored preferences. Observers
 * registered in initView and removed in onDestroyView let other screens refresh this one after
 * login, or open phone binding. Share taps go through a dialog whose listener sends QQ, Qzone or
 * WeChat requests, and cache clearing runs on a worker thread that reports back through a Handler.
 */
package com.ixvivel.cloudzljc.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.login.ReplacePhoneActivity;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.commonlib.dialog.ShareDialog;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CacheDataManager;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.PullScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.activity.UpdateEncryptionLockActivity;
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
 * Serves as the scroll view's turn listener and as the one click listener for every menu row, so
 * onClick tells the rows apart by view id.
 */
@SuppressWarnings("deprecation")
public class PersonalFragment extends Fragment implements PullScrollView.OnTurnListener,
        View.OnClickListener {

    /**
     * Root of the inflated layout; initView and hasLogin find every view through it, so it must be
     * set before either of them runs.
     */
    private View mView;
    private PullScrollView mScrollView;
    private ImageView mHeadImg;
    private View mHeightView;
    private View mImageHeadView;
    private TextView mClearCacheTv;
    private View mLogoutRl;
    private TextView mLogutTv;
    private View mEditPsdView, mEncryptionLockView;
    private TextView mNameTv;
    private View mRelatePhoneView;
    /**
     * Rebuilt on each update tap before it is handed to the update checker.
     */
    private String mUrl;
    private TextView mUserDutyTv, mUserUnitTv;
    private View mUserDutyView, mUserUnitView;

    /**
     * Holds the most recently shown share dialog; mOnClickListener dismisses it after any option
     * is tapped, so it is assigned before show is called.
     */
    private Dialog mShareDialog;
    /**
     * SDK handles created in onCreateView before initView; the QQ, Qzone and WeChat share methods
     * all use these instances.
     */
    private Tencent mTencent;
    private IWXAPI wxApi;
    /**
     * Kept so onDestroyView can unregister the same listener instances that initView registered.
     */
    private ObserverListener mLoginObserver, mBindPhoneObserver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_personal, container, false);

        // The API object is created and then registered under the same id; wxShare sends its
        // requests through this registered instance.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());

        // initView looks up views through mView, so the layout must be inflated first.
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * toggleSoftInput toggles the keyboard rather than forcing it open, so calling this while the
     * keyboard is already showing can hide it.
     */
    public void forceOpenSoftKeyboard(Context fromActivity) {
        InputMethodManager inputManager = (InputMethodManager) fromActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view registers fresh observers in initView, so removing them here stops
        // notifications from reaching views of a layout that has been torn down.
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(49, mBindPhoneObserver);
    }

    /**
     * 初始化
     */
    public void initView() {
        mHeadImg = (ImageView) mView.findViewById(R.id.background_img);
        mScrollView = (PullScrollView) mView.findViewById(R.id.scroll_view);
        mScrollView.setHeader(mHeadImg);
        mScrollView.setOnTurnListener(this);

        mHeightView = mView.findViewById(R.id.view_height);

        mClearCacheTv = (TextView) mView.findViewById(R.id.clear_cache_tv);
        // Sizes the cache-size label at start-up: only the exact text "0.0Byte" hides it. If
        // measuring throws, the error is printed and the label keeps its layout visibility.
        try {
            String size = CacheDataManager.getTotalCacheSize(getActivity());
            if (size.equals("0.0Byte")) {
                mClearCacheTv.setVisibility(View.GONE);
            } else {
                mClearCacheTv.setVisibility(View.VISIBLE);
                mClearCacheTv.setText(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLogutTv = (TextView) mView.findViewById(R.id.tv_logout);
        mNameTv = (TextView) mView.findViewById(R.id.tv_name);
        mUserUnitTv = (TextView) mView.findViewById(R.id.tv_user_unit);
        mUserDutyTv = (TextView) mView.findViewById(R.id.tv_user_duty);

        mUserDutyView = mView.findViewById(R.id.ll_user_duty);
        mUserUnitView = mView.findViewById(R.id.ll_user_unit);

        mRelatePhoneView = mView.findViewById(R.id.rl_related_phone);
        mLogoutRl = mView.findViewById(R.id.rl_logout);
        mImageHeadView = mView.findViewById(R.id.img_head);
        mEditPsdView = mView.findViewById(R.id.rl_edit_pw);
        mEncryptionLockView = mView.findViewById(R.id.rl_encryption_lock);
        mRelatePhoneView.setOnClickListener(this);
        mLogoutRl.setOnClickListener(this);
        mEditPsdView.setOnClickListener(this);
        mEncryptionLockView.setOnClickListener(this);

        mView.findViewById(R.id.rl_share).setOnClickListener(this);
        mView.findViewById(R.id.rl_update).setOnClickListener(this);
        mView.findViewById(R.id.rl_about_us).setOnClickListener(this);
        mView.findViewById(R.id.rl_help).setOnClickListener(this);
        mView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);

        // TextUtils.isEmpty treats null and "" alike, so either value starts the screen logged
        // out; that path also resets the stored session.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(false);
        } else {
            hasLogin(true);
        }

        //register observer
        AppObserverUtils.registerObserver(33,
                mLoginObserver = new ObserverListener() {

                    // Ignores the bundle and object it receives and just redraws the logged-in
                    // state from the current Constants values.
                    @Override
                    public void notifyChange(Bundle bundle, Object o) {
                        hasLogin(true);
                    }
                });
        AppObserverUtils.registerObserver(49,
                mBindPhoneObserver = new ObserverListener() {

                    // Each notification on this channel opens the phone-binding screen, whatever
                    // the bundle holds.
                    @Override
                    public void notifyChange(Bundle bundle, Object o) {
                        Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Required by PullScrollView.OnTurnListener; a turn of the scroll view triggers nothing here.
     */
    @Override
    public void onTurn() {

    }

    /**
     * With true, only views change, filled from Constants. With false, views are hidden and the
     * session is reset in memory, in preferences, and for observers. Example: logging out leaves
     * USER_ID "", IS_PERSONAL true and USER_TYPE 1 both in Constants and in the preference file.
     */
    private void hasLogin(boolean HasLogin) {
        if (HasLogin) {
            // Personal accounts hide both duty and unit rows; other accounts show the duty row
            // with USER_DUTY and set the unit text while its row stays hidden.
            if (Constants.IS_PERSONAL) {
                mUserDutyView.setVisibility(View.GONE);
                mUserUnitView.setVisibility(View.GONE);

            } else {
                mUserDutyView.setVisibility(View.VISIBLE);
                mUserDutyTv.setText(Constants.USER_DUTY);
                mUserUnitView.setVisibility(View.GONE);
                mUserUnitTv.setText(Constants.USER_NUIT);
            }
            mLogutTv.setText(getResources().getString(R.string.exit_login));
            mLogoutRl.setVisibility(View.VISIBLE);
            // The label is the user_name string resource followed directly by USER_NAME, with no
            // separator added.
            mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            mEditPsdView.setVisibility(View.VISIBLE);
            mRelatePhoneView.setVisibility(View.VISIBLE);
            // Logged in, tapping the head image does nothing; logged out, the fragment listens so
            // the img_head branch of onClick opens LoginActivity.
            mImageHeadView.setOnClickListener(null);
            mHeightView.setVisibility(View.VISIBLE);
        } else {

            mEditPsdView.setVisibility(View.GONE);
            mRelatePhoneView.setVisibility(View.GONE);
            mLogoutRl.setVisibility(View.GONE);
            mHeightView.setVisibility(View.GONE);
            mUserDutyView.setVisibility(View.GONE);
            mUserUnitView.setVisibility(View.GONE);
            mImageHeadView.setOnClickListener(this);
            mNameTv.setText(getResources().getString(R.string.no_login));
            // Resetting the static fields first means any code that reads Constants sees the
            // logged-out values right away, before the preferences are written.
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
            // Mode 0 is Context.MODE_PRIVATE. Each key is written and committed synchronously
            // through its own editor, and the key names are used exactly as they are read
            // elsewhere. getActivity() must be non-null, so this branch needs the fragment to be
            // attached.
            SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("sp_Mobile_XMXT", 0);
            mSharedPreferences.edit().putString("user_id", "").commit();
            mSharedPreferences.edit().putString("project_id", "").commit();
            mSharedPreferences.edit().putString("monmer_id", "").commit();
            mSharedPreferences.edit().putBoolean("u_isperson", true).commit();
            mSharedPreferences.edit().putString("user_duty", "").commit();
            mSharedPreferences.edit().putString("user_unit", "").commit();
            mSharedPreferences.edit().putInt("u_type", 1).commit();
            mSharedPreferences.edit().putString("sp_user_zlyscode", "").commit();
            mSharedPreferences.edit().putString("sp_remainingdays", "").commit();
            // Sent only after both memory and preferences are cleared, so any listener that reads
            // the session sees it empty.
            AppObserverUtils.notifyDataChange(25, null, null);
        }
    }

    /**
     * Password and phone rows check USER_ID and send logged-out users to LoginActivity with a
     * toast; the logout row with no user opens login instead of asking for confirmation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head) {
            this.startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (v.getId() == R.id.rl_edit_pw) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                // Passes the stored account name read under "sp_user_account", defaulting to an
                // empty string when none is saved.
                this.startActivity(new Intent(getActivity(), EditPwActivity.class).
                        putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
            }
        } else if (v.getId() == R.id.rl_logout) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                this.startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                logOut();
            }
        } else if (v.getId() == R.id.rl_about_us) {
            this.startActivity(new Intent(getActivity(), AboutUsActivity.class));
        } else if (v.getId() == R.id.rl_update) {
            // The update check runs on its own thread with the freshly built URL; the remaining
            // arguments are passed to CheckAppUpdate as they are.
            mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
            new Thread(new CheckAppUpdate(getActivity(), mUrl, "38", true, 1)).start();
        } else if (v.getId() == R.id.rl_related_phone) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                this.startActivity(new Intent(getActivity(), ReplacePhoneActivity.class));
            }
        } else if (v.getId() == R.id.rl_encryption_lock) {
            // An empty USER_ZLYSCODE opens the screen that sets up a lock; any other value opens
            // the screen that changes the existing one.
            if (TextUtils.isEmpty(Constants.USER_ZLYSCODE)) {
                getActivity().startActivity(new Intent(getActivity(), EncryptionLockActivity.class));
            } else {
                getActivity().startActivity(new Intent(getActivity(), UpdateEncryptionLockActivity.class));
            }
        } else if (v.getId() == R.id.rl_share) {
            showShareDialog();
        } else if (v.getId() == R.id.rl_help) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        } else if (v.getId() == R.id.rl_clear_cache) {
            // Each tap starts a new worker thread; results come back only through handler, which
            // touches the views.
            new Thread(new clearCache()).start();
        }
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog() {
        // A new dialog is built on every tap, and the field then points to the newest one.
        mShareDialog = new ShareDialog(getActivity(), mOnClickListener);
        mShareDialog.show();
    }

    /**
     * 弹出注销dialog
     */
    private void logOut() {
        // Only the confirm button logs out; cancel leaves the session untouched.
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                // The session is cleared before LoginActivity starts, so the login screen opens
                // with Constants already reset.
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
     * QQ分享
     */
    private void share2QQ() {

        // For a QQ share, the image is given as one URL string under "imageUrl", while the Qzone
        // share puts a list under the same key.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "质量检查");
        params.putString("targetUrl", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobilecloudzljc");
        params.putString("summary", "云检科技“施工质量检查软件”是为检查工程施工过程中各阶段的施工质量而研发的一款专业工具软件。软件中收入了建筑" +
                "行业现行的国家标准、行业标准、地方标准数百本，并按照施工工艺标准、施工技术规范、质量验收规范、检验规范进行了分类，" +
                "同时将标准规范中的每一条款都关联到了具体的分部分项。");
        params.putString("imageUrl", ServerConst.getNewFullURL("/Images/logo/zljc.png"));

        // The SDK call is posted to the SDK's main-thread handler and skipped if mTencent was
        // never created.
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
     * QQ分享结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       /*** 使用腾讯分享需要在这里回调 */
        if (requestCode == 10104
                || requestCode == 10103) {
            // Only these two request codes reach the SDK, which then reports through
            // BaseUiListener; all other results go only to the superclass.
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }
    }

    /**
     * QQ分享空间点击事件
     */
    private void share2Qzone() {
        // Qzone reads "imageUrl" as an ArrayList of strings, so the single logo URL is wrapped in
        // a one-item list.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "质量检查");
        params.putString("summary",
                "云检科技“施工质量检查软件”是为检查工程施工过程中各阶段的施工质量而研发的一款专业工具软件。软件中收入了建筑" +
                        "行业现行的国家标准、行业标准、地方标准数百本，并按照施工工艺标准、施工技术规范、质量验收规范、检验规范进行了分类，" +
                        "同时将标准规范中的每一条款都关联到了具体的分部分项。");
        params.putString("targetUrl", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobilecloudzljc");
        final ArrayList<String> imageUrl = new ArrayList<String>();
        imageUrl.add(ServerConst.getNewFullURL("/Images/logo/zljc.png"));
        params.putStringArrayList("imageUrl", imageUrl);

        doShareToQzone(params);
    }

    /**
     * QQ分享空间
     */
    private void doShareToQzone(final Bundle params) {
        // Like share2QQ, this runs the share on the main thread and does nothing when mTencent is
        // null.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(getActivity(), params, BaseUiListener);
                }
            }
        });
    }

    //QQ应用分享回调
    IUiListener BaseUiListener = new IUiListener() {

        @Override
        public void onCancel() {
            Toast.makeText(getActivity(), "取消分享！", Toast.LENGTH_SHORT).show();
        }

        // Any completion counts as success; the response object is not inspected.
        @Override
        public void onComplete(Object response) {
            Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_LONG).show();
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(getActivity(), "分享失败！", Toast.LENGTH_SHORT).show();
        }
    };

    //用时间戳生成一个唯一标识的字符串
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type; for example "webpage" at 1234567
        // ms gives "webpage1234567", and a null type gives just "1234567".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 微信分享，index为0分享给好友，否则分享到朋友圈
     */
    private void wxShare(int index) {
        // Builds a web-page message whose thumbnail is decoded from the logo drawable on each
        // call.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobilecloudzljc";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "质量检查";
        msg.description = "云检科技“施工质量检查软件”是为检查工程施工过程中各阶段的施工质量而研发的一款专业工具软件。软件中收入了建筑" +
                "行业现行的国家标准、行业标准、地方标准数百本，并按照施工工艺标准、施工技术规范、质量验收规范、检验规范进行了分类，" +
                "同时将标准规范中的每一条款都关联到了具体的分部分项。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Index 0 picks the chat scene; any other value, such as the 1 sent by the moments option,
        // picks the timeline scene.
        req.scene = index == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * dialog点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The two WeChat options check that WeChat is installed first and only show a toast
            // when it is not; the QQ options call the SDK directly.
            if (v.getId() == R.id.tv_share_qq) {//分享QQ
                share2QQ();
            } else if (v.getId() == R.id.tv_share_qq_kj) {//分享QQ空间
                share2Qzone();
            } else if (v.getId() == R.id.tv_share_wx) {//分享微信
                if (PhoneUtil.isWeixinAvilible(getActivity())) {
                    wxShare(0);
                } else {
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }
            } else if (v.getId() == R.id.tv_share_wx_pyq) {//分享朋友圈
                if (PhoneUtil.isWeixinAvilible(getActivity())) {
                    wxShare(1);
                } else {
                    Toast.makeText(getActivity(), "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
                }
            }

            // Runs after every branch, including the not-installed toast and ids that match no
            // option, so any tap closes the dialog.
            mShareDialog.dismiss();
        }
    };

    /**
     * 清除缓存完成后的提示
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // This handler is bound to the thread that created the fragment. Messages 0 and 1, sent by
        // clearCache, are handled; the toast and the row hiding happen here and not on the worker
        // thread.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
                mClearCacheTv.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                mClearCacheTv.setVisibility(View.VISIBLE);
                // The obj is the remaining-size string that clearCache attached with
                // obtainMessage(1, size).
                mClearCacheTv.setText((String) msg.obj);
            }

        }
    };

    /**
     * 清除缓存
     */
    class clearCache implements Runnable {
        /**
         * Runs off the main thread: it clears the cache, waits 2000 ms, measures again and posts
         * the outcome to handler, without touching views itself.
         */
        public void run() {
            try {
                CacheDataManager.clearAllCache(getActivity());
                // The pause delays the second measurement by two seconds; an interrupt during it
                // ends up in the catch below, and nothing is posted.
                Thread.sleep(2000);
                String size = CacheDataManager.getTotalCacheSize(getActivity());
                // This is a prefix check, unlike the exact match in initView. "0.0Byte" passes,
                // and so does any size text beginning with "0". If the size does not start with
                // "0", message 1 shows the size left; if clearing throws, the error is logged.
                if (size.startsWith("0")) {
                    handler.sendEmptyMessage(0);
                } else {
                    // sendToTarget delivers the message to handler, which shows the remaining size
                    // on the main thread.
                    handler.obtainMessage(1, size).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
