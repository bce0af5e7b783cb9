/*
 * Builds the personal-settings screen: it inflates the layout, fills the user rows from the static
 * fields in Constants, and routes each row tap to a login, password, phone, encryption-lock,
 * update, help, cache or share action. hasLogin switches the view between the logged-in and
 * logged-out states, and its logged-out branch also wipes the session from Constants and
 * SharedPreferences. Observers registered in initView and removed in onDestroyView let other
 * screens trigger a refresh or open phone binding. Cache clearing runs on a worker thread that
 * reports back through handler. Sharing goes through a dialog to the QQ, Qzone or WeChat SDK, and
 * QQ results come back through onActivityResult.
 */
package com.ixvivel.cloudaqjc.fragment;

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
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AboutUsActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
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
 * 个人界面
 */
public class PersonalFragment extends Fragment implements PullScrollView.OnTurnListener, View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initView looks up every child view through it, so it
     * must be set first.
     */
    private View mView;
    private PullScrollView mScrollView;
    private ImageView mHeadImg;
    private View mHeightView;
    private TextView mClearCacheTv;

    private TextView mLogutTv;
    private TextView mNameTv;
    private TextView mUserUnitTv;
    private TextView mUserDutyTv;
    private View mUserUnitView;
    private View mUserDutyView;
    private View mRelatePhoneView;
    private View mLogoutRl;
    private View mEditPsdView;
    private View mEncryptionLockView;
    private View mImageHeadView;

    /**
     * URL of the update endpoint, rebuilt from ServerConst on each tap of the update row.
     */
    private String mUrl;

    //分享
    private Dialog mShareDialog;
    /**
     * WeChat API client created and registered in onCreateView; wxShare sends its requests through
     * it.
     */
    private IWXAPI wxApi;
    private Tencent mTencent;
    /**
     * The two observers are kept in fields so that onDestroyView can unregister the same instances
     * that initView registered.
     */
    private ObserverListener mLoginObserver, mBindPhoneObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The SDK clients are created before initView, and initView runs before mView is returned,
        // so every field is ready once the view is shown.
        mView = inflater.inflate(R.layout.fragment_personal, container, false);
        //微信分享
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        // The app must be registered with the same id the client was created with, or later
        // sendReq calls cannot reach WeChat.
        wxApi.registerApp("YOUR_WX_APP_ID");
        //QQ分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        // initView depends on mView already being inflated.
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    //强制打开键盘
    public void forceOpenSoftKeyboard(Context context) {
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // open hides it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The codes 33 and 49 match the registrations in initView; removing them here stops
        // callbacks into a fragment whose views are gone.
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(49, mBindPhoneObserver);
    }

    private void showShareDialog() {
        // A new dialog is built on each tap, and mOnClickListener handles all its buttons.
        mShareDialog = new ShareDialog(getActivity(), mOnClickListener);
        mShareDialog.show();
    }


    /**
     * Handles the share dialog's buttons by view id; the WeChat options check that WeChat is
     * installed first and show a toast if it is not.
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
                    // Argument 0 selects a chat session; 1 on the next branch selects the timeline
                    // (see wxShare).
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
            // The dialog is dismissed after every click, whatever the target, including an id
            // matched by no branch.
            mShareDialog.dismiss();
        }
    };

    /**
     * 初始化控件
     */
    public void initView() {
        // Finds the views, shows the cache size, wires click listeners, draws the current login
        // state and registers the two observers; onCreateView calls it once per view.
        mHeadImg = (ImageView) mView.findViewById(R.id.background_img);
        mScrollView = (PullScrollView) mView.findViewById(R.id.scroll_view);
        // The header image is the part the pull-to-stretch scroll view enlarges.
        mScrollView.setHeader(mHeadImg);
        mScrollView.setOnTurnListener(this);
        mHeightView = mView.findViewById(R.id.view_height);

        mClearCacheTv = (TextView) mView.findViewById(R.id.clear_cache_tv);
        try {
            // Any exception while measuring the cache is caught below and leaves the label
            // unchanged.
            String totalCache = CacheDataManager.getTotalCacheSize(getActivity());
            // Only the exact string "0.0Byte" hides the label; any other size string is shown as
            // is.
            if (totalCache.equals("0.0Byte")) {
                mClearCacheTv.setVisibility(View.GONE);
            } else {
                mClearCacheTv.setVisibility(View.VISIBLE);
                mClearCacheTv.setText(totalCache);
            }
        } catch (Exception e) {
            // The failure is only logged; the rest of initView still runs.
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

        // An empty or null USER_ID counts as logged out, and that branch of hasLogin also resets
        // the stored session.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(false);
        } else {
            hasLogin(true);
        }
        // When code 33 is broadcast, the view is redrawn in the logged-in state without reading
        // USER_ID again.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle option, Object data) {
                hasLogin(true);
            }
        });
        // When code 49 is broadcast, the phone-binding screen is opened from this fragment.
        AppObserverUtils.registerObserver(49, mBindPhoneObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle option, Object data) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 是否登录后的展示
     */
    private void hasLogin(boolean b) {
        // true shows the user rows and hides the login tap on the head image; false hides them,
        // lets the head image open LoginActivity, and also clears the session, so calling it with
        // false acts as a full logout.
        if (b) {
            // Personal accounts show neither duty nor unit; other accounts show the duty row while
            // the unit row stays hidden.
            if (Constants.IS_PERSONAL) {
                mUserDutyView.setVisibility(View.GONE);
                mUserUnitView.setVisibility(View.GONE);
            } else {
                mUserDutyView.setVisibility(View.VISIBLE);
                mUserDutyTv.setText(Constants.USER_DUTY);
                mUserUnitView.setVisibility(View.GONE);
                mUserUnitTv.setText(Constants.USER_NUIT);
            }

            mHeightView.setVisibility(View.VISIBLE);
            mLogutTv.setText(getResources().getString(R.string.exit_login));
            mLogoutRl.setVisibility(View.VISIBLE);
            mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);

            mEditPsdView.setVisibility(View.VISIBLE);
            mRelatePhoneView.setVisibility(View.VISIBLE);

            mEncryptionLockView.setVisibility(View.VISIBLE);

            // Removes the listener the logged-out branch sets, so a logged-in user tapping the
            // head image is not sent to login.
            mImageHeadView.setOnClickListener(null);
        } else {
            mHeightView.setVisibility(View.GONE);
            mEditPsdView.setVisibility(View.GONE);
            mRelatePhoneView.setVisibility(View.GONE);
            mEncryptionLockView.setVisibility(View.GONE);

            mLogoutRl.setVisibility(View.GONE);
            mUserDutyView.setVisibility(View.GONE);
            mUserUnitView.setVisibility(View.GONE);

            mImageHeadView.setOnClickListener(this);

            // From here the branch resets every static session field to its logged-out default:
            // empty strings, IS_PERSONAL true and USER_TYPE 1.
            mNameTv.setText(getResources().getString(R.string.no_login));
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
            // The same defaults are written to the "sp_Mobile_XMXT" preferences, each key through
            // its own synchronous commit, so a restart does not restore the old user.
            SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            sp.edit().putString("user_id", "").commit();
            sp.edit().putString("project_id", "").commit();
            sp.edit().putString("monmer_id", "").commit();
            sp.edit().putBoolean("u_isperson", true).commit();
            sp.edit().putString("user_duty", "").commit();
            sp.edit().putString("user_unit", "").commit();
            sp.edit().putInt("u_type", 1).commit();
            //清除加密锁相关信息
            sp.edit().putString("sp_user_zlyscode", "").commit();
            // The encryption-lock keys are cleared last, before the logout broadcast that follows.
            sp.edit().putString("sp_remainingdays", "").commit();

            //退出登录时通知其他界面，重新刷新页面
            AppObserverUtils.notifyDataChange(25, null, null);
        }
    }


    @Override
    public void onTurn() {

    }

    /**
     * Dispatches the main screen's row taps by view id; rows that need a user check USER_ID first
     * and send the user to LoginActivity when it is empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (v.getId() == R.id.rl_edit_pw) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                return;
            }
            // The account name is read from PreferenceUtil under "sp_user_account" and passed as
            // the "userName" extra.
            startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
        } else if (v.getId() == R.id.rl_logout) {
            // With no user the logout row opens login; otherwise logOut asks for confirmation
            // first.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                logOut();
            }
        } else if (v.getId() == R.id.rl_about_us) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        } else if (v.getId() == R.id.rl_update) {
            // The endpoint path is turned into a full URL by ServerConst, and the check runs on a
            // new thread so the network call stays off the UI thread.
            mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
            new Thread(new CheckAppUpdate(getActivity(), mUrl, "100", false, 1)).start();
        } else if (v.getId() == R.id.rl_related_phone) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                return;
            }
            startActivity(new Intent(getActivity(), ReplacePhoneActivity.class));
        } else if (v.getId() == R.id.rl_encryption_lock) {// 云安全加密锁
            // With no stored lock code the user gets the screen to set one up; with a code the
            // user gets the screen to update it.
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
            // The progress dialog is closed by the handler once clearCache posts its message.
            LoadingDialog.ShowProgressDialog(getActivity(), "正在清除缓存");
            // clearCache does the slow file work; its result reaches the UI only through handler.
            new Thread(new clearCache()).start();
        }
    }

    /**
     * Builds a confirm dialog; on confirm hasLogin(false) wipes the session and LoginActivity is
     * started, and cancel does nothing.
     */
    private void logOut() {
        SimpleDialog sd = new SimpleDialog(getActivity(), "提示", "确定退出当前登录？",
                "取消", "确定", false);
        sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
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

    //*************开启子线程来清除缓存*****************
    class clearCache implements Runnable {

        @Override
        public void run() {
            // Clears the cache, waits 2000 ms, then measures again and reports the new size.
            try {
                //清除缓存
                CacheDataManager.clearAllCache(getActivity());
                // The 2-second pause comes before the re-measure and keeps the progress dialog on
                // screen at least that long.
                Thread.sleep(2000);
                String totalCache = CacheDataManager.getTotalCacheSize(getActivity());
                // Message 0 is sent only when the re-measured size string starts with "0".
                // Otherwise message 1 carries the remaining size to show.
                if (totalCache.startsWith("0")) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.obtainMessage(1, totalCache).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one during the sleep or the re-measure, is reported as
                // message 2 so the progress dialog still closes.
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread constructing the fragment;
     * messages from the worker thread are handled there, where the views can be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Each case closes the progress dialog opened in onClick before it updates the
                // cache label or shows a toast.
                case 0://清理完成后，消除进度框，提示toast
                    LoadingDialog.CloseProgressDialog();
                    Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
                    mClearCacheTv.setVisibility(View.GONE);
                    break;
                case 1:
                    LoadingDialog.CloseProgressDialog();
                    mClearCacheTv.setVisibility(View.VISIBLE);
                    mClearCacheTv.setText((String) msg.obj);
                    break;
                case 2:
                    LoadingDialog.CloseProgressDialog();
                    // Message 2 shows its toast only while the fragment is still attached to an
                    // activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "清理失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Hands a download URL to the system as an ACTION_VIEW intent, leaving the download to
     * whatever app handles that URI.
     */
    class MyDownloadStart implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    //分享应用给QQ
    IUiListener BaseUiListener = new IUiListener() {
        // One listener serves both QQ and Qzone shares and the results forwarded from
        // onActivityResult; each callback shows a toast.
        @Override
        public void onError(UiError arg0) {
            Toast.makeText(getActivity(), "分享失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_LONG).show();
        }

        // Not part of the listener interface and empty, so no SDK callback reaches it.
        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onCancel() {
            Toast.makeText(getActivity(), "取消分享！", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the QQ share bundle with a title, target page, summary and logo URL, then posts the
     * call to the SDK's main handler.
     */
    private void share2QQ() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "安全检查");
        params.putString("targetUrl", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.cloudaqjc");
        params.putString("summary", "示例科技“施工安全检查软件”依据北京市地方标准《建筑工程施工现场安全资料管理规程》DB11/383-2017开发完成，软件可按安全分项对应相应检查项对现场进行检查，也可现场拍照生成检查记录，可根据责任人推送检查信息发起整改。与建委安全生产标准化系统、隐患排查系统对接，直接生成月报季报。避免重复工作，提高检查效率。");
        params.putString("imageUrl", ServerConst.getNewFullURL("/Images/logo/aqjc.png"));
        // The bundle is final so the posted Runnable can read it; the null check covers the case
        // where no Tencent instance was created.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(getActivity(), params, BaseUiListener);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with these two request codes go to the SDK, which passes them on to
        // BaseUiListener; any other result is ignored here.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }

    }


    /**
     * Same content as share2QQ, but Qzone takes the image URL as a one-element list under
     * "imageUrl" instead of a single string.
     */
    private void share2Qzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "安全检查");
        params.putString("summary", "示例科技“施工安全检查软件”依据北京市地方标准《建筑工程施工现场安全资料管理规程》DB11/383-2017开发完成，软件可按安全分项对应相应检查项对现场进行检查，也可现场拍照生成检查记录，可根据责任人推送检查信息发起整改。与建委安全生产标准化系统、隐患排查系统对接，直接生成月报季报。避免重复工作，提高检查效率。");
        params.putString("targetUrl", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.cloudaqjc");

        ArrayList<String> shareArray = new ArrayList<>();
        shareArray.add(ServerConst.getNewFullURL("/Images/logo/aqjc.png"));
        params.putStringArrayList("imageUrl", shareArray);
        // The share runs only after the bundle is complete, because doShareToQzone posts it as is.
        doShareToQzone(params);
    }

    /**
     * Posts the Qzone share to the SDK's main handler; with a null Tencent instance nothing
     * happens and no callback fires.
     */
    private void doShareToQzone(final Bundle params) {
        // 在主线程中分享到QQ空间
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(getActivity(), params, BaseUiListener);
                }
            }

        });
    }

    //微信分享
    private String buildTransaction(final String type) {
        // Makes a transaction tag from the type plus the current time in milliseconds, or the time
        // alone when type is null, so that replies to each request can be told apart.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds a web-page message with a title, description and thumbnail; shareTo 0 sends it to a
     * chat session, and any other value sends it to the timeline.
     */
    private void wxShare(int shareTo) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.cloudaqjc";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "安全检查";
        msg.description = "示例科技“施工安全检查软件”依据北京市地方标准《建筑工程施工现场安全资料管理规程》DB11/383-2017开发完成，软件可按安全分项对应相应检查项对现场进行检查，也可现场拍照生成检查记录，可根据责任人推送检查信息发起整改。与建委安全生产标准化系统、隐患排查系统对接，直接生成月报季报。避免重复工作，提高检查效率。";
        // The thumbnail is decoded from a bundled drawable rather than fetched over the network
        // like the QQ image.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo96x96);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only 0 selects a chat session, so both 1 and any other value post to the timeline.
        req.scene = shareTo == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }


}
