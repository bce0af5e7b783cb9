/*
 * Shows the recheck records for one inspection item (ZbID within scoreCheckID) and, while no
 * record says eligible or no-recheck-needed, a header form for entering a new recheck record with
 * result, description, voice input, planned recheck time and photos. Data flows from the database
 * into a single-page ViewPager whose list uses CheckAgainAdapter. Photos come back through
 * onActivityResult, are posted to mHandler and become thumbnails plus pending mPhotos entries. On
 * confirm, the photos and the record are written through UserDBHelperZLJC, item and score-check
 * states are updated, the list is reloaded and observers are notified. An UPDATE_CHECKDETAIL
 * notification rebuilds the page through initView.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.cloudzljc.view.RecordDialog;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the form state in fields shared between the header view's listeners, the photo handler and
 * the save path, so these must refer to the same checkAgain record.
 */
public class ZlbzhCheckAgainActivity extends BaseActivity {
    private Context context;

    /**
     * Score-check ID from the "scoreCheckId" intent extra; it keys record queries, state updates
     * and each saved record.
     */
    private String scoreCheckID;
    private List<Bean_CheckAgain> checkAgains;

    private ViewPager viewPager;

    private TextView tv_check_time_rcr;

    private RadioGroup rg_result_select;
    private EditText et_check_des_rcr;
    private LinearLayout ll_rcr_time_container;

    private EditText set_recheck_time;

    private ImageButton bt_recheck_audio;
    private ImageButton bt_recheck_play;
    private TextView tv_confirm;

    /**
     * Recording path attached to the saved record; the play button and setAudioImage read it, and
     * it is reset to empty after each save.
     */
    private String audioPath;
    // 0 合格, 1 不需要复查, 2 需要复查
    private int recheckResult = 0;
    /**
     * Created in getCheckAgainView and reused by the confirm handler to show the reloaded records.
     */
    private CheckAgainAdapter againAdapter;

    private Dialog dialog;
    /**
     * Time shown in the header when the form is built; the saved record uses
     * TimeUtil.getStringDate() instead.
     */
    private long millis;
    private VoiceToWord mVoiceToWord;
    /**
     * The record being entered; its random ID is assigned before any photo is taken, so pending
     * photos can point to it through their check ID.
     */
    private Bean_CheckAgain checkAgain;

    /**
     * Photos taken for the current record but not yet written; created lazily on the first
     * returned photo and emptied by savePhotos.
     */
    private List<Bean_CheckPicture> mPhotos;
    private ImageView bt_takephoto;
    private CreateBmpFactory mCreateBmpFactory;
    private UserDBHelperZLJC udb;

    private LinearLayout ll_photo_container;
    /**
     * Item ID from the "ZbID" intent extra, stored as each record's check-result ID and used to
     * look up earlier results.
     */
    private String ZbID;
    /**
     * Kept so onDestroy can unregister the same listener instance that onCreate registered.
     */
    private ObserverListener mObserverListener;


