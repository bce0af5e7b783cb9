/*
 * Shows a project's BIM model in an X5 web view and turns the model elements the user taps into
 * check points for one inspection item. Each point's element id and result are stored in a
 * JypItemRecord through UserDBOperation. The page reports back through the JavaScriptObject
 * bridge. Its callbacks go to mHandler, which calls page functions with evaluateJavascript, and
 * changes to stored data go through mPdHandler, which appends marks, refreshes the sample-count
 * label and sets marker labels. A record keeps its points as two '|'-separated strings, pointXY
 * (element ids) and check_content (results), whose segments line up by position with
 * mSelectPointInfoList and with photo folders numbered index+1. LoadTagAsyncTask loads the record
 * and sets isEdit before initData rebuilds that list, and it runs again each time previous/next
 * moves to another item in jypList.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.X5WebView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BimPoint;
import com.ixvivel.xmxtcommonlib.bean.BimPointInfo;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.bean.Chapter;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.MarkerPoint;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.zlys.util.Global;
import com.ixvivel.zlys.util.JKYUtil;
import com.ixvivel.zlys.util.StandardData;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.opendesign.android.TeighaDWGJni;
import com.singularsys.jep.Jep;
import com.singularsys.jep.JepException;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:BIM核查界面
 */
public class BimCheckActivity_New extends BaseActivity {

    private int titleBarHeight;

    /**
     * Hosts the BIM page loaded by initWeb. The JavaScriptObject bridge is registered on it under
     * the name "myObj", and it is destroyed in onDestroy before the activity's own teardown.
     */
    private X5WebView mWebView;
    private Context context;
    /**
     * Singleton user database used for every read and write of item records, photos and variable
     * values on this screen.
     */
    private UserDBOperation udb;
    private LinearLayout linear_marked;
    private LinearLayout linear_next;
    private LinearLayout linear_previous;
    private ImageView iv_marked;
    /**
     * Anchor view for the input popup, which showInputDialog places at the bottom of this view's
     * window.
     */
    public View ll_parent;
    private ImageView iv_next;
    private ImageView iv_reset;
    private ImageView iv_previous;
    private TextView tv_previous;
    private TextView tv_next;
    /**
     * Parent inspection record, loaded in LoadTagAsyncTask's background step. Its pid and check
     * result decide isEdit, and its capacity is passed to every sample-count and pass evaluation.
     */
    private JypRecord jypRecord;


