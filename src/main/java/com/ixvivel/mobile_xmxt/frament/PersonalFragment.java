/*
 * Shows the user's profile screen and handles each of its rows: avatar change, password edit,
 * sharing, update check, cache clearing, help, about, QR scanning, lock settings and logout. Login
 * state lives in the static fields of Constants. hasLogin either fills the views from those fields
 * or, on its logged-out branch, wipes them together with the "sp_Mobile_XMXT" preferences. An
 * avatar change runs through a chain of request codes: takePhoto asks for the camera permission
 * (code 200), the popup opens the camera (code 2) or the gallery (code 1), the system crop follows
 * (code 3), and then head.jpg is decoded, saved, shown and uploaded as Base64. The unread badge is
 * refreshed by setMsgNum, triggered from onResume, from JMessage events, and from observers that
 * initView registers and onDestroy removes.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CacheDataManager;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.mobile_xmxt.activity.ScanCodeActivity;
import com.ixvivel.mobile_xmxt.activity.login.EditPwActivity;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.bean.ImageDataBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.ShareUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.activity.UpdateEncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the one click listener for every row wired in initView; onClick chooses the action by
 * view id.
 */
public class PersonalFragment extends Fragment implements View.OnClickListener{
    private View mView;
    private TextView mNameTv;
    private TextView mUserUnitTv;
    private TextView mUserDutyTv;
    private View mShareRl;
    private View mEditPsdRl;
    private ImageView mHeadIv;
    private View mQrCodeRl;
    private View mContactRl;
    private View mEncryptionLockView;
    /**
     * Holds the update endpoint built in onClick just before it is handed to CheckAppUpdate.
     */
    private String mUrl;
    private View mHeightView;
    private View mUserDutyView;
    private View mUserUnitView;
    /**
     * Unread-message badge: its text is the raw count, and it is hidden whenever the count is 0.
     */
    private TextView mMsgNunTv;
    /**
     * Shows the cache size string; it is hidden when the size reads "0.0Byte" at start, or after a
     * clear that ends with message 0.
     */
    private TextView mClearCacheTv;
    //设置权限
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 200) {

                System.out.println("perm=onSucceed = "+grantedPermissions.toString());
                // Item 0 opens the camera and any other item opens the gallery; cancelling the
                // popup does nothing, so the avatar is left as it was.
                new MyPopBottom(getActivity(), "取消", new String[]{"拍照","从图库选择"},true).setOnMyPopClickListener(
                        new MyPopBottom.MyPopClickListener() {
                            @Override
                            public void myListItemClick(int postion,
                                                        String itemText) {
                                Intent pictureIntent = null;
                                if (postion == 0) {

                                    // The camera writes the full photo straight to head.jpg under
                                    // FileUtil.getImgPath(), and the code-2 branch of
                                    // onActivityResult then crops that same file.
                                    pictureIntent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);

                                    pictureIntent.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            FileUtil.getUri(getActivity(), new File(
                                                    FileUtil.getImgPath(), "head.jpg")));
                                    startActivityForResult(pictureIntent, 2);
                                } else {
                                    //从系统相册中选择
                                    pictureIntent = new Intent(Intent.ACTION_PICK, null);
                                    pictureIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");

                                    // The gallery returns the picked image's Uri in
                                    // data.getData(), which the code-1 branch passes on to
                                    // cropPhotoGallery.
                                    startActivityForResult(pictureIntent, 1);
                                }

                            }

                            @Override
                            public void myCancleClick(String cancleText) {
                            }
                        });
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if(requestCode == 200) {
                // 提示用户到设置中授权。
                AndPermission.defaultSettingDialog(getActivity(), 400)
                        .setTitle("权限申请失败")
                        .setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
                        .setPositiveButton("好，去设置")
                        .show();

            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusNavUtils.setStatusBarColor(getActivity(),0);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_personal_xmxt, container, false);
        // Must follow the inflate: every lookup in initView goes through mView.
        initView();
        return mView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes by the same two keys that initView registers.
        AppObserverUtils.unRegisterObserver(MyApplication.LOGIN);
        AppObserverUtils.unRegisterObserver(MyApplication.CHANGE_PROJECT);
        // Pairs with the registerEventReceiver call in initView.
        JMessageClient.unRegisterEventReceiver(this);
    }

    public void initView() {

        // While registered, JMessage delivers new-message events to onEvent(MessageEvent).
        JMessageClient.registerEventReceiver(this);
        mNameTv = (TextView) mView.findViewById(R.id.tv_name);
        mUserUnitTv = (TextView) mView.findViewById(R.id.tv_user_unit);
        mUserDutyTv = (TextView) mView.findViewById(R.id.tv_user_duty);
        mUserDutyView = mView.findViewById(R.id.ll_user_duty);
        mUserUnitView = mView.findViewById(R.id.ll_user_unit);
        mEditPsdRl = mView.findViewById(R.id.rl_edit_pw);
        mHeadIv = (ImageView) mView.findViewById(R.id.img_head);
        mContactRl = mView.findViewById(R.id.rl_contact);
        mShareRl = mView.findViewById(R.id.rl_share);
        mEncryptionLockView = mView.findViewById(R.id.rl_encryption_lock);
        mEncryptionLockView.setOnClickListener(this);
        mShareRl = mView.findViewById(R.id.rl_share);
        mMsgNunTv = (TextView) mView.findViewById(R.id.tv_group_msg_num);
        mQrCodeRl = mView.findViewById(R.id.rl_qr_code);
        // The isAdded guard keeps getActivity from being used while detached; the default head
        // drawable is passed to PicassoUtil along with the stored avatar URL.
        if (isAdded())
            PicassoUtil.displayImage(getActivity(), Constants.USER_HEADIMAGE_URL, R.drawable.ic_head_default, mHeadIv);
        mHeightView = mView.findViewById(R.id.view_height);

        mHeadIv.setOnClickListener(this);
        mEditPsdRl.setOnClickListener(this);
        mContactRl.setOnClickListener(this);
        mShareRl.setOnClickListener(this);
        mView.findViewById(R.id.rl_update).setOnClickListener(this);
        mView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        mView.findViewById(R.id.rl_help).setOnClickListener(this);
        mView.findViewById(R.id.rl_about_us).setOnClickListener(this);
        mView.findViewById(R.id.rl_logout).setOnClickListener(this);
        mClearCacheTv = (TextView) mView.findViewById(R.id.clear_cache_tv);
        // Compares the literal string "0.0Byte": that exact value hides the label, and any other
        // value is shown as is; an exception leaves the label as the layout defines it.
        try {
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
        mQrCodeRl.setOnClickListener(this);
        // An empty USER_ID counts as logged out, and hasLogin(false) then also clears every
        // session field and preference and notifies LOGOUT, on every build of this view while
        // logged out.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(true);

        } else {
            hasLogin(false);
        }
        setMsgNum();
        //收到通知后按已登录状态刷新界面
        AppObserverUtils.registerObserver(MyApplication.LOGIN, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                hasLogin(true);
            }
        });
        AppObserverUtils.registerObserver(MyApplication.CHANGE_PROJECT, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                setMsgNum();
            }
        });
    }

    /**
     * Recounts all unread messages instead of adding one, so duplicate or missed events still end
     * in the correct badge.
     */
    public void onEvent(MessageEvent event){
        Log.i("msg","收到新消息");
        setMsgNum();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounting on resume picks up messages that were read on other screens.
        setMsgNum();
    }

    /**
     * The unread count is read on a background thread and the badge is set in onPostExecute on the
     * main thread; a count of 0 hides it. It runs on resume, on a new message, on observer CHANGE_PROJECT
     * and after every hasLogin call.
     */
    private void setMsgNum() {
        new AsyncTask<Void,Void,Void>(){
            int msgNum = 0;
            @Override
            protected Void doInBackground(Void... voids) {
                msgNum = JMessageClient.getAllUnReadMsgCount();
                Log.i("msg","总消息数为："+msgNum);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Example: a count of 3 sets the text "3" and shows the badge; a count of 0 sets
                // "0" but hides it.
                mMsgNunTv.setText(msgNum+"");
                if(msgNum > 0){
                    mMsgNunTv.setVisibility(View.VISIBLE);
                }else {
                    mMsgNunTv.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * The contact row is hidden in both branches. In the logged-in branch the duty row is first
     * made visible and then hidden again when USER_DUTY is empty, so that check has to stay after
     * the visibility calls.
     */
    private void hasLogin(boolean isLogin) {
        if (isLogin) {
            mUserDutyView.setVisibility(View.VISIBLE);
            mUserUnitView.setVisibility(View.VISIBLE);
            mEditPsdRl.setVisibility(View.VISIBLE);
            mHeightView.setVisibility(View.VISIBLE);
            mContactRl.setVisibility(View.GONE);
            // Example: the user_name resource text followed by USER_NAME, so an empty name leaves
            // only the prefix.
            mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            mUserUnitTv.setText(Constants.USER_NUIT);
            mUserDutyTv.setText(Constants.USER_DUTY);
            if(TextUtils.isEmpty(Constants.USER_DUTY))
                mUserDutyView.setVisibility(View.GONE);

        } else {
            // Logs out of JMessage and clears the same Constants fields and preference keys as
            // loginOut.
            JMessageClient.logout();
            mUserDutyView.setVisibility(View.GONE);
            mUserUnitView.setVisibility(View.GONE);
            mEditPsdRl.setVisibility(View.GONE);
            mHeightView.setVisibility(View.GONE);
            mContactRl.setVisibility(View.GONE);
            mNameTv.setText(getResources().getString(R.string.no_login));
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_NUIT = "";
            Constants.USER_DUTY = "";
            Constants.UNIT_TYPE = "";
            Constants.USER_ZLYSCODE = "";
            Constants.JMESSAGE_GROUP_ID = "";
            Constants.IS_JMESSAGE_LOGIN = false;
            Constants.JMESSAGE_NAME = "";
            // Each key is written with its own commit(), which writes synchronously, so eight
            // separate writes happen here.
            SharedPreferences preferences = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);

            preferences.edit().putString("user_id", "").commit();
            preferences.edit().putString("project_id", "").commit();
            preferences.edit().putString("monmer_id", "").commit();
            preferences.edit().putBoolean("u_isperson", true).commit();
            preferences.edit().putString("user_unit", "").commit();
            preferences.edit().putString("user_duty", "").commit();
            preferences.edit().putString("unit_type", "").commit();
            preferences.edit().putString("sp_user_zlyscode", "").commit();
            // jmessage_name is cleared through PreferenceUtil, not through the preferences object
            // above.
            PreferenceUtil.putString("jmessage_name","");
            // Only this logout path notifies observer key LOGOUT; loginOut does not.
            AppObserverUtils.notifyDataChange(MyApplication.LOGOUT, null, null);
        }
        // Runs on both branches, so the badge is recounted after logout as well.
        setMsgNum();
    }

    /**
     * Only the camera permission is requested; the grant reaches listener.onSucceed with code 200,
     * which opens the picker popup.
     */
    private void takePhoto() {
        AndPermission.with(getActivity()).requestCode(200).permission(Manifest.permission.CAMERA)
                .callback(listener)
                .start();

    }
    //裁剪图片方法实现相册剪切
    public void cropPhotoGallery(Uri fileUrl, String fileUrlT) {
        // The parent directory is created first so the crop activity can write its output into it.
        final File file = new File(fileUrlT);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri out = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            out = FileProvider.getUriForFile(getActivity(), "com.ixvivel.mobile_gczl.fileProvider", file);
            out = Uri.fromFile(new File(fileUrlT));
        } else {
            out = Uri.fromFile(file);
            out = Uri.fromFile(new File(fileUrlT));
        }

        intent.setDataAndType(fileUrl, "image/*");
        intent.putExtra("crop", "true");
        // The output is a file Uri for fileUrlT, while the input is the gallery Uri received from
        // the picker.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // Asks for a square 1:1 crop scaled to 150 by 150 pixels; the result comes back under
        // request code 3.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    //调用系统裁剪图片
    public void cropPhoto(String path) {
        // Input and output are the same file, so the crop overwrites the camera photo in place.
        final File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri;
        Uri out = null;

        // From Android N on, the input is a FileProvider content Uri with a read grant so the crop
        // activity can open it; earlier versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            uri = FileProvider.getUriForFile(getActivity(), "com.ixvivel.mobile_gczl.fileProvider", file);
            out = Uri.fromFile(new File(path));
        } else {
            uri = Uri.fromFile(file);
            out = Uri.fromFile(new File(path));
        }

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // Shares request code 3 with cropPhotoGallery, so both the camera and the gallery paths
        // end in the same result branch.
        startActivityForResult(intent, 3);
    }

    /**
     * Last cropped avatar decoded in onActivityResult and read again by uploadLiveUserInfo.
     */
    private Bitmap bitmap;
    /**
     * Directory where setPicToView saves its own head.jpg copy, apart from FileUtil.getImgPath().
     */
    private static String path = "/sdcard/jky/myHead/";//sd路径

    @SuppressWarnings("deprecation")
    private void setPicToView(Bitmap mBitmap) {
        // Returns without writing anything when external storage is not mounted.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }

        FileOutputStream b = null;
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        String fileName = path + "head.jpg";// 图片名字
        try {
            b = new FileOutputStream(fileName);
            // Writes the bitmap as JPEG at quality 100; a FileNotFoundException is only printed.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流
                if (b != null) {
                    // Flushing and closing in finally releases the stream after any outcome of the
                    // write; an IOException here is only printed.
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
                takePhoto();
                break;
            case R.id.rl_edit_pw:
                // Editing the password requires a USER_ID; otherwise a toast is shown and the
                // login screen opens. The stored "sp_user_account" value goes along as the
                // userName extra.
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity_Xmxt.class);
                    getActivity().startActivity(intent);
                    return;
                }
                startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName",
                        PreferenceUtil.getString("sp_user_account","")));
                break;
            case R.id.rl_share:
                // Share results come back to BaseUiListener, including through the QQ result codes
                // handled in onActivityResult.
                ShareUtil shareUtil = new ShareUtil(getActivity(), "项目协同", "http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobile_xmxt", "项目协同是基于大数据、云计算和移动互联网技术开发的综合平台，面向建设、施工、监理、勘察、设计单位等进行全面协同的神器；包括图纸管理、物资验收、见证取样、质量验收、监理旁站、安全检查、施工记录、现场试验、质量检查和分户验收十大模块，各模块之间实现数据完全穿透，通过移动端通知机制，实现不同角色间的全面协同。真正实现现场数据采集、管理、分析、应用全过程信息化 ，使企业的信息化建设提高到管理和业务信息化建设并重的新高度!", "http://assets.example:11082/Images/logo/zhjz.png", BaseUiListener);
                shareUtil.showShareDialog();
                break;
            case R.id.rl_update:
                mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
                // The check runs on a new thread so the network request stays off the main thread.
                new Thread(new CheckAppUpdate(getActivity(), mUrl, "20", true, 1)).start();
                break;
            case R.id.rl_clear_cache:
                // This dialog is closed by handler message 0 or 1 from clearCache.
                LoadingDialog.ShowProgressDialog(getActivity(), "正在清除缓存");
                // Clearing runs on a worker thread, and the result comes back to handler as
                // message 0 or 1.
                new Thread(new clearCache()).start();
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.rl_qr_code:
                Intent intent = new Intent();
                intent.setClass(getActivity(), ScanCodeActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_encryption_lock:
                // An empty USER_ZLYSCODE opens EncryptionLockActivity; any value opens
                // UpdateEncryptionLockActivity.
                if (TextUtils.isEmpty(Constants.USER_ZLYSCODE)) {
                    getActivity().startActivity(new Intent(getActivity(), EncryptionLockActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), UpdateEncryptionLockActivity.class));
                }
                break;
            case R.id.rl_logout:
                // The logout row doubles as the login entry when no user is set; otherwise it only
                // opens the confirm dialog.
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    startActivity(new Intent(getActivity(), LoginActivity_Xmxt.class));
                } else {
                    logOut();
                }
                break;
        }
    }

    /**
     * Shows one toast per share outcome; doComplete is empty and nothing in this class calls it.
     */
    IUiListener BaseUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showToast(getActivity(), "分享成功");
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showToast(getActivity(), "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast(getActivity(), "取消分享");
        }
    };

    /**
     * Runs off the main thread and talks to the UI only through handler messages.
     */
    class clearCache implements Runnable {
        @Override
        public void run() {
            try {
                CacheDataManager.clearAllCache(getActivity());
                // Waits 2 * 1000 = 2000 ms before measuring again. Message 0 is sent only when the
                // new size starts with "0"; otherwise, or on any exception, message 1 is sent, which
                // only closes the dialog.
                Thread.sleep(2 * 1000);
                String totalCacheSize = CacheDataManager.getTotalCacheSize(getActivity());
                if (totalCacheSize.startsWith("0")) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates this
     * fragment, so the dialog and the label are changed on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LoadingDialog.CloseProgressDialog();
                Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
                // Only message 0 hides the size label; message 1 closes the dialog and leaves the
                // old size text.
                mClearCacheTv.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                LoadingDialog.CloseProgressDialog();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ / QQ空间分享的回调
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
            return;
        }
        // Each branch acts only on RESULT_OK, so a cancelled pick or photo changes nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // 调用系统裁剪图片
                cropPhotoGallery(data.getData(), FileUtil.getImgPath() + "/head.jpg");
            }


        } else if (requestCode == 2) {
            // The camera already wrote head.jpg, so the crop reads from and writes to that same
            // path.
            if (resultCode == Activity.RESULT_OK) {
                File file = new File(FileUtil.getImgPath() + "/head.jpg");
                FileUtil.getUri(getActivity(), file);
                // 调用系统裁剪图片
                cropPhoto(FileUtil.getImgPath() + "/head.jpg");

            }


        } else if (requestCode == 3) {
            // A null data intent skips the decode entirely.
            if (data != null) {
                // The crop result's "data" extra is not read; the bitmap is decoded from head.jpg,
                // so what is shown and uploaded always comes from the file on disk.
                bitmap = BitmapFactory.decodeFile(FileUtil.getImgPath() + "/head.jpg");
                // decodeFile gives null for a missing or unreadable file, in which case nothing is
                // saved, shown or uploaded.
                if (bitmap != null) {
                    setPicToView(bitmap);// 保存在SD卡中
                    mHeadIv.setImageBitmap(bitmap);// 用ImageView显示出来
                    uploadLiveUserInfo();
                }
            }
        }
    }

    /**
     * Base64 text of the last avatar sent; it starts empty and keeps its old value if bitmap is
     * null.
     */
    String photoString = "";

    private void uploadLiveUserInfo() {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Base64 turns every 3 bytes into 4 characters, so a 30000-byte JPEG becomes 40000
            // characters, plus the line breaks that the DEFAULT flag inserts.
            photoString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        }
        // The tag "uploadUserHead" must match the tag checked in uploadListener.onSuccess, or the
        // reply is ignored.
        MobileEduService.getInstance(getActivity())
                .upLoadUserPhoto("uploadUserHead", photoString, uploadListener);
    }


    private RequestListener uploadListener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            if ("uploadUserHead".equals(tag)) {
                // Replies with any other tag are ignored, and a code other than 0 keeps the old
                // avatar URL.
                ImageDataBean bean = JsonParse.toObject(response, ImageDataBean.class);
                // Code 0 counts as success; getData() is the new avatar URL, kept in memory and in
                // preferences, and observer USRE_PHOTO_CHANGE is then notified.
                if (bean.getCode() == 0) {
                    Constants.USER_HEADIMAGE_URL = bean.getData();
                    PreferenceUtil.putString("sp_u_head_image_url", Constants.USER_HEADIMAGE_URL);
                    AppObserverUtils.notifyDataChange(MyApplication.USRE_PHOTO_CHANGE, null, null);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // A failure only reaches the base class, so the new avatar stays on screen even though
            // the stored URL is unchanged.
            super.onFailed(error);
        }
    };

    private void logOut() {
        // Only "确定" calls loginOut; cancelling leaves the session as it is.
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", true)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        loginOut();
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }

    /**
     * Clears the same state as hasLogin(false) and then opens the login screen. It neither resets
     * this view nor notifies observer key LOGOUT.
     */
    private void loginOut() {
        JMessageClient.logout();
        Constants.USER_ID = "";
        Constants.USER_NAME = "";
        Constants.IS_PERSONAL = true;
        Constants.PROJECT_ID = "";
        Constants.MONOMER_ID = "";
        Constants.USER_NUIT = "";
        Constants.USER_DUTY = "";
        Constants.UNIT_TYPE = "";
        Constants.USER_ZLYSCODE = "";
        Constants.JMESSAGE_GROUP_ID = "";
        Constants.IS_JMESSAGE_LOGIN = false;
        Constants.JMESSAGE_NAME = "";
        // Each commit finishes writing before the next line runs, so the cleared keys are on disk
        // before the login screen is started.
        SharedPreferences preferences = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        preferences.edit().putString("user_id", "").commit();
        preferences.edit().putString("project_id", "").commit();
        preferences.edit().putString("monmer_id", "").commit();
        preferences.edit().putBoolean("u_isperson", true).commit();
        preferences.edit().putString("user_unit", "").commit();
        preferences.edit().putString("user_duty", "").commit();
        preferences.edit().putString("unit_type", "").commit();
        preferences.edit().putString("sp_user_zlyscode", "").commit();
        PreferenceUtil.putString("jmessage_name", "");
        startActivity(new Intent(getActivity(), LoginActivity_Xmxt.class));
    }


}