    /**
     * Created with the no-argument constructor, so it delivers on the thread that constructed the
     * activity; photo paths are routed through it so thumbnails are added there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 546 is the only message this handler acts on; onActivityResult sends it with the
            // image path as obj.
            if (msg.what == 546) {
                String photo_path = (String) msg.obj;
                Bean_CheckPicture picture = new Bean_CheckPicture();
                picture.setPictureID(UUID.randomUUID().toString());
                picture.setPicturePath(photo_path);
                picture.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
                picture.setProjectType(1);
                // Links the photo to whichever record is current at the time it is taken, so
                // photos taken after a need-recheck save belong to the fresh record.
                picture.setCheckID(checkAgain.getCheckAgainID());
                mPhotos.add(picture);

                addPhotoIcon(picture);
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkdetail_and_checkagain);
        // initView must run before the observer is registered because the observer's callback
        // calls initView again.
        initView();
        setListener();

        // Each UPDATE_CHECKDETAIL notification rebuilds the pager from the database, which
        // discards the current form views and starts a new record ID.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_CHECKDETAIL, mObserverListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle args, Object data) {
                ZlbzhCheckAgainActivity.this.initView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the observer registry from keeping a listener that refers to
        // this finished activity.
        AppObserverUtils.unregisterObserver(MobileZljcApplication.UPDATE_CHECKDETAIL, mObserverListener);
        super.onDestroy();
    }

    /**
     * Reads the intent extras, builds a new pager with one page from the database, sets the title
     * and hides the navigation bar and move view; it is safe to call repeatedly because each call
     * replaces the adapter.
     */
    private void initView() {
        context = this;

        mVoiceToWord = new VoiceToWord(this);
        udb = UserDBHelperZLJC.getInstance();

        // These extras must be read before initPagerViews, since the page queries the database
        // with them.
        scoreCheckID = getIntent().getStringExtra("scoreCheckId");
        ZbID = getIntent().getStringExtra("ZbID");

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        MyPagerAdapter adapter = new MyPagerAdapter(initPagerViews());
        viewPager.setAdapter(adapter);
        mEditTitle.setText(R.string.check_detail);

        findViewById(R.id.nav_rl).setVisibility(View.GONE);
        findViewById(R.id.move_view).setVisibility(View.GONE);
    }