    /**
     * Reads the default display's metrics, so the result is the full display height in pixels with
     * no bars subtracted.
     */
    public int getWindowHeight() {
        WindowManager windowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * getDimension already converts the dimension resource to pixels; the int cast drops any
     * fraction, so 48.75 px becomes 48.
     */
    public int getHeadHeight() {
        int headHeight = (int) getResources().getDimension(R.dimen.head_hight);

        return headHeight;
    }


    /**
     * Exposes the record-editing handler; sendMsg posts all of its messages through this getter.
     */
    public Handler getmPdHandler() {
        return mPdHandler;
    }

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    /**
     * Returns the boxed flag. Because it starts true, the first selection of an unmarked element
     * in an editable item becomes a new check point without pressing the mark button.
     */
    public Boolean getMarker_mode() {
        return marker_mode;
    }

    public void setMarker_mode(Boolean marker_mode) {
        this.marker_mode = marker_mode;
    }

    /**
     * True means the next tap on an unmarked element is added as a new point. Message 100 sets it
     * back to false after storing a mark, and the mark button sets it to true again.
     */
    private Boolean marker_mode = true;


    /**
     * Returns the field's own array, so a caller that writes into it changes the icons drawTag
     * uses.
     */
    public String[] getTagPaths() {
        return tagPaths;
    }

    // 编辑标志
    private boolean isEdit = true;

    // 项目ID
    private String projectId;
    /**
     * When non-empty, this id replaces projectId as the first folder under the photo and audio
     * roots, in both the counting and the deletion paths.
     */
    private String monomerId;
    private boolean nonNextSwitching = true; //下一项无权限切换
    private boolean nonPreSwitching = true;  //上一项无权限切换

    /**
     * Built once at field initialisation from the work path, so the icon folder is fixed for the
     * activity's lifetime.
     */
    private String tagPath = FileUtil.getWorkPath()+"marker/";

    /**
     * drawTag chooses icons from this array by position, so the order of entries must stay as it
     * is or markers will show the wrong icon.
     */
    private String[] tagPaths = new String[]{
            tagPath + "maker_pass.ico",
            tagPath + "maker_pass_ok.ico",
            tagPath + "maker_pass_p.ico",
            tagPath + "maker_pass_a.ico",
            tagPath + "maker_pass_pa.ico",
            tagPath + "maker_unpass.ico",
            tagPath + "maker_unpass_p.ico",
            tagPath + "maker_unpass_a.ico",
            tagPath + "maker_unpass_pa.ico",
            tagPath + "no_maker_pass_p.ico",
            tagPath + "no_maker_unpass_p.ico",
            tagPath + "no_maker_unpass.ico",
    };
    private int mColorSet = 0; // 画笔颜色设置-- 0 白色 1 绿色 2 黄色
    /**
     * RGB rows indexed by mColorSet. For example, mColorSet 1 selects {0, 255, 0}, which is passed
     * with the colour index to the native addShapeSelect call.
     */
    private int[][] mColorArray = {
            {255, 255, 255}, //白色
            {0, 255, 0}, //绿色
            {255, 255, 0} //黄色
    };
    /**
     * Refers to one row of mColorArray, the same array object rather than a copy. It is updated
     * whenever the colour radio group in the input popup changes.
     */
    private int[] mSelectArray;
    /**
     * Receives the ContentUrl from the network lookup of a standard. showStandardDialog declares
     * its own local of the same name for the offline path, so that local does not touch this
     * field.
     */
    String contentPath = "";
    /**
     * Non-null while a standard dialog is open. The standard button only opens a new dialog when
     * this is null, and the dialog's close button sets it back to null.
     */
    private AlertDialog standardDialog = null;
    // BIM核查
    private String drawingPath;// 图纸路径
    /**
     * List that previous/next step through. When the chosen group has sub-items, init replaces it
     * with that group's sub-item list, so navigation stays among siblings.
     */
    private List<JypItem> jypList;
    private JypItem jypItem;
    /**
     * Index of jypItem inside jypList. It moves by one in initPreviousDraw or initNextDraw, and
     * those methods recurse until they reach an item that can be marked.
     */
    private int groupPosition; // 当前group的position
    private int childPosition;
    /**
     * Only compared with 36 in LoadTagAsyncTask, where that value keeps an already-passed item in
     * a child table editable.
     */
    private int isCopy;
    private ImageView iv_drawing;
    private View mRulerView;
    /**
     * Set in init when the project item type equals "3". Combined with the rule id check, it
     * switches sample counting and evaluation to the GD variants of the JKYUtil methods.
     */
    private boolean isGd = false;
    /**
     * Last element id from the page's selection callback. The marking flow re-reads the selection
     * from the page instead of using this value.
     */
    private String mClickElementId = "";
    /**
     * One entry per '|' segment of pointXY, in the same order. A null entry holds the slot of an
     * "x" or "null" segment so that indexes stay equal to segment indexes, to check_content
     * positions and to photo folder numbers minus one.
     */
    private List<BimPointInfo> mSelectPointInfoList = new ArrayList<>();
    /**
     * Toggled by the delete button. While true, tapping an already marked element opens the delete
     * confirmation instead of the input popup.
     */
    private boolean mIsDelete = false;

    private View mDeleteView;
    private TextView mDeleteTv;

    /**
     * Methods on this object are callable from the page's JavaScript as myObj.<name>. Calls from
     * the page may arrive off the main thread, which is why view work is routed through mHandler.
     */
    class JavaScriptObject {
        Context mContext;

        public JavaScriptObject(Context context) {
            mContext = context;
        }

        /**
         * Called by the page once the model has loaded. Posting to mHandler runs both steps on the
         * main thread: first the stored markers are drawn, then the section filter is applied.
         */
        @JavascriptInterface
        public void finishLoadCallBackAndroid() {
            LogUtil.i("zs", "BIM加载完毕");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAllPoint();
                    showSelection();
                }
            });

        }

        /**
         * Keeps only the last id of the array, and an empty or null array yields "". The marker
         * flow then asks the page for full element details through message 1001 instead of
         * trusting this id alone.
         */
        @JavascriptInterface
        public void selectCallBackAndroid(String[] ids) {
            String id = "";
            if (ids != null && ids.length > 0) {
                id = ids[ids.length - 1];
            }
            mClickElementId = id;
            LogUtil.i("zs", "点击构件id为：" + id);
            getPointInfo();
        }
    }
    /**
     * Starts the selection round trip. mHandler case 1001 calls the page, and its callback decides
     * whether to mark, edit or delete a point.
     */
    private void getPointInfo() {
        // 获取所选构件
        mHandler.sendEmptyMessage(1001);
    }

    /**
     * Collects the real points only, skipping null slots, as BimPoint objects holding the element
     * id and its result label. Their JSON is handed to mHandler case 1000. With an empty list the
     * page receives an empty array, which clears the shown markers.
     */
    private void showAllPoint() {
        List<BimPoint> bimPointList = new ArrayList<>();
        for (BimPointInfo bimPointInfo : mSelectPointInfoList) {
            if (bimPointInfo == null) {
                continue;
            }
            BimPoint bimPoint = new BimPoint();
            bimPoint.setId(bimPointInfo.getID());
            bimPoint.setMsg(bimPointInfo.getResultName());
            bimPointList.add(bimPoint);
        }
        String idsJson = JsonTools.toJsonString(bimPointList);
        LogUtil.i("zs", "构件数组json为：" + idsJson);
        Message message = new Message();
        message.what = 1000;
        message.obj = idsJson;
        mHandler.sendMessage(message);
    }

    /**
     * 绘图的方法
     **/
    private Handler mPdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Does nothing unless marker_mode is true, so the sendMsg(100, ...) at the end of
                // the input confirm only stores a mark when mark mode has been switched back on.
                case 100: { // 标记选中的构件
                    String elementID = (String) msg.obj;
                    if (marker_mode) {
                        // For an existing record, one segment is appended to each string so both
                        // keep the same count. For example, check_content "y|n" and pointXY "a|b"
                        // become "y|n|null" and "a|b|c" for element c.
                        if (oldJypItemRecord != null) {
                            // An empty check_content becomes just "null" instead of "|null". Note
                            // that `"|" + null` concatenates the literal text "null", which is the
                            // placeholder for a point with no result yet.
                            if (TextUtils.isEmpty(oldJypItemRecord
                                    .getCheck_content())) {
                                oldJypItemRecord.setCheck_content("null");
                            } else {
                                oldJypItemRecord.setCheck_content(
                                        oldJypItemRecord
                                                .getCheck_content() + "|" + null);
                            }
                            // A pointXY that is empty or the text "null" is replaced by the
                            // element id rather than appended to, so no leading placeholder
                            // segment is kept.
                            if (TextUtils.isEmpty(oldJypItemRecord
                                    .getPointXY())
                                    || "null".equals(oldJypItemRecord.getPointXY())) {
                                oldJypItemRecord.setPointXY(elementID);
                            } else {
                                oldJypItemRecord.setPointXY(
                                        oldJypItemRecord.getPointXY() + "|"
                                                + elementID);
                            }
                            // Saves the record under the parent record id and the item id, the
                            // same key LoadTagAsyncTask uses to load it back.
                            udb.updateData(jypRecordId,
                                    jypItem.getId(), oldJypItemRecord);
                        } else {
                            // First mark for this item: a new record with a random UUID is built
                            // from the item's layout fields. It starts with a single "null" result
                            // and this element's id, so both strings have one segment.
                            JypItemRecord record = new JypItemRecord();
                            record.setJypPosition_id(jypRecordId);
                            record.setId(UUID.randomUUID().toString());
                            if (!TextUtils.isEmpty(jypItem.getInputVariable())) {
                                record.setVariable(jypItem.getInputVariable());
                            }
                            record.setItem_id(jypItem.getId());
                            record.setCheck_begin_row(jypItem.getRow());
                            record.setCheck_begin_col(jypItem.getCol());
                            record.setX_radio_position(jypItem
                                    .getRadioPosition());
                            record.setCheck_content("null");
                            record.setDesginReq(designReq_checked);
                            record.setRadioIndex(curRadioIndex);
                            record.setPageIndex(jypItem.getPageIndex());
                            record.setVariableRow(jypItem.getVariableRow());
                            record.setVariableCol(jypItem.getVariableCol());
                            record.setDrawingPath(Constants.minSample + "");
                            record.setPointXY(elementID);
                            record.setDrawingPath(drawingPath);
                            udb.insertJypItemRecord(record);
                            // Keeping the new record here makes later marks on the same item take
                            // the append branch above instead of inserting a second record.
                            oldJypItemRecord = record;
                        }
                        // After storing a mark, the sample label is refreshed and mark mode is
                        // left. The next unmarked element tapped is then ignored until the mark
                        // button is pressed again, and the page redraws all markers.
                        setMinSampleText();
                        marker_mode = false;
                        iv_marked.setImageResource(R.drawable.linear_marked);
                        showAllPoint();
                    }
                    break;
                }
                // Sent after a point is deleted so the sample-count label reflects the shorter
                // point list.
                case 101: {
                    // 更新对号的颜色
                    setMinSampleText();
                }
                break;
                case 105: {
                    // Editing requests are refused with a toast once LoadTagAsyncTask has found
                    // the record locked.
                    if (!isEdit) {
                        showShortToast("原纪录不可编辑！");
                        return;
                    }
                    int pointIndex = msg.arg1;
                    showInputDialog(pointIndex);
                }
                break;
                case 273: {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    param.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    param.weight = 1;
                    // Reloads the parent and item records in the background; its onPostExecute
                    // then rebuilds the points through initData.
                    new LoadTagAsyncTask().execute();
                }
                break;
                // Sent by initData for each stored point. It unpacks the bundle and forwards the
                // values to setPopupIcon, which sets that point's result label.
                case 39169: {
                    Bundle bundle = (Bundle) msg.obj;
                    int isNumber = bundle.getInt("isNumber");
                    int index = bundle.getInt("index");
                    int count = bundle.getInt("photoCount");
                    int countA = bundle.getInt("audioCount");
                    float[] docCoord = bundle.getFloatArray("docPoint");
                    int flag = bundle.getInt("flag");
                    setPopupIcon(isNumber, index, count, countA,
                            docCoord, flag);
                }
                break;
                default:
                    break;
            }
        }
    };
    private RadioGroup mColorSelectRg;
    /**
     * 与BIM网页交互的handler
     **/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示所有标注
                case 1000: {
                    // The JSON from showAllPoint is inserted verbatim as the call argument, so it
                    // must already be a valid JavaScript literal.
                    String script = "JKYBimExt.showElementsMessage(" + (String) msg.obj + ")";
                    LogUtil.i("zs", "调用显示多个标注的方法：" + script);
                    mWebView.evaluateJavascript(script, new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.i("zs", "调用显示多个标注的方法");
                        }
                    });
                }
                break;
                // Asks the page for the selected elements, then uses the last one returned. If its
                // ID matches a stored point, the index found is the point index used everywhere
                // else. For example, with points [A, B] a return of A gives selectPosition 0.
                case 1001: {
                    String script = "JKYBimExt.getSelectedElements()";
                    LogUtil.i("zs", "调用获取控件id方法：" + script);
                    mWebView.evaluateJavascript(script, new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            LogUtil.i("zs", "所选控件id为：" + value);
                            List<BimPointInfo> bimPointInfoList = JsonTools.jsonToArrayList(value,BimPointInfo.class);
                            // An empty or unparsable answer means nothing was selected, so the tap
                            // is ignored.
                            if (bimPointInfoList == null || bimPointInfoList.isEmpty()) {
                                return;
                            }
                            LogUtil.i("zs", "解析后bimPointInfoList："+bimPointInfoList.toString());
                            BimPointInfo bimPointInfo = bimPointInfoList.get(bimPointInfoList.size()-1);
                            boolean flag = false;
                            int selectPosition = 0;
                            for (int i = 0; i < mSelectPointInfoList.size(); i++) {
                                if (mSelectPointInfoList.get(i) != null
                                        && TextUtils.equals(bimPointInfo.getID(), mSelectPointInfoList.get(i).getID())) {
                                    flag = true;
                                    selectPosition = i;
                                    break;
                                }
                            }
                            LogUtil.i("zs", "是否标记过: " + flag);
                            // A tap on an existing point edits it: it is deleted when delete mode
                            // is on, otherwise the input popup opens at that point's index. Both
                            // are refused when the record is not editable.
                            if (flag) {
                                if (!isEdit) {
                                    showShortToast("原记录不可编辑！");
                                    return;
                                }
                                if (mIsDelete) {
                                    showDelMarkerDialog(selectPosition);
                                } else {
                                    showInputDialog(selectPosition);
                                }
                            } else if (marker_mode && isEdit) {
                                mSelectPointInfoList.add(bimPointInfo);
                                showAllPoint();
                                sendMsg(100, bimPointInfo.getID());
                            }

                        }
                    });
                }
                break;
                // Shows only the elements of the selected section. The call is skipped when no
                // section id is set, and the id is wrapped in single quotes as a JavaScript
                // string.
                case 1002: {
                    if (!TextUtils.isEmpty(Constants.SelectSelectionID)) {
                        String script = "JKYBimExt.showElementBySection('"+Constants.SelectSelectionID + "')";
                        LogUtil.i("zs", "调用设置流水段方法：" + script);
                        mWebView.evaluateJavascript(script, new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.i("zs", "流水段方法回调："+value);
                            }
                        });
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private static final int TOUCH_SLOP = 20;
    /**
     * Starts at NONE; the forward reference to NONE compiles because it is a static final
     * compile-time constant.
     */
    private int mTouchMode = NONE;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ORBIT = 3;
    /**
     * Request codes matched in onActivityResult: LOOK_IMAGE_REQUEST_CODE returns from
     * PictureActivity, and CATCH_IMAGE_REQUEST_CODE is treated as a returning photo capture.
     */
    private static final int LOOK_IMAGE_REQUEST_CODE = 5;
    private static final int CATCH_IMAGE_REQUEST_CODE = 6;
    private int mLastMotionX, mLastMotionY;
    private PointF mTouchStart = new PointF();
    private PointF mTouchMid = new PointF();
    private float mTouchOldDist = 1f;
    private float mTouchOldRot = 0;
    private float[] mTouchLastEvent = null;
    private long mTouchLastTime = -1;

    /**
     * Current time in epoch milliseconds.
     */
    public long getTime() {
        return new Date().getTime();
    }

    private TextView tv_sample_count;
    private TextView tv_design_requirement;
    private TextView tv_radioName;
    private TextView tv_rule;
    private TextView tv_variables;
    /**
     * Last chosen design requirement value, without the C, M or MU prefix. It is also copied into
     * jypItem and, when a record exists, saved into it; new records pick it up in message 100.
     */
    private String designReq_checked;

    /**
     * Pick lists for follow types 3, 4 and 5, shown with the prefixes C, M and MU in
     * showDesginReqList.
     */
    private static final String[] DESGINREQ_C = new String[]{"10", "15", "20",
            "25", "30", "35", "40", "45", "50", "55", "60", "65", "70", "75",
            "80", "85"};
    private static final String[] DESGINREQ_M = new String[]{"2.5", "5", "7.5",
            "10", "15", "20",};
    private static final String[] DESGINREQ_MU = new String[]{"3.5", "5", "7.5",
            "10", "15", "20", "25", "30",};
    /**
     * Static, so the value is shared by every instance of this activity. initData sets it to 1
     * when the item has radio names, and message 100 stores it in new records.
     */
    private static int curRadioIndex = 0;
    private ImageButton ib_image, ib_listenVoice, ib_voice;
    private ImageButton ib_result_back; // 重置输入框
    ImageButton ib_lookImage;
    /**
     * Filled by setBkey just before it is passed to StandardData.getdata to obtain the standard's
     * content path.
     */
    private byte[] bKey;

    // 输入框-----------------------------------------
    private Button bt_1, bt_2, bt_3, bt_4, bt_5, bt_6, bt_7, bt_8, bt_9, bt_0,
            bt_point, bt_minus;
    private EditText et_result;
    private ImageView inputDlgCancle;
    private PopupWindow popupWindow;
    private Button inputDlgSure;
    private View inputView;
    private RadioGroup radioGroup;
    private PopupWindow inputPopup;
    private BadgeView mPhotoNumBadgeView;
    ImageButton audioImage; // 录音图标

    /**
     * Set from buildPicIds after a successful capture. On confirm, a non-empty value is stored as
     * the record's picture ids, otherwise the ids are rebuilt.
     */
    private String newPicIDs; // 新添加的照片id

    /**
     * Index of the point whose input popup is open. It selects the photo folder (index+1) for
     * viewing, capturing and counting, and the slot that buildPicIds fills.
     */
    private int curResultIndex = 0; // 当前结果的下标
    // 1合格 2不合格
    private int passOrNot = 1;

    private int secondFlag = 0;

    int count = 0;

    private boolean isStart = false;
    private boolean isMoved = false;
    private float xDown, yDown;
    private boolean isLongPr = false;
    /**
     * Runs the delete confirmation for a stored index when posted.
     */
    private LongPressRunnable mLongPressRunnable;

    private MarkerPoint markerPoint;        // 一个标注点的数据实体
    private List<Photo> newPhotos; // 新增的照片集合
    /**
     * The item's stored record. It is null until the first mark is made or LoadTagAsyncTask loads
     * one, and it is set back to null when the last point is deleted. Most editing paths read its
     * check_content and pointXY.
     */
    private JypItemRecord oldJypItemRecord; // 之前的检测项目

    private String jypRecordId; // 测量日记的ID
    /**
     * Lock object for onOpenDefaultFile; notify inside the synchronized block wakes a thread
     * waiting on it.
     */
    private Object synObject = new Object();
    private SystemDBOperation SystemDB = SystemDBOperation.getInstance();   // 系统数据库操作实例

    /**
     *  BIM模型查看界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run before setListener, because the listeners are attached to views that init
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bim_check);
        init();
        setListener();
    }


    /**
     * Reads the intent extras, resolves the item being checked, looks up the views, starts the web
     * page and starts the first LoadTagAsyncTask. initData runs later, when that task finishes.
     */
    private void init() {
        // The item type is read from the common database for the MobileXMXT variant and from this
        // app's database otherwise.
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            if (TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3")) {
                isGd = true;
            }
        } else {
            if (TextUtils.equals(UserDBOperation.getInstance().getProjectItemType(), "3")) {
                isGd = true;
            }
        }
        mSelectArray = mColorArray[mColorSet];
        iv_standard.setVisibility(View.VISIBLE);
        context = this;
        udb = UserDBOperation.getInstance();

        Bundle bundle = getIntent().getExtras();
        groupPosition = bundle.getInt("groupPosition");
        childPosition = bundle.getInt("childPosition");
        isCopy = bundle.getInt("isCopy");
        // If the chosen group has sub-items, the screen works on the sub-item list instead, and
        // groupPosition becomes the child index. For example, group 2 with child 1 makes jypList
        // group 2's sub-items and sets groupPosition to 1.
        jypList = (List<JypItem>) bundle.getSerializable("firstItems");
        jypItem = jypList.get(groupPosition);
        if (jypItem.getSubItems() != null && jypItem.getSubItems().size() > 0) {
            jypItem = jypList.get(groupPosition).getSubItems().get(childPosition);
            jypList = jypList.get(groupPosition).getSubItems();
            groupPosition = childPosition;
        }
        jypRecordId = bundle.getString("jypRecordId");
        drawingPath = bundle.getString("drawingPath");
        drawingPath = ServerConst.getNewFullURL("/ZHGD/BIM/ProBIMShow.html?ProjectID=")
                + Constants.PROJECT_ID;
        udb.getJypRecordById(jypRecordId).getPid();
        drawingPath = jypItem.getDrawing_path();
        projectId = Constants.PROJECT_ID;
        monomerId = Constants.MONOMER_ID;
        // The value kept is the BIM page URL for the current project, the same URL initWeb loads.
        // It is what new records store as their drawing path unless navigation replaces it.
        drawingPath = ServerConst.getNewFullURL("/ZHGD/BIM/ProBIMShow.html?ProjectID=")
                + Constants.PROJECT_ID;


        mWebView = (X5WebView) findViewById(R.id.wv_content);
        ll_parent = findViewById(R.id.ll_parent);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        param.height = LinearLayout.LayoutParams.MATCH_PARENT;
        param.weight = 1;
        tv_sample_count = (TextView) findViewById(R.id.tv_sample_count);
        tv_design_requirement = (TextView) findViewById(R.id.tv_design_requirement);
        tv_radioName = (TextView) findViewById(R.id.tv_radioName);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_variables = (TextView) findViewById(R.id.tv_variables);
        iv_previous = ((ImageView) findViewById(R.id.iv_previous));
        iv_reset = ((ImageView) findViewById(R.id.iv_reset));
        iv_marked = ((ImageView) findViewById(R.id.iv_marked));
        iv_next = ((ImageView) findViewById(R.id.iv_next));
        iv_drawing = (ImageView) findViewById(R.id.iv_drawing);
        linear_previous = (LinearLayout) findViewById(R.id.linear_previous);
        tv_previous = (TextView) findViewById(R.id.tv_previous);
        linear_marked = (LinearLayout) findViewById(R.id.linear_marked);
        linear_next = (LinearLayout) findViewById(R.id.linear_next);
        iv_drawing = (ImageView) findViewById(R.id.iv_drawing);
        tv_next = (TextView) findViewById(R.id.tv_next);
        mRulerView = findViewById(R.id.ll_ruler);
        mDeleteView = findViewById(R.id.linear_delete);
        mDeleteTv = (TextView) findViewById(R.id.tv_delete);
        //初始化标题栏
        if (jypItem.getName().length() > 15) {
            mEditTitle.setText(jypItem.getName().substring(0,
                    15));
        } else {
            mEditTitle.setText(jypItem.getName());
        }
        iv_marked.setImageResource(R.drawable.linear_marked);
        initWeb();

        // Loads the item record in the background. Its completion sets isEdit and calls initData
        // and setMinSampleText.
        new LoadTagAsyncTask().execute();

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press flips delete mode and the button text shows the current state. Mode
                // 1001 reads this flag when a marked element is tapped.
                mIsDelete = !mIsDelete;
                if (mIsDelete) {
                    mDeleteTv.setText("删除中");
                } else {
                    mDeleteTv.setText("删除");
                }
            }
        });
    }
    /**
     * Enables JavaScript, DOM storage and the application cache, places the cache, database and
     * geolocation stores in private app folders, registers the bridge, then loads the project's
     * BIM page.
     */
    private void initWeb() {
        // 加载web资源
        WebSettings bookSettings = mWebView.getSettings();
        bookSettings.setAllowFileAccess(true);
        bookSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        bookSettings.setSupportZoom(true);
        bookSettings.setBuiltInZoomControls(true);
        bookSettings.setUseWideViewPort(true);
        bookSettings.setSupportMultipleWindows(false);
        bookSettings.setAppCacheEnabled(true);
        bookSettings.setDomStorageEnabled(true);
        bookSettings.setJavaScriptEnabled(true);
        bookSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        //在js中调用本地java方法
        mWebView.addJavascriptInterface(new JavaScriptObject(context), "myObj");

        bookSettings.setGeolocationEnabled(true);
        bookSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Tell the WebView to enable and use HTML5 Application Cache feature
        bookSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        bookSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        bookSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        bookSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        final long exception = System.currentTimeMillis();
        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - exception));
        // Cookies are synced before loadUrl so the page request carries the current session
        // cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        // 加载Bim模型
        mWebView.loadUrl(ServerConst.getNewFullURL("/ZHGD/BIM/ProBIMShow.html?ProjectID=")
                + Constants.PROJECT_ID);
    }
    /**
     * 显示流水段
     */
    private void showSelection() {
        // 显示流水段
        mHandler.sendEmptyMessage(1002);
    }

    private void setBkey() {
        bKey = new byte[2];
        bKey[0] = 0;
        bKey[1] = 0;
    }

    /**
     * 查看标准的方法
     */

    public void showStandardDialog(String ID) {
        if (!TextUtils.isEmpty(ID)) {
            ID = ID.replace("{", "");
            ID = ID.replace("}", "");
        }
        Chapter chapter = SystemDB.getChapterByID(ID);
        if (chapter == null) {
            getDataFormNet(ID);
        } else {
            setBkey();
            String contentPath = StandardData.getdata(chapter, bKey, 'a');
            contentPath = "file:///" + contentPath;
            showChapterDialog(contentPath);
        }
    }

    /**
     * Returns at once with a toast when there is no network. Otherwise a progress indicator is
     * shown and closed on every outcome. Only a callback code of 1 with a ContentUrl field opens
     * the dialog; any other answer or a JSON error shows "not found".
     */
    private void getDataFormNet(String contentId) {
        if (!PhoneUtil.checkNetInfo(this)) {
            ToastUtil.showToast(this, "请检查网络连接");
            return;
        }
        this.showConnectionProgress();
        MobileEduService.getInstance(this).getChapterContent(contentId,
                "getChapterContentNet", new RequestCallBackModel() {
                    @Override
                    public void onSuccess(String result, String tag) {
                        super.onSuccess(result, tag);
                        Log.i("zhangsan", result);
                        closeConnectionProgress();
                        if (code == 1) {
                            JSONObject json;
                            try {
                                json = new JSONObject(result);
                                contentPath = json.getString("ContentUrl");
                                Log.i("zhangsan", "net  contentPath" + ": " + contentPath);
                                // contentPath是规范界面地址
                                showChapterDialog(contentPath);
                            } catch (JSONException e) {
                                closeConnectionProgress();
                                showShortToast("对不起，没有找到对应的规范！");
                                e.printStackTrace();
                            }

                        } else {
                            closeConnectionProgress();
                            showShortToast("对不起，没有找到对应的规范！");
                        }
                    }

                    @Override
                    public void onFailed(VolleyError volleyError) {
                        closeConnectionProgress();
                        showShortToast("对不起，没有找到对应的规范！");
                    }
                });
    }

    /**
     * 显示规范的方法
     */

    @SuppressLint("SetJavaScriptEnabled")
    public void showChapterDialog(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_guifan, null);
        WebView wevGuiFan = (WebView) dialogView.findViewById(R.id.wv_guifan);
        Button btnCancle = (Button) dialogView
                .findViewById(R.id.bt_guifan_close);
        wevGuiFan.getSettings().setBuiltInZoomControls(true);
        wevGuiFan.getSettings().setUseWideViewPort(true);
        wevGuiFan.getSettings().setSupportZoom(true);
        if (Global.ScreenHeight == 1200 && Global.ScreenDpi == 400) {
            wevGuiFan.getSettings().setLoadWithOverviewMode(true);
            wevGuiFan.getSettings().setTextSize(android.webkit.WebSettings.TextSize.NORMAL);
            wevGuiFan.getSettings().setSupportZoom(true);
        }
        wevGuiFan.getSettings().setJavaScriptEnabled(true);
        wevGuiFan.getSettings().setUseWideViewPort(true);
        wevGuiFan.getSettings().setLoadWithOverviewMode(true);
        wevGuiFan.getSettings().setTextSize(android.webkit.WebSettings.TextSize.NORMAL);
        wevGuiFan.getSettings().setSupportZoom(true);
        wevGuiFan.loadUrl(path);
        wevGuiFan.getSettings().setLoadWithOverviewMode(true);
        builder.setCancelable(false);
        standardDialog = builder.create();
        // show is skipped while the activity is finishing, so the dialog is not attached to a
        // window that is going away.
        if (!isFinishing()) {
            standardDialog.show();
        }
        standardDialog.getWindow().setContentView(dialogView);
        standardDialog.getWindow().getAttributes().y = 20;
        standardDialog.getWindow().setLayout(
                (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85),
                (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.85));
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reference is cleared after cancel so the standard button can open a new
                // dialog next time.
                standardDialog.cancel();
                standardDialog = null;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 弹出隐蔽的规范框
     */

    public void OpenHiddenstandardDialog(String content_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View hiddenguiView = View.inflate(this, R.layout.dialog_hidden_guiding,
                null);
        TextView hiddenguiding = (TextView) hiddenguiView
                .findViewById(R.id.hiddenguiding);
        // 设置标准值。
        hiddenguiding.setText(SystemDB.findybtw(content_id));
        builder.setCancelable(true);
        hiddenguiding.setOnTouchListener(new ZoomHiddenListener());
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(hiddenguiView);
        dialog.getWindow().getAttributes().y = 20;
        dialog.getWindow().setLayout(
                (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7),
                (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7));

    }

    @Override
    public void onBackPressed() {
        if (oldJypItemRecord == null) {
            JypItemRecord itemRecord = new JypItemRecord();
            itemRecord.setJypPosition_id(jypRecordId);
            itemRecord.setId(UUID.randomUUID().toString());
            itemRecord.setItem_id(jypItem.getId());
            itemRecord.setDrawingPath(drawingPath);
            udb.insertJypItemRecord(itemRecord);
        } else {
            oldJypItemRecord.setDrawingPath(drawingPath);
            udb.updateJypItemRecord(oldJypItemRecord);
        }
        if (oldJypItemRecord != null && HasNullContent(oldJypItemRecord)) {
            String[] temp = oldJypItemRecord.getCheck_content()
                    .split("\\|");
            List<String> stringList = new ArrayList<>();
            Collections.addAll(stringList, temp);
            if (stringList.size() > 0) {
                for (int i = 0; i < stringList.size(); i++) {
                    if ("null".equals(stringList.get(i).toString())) {
                        stringList.remove(i);
                        i--;
                    }
                }
            }

        }
        finish();
    }

    /**
     * Wires the title bar back button, the standard button, the variable and design requirement
     * labels, and the previous, mark and next buttons.
     */
    private void setListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save-then-finish steps as onBackPressed, so the back arrow and the system
                // back key leave the database in the same state.
                if (oldJypItemRecord == null) {
                    JypItemRecord itemRecord = new JypItemRecord();
                    itemRecord.setJypPosition_id(jypRecordId);
                    itemRecord.setId(UUID.randomUUID().toString());
                    itemRecord.setItem_id(jypItem.getId());
                    itemRecord.setDrawingPath(drawingPath);
                    udb.insertJypItemRecord(itemRecord);
                } else {
                    oldJypItemRecord.setDrawingPath(drawingPath);
                    udb.updateJypItemRecord(oldJypItemRecord);
                }
                if (oldJypItemRecord != null
                        && HasNullContent(oldJypItemRecord)) {
                    String[] temp = oldJypItemRecord.getCheck_content()
                            .split("\\|");
                    List<String> stringList = new ArrayList<>();
                    Collections.addAll(stringList, temp);
                    if (stringList.size() > 0) {
                        for (int i = 0; i < stringList.size(); i++) {
                            if ("null".equals(stringList.get(i).toString())) {
                                stringList.remove(i);
                                i--;
                            }
                        }
                    }
                }
                finish();

            }
        });
        iv_standard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String contendId = jypItem.getContent_id();
                // A range type of 100 shows the hidden standard text; any other item with a
                // content id opens the standard page, but only when no standard dialog is already
                // open.
                if (jypItem.getRangeType() == 100) {
                    OpenHiddenstandardDialog(contendId);
                } else if (!TextUtils.isEmpty(jypItem.getContent_id())) {
                    if (standardDialog == null) {
                        showStandardDialog(jypItem.getContent_id());
                    }
                } else if (!TextUtils.isEmpty(jypItem.getContent_id())) {
                    if (standardDialog == null) {
                        showStandardDialog(jypItem.getContent_id());
                    }
                }

            }
        });

        tv_variables.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVariableDialog();
            }
        });

        tv_design_requirement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Follow types 2 and 6 take free text, and 3, 4 and 5 choose from fixed lists; any
                // other type ignores the tap.
                int followType = jypItem.getFollowType();
                switch (followType) {

                    case 2:
                    case 6:

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context);
                        builder.setTitle("请输入");
                        final EditText editText = new EditText(context);
                        editText.setWidth(200);
                        // The current value is read back from the label after its colon. For
                        // example, "设计要求:abc" gives "abc", while "设计要求:" splits into one part, so
                        // the field starts empty.
                        if (tv_design_requirement.getText().toString()
                                .split(":").length == 2) {
                            String str = tv_design_requirement.getText()
                                    .toString().split(":")[1];
                            editText.setText(str);
                            editText.setSelection(str.length());

                        }
                        builder.setView(editText);
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The trimmed text is shown in the label, kept in
                                        // designReq_checked and the item, and saved into the
                                        // record only when one already exists.
                                        String name = editText.getText()
                                                .toString().trim();
                                        tv_design_requirement
                                                .setText("设计要求" + ":" + name);
                                        designReq_checked = name;
                                        jypItem.setInputDesignReq(designReq_checked);
                                        if (oldJypItemRecord != null) {
                                            oldJypItemRecord
                                                    .setDesginReq(designReq_checked);
                                            udb.updateData(jypRecordId,
                                                    jypItem.getId(),
                                                    oldJypItemRecord);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                        break;

                    case 3:
                        showDesginReqList(DESGINREQ_C, 1);
                        break;
                    case 4:
                        showDesginReqList(DESGINREQ_M, 2);
                        break;
                    case 5:
                        showDesginReqList(DESGINREQ_MU, 3);
                        break;

                    default:
                        break;
                }
            }
        });

        // 上一项 排查 子项目
        linear_previous.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                linear_next.setEnabled(true);
                iv_next.setImageResource(R.drawable.linear_next);
                tv_next.setTextColor(getResources().getColor(R.color.white));
                if (oldJypItemRecord != null && HasNullContent(oldJypItemRecord)) {
                    String[] temp = oldJypItemRecord.getCheck_content().split("\\|");
                    List<String> stringList = new ArrayList<>();
                    Collections.addAll(stringList, temp);
                    if (stringList.size() > 0) {
                        for (int i = 0; i < stringList.size(); i++) {
                            if ("null".equals(stringList.get(i).toString())) {
                                stringList.remove(i);
                                i--;
                            }
                        }
                    }
                }
                // 查找第一个可标注项
                int showIndex = 0;
                for (int i = 0; i < jypList.size(); i++) {
                    JypItem item = jypList.get(i);
                    if (item.getRangeType() == 1
                            || (item.getId() != null
                            && udb.getJypItemRecord(jypRecordId, item.getId()) != null)) {
                        showIndex = i;
                        break;
                    }
                }
                if (groupPosition > showIndex) {
                    initPreviousDraw();
                } else {
                    showShortToast("没有可标注项");
                    linear_previous.setEnabled(false);
                    iv_previous
                            .setImageResource(R.drawable.iv_previous_gray);
                    tv_previous.setTextColor(getResources().getColor(
                            R.color.gray));
                }
            }
        });

        // 标注模式
        linear_marked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark mode can only be switched on while editable. Under the GD rule it is
                // refused once the number of point slots, null ones included, reaches the item's
                // minimum sample count.
                if (!marker_mode && isEdit) {
                    if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}")) {
                        int minSample = jypItem.getMinSample();
                        if (getTitalPopListSize() >= minSample) {
                            showShortToast("已达到最大抽样数!");
                            return;
                        }
                    }
                    marker_mode = true;
                    iv_marked.setImageResource(R.drawable.loaction_normal);
                } else if (!isEdit) {
                    showShortToast("无法进行标注");

                }
            }
        });

        // 下一项 排查 子项目
        linear_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Moving forward always re-enables the previous button.
                linear_previous.setEnabled(true);
                iv_previous.setImageResource(R.drawable.linear_previous);
                tv_previous.setTextColor(getResources().getColor(R.color.white));
                if (oldJypItemRecord != null
                        && HasNullContent(oldJypItemRecord)) {
                    String[] temp = oldJypItemRecord.getCheck_content()
                            .split("\\|");
                    List<String> stringList = new ArrayList<>();
                    Collections.addAll(stringList, temp);
                    if (stringList.size() > 0) {
                        for (int i = 0; i < stringList.size(); i++) {
                            if ("null".equals(stringList.get(i).toString())) {
                                stringList.remove(i);
                                i--;
                            }
                        }
                    }
                }
                // initNextDraw reads jypList at groupPosition+1, so it is only called when a later
                // item exists; on the last item the next button is disabled instead.
                if (groupPosition < jypList.size() - 1) {
                    initNextDraw();
                } else {
                    showShortToast("最后一条数据了");
                    linear_next.setEnabled(false);
                    iv_next.setImageResource(R.drawable.iv_next_gray);
                    tv_next.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });
    }

    /**
     * An empty path is ignored. Otherwise, under the lock, message 273 is queued to reload the
     * record, and then waiters on synObject are notified; notify is legal only because the lock is
     * held.
     */
    public void onOpenDefaultFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        synchronized (synObject) {
            finit();
            mPdHandler.sendMessage(mPdHandler.obtainMessage(273, path));
            synObject.notify();
        }
    }

    // 上一项
    private void initPreviousDraw() {
        if (clearAllmarkers(groupPosition, 1)) {
            groupPosition--;
            mSelectPointInfoList.clear();
            jypItem = jypList.get(groupPosition);
            if (jypItem.getName().length() > 15) {
                mEditTitle.setText(jypItem.getName().substring(0,
                        15));
            } else {
                mEditTitle.setText(jypItem.getName());
            }
            if (jypItem.getId() != null
                    && jypItem.getRangeType() == 1
                    && !jypItem.isHasChild()) {
                showShortToast(jypItem.getName());
                // An item without its own drawing path inherits the current one, so drawingPath
                // carries forward from item to item.
                if (TextUtils.isEmpty(jypItem.getDrawing_path())) {
                    jypItem.setDrawing_path(drawingPath);
                }
                drawingPath = jypItem.getDrawing_path();
                new LoadTagAsyncTask().execute();
                // The point list was just cleared, so this sends an empty array and the page
                // removes the previous item's markers until initData refills them.
                showAllPoint();
                iv_marked.setImageResource(R.drawable.linear_marked);
            } else {
                initPreviousDraw();
            }
        }

    }

    // 下一项
    private void initNextDraw() {
        if (clearAllmarkers(groupPosition, 0)) {
            groupPosition++;
            mSelectPointInfoList.clear();
            jypItem = jypList.get(groupPosition);
            if (jypItem.getName().length() > 15) {
                mEditTitle.setText(jypItem.getName().substring(0,
                        15));
            } else {
                mEditTitle.setText(jypItem.getName());
            }
            if (jypItem.getId() != null
                    && jypItem.getRangeType() == 1
                    && !jypItem.isHasChild()) {
                showShortToast(jypItem.getName());
                if (TextUtils.isEmpty(jypItem.getDrawing_path())) {
                    jypItem.setDrawing_path(drawingPath);
                }
                drawingPath = jypItem.getDrawing_path();
                new LoadTagAsyncTask().execute();
                showAllPoint();
                iv_marked.setImageResource(R.drawable.linear_marked);
            } else if (groupPosition < jypList.size() - 1) {
                initNextDraw();
            } else {
                showShortToast("最后一条数据了");
                linear_next.setEnabled(false);
                iv_next.setImageResource(R.drawable.iv_next_gray);
                tv_next.setTextColor(getResources().getColor(R.color.gray));
            }
        }

    }

    /**
     * 方法功能描述:切换前检查相邻项是否有子类分项
     *
     * @param num   当前项的位置
     * @param index 0 下一项 1 上一项
     * @return 是否可以切换
     */
    private boolean clearAllmarkers(int num, int index) {
        // For index 0, num+1 is read without a bounds check; callers only pass 0 after checking
        // that groupPosition is below jypList.size()-1.
        if (index == 0
                && jypList.get(num + 1).getSubItems() != null
                && jypList.get(num + 1).getSubItems().size() > 0) {
            showShortToast("下一项有子类分项 ，需重新选择");
            return false;
        }
        if (index == 1) {
            // The num-1 >= 0 test stops the first item from reading index -1.
            if (num - 1 >= 0 && jypList.get(num - 1).getSubItems() != null
                    && jypList.get(num - 1).getSubItems().size() > 0) {
                showShortToast("上一项有子类分项 ，需重新选择");
                nonPreSwitching = false;
                return false;
            }
        }
        jypItem = jypList.get(num);
        if (jypItem.getId() != null) {
            JypItemRecord itemRecord = udb.getJypItemRecord(jypRecordId,
                    jypItem.getId());
            if (itemRecord != null) {
                String str = itemRecord.getPointXY();
                if (!TextUtils.isEmpty(str)) {
                    String[] sub = str.split("\\|");
                    for (int j = 0; j < sub.length; j++) {
                        if ("x".equals(sub[j])) {
                            continue;
                        }
                        String[] point = sub[j].split(",");
                        System.out.println("pointXY = " + point);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 方法功能描述:初始化数据
     */
    private void initData() {
        if (!jypItem.isHasChild()
                && !TextUtils.isEmpty(jypItem.getRadioName())) {
            // A leaf item with radio names shows its range number, every other item shows its
            // range name.
            tv_rule.setText("规范规定 " + jypItem.getRangeNum());
        } else {
            tv_rule.setText("规范规定 " + jypItem.getRangeName());
        }

        String radioName = jypItem.getRadioName();
        if (!TextUtils.isEmpty(radioName)) {
            tv_radioName.setVisibility(View.VISIBLE);
            String[] temp1 = radioName.split(",");
            tv_radioName.setText(temp1[0]);
            curRadioIndex = 1;// radioGroup官方下标从1开始
        } else {
            tv_radioName.setVisibility(View.GONE);
            tv_radioName.setText(radioName);
        }
        setFollowTypeView(jypItem.getFollowType());

        // 必须在此处清除，否则在预览完此界面后，清除键里面的markerPoints，会影响到标准的最小抽样数
        mSelectPointInfoList.clear();
        if (oldJypItemRecord != null) {
            Log.w("111111", "markerPoints.size() ==  " + mSelectPointInfoList.size());
            String point_xy = oldJypItemRecord.getPointXY();
            if (!TextUtils.isEmpty(point_xy)) {
                // "x" and "null" segments become null slots, and every other segment becomes a
                // point with that id. For example, "a|x|null|b" gives [a, null, null, b], and
                // label messages are sent only for indexes 0 and 3.
                String[] sub = point_xy.split("\\|");
                for (int i = 0; i < sub.length; i++) {
                    if ("x".equals(sub[i])) {
                        mSelectPointInfoList.add(null);
                        continue;
                    }
                    String point = sub[i];
                    int photoCount = getPhotoCount(i);
                    int audioCount = getAudioCount(i);
                    System.out.println("pointXY = " + point);
                    if (point == null || point.equals("null")) {
                        mSelectPointInfoList.add(null);
                        continue;
                    }
                    Message msg =  new Message();
                    Bundle bundle = new Bundle();
                    bundle.putInt("isNumber", jypItem.getIsNumber());
                    bundle.putInt("index", i);
                    bundle.putInt("photoCount", photoCount);
                    bundle.putInt("audioCount", audioCount);
                    bundle.putString("docPoint", point);
                    bundle.putInt("flag", 1);
                    BimPointInfo bimPointInfo = new BimPointInfo();
                    bimPointInfo.setID(point);
                    mSelectPointInfoList.add(bimPointInfo);
                    msg.what = 39169;
                    msg.obj = bundle;
                    // These label messages are handled after initData returns, so the showAllPoint
                    // call at the end of initData runs before the labels are set.
                    mPdHandler.sendMessage(msg);

                }
            }
            setMinSampleText();
            // 设置变量的值
            if (!TextUtils.isEmpty(tv_variables.getText().toString())) {
                if (!TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                    // The -1 limit keeps trailing empty values, so each name has a matching slot.
                    // For example, names "a,b" with values "1," give "a = 1 b =  ".
                    String[] variables = oldJypItemRecord.getVariable().split(
                            ",", -1);
                    String[] temp = jypItem.getVariable().split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < temp.length; j++) {
                        sb.append(temp[j] + " = " + variables[j] + " ");
                    }
                    tv_variables.setText(sb.toString());
                }
            }
            showAllPoint();
        }
    }

    /**
     * 方法功能描述:设置最小抽样数
     */

    public void setMinSampleText() {

        // A local array that shadows the groupPosition field; it serves as the out-parameter
        // through which getMinSampleText reports whether the sample requirement is met.
        boolean[] groupPosition = new boolean[1];
        // Under the GD rule the label shows the maximum-sample text and is red only when no real
        // point exists. Otherwise it shows the minimum-sample text and is coloured by the flag
        // returned in groupPosition[0].
        if (isGd && TextUtils.equals(Constants.PROJECT_RULEID, "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}")) {
            tv_sample_count.setText(JKYUtil.getMaxSampleText(
                    jypItem, Double.valueOf(jypRecord.getCapacity()), getPopListSize(), groupPosition));
            if (getPopListSize() > 0) {
                tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
            } else {
                tv_sample_count.setBackgroundResource(R.color.red);
            }
        } else {
            tv_sample_count.setText(JKYUtil.getMinSampleText(
                    jypItem, Double.valueOf(jypRecord.getCapacity()), getPopListSize(), groupPosition));
            if (groupPosition[0]) {
                tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
            } else {
                tv_sample_count.setBackgroundResource(R.color.red);
            }

            String temp = tv_sample_count.getText().toString().trim();
            // For an item that needs a full check, the colour follows only whether any real point
            // exists, overriding the flag-based colour. For example, 0 points turns it red.
            if (TextUtils.equals("全数检查", temp)) {
                if (getPopListSize() > 0) {
                    tv_sample_count.setBackgroundResource(R.color.min_sampling_bg);
                } else {
                    tv_sample_count.setBackgroundResource(R.color.red);
                }
            }

        }
    }

    /**
     * Counts only real points. For example, [a, null, b] gives 2, while getTitalPopListSize
     * returns 3 for the same list.
     */
    public int getPopListSize() {
        int count = 0;
        for (int i = 0; i < mSelectPointInfoList.size(); i++) {
            if (mSelectPointInfoList.get(i) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts every slot, null placeholders included; the GD cap on mark mode uses this count.
     */
    public int getTitalPopListSize() {
        int count = 0;
        if (mSelectPointInfoList != null && mSelectPointInfoList.size() > 0) {
            count = mSelectPointInfoList.size();
        }
        return count;
    }

    /**
     * 保存需要的比对要求
     */
    protected void showDesginReqList(final String[] desginReqList,
                                     final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(desginReqList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type) {
                    case 1:
                        tv_design_requirement.setText("设计要求" + ":C"
                                + desginReqList[which]);
                        break;
                    case 2:
                        tv_design_requirement.setText("设计要求" + ":M"
                                + desginReqList[which]);
                        break;
                    case 3:
                        tv_design_requirement.setText("设计要求" + ":MU"
                                + desginReqList[which]);
                        break;

                    default:
                        break;
                }
                designReq_checked = desginReqList[which];
                jypItem.setInputDesignReq(designReq_checked);
                if (oldJypItemRecord != null) {
                    oldJypItemRecord.setDesginReq(designReq_checked);
                    udb.updateData(jypRecordId, jypItem.getId(),
                            oldJypItemRecord);
                }
            }
        });
        builder.show();
    }


    /**
     * 显示输入框
     *
     * @param index
     */
    @SuppressWarnings("deprecation")
    public void showInputDialog(final int index) {
        if (inputPopup != null) {
            dismissPopup();
        }
        // Each popup starts as white and as a pass; the stored value of this point then overrides
        // the pass choice below.
        mColorSet = 0;
        passOrNot = 1;
        curResultIndex = index;
        inputView = LayoutInflater.from(context).inflate(
                R.layout.input_dialog_new, null);
        et_result = (EditText) inputView.findViewById(R.id.et_result);

        radioGroup = (RadioGroup) inputView.findViewById(R.id.radioGroup1);
        bt_0 = (Button) inputView.findViewById(R.id.bt_0);
        bt_1 = (Button) inputView.findViewById(R.id.bt_1);
        bt_2 = (Button) inputView.findViewById(R.id.bt_2);
        bt_3 = (Button) inputView.findViewById(R.id.bt_3);
        bt_4 = (Button) inputView.findViewById(R.id.bt_4);
        bt_5 = (Button) inputView.findViewById(R.id.bt_5);
        bt_6 = (Button) inputView.findViewById(R.id.bt_6);
        bt_7 = (Button) inputView.findViewById(R.id.bt_7);
        bt_8 = (Button) inputView.findViewById(R.id.bt_8);
        bt_9 = (Button) inputView.findViewById(R.id.bt_9);
        bt_point = (Button) inputView.findViewById(R.id.bt_point);
        bt_minus = (Button) inputView.findViewById(R.id.bt_minus);
        ib_image = (ImageButton) inputView.findViewById(R.id.ib_image);
        ib_lookImage = (ImageButton) inputView.findViewById(R.id.ib_lookImage);
        ib_result_back = (ImageButton) inputView
                .findViewById(R.id.ib_result_back);
        mColorSelectRg = (RadioGroup) inputView.findViewById(R.id.rg_color_select);

        inputDlgCancle = (ImageView) inputView.findViewById(R.id.iv_dialog_dismis);
        inputDlgSure = (Button) inputView.findViewById(R.id.bt_input_ok);

        // The keypad, backspace and photo buttons all go to this activity's onClick.
        ib_lookImage.setOnClickListener(this);
        bt_0.setOnClickListener(this);
        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        bt_4.setOnClickListener(this);
        bt_5.setOnClickListener(this);
        bt_6.setOnClickListener(this);
        bt_7.setOnClickListener(this);
        bt_8.setOnClickListener(this);
        bt_9.setOnClickListener(this);
        bt_point.setOnClickListener(this);
        bt_minus.setOnClickListener(this);
        ib_result_back.setOnClickListener(this);
        ib_image.setOnClickListener(this);
        mPhotoNumBadgeView = new BadgeView(context);
        mPhotoNumBadgeView.setTargetView(ib_lookImage);

        mColorSelectRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                if (id == R.id.rbt_color_white) {
                    mColorSet = 0;
                    mSelectArray = mColorArray[mColorSet];
                } else if (id == R.id.rbt_color_green) {
                    mColorSet = 1;
                    mSelectArray = mColorArray[mColorSet];
                } else if (id == R.id.rbt_color_yellow) {
                    mColorSet = 2;
                    mSelectArray = mColorArray[mColorSet];
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio0) {
                    passOrNot = 1;
                } else if (checkedId == R.id.radio1) {
                    passOrNot = 2;
                } else {
                    passOrNot = 1;
                }
            }
        });
        radioGroup.check(R.id.radio0);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int windowWidth;

        String[] points = oldJypItemRecord.getCheck_content().split("\\|");
        newPhotos = new ArrayList<Photo>();
        newPicIDs = "";
        // Items whose isNumber is 0 or 1 record pass/fail with the radio buttons; any other value
        // records a typed number, with the keypad rows shown.
        if (jypItem.getIsNumber() == 1 || jypItem.getIsNumber() == 0) {
            windowWidth = (int) (outMetrics.widthPixels * 0.9);
            inputView.findViewById(R.id.linear_buttom).setVisibility(
                    View.VISIBLE);
            inputView.findViewById(R.id.linear_top).setVisibility(View.GONE);
            inputView.findViewById(R.id.linear_mid0)
                    .setVisibility(View.GONE);
            inputView.findViewById(R.id.linear_mid1)
                    .setVisibility(View.GONE);

            // 初始化结果里已有的值
            if (points != null) {

                // An index beyond the stored segments is reported with a toast, and the popup
                // opens with default values.
                if (isIndex(index, points)) {
                    if ("y".equals(points[index])) {
                        radioGroup.check(R.id.radio0);
                        passOrNot = 1;
                    } else if ("n".equals(points[index])) {
                        radioGroup.check(R.id.radio1);
                        passOrNot = 2;
                    }
                } else {
                    showShortToast("标注点信息发生错误，请退出重试！");
                }
            }
        } else {
            inputView.findViewById(R.id.linear_buttom).setVisibility(View.GONE);
            inputView.findViewById(R.id.linear_top).setVisibility(View.VISIBLE);
            windowWidth = (int) (outMetrics.widthPixels * 0.9);
            inputView.findViewById(R.id.linear_mid0)
                    .setVisibility(View.VISIBLE);
            inputView.findViewById(R.id.linear_mid1)
                    .setVisibility(View.VISIBLE);

            if (points != null) {
                if (isIndex(index, points)) {
                    // A "null" or empty segment shows an empty field; otherwise the stored number
                    // is shown with the cursor at its end.
                    if (TextUtils.isEmpty(points[index])
                            || "null".equals(points[index])) {
                        et_result.setText("");
                    } else {
                        et_result.setText(points[index]);
                    }
                } else {
                    showShortToast("标注点信息发生错误，请退出重试！");
                }
            }
            et_result.setSelection(et_result.getText().toString().length());
        }
        setImageCountIcon();
        // 重新输入
        ib_result_back.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                et_result.setText("");
                return false;
            }
        });
        // The input type is set to TYPE_NULL only while the touch is handled, so the system
        // keyboard stays hidden and the on-screen keypad is the only input. The cursor is then
        // moved to the end.
        et_result.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = et_result.getInputType(); // backup the input
                // type
                et_result.setInputType(InputType.TYPE_NULL); // disable soft
                // input
                et_result.onTouchEvent(event); // call native handler
                et_result.setInputType(inType); // restore input type
                et_result.setSelection(et_result.getText().length());
                return true; // consume touch even
            }
        });

        // 初始化popupWind
        inputPopup = new PopupWindow(inputView, windowWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        inputPopup.setFocusable(true);
        inputPopup.setOutsideTouchable(true);
        inputPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        ll_parent.getLocationInWindow(location);
        float dimension = getResources().getDimension(R.dimen.window_title_height);
        // Placed at the bottom of ll_parent's window and lifted by the title height dimension.
        inputPopup.showAtLocation(ll_parent, Gravity.BOTTOM, 0, (int) (dimension));

        // 点击取消
        inputDlgCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // 点击确定
        inputDlgSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String[] temp = oldJypItemRecord.getPointXY().split("\\|");
                String result = null;

                // 填完输入框结果后返回result
                if (jypItem.getIsNumber() != 1
                        && jypItem.getIsNumber() != 0) {
                    result = et_result.getText().toString();

                } else {

                    switch (passOrNot) {
                        case 0:
                            result = "";
                            break;

                        case 1:
                            result = "y";
                            break;

                        case 2:
                            result = "n";
                            break;
                    }
                }
                // With one point the whole check_content is replaced. Otherwise only segment index
                // is replaced and the segments are joined again; an empty entry or a lone "-" is
                // stored as "null". For example, "y|null|n" with "n" at index 1 becomes "y|n|n".
                if (temp.length == 1) {
                    if (result.isEmpty() || result.equals("-")) {
                        oldJypItemRecord.setCheck_content("null");
                    } else {
                        oldJypItemRecord.setCheck_content(result);
                    }
                } else {

                    String[] pointResult = oldJypItemRecord.getCheck_content()
                            .split("\\|");

                    // 修改result的值存到数据库里
                    if (result.isEmpty() || result.equals("-")) {
                        pointResult[index] = "null";
                    } else {
                        pointResult[index] = result;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < pointResult.length; i++) {
                        if (i == pointResult.length - 1) {
                            sb.append(pointResult[i]);
                        } else {
                            sb.append(pointResult[i] + "|");
                        }
                    }
                    oldJypItemRecord.setCheck_content(sb.toString());
                }

                // 计算结果和合格点数
                int[] array = new int[2];
                int pass = 1;
                if (jypItem.getIsNumber() != 1
                        && jypItem.getIsNumber() != 0) {
                    boolean flag = isGd && TextUtils.equals(Constants.PROJECT_RULEID,
                            "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}");
                    pass = flag ? JKYUtil.evaluateVarGD(jypItem, oldJypItemRecord.getVariable(),
                            oldJypItemRecord.getCheck_content(), array,
                            Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass()) :
                            JKYUtil.evaluateVar(jypItem, oldJypItemRecord.getVariable(),
                                    oldJypItemRecord.getCheck_content(), array,
                                    Double.valueOf(jypRecord.getCapacity()), oldJypItemRecord.getPoint_pass());
                } else {
                    boolean flag = isGd && TextUtils.equals(Constants.PROJECT_RULEID,
                            "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}");
                    pass = flag ? JKYUtil.evaluateYNGD(
                            jypItem, oldJypItemRecord.getCheck_content(),
                            array, Double.valueOf(jypRecord.getCapacity()),
                            oldJypItemRecord.getPoint_pass()) : JKYUtil.evaluateYN(
                            jypItem, oldJypItemRecord.getCheck_content(),
                            array, Double.valueOf(jypRecord.getCapacity()),
                            oldJypItemRecord.getPoint_pass());

                }
                oldJypItemRecord.setPass(pass);// 是否合格
                // 合格点
                oldJypItemRecord.setPassPointNum(array[0]);
                // 全部
                oldJypItemRecord.setTotalPointNum(array[1]);
                // Global.pointPass is copied into the record and then cleared, so the next
                // evaluation does not see this one's value.
                oldJypItemRecord.setPoint_pass(Global.pointPass);
                Global.pointPass = "";

                String[] point = temp[index].split(",");
                System.out.println("point = " + point);
                int photoCount = getPhotoCount(index);
                int audioCount = getAudioCount(index);
                // The label is updated only when the pointXY segment at index is not the text
                // "null".
                if (point[0] != null && !point[0].equals("null")) {
                    setPopupIcon(jypItem.getIsNumber(), index, photoCount, audioCount,
                            null, 2);
                }
                // A photo taken in this popup already produced newPicIDs; otherwise the ids are
                // rebuilt from the stored ids so the string keeps one slot per point.
                if (!TextUtils.isEmpty(newPicIDs)) {
                    oldJypItemRecord.setPoint_pic_id(newPicIDs);
                } else {
                    String picIDs = buildPicIds();
                    oldJypItemRecord.setPoint_pic_id(picIDs);
                }
                udb.updateData(oldJypItemRecord.getJypPosition_id(),
                        oldJypItemRecord.getItem_id(), oldJypItemRecord);
                // New photos are inserted after the record update, using the record id that
                // buildPicIds put in each Photo.
                for (int i = 0; i < newPhotos.size(); i++) {
                    udb.insertPhoto(newPhotos
                            .get(i));
                }
                dismissPopup();
                sendMsg(100, mSelectPointInfoList.get(index).getID());
            }
        });

    }

    /**
     * True when index is below the array length. Negative indexes are not tested; callers pass
     * list positions, which start at 0.
     */
    private boolean isIndex(int index, String[] points) {
        if (index < points.length) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The badge is dropped together with the popup, because it is attached to a button inside the
     * popup's view; setImageCountIcon creates a new one when needed.
     */
    public void dismissPopup() {
        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
            mPhotoNumBadgeView = null;
        }
    }

    /**
     * Counts the .jpg files in the current point's folder and shows that number as a badge on the
     * view-photo button, or 0 on a plain icon. Nothing is drawn once the popup's buttons are gone.
     */
    public void setImageCountIcon() {
        int count = getPhotoCount(curResultIndex);

        if (count > 0) {
            if (ib_lookImage != null) {
                ib_lookImage.setImageResource(R.drawable.ic_input_picture);
                if (mPhotoNumBadgeView == null) {
                    mPhotoNumBadgeView = new BadgeView(context);
                    mPhotoNumBadgeView.setTargetView(ib_lookImage);
                }
                mPhotoNumBadgeView.setBadgeCount(count);
            }
        } else {
            if (ib_lookImage != null) {
                ib_lookImage.setImageResource(R.drawable.photo_icon);
                if (mPhotoNumBadgeView == null) {
                    mPhotoNumBadgeView = new BadgeView(context);
                    mPhotoNumBadgeView.setTargetView(ib_lookImage);
                }
                mPhotoNumBadgeView.setBadgeCount(0);
            }

        }

    }

    /**
     * With recordings present, the count is drawn onto the voice icon bitmap through JKYUtil;
     * otherwise a gray icon is shown.
     */
    private void setAudioImage() {
        int countA = getAudioCount(curResultIndex);
        if (countA > 0) {
            Bitmap bitmap = BitmapFactory.decodeStream(getResources()
                    .openRawResource(R.drawable.voice_up));
            audioImage.setImageDrawable(JKYUtil.getChangeCountIcon(this, bitmap, countA));
        } else {
            audioImage.setImageResource(R.drawable.ic_action_volume_gray);
        }
    }

    /**
     * 根据文件夹路径获取文件夹中指定类型的文件数
     *
     * @param index
     * @return
     */
    private int getPhotoCount(int index, String path, final String type) {

        int picCount_new = 0;
        String dir = null;
        if (TextUtils.isEmpty(monomerId)) {
            dir = path + projectId + "/" + jypRecordId + "/"
                    + jypItem.getId() + "/" + (index + 1);
        } else {
            dir = path + monomerId + "/" + jypRecordId
                    + "/" + jypItem.getId() + "/" + (index + 1);
        }
        File file = new File(dir);

        File[] files = file.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {

                if (filename.contains(type)) {
                    return true;
                }
                return false;
            }
        });
        if (files != null && file.exists()) {
            picCount_new = files.length;
        }
        return picCount_new;
    }

    private int getPhotoCount(int index) {
        return getPhotoCount(index, Constants.ImgPath, ".jpg");
    }

    private int getAudioCount(int index) {
        return getPhotoCount(index, Constants.AUDIO_PATH, ".amr");
    }

    /**
     * Asks for confirmation, then closes any open popup and deletes the point if the record is
     * still editable, and redraws the markers.
     */
    protected void showDelMarkerDialog(final int index) {
        System.out.println("即将删除第" + index + "个标注点");
        SimpleDialog dlg = new SimpleDialog(context, "提示", "确定删除该检查点吗？", "取消",
                "确定", true);
        dlg.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                dismissPopup();
                if (!isEdit) {
                    showShortToast("标注点不可删除！");
                    return;
                }
                deleteCheckPoint(index);
                showAllPoint();

            }

            @Override
            public void onMyCancle() {

            }
        });

    }

    /**
     * 清除所有的标注点
     */
    private void deleteMarkers() {
        mSelectPointInfoList.clear();
    }

    /**
     * Counts the real points first. Deleting the only one removes the whole record and every photo
     * and voice file of the item (index -1). Deleting one of several removes only its segment, its
     * list slot and its photo folder, and evaluates the remaining points again.
     */
    private void deleteCheckPoint(int index) {
        String pointPos = oldJypItemRecord.getPointXY();
        if (TextUtils.isEmpty(pointPos)) {
            return;
        }
        String[] point = pointPos.split("\\|");
        int count_point = 0;
        for (int j = 0; j < point.length; j++) {
            if ("x".equals(point[j])) {
                continue;
            } else if (point[j] != null && !point[j].equals("null")) {
                count_point++;
            }
        }
        if (count_point == 1) {
            // The record is deleted and its reference cleared before the file deletion thread
            // starts, so later taps start a new record.
            udb.deleteAlreadyExistData(oldJypItemRecord);
            deleteMarkers();
            mPdHandler.sendEmptyMessage(101);
            oldJypItemRecord = null;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(monomerId)) {
                        JKYUtil.delPhoto(projectId, jypRecordId, jypItem.getId(), -1);
                        JKYUtil.delVoice(projectId, jypRecordId, jypItem.getId(), -1);
                    } else {
                        JKYUtil.delPhoto(monomerId, jypRecordId, jypItem.getId(), -1);
                        JKYUtil.delVoice(monomerId, jypRecordId, jypItem.getId(), -1);
                    }
                }
            }).start();
        } else {

            //根据下标删除一条数据
            mSelectPointInfoList.remove(index);
            // The list slot is removed before the strings are rebuilt so that list positions keep
            // matching segment positions.
            mPdHandler.sendEmptyMessage(101);
            List<String> newResultList = new ArrayList<String>(Arrays
                    .asList(oldJypItemRecord.getCheck_content().split("\\|")));
            List<String> pointsList = new ArrayList<String>(Arrays
                    .asList(oldJypItemRecord.getPointXY().split("\\|")));

            System.out.println("contentList的个数：" + newResultList.size());
            System.out.println("pointList的个数：" + pointsList.size());
            System.out.println("index = " + index);
            System.out.println("删除了第" + index + "个标注点");

            // 删除该位置上的标注点数据（点数据和信息）
            try {
                newResultList.remove(index);
                pointsList.remove(index);
            } catch (Exception e) {

                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < newResultList.size(); i++) {
                if (i == newResultList.size() - 1) {
                    sb.append(newResultList.get(i));
                    sb2.append(pointsList.get(i));
                } else {
                    sb.append(newResultList.get(i) + "|");
                    sb2.append(pointsList.get(i) + "|");
                }
            }

            // 重新设置OldRecord里的check_content和pointXY
            oldJypItemRecord.setCheck_content(sb.toString());
            oldJypItemRecord.setPointXY(sb2.toString());
            // 计算结果和合格点数
            int[] array = new int[2];
            // The same evaluator choice as in the input confirm: isNumber other than 0 and 1 uses
            // the variable evaluators, and the GD rule picks the GD variants.
            int pass = jypItem.getIsNumber() != 1
                    && jypItem.getIsNumber() != 0 ? (isGd && TextUtils
                    .equals(Constants.PROJECT_RULEID,
                            "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}") ? JKYUtil.evaluateVarGD(
                    jypItem, oldJypItemRecord.getVariable(),
                    oldJypItemRecord.getCheck_content(), array,
                    Double.valueOf(jypRecord.getCapacity()),
                    oldJypItemRecord.getPoint_pass())
                    : JKYUtil.evaluateVar(jypItem,
                    oldJypItemRecord.getVariable(),
                    oldJypItemRecord.getCheck_content(), array,
                    Double.valueOf(jypRecord.getCapacity()),
                    oldJypItemRecord.getPoint_pass()))
                    : (isGd && TextUtils.equals(Constants.PROJECT_RULEID,
                    "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}") ? JKYUtil.evaluateYNGD(
                    jypItem, oldJypItemRecord.getCheck_content(),
                    array, Double.valueOf(jypRecord.getCapacity()),
                    oldJypItemRecord.getPoint_pass())
                    : JKYUtil.evaluateYN(jypItem,
                    oldJypItemRecord.getCheck_content(), array,
                    Double.valueOf(jypRecord.getCapacity()),
                    oldJypItemRecord.getPoint_pass()));
            oldJypItemRecord.setPass(pass);
            oldJypItemRecord.setPassPointNum(array[0]);
            oldJypItemRecord.setTotalPointNum(array[1]);
            oldJypItemRecord.setPoint_pass(Global.pointPass);
            Global.pointPass = "";
            udb.updateData(oldJypItemRecord.getJypPosition_id(),
                    oldJypItemRecord.getItem_id(), oldJypItemRecord);


            //根据ID 将AlreadyExist数据库中该条数据设置为0
            udb.updateAlreadyExistData(oldJypItemRecord.getId());

            // Only the deleted point's photo folder (index+1) is removed, on a background thread
            // so file work stays off the main thread.
            new Thread() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(monomerId)) {
                        JKYUtil.delPhoto(monomerId, jypRecordId, jypItem.getId(), index + 1);
                    } else {
                        JKYUtil.delPhoto(projectId, jypRecordId, jypItem.getId(), index + 1);
                    }
                }
            }.start();

        }
    }

    /**
     * 根据检查结果设置标注点显示的文字
     */
    public void setPopupIcon(int isNumber, int index, int count, int countA, float[] docCoord, int isStart) {
        if (oldJypItemRecord == null) {
            return;
        }
        String[] points = oldJypItemRecord.getCheck_content().split("\\|");
        // For numeric items, the bounds come from the item's min and max. With variables, the
        // bounds are expressions evaluated by Jep. For example, variable d = 10 with min "d-2" and
        // max "d+2" gives 8 and 12, so 13 is labelled fail and 9 pass.
        if (isNumber != 1 && isNumber != 0) {
            double min = 0;
            double max = 0;
            if (TextUtils.isEmpty(jypItem.getVariable())) {
                if (!TextUtils.isEmpty(jypItem.getMin())
                        && !TextUtils.isEmpty(jypItem.getMax())) {
                    min = Double.parseDouble(jypItem.getMin().trim());
                    max = Double.parseDouble(jypItem.getMax().trim());

                } else {
                    // Missing bounds become 0 and 0, so any non-zero value is labelled as failing.
                    min = 0;
                    max = 0;
                }

            } else {
                if (!TextUtils.isEmpty(jypItem.getMin())
                        && !TextUtils.isEmpty(jypItem.getMax())) {
                    String[] variables = jypItem.getVariable().trim()
                            .split(",");
                    Jep jep = new Jep();
                    String var = oldJypItemRecord.getVariable();
                    if (!TextUtils.isEmpty(var)) {
                        String[] vars = var.split(",");
                        String expressionMin = jypItem.getMin().trim();
                        String expressionMax = jypItem.getMax().trim();

                        try {
                            for (int i = 0; i < variables.length; i++) {
                                jep.addVariable(variables[i],
                                        Double.parseDouble(vars[i]));
                            }
                            jep.parse(expressionMin);
                            min = (Double) jep.evaluate();
                            jep.parse(expressionMax);
                            max = (Double) jep.evaluate();
                        } catch (JepException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    min = 0;
                    max = 0;
                }

            }
            Log.e("lisi", "count ==>  " + 1);
            if ("null".equals(points[index]) || "x".equals(points[index])) {
                if ("null".equals(points[index])) {
                    mSelectPointInfoList.get(index).setResultName("");
                }
            } else {
                if (Double.parseDouble(points[index]) < min
                        || Double.parseDouble(points[index]) > max) {
                    mSelectPointInfoList.get(index).setResultName("不合格");
                } else {
                    mSelectPointInfoList.get(index).setResultName("合格");
                }
            }
        } else {
            // For pass/fail items only "n" is labelled fail; any other stored value counts as a
            // pass, and "null" clears the label.
            if ("null".equals(points[index]) || "x".equals(points[index])) {
                if ("null".equals(points[index])) {
                    mSelectPointInfoList.get(index).setResultName("");
                }
            } else {
                if ("n".equals(points[index])) {
                    mSelectPointInfoList.get(index).setResultName("不合格");
                } else {
                    mSelectPointInfoList.get(index).setResultName("合格");
                }
            }
        }
    }

    /**
     * 绘制标注点图标
     *
     * @param photoCount 照片数量
     * @param audioCount 语音数量
     * @return 图标id，未绘制时为-1
     */
    public long drawTag(int result, int photoCount, int audioCount, float x, float y, int ifOldPoint, String id) {
        long tagId = -1;
        switch (result) {
            case 0:
                tagId = drawTag(x, y, "", ifOldPoint, tagPaths[0], true);
                break;
            case 1:
                if (id.equals("y")) {
                    if (photoCount == 0 && audioCount == 0) {
                        tagId = drawTag(x, y, "", ifOldPoint, tagPaths[1], false);
                    } else if (photoCount > 0 && audioCount == 0) {
                        tagId = drawTag(x, y, "", ifOldPoint, tagPaths[2], false);
                    }
                } else {
                    if (photoCount == 0 && audioCount == 0) {
                        tagId = drawTag(x, y, id, ifOldPoint, tagPaths[0], true);
                    } else if (photoCount > 0 && audioCount == 0) {
                        tagId = drawTag(x, y, id, ifOldPoint, tagPaths[9], false);
                    }
                }
                break;
            case 2:
                if (id.equals("n")) {
                    if (photoCount == 0 && audioCount == 0) {
                        tagId = drawTag(x, y, "", ifOldPoint, tagPaths[5], false);
                    } else if (photoCount > 0 && audioCount == 0) {
                        tagId = drawTag(x, y, "", ifOldPoint, tagPaths[6], false);
                    }
                } else {
                    if (photoCount == 0 && audioCount == 0) {
                        tagId = drawTag(x, y, id, ifOldPoint, tagPaths[11], true);
                    } else if (photoCount > 0 && audioCount == 0) {
                        tagId = drawTag(x, y, id, ifOldPoint, tagPaths[10], false);
                    }
                }
                break;
        }
        return tagId;
    }

    /**
     * For ifOldPoint 2, the point is converted to screen space, the old shape just beside it (+1,
     * -1) is picked and deleted, and then the new shape is added, so an updated point does not
     * leave its old icon behind.
     */
    private long drawTag(float docX1, float docY1, String id, int ifOldPoint, String imgPath, boolean text) {
        long tagId = -1;
        if (ifOldPoint == 2) {
            //算出屏幕坐标
            float[] screenPoint = TeighaDWGJni.worldToScreen(docX1, docY1, 0);
            //根据屏幕坐标查找旧点ID
            if (screenPoint != null) {
                //删除旧点
                tagId = TeighaDWGJni.pickShapeByCursor(
                        screenPoint[0] + 1, screenPoint[1] - 1);
                TeighaDWGJni.deleteShape(tagId);
            }
        }
        tagId = TeighaDWGJni.addShapeSelect(docX1, docY1, imgPath, id, text, mSelectArray, mColorSet);
        return tagId;
    }


    /**
     * The design requirement comes from the record when one exists, otherwise from what was typed
     * for the item, with null shown as empty. The follow type decides which of the requirement,
     * rule and variable views are visible.
     */
    protected void setFollowTypeView(Integer followType) {
        int level = 0;
        String designReq_res = "";
        if (oldJypItemRecord != null) {
            level = 1;
            if (TextUtils.isEmpty(oldJypItemRecord.getDesginReq())) {
                designReq_res = "";
            } else {
                designReq_res = oldJypItemRecord.getDesginReq();
            }

        } else {
            designReq_res = jypItem.getInputDesignReq();
        }
        if (TextUtils.isEmpty(designReq_res)) {
            designReq_res = "";
        }

        switch (followType) {
            case 1:
                tv_design_requirement.setVisibility(View.GONE);
                tv_rule.setVisibility(View.VISIBLE);

                // Variables are shown as "name = ?" placeholders. For example, "a,b" gives "a = ?
                // b = ? ". Stored values replace the placeholders, and when none are stored the
                // variable dialog opens at once.
                if (TextUtils.isEmpty(jypItem.getVariable())) {
                    tv_variables.setVisibility(View.GONE);
                } else {
                    tv_variables.setVisibility(View.VISIBLE);
                    String[] variables = jypItem.getVariable().split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < variables.length; i++) {
                        sb.append(variables[i] + " = ? ");
                    }
                    tv_variables.setText(sb.toString());
                    // level is 1 only when a record exists, so stored values come from the record
                    // first and from the item's typed values otherwise.
                    if (level != 0) {
                        if (TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                            showVariableDialog();
                        } else {

                            String[] temp = oldJypItemRecord.getVariable()
                                    .split(",");
                            StringBuilder s = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                s.append(variables[i] + " = " + temp[i] + " ");
                            }
                            tv_variables.setText(s.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog();
                        } else {
                            String[] temp = jypItem.getInputVariable().split(
                                    ",");
                            StringBuilder s = new StringBuilder();
                            for (int i = 0; i < variables.length; i++) {
                                s.append(variables[i] + " = " + temp[i] + " ");
                            }
                            tv_variables.setText(s.toString());
                        }
                    }
                }
                break;
            case 2:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求" + ":" + designReq_res);
                break;
            case 3:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求" + ":C" + designReq_res);
                break;
            case 4:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求" + ":M" + designReq_res);
                break;
            case 5:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_variables.setVisibility(View.GONE);
                tv_rule.setVisibility(View.GONE);
                tv_design_requirement.setText("设计要求" + ":MU" + designReq_res);
                break;

            case 6:
                tv_design_requirement.setVisibility(View.VISIBLE);
                tv_rule.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(jypItem.getVariable())) {
                    tv_variables.setVisibility(View.GONE);
                } else {
                    tv_variables.setVisibility(View.VISIBLE);
                    String[] v = jypItem.getVariable().split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < v.length; i++) {
                        sb.append(v[i] + " = ? ");
                    }
                    tv_variables.setText(sb.toString());
                    if (level != 0) {
                        if (TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                            showVariableDialog();
                        } else {
                            String[] temp = oldJypItemRecord.getVariable()
                                    .split(",");
                            StringBuilder s = new StringBuilder();
                            for (int i = 0; i < v.length; i++) {
                                s.append(v[i] + " = " + temp[i] + " ");
                            }
                            tv_variables.setText(s.toString());
                        }
                    } else {
                        if (TextUtils.isEmpty(jypItem.getInputVariable())) {
                            showVariableDialog();
                        } else {
                            String[] temp = jypItem.getInputVariable()
                                    .split(",");
                            StringBuilder s = new StringBuilder();
                            for (int i = 0; i < v.length; i++) {
                                s.append(v[i] + " = " + temp[i] + " ");
                            }
                            tv_variables.setText(s.toString());
                        }
                    }
                }
                tv_design_requirement.setText("设计要求" + ":" + designReq_res);
                break;

            default:

                break;

        }
    }

    /**
     * Offers one input per variable for up to three variables. With more than three, no inputs are
     * shown and confirming stores "". Existing record values are filled in, split by commas with
     * empty values kept.
     */
    private void showVariableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BimCheckActivity_New.this);
        final View variable_view = LayoutInflater.from(context).inflate(
                R.layout.dialog_variable, null);
        builder.setView(variable_view);
        builder.setTitle("请输入变量值");
        builder.setCancelable(false);
        final LinearLayout ll_variable1 = (LinearLayout) variable_view
                .findViewById(R.id.ll_variable1);
        final LinearLayout ll_variable2 = (LinearLayout) variable_view
                .findViewById(R.id.ll_variable2);
        final LinearLayout ll_variable3 = (LinearLayout) variable_view
                .findViewById(R.id.ll_variable3);
        TextView tv_variable1 = (TextView) variable_view
                .findViewById(R.id.tv_variable1);
        TextView tv_variable2 = (TextView) variable_view
                .findViewById(R.id.tv_variable2);
        TextView tv_variable3 = (TextView) variable_view
                .findViewById(R.id.tv_variable3);
        final EditText et_variable1 = (EditText) variable_view
                .findViewById(R.id.et_variable1);
        final EditText et_variable2 = (EditText) variable_view
                .findViewById(R.id.et_variable2);
        final EditText et_variable3 = (EditText) variable_view
                .findViewById(R.id.et_variable3);

        final String[] variables = jypItem.getVariable().split(",");
        switch (variables.length) {
            case 1:
                ll_variable1.setVisibility(View.VISIBLE);
                tv_variable1.setText(variables[0] + " = ");
                if (oldJypItemRecord != null
                        && !TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                    // With a single variable, the whole stored string is the value, so it is shown
                    // without splitting.
                    et_variable1.setText(oldJypItemRecord.getVariable());
                    et_variable1.setSelection(oldJypItemRecord.getVariable()
                            .length());
                }
                break;

            case 2:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);

                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                if (oldJypItemRecord != null
                        && !TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                    String[] temp = oldJypItemRecord.getVariable().split(",", -1);
                    et_variable1.setText(temp[0]);
                    et_variable1.setSelection(temp[0].length());
                    et_variable2.setText(temp[1]);

                }
                break;

            case 3:
                ll_variable1.setVisibility(View.VISIBLE);
                ll_variable2.setVisibility(View.VISIBLE);
                ll_variable3.setVisibility(View.VISIBLE);

                tv_variable1.setText(variables[0] + " = ");
                tv_variable2.setText(variables[1] + " = ");
                tv_variable3.setText(variables[2] + " = ");
                if (oldJypItemRecord != null
                        && !TextUtils.isEmpty(oldJypItemRecord.getVariable())) {
                    String[] temp = oldJypItemRecord.getVariable().split(",", -1);
                    et_variable1.setText(temp[0]);
                    et_variable1.setSelection(temp[0].length());
                    et_variable2.setText(temp[1]);
                    et_variable3.setText(temp[2]);

                }

                break;

            default:
                break;
        }
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String result1 = et_variable1.getText().toString()
                                .trim();
                        String result2 = et_variable2.getText().toString()
                                .trim();
                        String result3 = et_variable3.getText().toString()
                                .trim();
                        String result = null;
                        switch (variables.length) {
                            case 1:
                                result = result1;
                                tv_variables.setText(variables[0] + "="
                                        + result1);
                                break;
                            case 2:
                                result = result1 + "," + result2;
                                tv_variables.setText(variables[0] + "="
                                        + result1 + " " + variables[1] + "="
                                        + result2);
                                break;
                            case 3:
                                result = result1 + "," + result2 + ","
                                        + result3;
                                tv_variables.setText(variables[0] + "="
                                        + result1 + " " + variables[1] + "="
                                        + result2 + " " + variables[2] + "="
                                        + result3);
                                break;

                            default:
                                result = "";
                                break;
                        }
                        // The comma-joined values are saved to the item, the database and, when
                        // present, the record, so evaluation and later dialogs all read the same
                        // string.
                        jypItem.setInputVariable(result);
                        udb.updateVariable(jypRecordId, jypItem.getId(), result);
                        if (oldJypItemRecord != null) {
                            oldJypItemRecord.setVariable(result);
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Routes the popup keypad, the backspace key and the photo buttons; every click is also passed
     * on to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_1) {
            setNum("1");
        } else if (v.getId() == R.id.bt_2) {
            setNum("2");
        } else if (v.getId() == R.id.bt_3) {
            setNum("3");
        } else if (v.getId() == R.id.bt_4) {
            setNum("4");
        } else if (v.getId() == R.id.bt_5) {
            setNum("5");

        } else if (v.getId() == R.id.bt_6) {
            setNum("6");
        } else if (v.getId() == R.id.bt_7) {
            setNum("7");
        } else if (v.getId() == R.id.bt_8) {
            setNum("8");
        } else if (v.getId() == R.id.bt_9) {
            setNum("9");
        } else if (v.getId() == R.id.bt_0) {
            setNum("0");
        }  else if (v.getId() == R.id.bt_point) {
            //只能添加一个点，且不能在开头
            int index = et_result.getSelectionStart();
            Editable editable = et_result.getEditableText();
            if (!et_result.getText().toString().contains(".")) {
                if (index == 0) {
                    return;
                }
                if (index > 0 && index < editable.length()) {
                    editable.insert(index, ".");
                } else if (index >= editable.length()) {
                    // 位置为最后
                    editable.append(".");
                }
            }

        } else if (v.getId() == R.id.bt_minus) {
            //只能添加一个负号
            Editable editable = et_result.getEditableText();
            // The minus sign is always inserted at the front and only once.
            if (!et_result.getText().toString().contains("-")) {
                editable.insert(0, "-");
            }


        } else if (v.getId() == R.id.ib_result_back) {
            // 退格键
            int index = et_result.getSelectionStart();
            Editable editable = et_result.getEditableText();
            if (index > 0) {
                editable.delete(editable.length() - 1, editable.length());
            }
        } else if (v.getId() == R.id.ib_lookImage) {
            //BIM核查-查看照片
            String path = null;
            if (!TextUtils.isEmpty(monomerId)) {
                path = Constants.ImgPath + monomerId + "/" + jypRecordId + "/"
                        + jypItem.getId() + "/" + (curResultIndex + 1);
            } else {
                path = Constants.ImgPath + projectId + "/" + jypRecordId + "/"
                        + jypItem.getId() + "/" + (curResultIndex + 1);
            }
            File file = new File(path);
            File[] files = file.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {

                    if (filename.contains(".jpg")) {
                        return true;
                    }
                    return false;
                }
            });
            ArrayList<String> imageFilePaths = new ArrayList<String>();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String filepath = path + "/" + files[i].getName();
                    imageFilePaths.add(filepath);
                }
            }
            if (imageFilePaths.size() != 0) {
                Intent intent = new Intent(this, PictureActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putStringArrayList("paths", imageFilePaths);
                intent.putExtras(bundle1);
                startActivityForResult(intent, LOOK_IMAGE_REQUEST_CODE);
            }

        } else if (v.getId() == R.id.ib_image) {
            //BIM核查-拍照
            int count = getPhotoCount(curResultIndex);
            Log.i("zhangsan", "该标注点上的照片数量为： " + count);
            // A point holds at most three photos; the count is read from its folder before the
            // camera opens.
            if (count >= 3) {
                showShortToast("最多拍3张照片哦");
                return;
            }
            if (!TextUtils.isEmpty(monomerId)) {
                JKYUtil.getPhoto(this, monomerId, jypRecordId,
                        jypItem.getId(), (curResultIndex + 1), 0);
            } else {
                JKYUtil.getPhoto(this, projectId, jypRecordId,
                        jypItem.getId(), (curResultIndex + 1), 0);
            }

        }
        super.onClick(v);
    }

    /**
     * Inserts at the cursor, or appends when there is no valid cursor position (getSelectionStart
     * returns -1 without a selection) or the cursor is at the end.
     */
    public void setNum(String str) {
        int index = et_result.getSelectionStart();
        Editable editable = et_result.getEditableText();
        if (index >= 0 && index < editable.length()) {
            editable.insert(index, str);
        } else {
            // 位置为最后
            editable.append(str);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both results refresh the photo badge. Only a successful capture rebuilds the picture ids
        // for the next confirm; a cancelled capture shows a toast.
        switch (requestCode) {
            case LOOK_IMAGE_REQUEST_CODE:
                setImageCountIcon();
                break;
            case CATCH_IMAGE_REQUEST_CODE:
                setImageCountIcon();
                if (resultCode == RESULT_OK) {
                    newPicIDs = buildPicIds();
                } else {
                    showShortToast("未拍摄照片");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one id slot per check_content segment, all "new", and overlays the stored ids. A new
     * capture then gets a UUID that fills the slot of curResultIndex or is comma-appended to it.
     * For example, stored "p1|new" with new id u gives "p1|u" for index 1 and "p1,u|new" for index
     * 0.
     */
    private String buildPicIds() {
        // Loads the record when none is held, so check_content can be split; the rest of the
        // method needs it.
        if (oldJypItemRecord == null) {
            oldJypItemRecord = udb.getJypItemRecord(
                    jypRecordId, jypItem.getId());
        }
        String check_content = oldJypItemRecord.getCheck_content();
        String point_pic_id = oldJypItemRecord.getPoint_pic_id();
        StringBuilder sb = new StringBuilder();
        String[] results = check_content.split("\\|");
        String[] ids;
        if (results != null && results.length > 0) {
            ids = new String[results.length];
        } else {
            ids = new String[100];
        }
        for (int j = 0; j < ids.length; j++) {
            ids[j] = "new";
        }
        if (!TextUtils.isEmpty(point_pic_id)) {
            String[] pics = point_pic_id.split("\\|");
            for (int j = 0; j < pics.length; j++) {
                if (ids.length > j) {
                    ids[j] = pics[j];
                }
            }
        }
        String id = "new";
        if (!TextUtils.isEmpty(Global.picPath)) {
            id = UUID.randomUUID().toString();
        }
        // 对新拍的照片和之前照片确定去留
        if (TextUtils.equals(ids[curResultIndex].toString(), "new")) {
            ids[curResultIndex] = id;
        } else if (!TextUtils.equals(ids[curResultIndex].toString(), "new")
                && !id.equals("new")) {
            ids[curResultIndex] += "," + id;
        }
        for (int j = 0; j < ids.length; j++) {
            if (j == 0) {
                sb.append(ids[j]);
            } else {
                sb.append("|" + ids[j]);
            }
        }
        // A Photo is queued only when a picture path is set. The path is always cleared
        // afterwards, so the same capture is never queued twice.
        if (!TextUtils.isEmpty(Global.picPath)) {
            Photo p = new Photo();
            p.setId(id);
            p.setHcRecordId(jypRecordId);
            p.setPath(Global.picPath);
            p.setCheckItemID(oldJypItemRecord.getId());
            newPhotos.add(p);
        }
        Global.picPath = "";
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
        isFinishing();
    }

    /*
     * 判断多点触碰
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /*
     * 计算两个触碰点的中点坐标
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /*
     * 计算旋转角
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Takes a Message from the pool and sends it to mPdHandler, so the handling always runs on the
     * main thread.
     */
    private void sendMsg(int what, String obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        getmPdHandler().sendMessage(message);
    }

    @Override
    public void finalize() {
    }

    public void finit() {

    }

    /**
     * Pinch-zooms a TextView's text. mode counts the pointers that are down; while it is at least
     * 2, each move of more than one pixel scales the text by the new distance over the old one.
     * For example, 100 to 110 scales by 1.1.
     */
    class ZoomHiddenListener implements View.OnTouchListener {

        private int mode = 0;
        float textSize = 0.00f;
        TextView text = null;
        float oldDist;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            text = (TextView) v;
            // The starting size is captured on the first touch and then updated by each zoom step.
            if (textSize == 0.00f) {
                textSize = text.getTextSize();
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 主点按下
                case MotionEvent.ACTION_DOWN:
                    mode = 1;
                    break;
                // 副点按下
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing1(event);
                    ++mode;
                    break;
                // 副点抬起
                case MotionEvent.ACTION_POINTER_UP:
                    --mode;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode >= 2) {
                        float newDist = spacing(event);
                        if (newDist > oldDist + 1) {
                            zoom(newDist / oldDist);
                            oldDist = newDist;
                        }
                        if (newDist < oldDist - 1) {
                            zoom(newDist / oldDist);
                            oldDist = newDist;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mode = 0;
                    break;
            }

            return true;
        }

        private void zoom(float f) {
            textSize *= f;
            text.setTextSize(textSize);
        }

        /*
         * 判断多点触碰
         */
        private float spacing1(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * True when any '|' segment of check_content is exactly "null", meaning a point has no result
     * yet; empty content gives false.
     */
    private boolean HasNullContent(JypItemRecord item) {
        String check_content = item.getCheck_content();
        if (!TextUtils.isEmpty(check_content)) {
            String[] temp = check_content.split("\\|");
            for (int i = 0; i < temp.length; i++) {
                if ("null".equals(temp[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the whole window's alpha, from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 长按runnable用于显示删除气泡
     */
    private class LongPressRunnable implements Runnable {

        private int index;

        public LongPressRunnable(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            // 显示删除气泡
            showDelMarkerDialog(index);

        }
    }

    /**
     * 加载检查记录的异步任务
     */
    class LoadTagAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            if (jypRecordId != null) {
                jypRecord = udb.getJypRecord(jypRecordId);
            }
            // Uses jypItem as it is when the task runs, which is why navigation assigns the new
            // item before executing the task.
            oldJypItemRecord = udb.getJypItemRecord(jypRecordId,
                    jypItem.getId());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mRulerView.setVisibility(View.VISIBLE);
            // A child table (non-empty pid) with check result 0 stays editable when it has no
            // record, when its record has not passed, or when isCopy is 36. A parent table is
            // editable only when its check result is 0; any other check result locks both.
            if (!TextUtils.isEmpty(jypRecord.getPid())) {
                // 子表
                if (jypRecord.getCheckResult() == 0) {
                    if (oldJypItemRecord != null) {
                        if (oldJypItemRecord.getPass() != 1
                                || isCopy == 36) {
                            isEdit = true;
                        } else {
                            isEdit = false;
                        }
                    } else {
                        isEdit = true;
                    }
                } else {
                    isEdit = false;
                }
            } else {
                // 母表
                if (jypRecord.getCheckResult() == 0) {
                    isEdit = true;
                } else {
                    isEdit = false;
                }
            }
            // initData runs only after isEdit is set, so the views and points it builds reflect
            // the final edit state.
            initData();
            setMinSampleText();
        }
    }
}
