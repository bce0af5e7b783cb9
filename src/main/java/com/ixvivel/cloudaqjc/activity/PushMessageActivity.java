/*
 * Shows the current user's messages on two swipeable pages: check messages from the local database
 * in three fixed groups, and feedback messages in a flat list, each with an unread-count badge on
 * its tab. Both pages are reloaded from `UserDBOperationXMXTCommom` for `Constants.USER_ID` when
 * the pages are built and again on every resume. A tap on a title tab changes the page, and a page
 * change slides an underline bar under the chosen tab. For a message in the awaiting-push state,
 * the push button uploads its feedback records and then each of their photos. Server replies
 * travel from the listener to a Handler as message codes 273 to 276, and only when every photo
 * succeeds (or there are none) is the message marked state 2 and the list refreshed.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FeedBackRecord;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessageActivity extends BaseActivity {
    private TextView tv_check_info, tv_feedback_info, tv_check_num, tv_feedback_num;
    private View move_view;
    /**
     * X offset the underline bar was last animated to, used as the start of the next slide so each
     * animation begins where the previous one stopped.
     */
    private float lastMoveX = 0;
    /**
     * Half the screen width in pixels, set in `initView` and used by `resetMoveViewW` to size and
     * place the underline bar.
     */
    private int moveViewWidth = 0;
    private UserDBOperationXMXTCommom udb;
    private ExpandableListView elv_push_message;
    private PushMessageAdapter pushAdapter;
    private ListView lv_feed_message;
    private FeedBackAdapter feedBackAdapter;
    /**
     * The message whose feedback is being pushed; `pushSuccess` reads its ID after the async
     * uploads finish, so it must be set before any request is sent.
     */
    private PushMessage thePushPositionMessage;
    private ViewPager viewPager;
    // key为分组序号0、1、2
    private Map<Integer, List<PushMessage>> pushMessageMap;
    /**
     * Replaced outright by each reload from the database, so the adapter is handed the new list
     * rather than relying on this reference.
     */
    private List<PushMessage> feedBackMessages;
    /**
     * Title-bar tabs in child order; the index in this list equals the ViewPager page index and
     * the tag set on each tab.
     */
    private List<RelativeLayout> rlLists = new ArrayList<>();
    private View mCheckNoDataView;
    private View mFeedBackNoDataView;
    private TextView mCheckNoDataTv;
    private TextView mFeedBackNoDataTv;
    /**
     * Feedback records of the message being pushed; these and `pushPhotoList` are filled by
     * `upLoadFeedBackData` and read again in the Handler and listener callbacks.
     */
    List<FeedBackRecord> feedBackList;
    List<PushPhoto> pushPhotoList;
    /**
     * Number of photo upload requests sent in the current push; compared with `respondCount` to
     * detect when every photo has answered.
     */
    private int requestCount = 0;
    private int respondCount = 0;
    /**
     * Cleared by a failed photo response; the Handler checks it before sending each further photo
     * request.
     */
    private boolean success = true;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmessagelist);
        // Building the pages already loads both lists once, and `onResume` then loads them a
        // second time on first start.
        initView();
    }

    @Override
    protected void onResume() {
        // Reloading here, on every return to the activity, makes read flags and states changed in
        // the database while this screen was hidden show up in the lists and badges.
        updatePushMessage();
        updateFeedBackMessage();
        super.onResume();
    }

    /**
     * Order matters: the badge TextViews are looked up before the pager pages are built, the tabs
     * are collected after the page listener exists, and `moveViewWidth` is set just before the
     * underline is sized from it.
     */
    private void initView() {
        setTitle("我的消息");
        udb = UserDBOperationXMXTCommom.getInstance();
        thePushPositionMessage = new PushMessage();
        tv_check_info = (TextView) findViewById(R.id.tv_check_info);
        tv_feedback_info = (TextView) findViewById(R.id.tv_feedback_info);
        move_view = findViewById(R.id.move_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // These badges must be found before `initPagerViews` runs, because building each page
        // calls the update methods, which write the unread counts into them.
        tv_check_num = (TextView) findViewById(R.id.tv_check_num);
        tv_feedback_num = (TextView) findViewById(R.id.tv_feedback_num);
        /**
         * 设置viewpager
         */
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
        viewPager.setOnPageChangeListener(pageChangeListener);

        //将可点击的RealativeLayout加入到list中
        loopAddLayout();
        //屏幕宽度的一半，move_view是移动条
        moveViewWidth = CalcPixelValues.getScreenW(context) / 2;
        // Sizes the underline bar to a third of the screen and centres it under the first tab.
        resetMoveViewW();
    }

    /**
     * The order of this list is the page order: page 0 is check messages and page 1 is feedback,
     * matching the tab tags and the colour switch in `onPageSelected`.
     */
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<View>();
        views.add(getCheckMessageInfoView());
        views.add(getFeedBackMessageInfoView());

        return views;
    }

    private View getCheckMessageInfoView() {
        // Inflated without a root because the pager adapter adds the view to the ViewPager itself.
        View checkMessage = LayoutInflater.from(context).inflate(
                R.layout.layout_check_message, null);
        elv_push_message = (ExpandableListView) checkMessage
                .findViewById(R.id.elv_push_message);
        mCheckNoDataView = checkMessage.findViewById(R.id.no_data_view);//无数据view
        mCheckNoDataTv = (TextView) checkMessage.findViewById(R.id.no_data_tv);
        mCheckNoDataTv.setText(getResources().getText(R.string.no_data_wdxx));
        // Runs the first load once the list and the no-data view of this page exist, since the
        // update needs both.
        updatePushMessage();
        return checkMessage;
    }

    private View getFeedBackMessageInfoView() {
        View feedBackView = LayoutInflater.from(context).inflate(
                R.layout.layout_feedback_message, null);
        lv_feed_message = (ListView) feedBackView.findViewById(R.id.lv_feed_message);
        mFeedBackNoDataView = feedBackView.findViewById(R.id.no_data_view);//无数据view
        mFeedBackNoDataTv = (TextView) feedBackView.findViewById(R.id.no_data_tv);
        mFeedBackNoDataTv.setText(getResources().getText(R.string.no_data_wdxx));
        updateFeedBackMessage();
        return feedBackView;
    }

    /**
     * Reloads the grouped check messages, updates the unread badge and either shows the no-data
     * view or binds the map to the adapter. It then expands every group and blocks collapsing.
     */
    private void updatePushMessage() {
        if (pushMessageMap == null) {
            pushMessageMap = new HashMap<>();
        } else {
            // The adapter still holds this same map, so clearing it and notifying empties the
            // visible list before the new data arrives.
            pushMessageMap.clear();
            if (pushAdapter != null)
                pushAdapter.notifyDataSetChanged();
        }
        // The database result replaces the map object, so the adapter only sees it through the
        // constructor or `setData` below.
        pushMessageMap = udb.getPushMessages(Constants.USER_ID);
        setPushMessageNumber();

        if (pushMessageMap != null) {
            // Assumes a non-null map always contains keys 0, 1 and 2; a missing key makes
            // `get(...)` return null and `size()` throw.
            int pNum = pushMessageMap.get(0).size();
            int pNum1 = pushMessageMap.get(1).size();
            int pNum2 = pushMessageMap.get(2).size();
            int number = pNum + pNum1 + pNum2;
            if (number > 0) {
                mCheckNoDataView.setVisibility(View.GONE);//待办、待反馈、已完成不全为空
                if (pushAdapter == null) {
                    pushAdapter = new PushMessageAdapter(pushMessageMap);
                    elv_push_message.setAdapter(pushAdapter);
                } else {
                    pushAdapter.setData(pushMessageMap);
                }
            } else {
                mCheckNoDataView.setVisibility(View.VISIBLE);
                // Returns before touching the adapter, so on an all-empty result the groups are
                // neither rebound nor re-expanded.
                return;
            }

            // 展开ExpandableListView
            for (int i = 0; i < pushAdapter.getGroupCount(); i++) {
                // Groups are expanded after every rebind because `setData` keeps the expansion
                // state that the list holds.
                elv_push_message.expandGroup(i);
            }
            // 控制用户不能把ExpandableListView折叠
            elv_push_message
                    .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent,
                                                    View v, int groupPosition, long id) {
                            // Consuming the group click stops the list from collapsing the group,
                            // so all children stay visible.
                            return true;
                        }
                    });
        } else {
            mCheckNoDataView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Counts messages with `isReaded` == 0 across groups 0 to 2. It shows that count on the check
     * tab badge, or hides the badge at zero; for example 2 unread in group 0 and 1 in group 2 give
     * "3".
     */
    private int setPushMessageNumber() {
        int count = 0;
        if (pushMessageMap != null && pushMessageMap.size() > 0) {
            for (int i = 0; i < 3; i++) {
                List<PushMessage> list = pushMessageMap.get(i);
                if (list != null && list.size() > 0) {
                    for (PushMessage pushMessage : list) {
                        if (pushMessage.getIsReaded() == 0) {
                            count++;
                        }
                    }
                }
            }
        }
        tv_check_num.setText(count + "");
        if (count > 0) {
            tv_check_num.setVisibility(View.VISIBLE);
        } else {
            tv_check_num.setVisibility(View.GONE);
        }
        return count;
    }

    /**
     * Same reload pattern as the check page, for the flat feedback list and its badge.
     */
    private void updateFeedBackMessage() {
        if (feedBackMessages == null) {
            feedBackMessages = new ArrayList<>();
        } else {
            feedBackMessages.clear();
        }
        feedBackMessages = udb.getFeedBackMessages(Constants.USER_ID);
        setFeedBackMessageNum();
        if (feedBackMessages != null && feedBackMessages.size() > 0) {
            if (feedBackAdapter == null) {
                feedBackAdapter = new FeedBackAdapter(feedBackMessages);
                lv_feed_message.setAdapter(feedBackAdapter);
            } else {
                feedBackAdapter.setData(feedBackMessages);
            }
            mFeedBackNoDataView.setVisibility(View.GONE);
        } else {
            if (feedBackAdapter != null) {
                // An empty or null result is still passed to the existing adapter, so rows from
                // the previous load disappear instead of staying on screen.
                feedBackAdapter.setData(feedBackMessages);
            }
            mFeedBackNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts feedback messages with `isReaded` == 0 and shows that count on the feedback tab
     * badge, hiding the badge when the count is zero.
     */
    private int setFeedBackMessageNum() {
        int count = 0;
        if (feedBackMessages != null && feedBackMessages.size() > 0) {
            for (PushMessage pushMessage : feedBackMessages) {
                if (pushMessage.getIsReaded() == 0) {
                    count++;
                }
            }
        }
        tv_feedback_num.setText(count + "");
        if (count > 0) {
            tv_feedback_num.setVisibility(View.VISIBLE);
        } else {
            tv_feedback_num.setVisibility(View.GONE);
        }
        return count;
    }

    /**
     * 检查消息：待处理、待反馈、已完成
     */
    private class PushMessageAdapter extends BaseExpandableListAdapter {
        /**
         * Group index to messages; holds whatever map the activity last passed in, which is the
         * same object the activity later clears on reload.
         */
        private Map<Integer, List<PushMessage>> pMap = new HashMap<Integer, List<PushMessage>>();

        public PushMessageAdapter(Map<Integer, List<PushMessage>> pMap) {
            this.pMap = pMap;
        }

        public void setData(Map<Integer, List<PushMessage>> pMap) {
            this.pMap = pMap;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // One group per map key, three when the database fills keys 0 to 2.
            return pMap.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (pMap != null && pMap.size() > 0) {
                List<PushMessage> list = pMap.get(groupPosition);
                if (list != null && list.size() > 0) {
                    return list.size();
                }
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Labels follow the key: 0 pending, 1 awaiting feedback push, 2 completed; a message's
            // state value matches its group in the texts built in `getChildView`.
            if (groupPosition == 0)
                return "待处理";
            else if (groupPosition == 1)
                return "待反馈";
            else if (groupPosition == 2)
                return "已完成";
            return "";
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // When the group list is missing or empty, a blank `PushMessage` is returned instead
            // of null, so callers can read it without a null check.
            PushMessage pushMessage = new PushMessage();

            if (pMap != null && pMap.size() > 0) {
                List<PushMessage> list = pMap.get(groupPosition);
                if (list != null && list.size() > 0) {
                    pushMessage = list.get(childPosition);
                }
            }
            return pushMessage;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as IDs; with `hasStableIds` false, the list does not rely on them
            // across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_pushmessage_group, parent, false);
                holder.iv_state = (ImageView) convertView
                        .findViewById(R.id.iv_state);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_state.setText(getGroup(groupPosition).toString());
            if (groupPosition == 0) {
                holder.iv_state
                        .setImageResource(R.drawable.push_message_will_do);
            } else if (groupPosition == 1) {
                holder.iv_state
                        .setImageResource(R.drawable.push_message_will_push);
            } else if (groupPosition == 2) {
                holder.iv_state
                        .setImageResource(R.drawable.push_message_complete);
            }
            // The cast relies on the row being inflated with the list as parent, which gives it
            // list layout params.
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView
                    .getLayoutParams();
            if (getChildrenCount(groupPosition) == 0) {
                // A group with no children is collapsed to 1 pixel and hidden, since a list row
                // cannot be removed from its adapter count.
                param.height = 1;
                convertView.setVisibility(View.GONE);
            } else {
                param.height = AbsListView.LayoutParams.WRAP_CONTENT;
                convertView.setVisibility(View.VISIBLE);
            }
            convertView.setLayoutParams(param);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_pushmessage_child, parent, false);
                holder.ll_child = (LinearLayout) convertView
                        .findViewById(R.id.ll_child);
                holder.iv_new_tip = (ImageView) convertView
                        .findViewById(R.id.iv_new_tip);
                holder.tv_dep_username = (TextView) convertView
                        .findViewById(R.id.tv_dep_username);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.btn_push = (Button) convertView
                        .findViewById(R.id.btn_push);
                holder.view_split_line = convertView
                        .findViewById(R.id.view_split_line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The message is stored as a tag on the row and on the button, so the shared click
            // listeners read the message of the row as it is bound now, not of the row the
            // recycled view first showed.
            PushMessage pushMessage = (PushMessage) getChild(groupPosition,
                    childPosition);
            // 绑定数据
            holder.ll_child.setTag(pushMessage);
            if (pushMessage.getIsReaded() == 0) {// 没读
                holder.iv_new_tip.setVisibility(View.VISIBLE);
            } else {
                holder.iv_new_tip.setVisibility(View.INVISIBLE);
            }
            // The divider is shown only under the last child of each group, separating it from the
            // next group header.
            if (isLastChild) {
                holder.view_split_line.setVisibility(View.VISIBLE);
            } else {
                holder.view_split_line.setVisibility(View.GONE);
            }
            holder.tv_dep_username.setText(pushMessage.getDepName() + "——"
                    + pushMessage.getPushManName());
            String dataTime = pushMessage.getDateTime();
            // Drops everything from the last ':' onward, so a time such as 10:30:45 shows as
            // 10:30; a value with no ':' makes `substring(0, -1)` throw.
            holder.tv_date.setText(dataTime.substring(0,
                    dataTime.lastIndexOf(":")));
            // The module type is stored as a string; a non-numeric value throws here, and a number
            // other than 1 or 2 leaves the module name empty.
            int moudle_type = Integer.parseInt(pushMessage.getModuleType());
            String moudleName = "";
            String text = "";
            if (moudle_type == 1) {// 安全检查
                moudleName = "安全检查";
            } else if (moudle_type == 2) {// 质量检查
                moudleName = "质量检查";
            }
            // State picks the sentence and the button: 0 needs handling, 1 has been fixed and
            // waits for a push (the only state with a visible push button), and 2 is finished.
            int state = pushMessage.getState();
            if (state == 0) {// 待整改
                text = "给您推送一条" + moudleName + "信息，请及时处理！";
                holder.btn_push.setVisibility(View.GONE);
            } else if (state == 1) {// 待推送
                text = "给您推送的" + moudleName + "信息已整改完毕，请及时推送！";
                holder.btn_push.setVisibility(View.VISIBLE);
            } else if (state == 2) {
                text = "给您推送的" + moudleName + "信息已处理完毕";
                holder.btn_push.setVisibility(View.GONE);
            }
            holder.tv_content.setText(text);
            holder.ll_child
                    .setBackgroundResource(R.drawable.list_item_bg_selector);
            //跳转到详情页面
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens the same detail screen, passing the whole message as a
                    // Serializable extra under "positionMessage".
                    PushMessage pushMessage = (PushMessage) v.getTag();
                    Intent intent = new Intent(PushMessageActivity.this,
                            WebActivityPushMessage.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("positionMessage", pushMessage);
                    bundle.putString("title", "详情信息");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.btn_push.setTag(pushMessage);
            holder.btn_push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMessage pushMessage = (PushMessage) v.getTag();
                    // Starts the record-then-photos upload for this message; the result arrives
                    // later through `listener` and `mHnadler`.
                    upLoadFeedBackData(pushMessage);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            LinearLayout ll_child;
            ImageView iv_new_tip;
            ImageView iv_state;
            TextView tv_dep_username;
            TextView tv_state;
            TextView tv_content;
            TextView tv_date;
            Button btn_push;
            View view_split_line;
        }
    }

    /**
     * 反馈消息
     */
    private class FeedBackAdapter extends BaseAdapter {
        /**
         * May be null or empty; `getCount` then reports zero rows.
         */
        private List<PushMessage> list;

        public FeedBackAdapter(List<PushMessage> list) {
            this.list = list;
        }

        public void setData(List<PushMessage> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns a blank message for an empty list, matching the check adapter's fallback.
            return list != null && list.size() > 0 ? list.get(position)
                    : new PushMessage();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_pushmessage_child, parent, false);
                holder.ll_child = (LinearLayout) convertView
                        .findViewById(R.id.ll_child);
                holder.iv_new_tip = (ImageView) convertView
                        .findViewById(R.id.iv_new_tip);
                holder.tv_dep_username = (TextView) convertView
                        .findViewById(R.id.tv_dep_username);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.btn_push = (Button) convertView
                        .findViewById(R.id.btn_push);
                holder.view_split_line = convertView
                        .findViewById(R.id.view_split_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PushMessage pushMessage = (PushMessage) getItem(position);
            // 绑定数据
            holder.ll_child.setTag(pushMessage);
            if (pushMessage.getIsReaded() == 0) {// 没读
                holder.iv_new_tip.setVisibility(View.VISIBLE);
            } else {
                holder.iv_new_tip.setVisibility(View.INVISIBLE);
            }
            // The row layout is shared with the check list, so the divider and push button it
            // contains are always hidden on feedback rows.
            holder.view_split_line.setVisibility(View.GONE);
            holder.btn_push.setVisibility(View.GONE);
            holder.tv_dep_username.setText(pushMessage.getDepName() + "——"
                    + pushMessage.getPushManName());
            String dataTime = pushMessage.getDateTime();
            holder.tv_date.setText(dataTime.substring(0,
                    dataTime.lastIndexOf(":")));
            // Builds the line from the module type: 1 and 2 add a module name, and any other
            // number leaves only the fixed prefix and suffix.
            String text = "给您反馈一条";
            int module_type = Integer.parseInt(pushMessage.getModuleType());
            if (module_type == 1) {
                text += "安全检查";
            } else if (module_type == 2) {
                text += "质量检查";
            }
            text = text + "整改信息，点击查看！";
            holder.tv_content.setText(text);
            holder.ll_child
                    .setBackgroundResource(R.drawable.list_item_bg_selector);
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMessage pushMessage = (PushMessage) v.getTag();
                    Intent intent = new Intent(PushMessageActivity.this,
                            WebActivityPushMessage.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("positionMessage", pushMessage);
                    bundle.putString("title", "详情信息");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_child;
            ImageView iv_new_tip;
            TextView tv_dep_username;
            TextView tv_content;
            TextView tv_date;
            Button btn_push;
            View view_split_line;
        }

    }

    /**
     * ViewPager适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Pages built once in `initPagerViews` and kept for the activity's life; the adapter only
         * attaches and detaches them.
         */
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because `instantiateItem` returns the page view itself as its
            // key object.
            return arg0 == arg1;
        }

        /**
         * 销毁条目，在其中删掉要划走的
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * 实例化一个条目，并加入到ViewPager
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }
    }

    /**
     * 向服务器传数据
     * 反馈的数据
     * 1、反馈记录
     * 2、照片数据
     * 反馈记录成功后再上传照片，全部成功才修改状态
     */
    public void upLoadFeedBackData(PushMessage pushMessage) {
        // Collects the message's feedback records and all their photos, resets the upload
        // counters, shows progress and sends the records as JSON. Photos are sent later by the
        // Handler once the records succeed.
        feedBackList = new ArrayList<FeedBackRecord>();
        pushPhotoList = new ArrayList<PushPhoto>();
        List<PushPhoto> listPhoto = new ArrayList<PushPhoto>();
        feedBackList = udb.getFeedRecordListByCKID(pushMessage.getID());
        // With no stored feedback records nothing is sent and no message is shown to the user.
        if (feedBackList != null && feedBackList.size() > 0) {
            thePushPositionMessage = pushMessage;//赋值，方便以后获取当前推送的信息
            for (int i = 0; i < feedBackList.size(); i++) {
                // `addAll` copies the elements into `pushPhotoList`, so clearing the previously
                // returned list on the next pass does not remove photos already gathered.
                listPhoto.clear();
                listPhoto = udb.getPushPhotosByRCID(feedBackList.get(i).getID());
                pushPhotoList.addAll(listPhoto);
            }
            // 每次推送重新计数
            requestCount = 0;
            // Counters and the flag are shared with callbacks of earlier pushes, so they are reset
            // before each new request.
            respondCount = 0;
            success = true;
            String requestData = JsonTools.toJsonString(feedBackList);
            showConnectionProgress();
            // The tag chooses the branch in `listener.onSuccess`; record and photo requests share
            // one listener and are told apart only by this string.
            MobileEduServiceCommon.getInstance(this).pushFeedBackInfo(requestData,
                    "pushFeedBackInfoData", listener);
        }

    }

    // 273：反馈记录成功，274：反馈记录失败，275：照片全部成功，276：照片失败
    private Handler mHnadler = new Handler() {
        // Created with the no-argument constructor during activity construction, so the Handler
        // runs messages on the main thread and can update views and toasts.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 273) {
                // After the records succeed, one upload request is sent per photo; `requestCount`
                // grows with each so the listener can tell when the last reply has arrived.
                if (pushPhotoList != null && pushPhotoList.size() > 0) {
                    for (int i = 0; i < pushPhotoList.size(); i++) {
                        // While `success` is false, no request is sent for that photo, and the
                        // failure toast is shown and progress closed instead.
                        if (success) {
                            String id = pushPhotoList.get(i).getId();
                            String record_id = pushPhotoList.get(i)
                                    .getRecord_id();
                            String photo = "";
                            try {
                                photo = BitmapUtils.getPhotoString(pushPhotoList
                                        .get(i).getPath());
                            } catch (Exception e) {
                                // If the image cannot be encoded, this fixed text is uploaded in
                                // place of the photo data, so the push still proceeds.
                                photo = "照片转化失败，请联系app开发人员";
                                e.printStackTrace();
                            }

                            requestCount++;
                            MobileEduServiceCommon.getInstance(
                                    PushMessageActivity.this)
                                    .pushFeedBackPhotos(id, record_id, photo,
                                            "pushFeedBackPhotoData", listener);
                        } else {
                            showShortToast("推送失败,请重试！");
                            closeConnectionProgress();
                        }
                    }
                } else {
                    // A push with records but no photos counts as complete as soon as the records
                    // succeed.
                    pushSuccess();
                }

            } else if (msg.what == 274) {
                String obj = (String) msg.obj;
                // Code 274 covers a record rejected by the server and also any network failure
                // from `onFailed`, whichever request it came from.
                Log.e("debuguser", "推送信息失败");
                showShortToast("推送失败,请重试！");
                closeConnectionProgress();

            } else if (msg.what == 275) {
                // Code 275 is sent only once every photo has succeeded, so the message state is
                // changed at that point and not earlier.
                pushSuccess();

            } else if (msg.what == 276) {
                String obj = (String) msg.obj;
                Log.e("debuguser", "推送照片失败");
                showShortToast("推送失败,请重试！");
                closeConnectionProgress();

            }
        }
    };

    /**
     * Turns server replies into Handler messages: the tag selects record or photo handling, and
     * the `code` value is read after `super.onSuccess(json, tag)` has run.
     */
    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String json, String tag) {
            super.onSuccess(json, tag);
            android.os.Message msg = new android.os.Message();
            // Record upload reply: 0 leads to the photo uploads (273), any other code to the
            // failure path (274).
            if (TextUtils.equals("pushFeedBackInfoData", tag)) {// 服务器已经接收到数据
                // 记录，更改已推送状态（前提，反馈的图片也全部提交）
                if (code == 0) {
                    msg.what = 273;
                    msg.obj = json.toString();
                    mHnadler.sendMessage(msg);
                } else {
                    msg.what = 274;
                    msg.obj = json.toString();
                    mHnadler.sendMessage(msg);
                }
            } else if (TextUtils.equals("pushFeedBackPhotoData", tag)) {// 服务器已经接收到照片
                // Photo reply: each success increments `respondCount`, and each failure sends its
                // own 276, so several failing photos may show several toasts.
                if (code == 0) {
                    success = true;
                    respondCount++;
                    // Completion needs replies for every request sent and for every collected
                    // photo; for 3 photos `requestCount` reaches 3 and the third success makes 3
                    // == 3 == 3, sending 275.
                    if (respondCount == requestCount
                            && respondCount == pushPhotoList.size()) {
                        msg.what = 275;
                        msg.obj = json.toString();
                        mHnadler.sendMessage(msg);
                    }
                } else {
                    success = false;
                    msg.what = 276;
                    msg.obj = json.toString();
                    mHnadler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);
            android.os.Message msg = new android.os.Message();
            // The error carries no request tag, so a network failure on a photo is reported the
            // same way as one on the records.
            msg.what = 274;
            msg.obj = volleyError.toString();
            mHnadler.sendMessage(msg);
        }
    };

    /**
     * 推送信息成功后刷新消息列表，修改按钮状态，即有待反馈变为已完成
     */
    private void pushSuccess() {
        // State 2 moves the pushed message into the completed group on reload; it uses the message
        // saved when the push began.
        udb.updateMessageState(thePushPositionMessage.getID(), 2);
        // Only the check list is reloaded here; the feedback list and its badge refresh on the
        // next resume.
        updatePushMessage();//刷新消息列表
        closeConnectionProgress();//关闭弹窗提示
        showShortToast("推送成功！");
    }

    /**
     * 绑定RelativeLayout的点击监听
     */
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The Integer tag set in `loopAddLayout` is the page index of the tapped tab.
            int position = (Integer) v.getTag();
            viewPager.setCurrentItem(position);
        }
    };
    /**
     * 显示页面变化事件监听器
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            float dx = 0;

            // The selected tab's x position is the new translation for the underline; for example,
            // a second tab starting at 540 pixels moves the bar from 0 to 540.
            dx = rlLists.get(position).getX();

            // Animates from the last offset to the new one, then saves the new offset as the start
            // of the next slide.
            moveFrontBg(move_view, lastMoveX, dx, 0, 0);
            // change the tab text
            lastMoveX = dx;

            // Only positions 0 and 1 are handled, matching the two pages built in
            // `initPagerViews`.
            if (position == 0) {
                tv_check_info.setTextColor(context.getResources().getColor(
                        R.color.text_sel_color));
                tv_feedback_info.setTextColor(context.getResources().getColor(
                        R.color.black));
            } else if (position == 1) {
                tv_check_info.setTextColor(context.getResources().getColor(
                        R.color.black));
                tv_feedback_info.setTextColor(context.getResources().getColor(
                        R.color.text_sel_color));
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Registers every RelativeLayout child of the title bar as a tab, tagging them 0, 1, … in
     * layout order so each tag matches a page index. Other child types are skipped and take no tag
     * number.
     */
    private void loopAddLayout() {
        int tag = 0;
        LinearLayout ll = (LinearLayout) findViewById(R.id.rel_message_title);
        for (int xx = 0; xx < ll.getChildCount(); xx++) {
            View view = ll.getChildAt(xx);
            if (view instanceof RelativeLayout) {
                view.setOnClickListener(exchangeTextviewListener);
                view.setTag(tag);
                rlLists.add((RelativeLayout) view);
                tag++;
            }
        }
        // Highlights the first tab at start, since `onPageSelected` is not called for the initial
        // page.
        if (rlLists.size() > 0) {
            tv_check_info.setTextColor(context.getResources().getColor(
                    R.color.text_sel_color));
        }
    }

    /**
     * X and Y values are translations relative to the view's laid-out position, not absolute
     * screen coordinates.
     */
    private void moveFrontBg(View v, float FromXDelta, float ToXDelta,
                             float FromYDelta, float ToYDelta) {
        TranslateAnimation anim = new TranslateAnimation(FromXDelta, ToXDelta,
                FromYDelta, ToYDelta);
        anim.setDuration(150);
        // Keeps the bar at the end position after the animation, since a TranslateAnimation moves
        // only the drawing and not the layout.
        anim.setFillAfter(true);
        v.getLayoutParams();
        v.startAnimation(anim);

    }

    /**
     * Width is two thirds of half the screen and the left margin one sixth of it, so the bar sits
     * centred under the first half; on a 1080-pixel screen, 540 gives a 360-pixel bar with a
     * 90-pixel margin on each side.
     */
    private void resetMoveViewW() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                moveViewWidth * 2 / 3,
                CalcPixelValues.dip2px(context, 2));
        params.leftMargin = moveViewWidth / 6;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        move_view.setLayoutParams(params);
    }

}