    /**
     * The pager holds exactly one page, the recheck list with its optional entry header.
     */
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<View>();
        views.add(getCheckAgainView());
        return views;
    }

    /**
     * Hands the path and button to the shared PlayerController and starts playback; the button is
     * passed so the controller can use it while playing.
     */
    private void playAudio(String audioPath, ImageButton btn) {
        //播放音频
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(audioPath, btn);
        controller.startPlayer();
    }

    /**
     * Serves a fixed list of prebuilt views; each page's key object is the view itself.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the view at the given position from the pager; the views stay in the list, so
         * instantiateItem can add the same instance again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // Returning the view as the key is what lets isViewFromObject compare by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    // 复查录入页面
    private View getCheckAgainView() {
        // Inflates the list page, creates a new record with a random ID, adds the entry header
        // only when allowed, wires the header controls and finally binds the stored records to the
        // list.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_check_again, null);

        PullToRefreshListView pull_refresh_list = (PullToRefreshListView) view.findViewById(R.id.plv_recheck_record);

        ListView lv_record = pull_refresh_list.getRefreshableView();

        //UUID 获取一个新的样例编号
        checkAgain = new Bean_CheckAgain();
        checkAgain.setCheckAgainID(UUID.randomUUID().toString());

        View checkAgainHeadView = LayoutInflater.from(context).inflate(R.layout.layout_check_again_head, null);

        // Collects the results of earlier records for this item; for example, results [2, 2] keep
        // the form visible, while [2, 0] hide it because an eligible result already exists.
        List<Integer> checkAgainResultByCheckResultID = udb.getCheckAgainResultByCheckResultID(ZbID);

        // 已有合格或不需要复查的记录时不显示复查录入
        if (!checkAgainResultByCheckResultID.contains(0) && !checkAgainResultByCheckResultID.contains(1)) {
            lv_record.addHeaderView(checkAgainHeadView);

            tv_check_time_rcr = (TextView) checkAgainHeadView.findViewById(R.id.tv_check_time_rcr);
            rg_result_select = (RadioGroup) checkAgainHeadView.findViewById(R.id.rg_result_select);
            ll_rcr_time_container = (LinearLayout) checkAgainHeadView.findViewById(R.id.ll_rcr_time_container);
            set_recheck_time = (EditText) checkAgainHeadView.findViewById(R.id.set_recheck_time);

            et_check_des_rcr = (EditText) checkAgainHeadView.findViewById(R.id.et_check_des_rcr);
            bt_recheck_audio = (ImageButton) checkAgainHeadView.findViewById(R.id.bt_recheck_audio);
            bt_recheck_play = (ImageButton) checkAgainHeadView.findViewById(R.id.bt_recheck_play);
            ll_photo_container = (LinearLayout) checkAgainHeadView.findViewById(R.id.ll_re_photo_container);
            // 拍照按钮
            bt_takephoto = (ImageView) checkAgainHeadView.findViewById(R.id.bt_takephoto);
            tv_confirm = (TextView) checkAgainHeadView.findViewById(R.id.tv_confirm);
            ((View) bt_takephoto.getParent()).setVisibility(View.VISIBLE);

            // The header shows the moment the form was built, formatted by TimeUtil.longToDate1.
            millis = System.currentTimeMillis();
            tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));

            // Checking eligible before attaching the listener matches the default recheckResult of
            // 0 without calling the listener.
            rg_result_select.check(R.id.rb_eligibility);
            // Maps each radio button to the stored result code and shows the planned-time row only
            // for need-recheck (2).
            rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_eligibility) {
                        recheckResult = 0;
                        ll_rcr_time_container.setVisibility(View.GONE);
                    } else if (checkedId == R.id.rb_not_need_recheck) {
                        recheckResult = 1;
                        ll_rcr_time_container.setVisibility(View.GONE);
                    } else if (checkedId == R.id.rb_need_recheck) {
                        recheckResult = 2;
                        ll_rcr_time_container.setVisibility(View.VISIBLE);
                    }
                }
            });

            set_recheck_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker writes the chosen date and time into set_recheck_time, which the
                    // confirm handler reads.
                    new DateTimePickDialogUtil_Review(ZlbzhCheckAgainActivity.this, "")
                            .dateTimePicKDialog(set_recheck_time);
                }
            });
            // 语音录入
            bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes voice recognition into the description field rather than recording
                    // audio to audioPath.
                    mVoiceToWord.setEditView(et_check_des_rcr);
                }
            });

            bt_recheck_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays whatever audioPath holds at click time.
                    playAudio(audioPath, bt_recheck_play);
                }
            });

            bt_takephoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the camera or gallery chooser; the result reaches the form through
                    // onActivityResult and mHandler.
                    takePhoto();
                }
            });

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimmed values are validated first: an empty description always blocks
                    // saving, and an empty planned time blocks it only for need-recheck.
                    String checkDescription = et_check_des_rcr.getText().toString().trim();
                    String recheckTime = set_recheck_time.getText().toString().trim();
                    if (TextUtils.isEmpty(checkDescription)) {
                        showShortToast("请输入检查描述");
                        return;
                    }

                    if (recheckResult == 2 && TextUtils.isEmpty(recheckTime)) {
                        showShortToast("请设置复查时间");
                        return;
                    }

                    // 保存复查录入信息，并且保存图片
                    checkAgain.setCheckResultID(ZbID);

                    // The fields below fill the same checkAgain instance whose ID pending photos
                    // already carry, so the record must not be replaced before savePhotos runs.
                    checkAgain.setScoreCheckId(scoreCheckID);
                    checkAgain.setUserId(Constants.USER_ID);
                    checkAgain.setProjectId(Constants.PROJECT_ID);
                    checkAgain.setCheckResult(recheckResult);  // 检查结果
                    checkAgain.setResultDescription(checkDescription); // 检查描述
                    checkAgain.setAudioPath(audioPath);
                    millis = System.currentTimeMillis();
                    checkAgain.setUploaded(0);
                    checkAgain.setCheckTimeActual(TimeUtil.getStringDate()); // 实际检查时间
                    // The planned time is copied from the field for every result, not only
                    // need-recheck.
                    checkAgain.setCheckTimePlan(set_recheck_time.getText().toString().trim()); // 计划检查时间

                    // Photos are written first; savePhotos also empties mPhotos and removes their
                    // thumbnails, so the take-photo button shows again. They already carry this
                    // record's ID from when they were taken.
                    savePhotos();
                    ((View) bt_takephoto.getParent()).setVisibility(View.VISIBLE);
                    udb.insertCheckAgain(checkAgain);

                    // The item state becomes "1" only for eligible (0); both not-needed (1) and
                    // need-recheck (2) store "2".
                    if (recheckResult == 0) {
                        udb.updateZlbzhCheckState(Constants.USER_ID, Constants.PROJECT_ID, scoreCheckID, ZbID, "1");
                    } else {
                        udb.updateZlbzhCheckState(Constants.USER_ID, Constants.PROJECT_ID, scoreCheckID, ZbID, "2");
                    }

                    // Resets the parent score-check state to 0 after every saved record.
                    udb.updateScoreCheckState(scoreCheckID, 0);


                    // 刷新页面
                    audioPath = "";
                    // Need-recheck keeps the form open for a later record: the inputs are cleared
                    // and a new record with a new ID replaces the saved one.
                    if (recheckResult == 2) {
                        // Switching back to eligible fires the change listener, which sets
                        // recheckResult to 0 and hides the planned-time row.
                        rg_result_select.check(R.id.rb_eligibility);
                        set_recheck_time.setText("");
                        et_check_des_rcr.setText("");
                        checkAgain = new Bean_CheckAgain();
                        checkAgain.setCheckAgainID(UUID.randomUUID().toString());
                        audioPath = "";
                        setAudioImage();
                    } else {
                        // Results 0 and 1 remove the header, matching the rule that hides the form
                        // once such a record exists.
                        lv_record.removeHeaderView(checkAgainHeadView);
                    }
                    // Reloads from the database so the new record appears together with the
                    // existing ones.
                    checkAgains = udb.getCheckAgainsZlbzh(Constants.USER_ID, Constants.PROJECT_ID, scoreCheckID, ZbID);
                    againAdapter.setData(checkAgains);

                    // 通知其他界面刷新
                    AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_RECORD, null, null);
                    // Both notifications carry no arguments; listeners are expected to reload
                    // their own data.
                    AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_REVIEW_RECORD, null, null);

                }
            });
        }

        // Runs whether or not the header was added, so a finished item still lists its history.
        checkAgains = udb.getCheckAgainsZlbzh(Constants.USER_ID, Constants.PROJECT_ID, scoreCheckID, ZbID);
        againAdapter = new CheckAgainAdapter(checkAgains);
        lv_record.setAdapter(againAdapter);
        return view;

    }

    /**
     * Lists recheck records; each row shows time, result, optional planned time, description, an
     * audio button and a photo grid.
     */
    class CheckAgainAdapter extends BaseAdapter {
        List<Bean_CheckAgain> checkAgains;

        public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
        }

        /**
         * Replaces the backing list instead of copying it and redraws the rows.
         */
        public void setData(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checkAgains.size();
        }

        @Override
        public Object getItem(int i) {
            return checkAgains.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item ID because records have no numeric key here.
            return i;
        }


        /**
         * Reuses row views through ViewHolder tags, then rebinds every field, listener and photo
         * grid for the record at position i.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when the ListView has no recycled view to offer.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_check_again_item, viewGroup, false);
                holder.tv_check_time_rcr = (TextView) view.findViewById(R.id.tv_check_time_rcr);
                holder.tv_check_result = (TextView) view.findViewById(R.id.tv_check_result);
                holder.ll_rcr_time_container = (LinearLayout) view.findViewById(R.id.ll_rcr_time_container);
                holder.gv_scene_photo = (GridView) view.findViewById(R.id.gv_scene_photo);
                holder.tv_recheck_time = (TextView) view.findViewById(R.id.tv_recheck_time);
                holder.tv_check_des_rcr = (TextView) view.findViewById(R.id.tv_check_des_rcr);
                holder.iv_audio_play_rcr = (ImageButton) view.findViewById(R.id.iv_audio_play_rcr);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            Bean_CheckAgain checkAgain = checkAgains.get(i);
            holder.tv_check_time_rcr.setText(checkAgain.getCheckTimeActual());
            // Same codes as recheckResult: 0 eligible, 1 no recheck needed, 2 need recheck with
            // its planned time shown.
            int checkResult = checkAgain.getCheckResult();
            if (checkResult == 0) {
                holder.tv_check_result.setText(R.string.text_eligibility);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (checkResult == 1) {
                holder.tv_check_result.setText(R.string.text_not_need_recheck);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (checkResult == 2) {
                holder.tv_check_result.setText(R.string.text_need_recheck);
                holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
                holder.tv_recheck_time.setText(checkAgain.getCheckTimePlan());
            }
            holder.tv_check_des_rcr.setText(checkAgain.getResultDescription());

            // Copied into a final local so each row's click listener plays its own record's audio.
            final String audioPath = checkAgain.getAudioPath();
            if (!TextUtils.isEmpty(audioPath)) {
                ((View) holder.iv_audio_play_rcr.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) holder.iv_audio_play_rcr.getParent()).setVisibility(View.GONE);
            }
            holder.iv_audio_play_rcr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playAudio(audioPath, holder.iv_audio_play_rcr);
                }
            });

            // Photos are queried by the record's own ID, matching the check ID set when the photo
            // was taken, and are reloaded on every bind.
            final List<Bean_CheckPicture> reCheckRecordsPictures = udb.getCheckPictures(checkAgain.getCheckAgainID());
            // A new picture adapter is built for each bind, so a recycled row never keeps the
            // photos of its previous record.
            final CommonPictureAdapter commonPictureAdapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
            holder.gv_scene_photo.setAdapter(commonPictureAdapter);
            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Opens the picture viewer at the tapped index with this row's whole list;
                    // onActivityResult receives its result under request code 10004.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", i);
                    intent.putExtra("image_urls", (Serializable) reCheckRecordsPictures);
                    intent.putExtra("image_index", i);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10004);
                }
            });


            return view;
        }

        class ViewHolder {
            TextView tv_check_time_rcr;
            TextView tv_check_result;
            LinearLayout ll_rcr_time_container;
            GridView gv_scene_photo;
            TextView tv_recheck_time;
            TextView tv_check_des_rcr;
            ImageButton iv_audio_play_rcr;

        }
    }

    /**
     * Shows the play button only for an existing, non-empty recording file; a path to a missing or
     * empty file is cleared to null.
     */
    private void setAudioImage() {
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (file.exists() && file.length() != 0) {
                bt_recheck_play.setVisibility(View.VISIBLE);
                bt_recheck_play.setImageResource(R.drawable.voice_up4);
            } else {
                audioPath = null;
                bt_recheck_play.setVisibility(View.GONE);
            }
        } else {
            bt_recheck_play.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before re-recording; choosing re-record deletes the old file and starts a new
     * RecordDialog at a fresh path.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The positive button is labelled cancel and only dismisses; re-recording is on the
        // neutral button.
        builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNeutralButton("重新录音", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The old file is deleted before a new path is taken, so only one recording stays
                // on disk for the form.
                File file = new File(audioPath);
                if (file.exists()) {
                    file.delete();
                    audioPath = "";
                }

                // onStop refreshes the play button, which also clears audioPath when nothing was
                // recorded.
                audioPath = SDCardUtil.getVoicePath();
                new RecordDialog(context, audioPath) {
                    @Override
                    public void onStop() {
                        setAudioImage();
                    }
                }.start();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Writes each pending photo to the database, empties mPhotos and removes the matching
     * thumbnails from the container.
     */
    private void savePhotos() {

        // Nothing is written or removed when no photo was taken.
        if (mPhotos == null || mPhotos.size() == 0) {
            return;
        }

        // Photos are inserted as they are; their check IDs were set when they were taken.
        for (Bean_CheckPicture photo : mPhotos) {
            this.udb.insertPhoto(photo);
        }
        // The size is saved before clearing because it decides how many thumbnails to remove.
        int size = mPhotos.size();
        mPhotos.clear();
        // Thumbnails sit at positions 1 to size; removing from the highest index down keeps lower
        // indexes unchanged, so size 2 removes position 2 and then 1.
        if (size == 1) {
            ll_photo_container.removeViewAt(1);
        } else if (size == 2) {
            ll_photo_container.removeViewAt(2);
            ll_photo_container.removeViewAt(1);
        } else if (size == 3) {
            ll_photo_container.removeViewAt(3);
            ll_photo_container.removeViewAt(2);
            ll_photo_container.removeViewAt(1);
        }
    }

    /**
     * Shows a bottom menu whose first item opens the camera and whose other item opens the
     * gallery.
     */
    private void takePhoto() {
        new MyPopBottom(context, "取消", new String[]{"拍照", "从图库选择"}, true)
                .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int position, String tag) {
                        // The factory is created on first use, which is also the signal
                        // onActivityResult uses to expect photo results.
                        if (mCreateBmpFactory == null) {
                            mCreateBmpFactory = new CreateBmpFactory(ZlbzhCheckAgainActivity.this);
                        }
                        if (position == 0) {
                            mCreateBmpFactory.OpenCamera();
                        } else {
                            mCreateBmpFactory.OpenGallery();
                        }
                    }

                    @Override
                    public void myCancleClick(String tag) {

                    }
                });
    }

    /**
     * Turns a camera or gallery result into an image path and posts it to mHandler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 未拍照或选图时没有创建, 例如从图片预览返回
        if (mCreateBmpFactory == null) {
            return;
        }

        // The factory receives every result, including the picture viewer's, and reports a path
        // through onFilish.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String bmpPath) {

                if (!TextUtils.isEmpty(bmpPath)) {
                    // mPhotos is created only here, so savePhotos must handle it being null.
                    if (mPhotos == null) {
                        mPhotos = new ArrayList<>();
                    }

                    if (!TextUtils.isEmpty(bmpPath)) {
                        Message msg = new Message();
                        msg.what = 546;
                        msg.obj = bmpPath;

                        // Posting through the handler adds the photo record and thumbnail on the
                        // handler's thread.
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Adds a thumbnail in front of the last child of the photo container and wires a preview
     * dialog that can also delete the photo.
     */
    private void addPhotoIcon(final Bean_CheckPicture photo) {
        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.margin_15);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.photo_icon);

        int childCount = ll_photo_container.getChildCount();

        // Inserting at childCount - 1 keeps the last child at the end; for example, with two
        // children the first thumbnail goes to index 1.
        ll_photo_container.addView(iv, childCount - 1);
        // Measured before insertion, so a count of 4 means this call adds the third thumbnail,
        // after which the take-photo control is hidden.
        if (childCount == 4) {
            ((View) bt_takephoto.getParent()).setVisibility(View.GONE);
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, 3);
                ImageView preview = new ImageView(context);
                preview.setImageBitmap(BitmapFactory.decodeFile(photo.getPicturePath()));
                preview.setAdjustViewBounds(true);
                alertDialogBuilder.setView(preview);
                alertDialogBuilder.setPositiveButton("返回", null);
                // Deleting removes the thumbnail, the pending entry and any stored row with this
                // picture ID, then shows the take-photo control again.
                alertDialogBuilder.setNegativeButton("删除",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ll_photo_container.removeView(iv);
                                mPhotos.remove(photo);
                                // Runs even for a photo not yet saved, so it must be harmless when
                                // no row matches.
                                udb.deletePhoto(photo.getPictureID());
                                if (((View) bt_takephoto.getParent()).getVisibility() != View.VISIBLE) {
                                    ((View) bt_takephoto.getParent()).setVisibility(View.VISIBLE);
                                }
                            }
                        });
                alertDialogBuilder.setTitle("查看图片");
                alertDialogBuilder.create().show();
            }
        });
    }


    /**
     * Opens PictureActivity for the given ID with flag 1; listNum is accepted but not sent.
     */
    private void viewPhotos(String photoID, int listNum) {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("check_id", photoID);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * Builds a clickable photo icon that opens viewPhotos for the given photo ID.
     */
    private ImageView getImageView(String photoID, final int listNum) {
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.photo_icon);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 20;
        imageView.setLayoutParams(layoutParams);
        imageView.setClickable(true);

        // Copied into a final local so the click listener can capture the ID.
        final String CHECKID = photoID;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPhotos(CHECKID, listNum);
            }
        });
        return imageView;
    }


    private void setListener() {

    }

}
