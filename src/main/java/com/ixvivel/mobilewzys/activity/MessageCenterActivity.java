/*
 * Shows a paged list of messages read from the local user database and lets the user forward any
 * message to project staff. With flag 0 only today's messages are loaded, and each loaded page is
 * marked read before an unread-count update is broadcast. With any other flag value an empty date
 * is passed instead. Pulling up loads the next page of PAGE_COUNT rows into the shared messages
 * list. A long press opens a staff checklist, whose selections collect in checkedId, and
 * confirming uploads the message id with the comma-joined staff ids; listener reports the result
 * by toast.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends BaseActivity {
    private UserDBOperation udb;

    private ImageButton ibtn_project_back;

    private PullToRefreshListView pullrefresh;

    private ListView listview;

    private List<Message> messages;

    private ArrayList<SendStaff> sendStaffs;

    private MyAdapter adapter;

    /**
     * Page size used both for database queries and for deciding whether another page can exist.
     */
    private final int PAGE_COUNT = 10;

    private String userId;

    /**
     * One-based count of pages already loaded; it only advances when a further page actually
     * returns rows.
     */
    private int page = 1;

    // flag == 0 时只显示今日消息，并标记为已读
    private int flag = 0;

    /**
     * Maps a staff row position, as a string, to that staff member's id, so that recycled
     * checklist rows can restore their checked state. It is cleared whenever the dialog opens and
     * after confirm.
     */
    private Map<String, String> checkedId = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // initView must run first, because initEvent attaches listeners to listview and
        // ibtn_project_back, which initView assigns.
        initView();
        initEvent();
    }

    private void initView() {
        udb = UserDBOperation.getInstance();
        // Falls back to an empty user id when none is stored, and that value goes unchanged into
        // every message query.
        String userdata = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).getString("user_id", "");
        userId = userdata;
        ibtn_project_back = (ImageButton) findViewById(R.id.ibtn_project_back);
        pullrefresh = (PullToRefreshListView) findViewById(R.id.plv_pulltorefresh);

        // flag == 0 时查看今日消息，标记为已读
        flag = getIntent().getIntExtra("flag", 0);

        pullrefresh.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullrefresh.setOnRefreshListener(refreshListener);
        listview = pullrefresh.getRefreshableView();
        messages = new ArrayList<Message>();
        // Staff are loaded once here, so every forward dialog shows this same snapshot.
        sendStaffs = udb.getSendStaffsByProjectId(Constants.PROJECT_ID);

        if (flag == 0) {
            // Messages are marked read before the notification, so observers recounting unread
            // messages see the change.
            messages = udb.getTodayMessages(TimeUtil.getStringDateShort(), userId, page, PAGE_COUNT);

            udb.changeMessageRead(messages);
            AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER, null, null);
        } else {
            messages = udb.getTodayMessages("", userId, page, PAGE_COUNT);
        }

        adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }

    private void initEvent() {
        ibtn_project_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 长按，转发消息
         */
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 获取对话框
                checkedId.clear();
                // The dialog is rebuilt on every long press with a fresh SendMessageAdapter bound
                // to the already-cleared checkedId.
                View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_send_message, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                TextView tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
                ListView lv_send_to = (ListView) inflate.findViewById(R.id.lv_send_to);
                lv_send_to.setAdapter(new SendMessageAdapter());
                builder.setView(inflate);
                final Dialog sendMessageDialog = builder.create();
                tv_confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (checkedId != null && checkedId.size() > 0) {
                            StringBuilder sbuilder = new StringBuilder();
                            // 遍历
                            Iterator<Map.Entry<String, String>> iterator = checkedId.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<java.lang.String, java.lang.String> entry = iterator.next();
                                sbuilder.append(entry.getValue());
                                sbuilder.append(",");
                            }
                            // Drops the trailing comma; for example, two checked ids a and b build
                            // "a,b," and become "a,b". At least one comma exists because size is
                            // above zero, and the order follows HashMap iteration, not row order.
                            String ids = sbuilder.toString().substring(0, sbuilder.toString().length() - 1);
                            Log.d("要上传的staffid", ids);
                            // The pull-to-refresh list puts its header row at position 0.
                            Log.d("消息id", messages.get(position - 1).getId());
                            // 消息id，转发人id1,转发人id2
                            MobileEduService.getInstance(MessageCenterActivity.this).uploadSendStaff(messages.get(position - 1).getId(), ids, listener, "uploadSendStaff");
                        }
                        // Confirming with nothing checked just closes the dialog without any
                        // upload.
                        sendMessageDialog.dismiss();
                        checkedId.clear();
                    }
                });
                sendMessageDialog.show();
                // The long press is reported as not consumed.
                return false;
            }
        });
    }

    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase view) {
            // A short last page means nothing remains. For example, with page 2 and 17 loaded
            // messages, 17 < 20 ends loading. With exactly 20 and no more rows, the query below
            // returns empty instead, and the toast at the else branch shows.
            if (messages != null && messages.size() < page * PAGE_COUNT) {
                showShortToast("已加载全部");
                pullrefresh.onRefreshComplete();
                return;
            }
            List<Message> r = new ArrayList<Message>();
            if (flag == 0) {
                // Requests page + 1 without changing page yet; page is incremented only after rows
                // arrive, so an empty result leaves it unchanged for the next pull.
                r = udb.getTodayMessages(TimeUtil.getStringDateShort(), userId, page + 1, PAGE_COUNT);
                udb.changeMessageRead(r);
                AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER, null, null);
            } else {
                r = udb.getTodayMessages("", userId, page + 1, PAGE_COUNT);
            }

            if (r != null && r.size() > 0) {
                messages.addAll(r);
                adapter.notifyDataSetChanged();
                ++page;
            } else {
                showShortToast("无更多内容");
            }

            // Called on every path that reaches here, as in the early return above, so the pull
            // indicator is always reset.
            pullrefresh.onRefreshComplete();
        }
    };

    /*
     * 转发对象列表，勾选要转发到的员工
     */
    class SendMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null staff list yields zero rows instead of failing.
            return sendStaffs != null && sendStaffs.size() > 0 ? sendStaffs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; getView reads sendStaffs directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            if (null == convertView) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.item_send_message, null);
                vh.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                vh.sendStaff = (TextView) convertView.findViewById(R.id.tv_send_staff);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.sendStaff.setText(sendStaffs.get(position).getName());
            // Recycled rows keep their old check state, so it is reset from checkedId on every
            // bind.
            vh.checkbox.setChecked(checkedId.containsKey(position + ""));
            // A click listener is used rather than a checked-change listener, so the setChecked
            // call above does not add to or remove from checkedId. Each bind replaces the listener
            // with one capturing the current position.
            vh.checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (vh.checkbox.isChecked()) {
                        checkedId.put(position + "", sendStaffs.get(position).getId());
                    } else {
                        checkedId.remove(position + "");
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView sendStaff;

            CheckBox checkbox;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages != null && messages.size() > 0 ? messages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The fallback empty Message is only reachable if the list is empty, where getCount
            // already returns zero.
            return messages != null && messages.size() > 0 ? messages.get(position) : new Message();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (null == convertView) {
                vh = new ViewHolder();
                // Passing parent with attach false lets the row's layout parameters apply without
                // adding it to the list twice.
                convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.layout_message_item, parent, false);
                vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                vh.tv_supplier = (TextView) convertView.findViewById(R.id.tv_supplier);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Date, name and supplier are placed into fixed display templates; the name fills the
            // middle of the arrival notice.
            Message message = (Message) getItem(position);
            vh.tv_date.setText(message.getDate());
            vh.tv_content.setText("您项目将有一批 " + message.getName() + " 进场，注意及时验收！ ");
            vh.tv_supplier.setText("供应厂商： " + message.getSupplier());
            return convertView;
        }

        class ViewHolder {
            public TextView tv_date;

            public TextView tv_content;

            public TextView tv_supplier;
        }

    }

    RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String methodName) {
            super.onSuccess(result, methodName);
            // Only an uploadSendStaff response whose code is 0 produces a toast; other codes and
            // method names pass silently.
            if ("uploadSendStaff".equals(methodName)) {
                if (code == 0) {
                    Log.d("devlog", "转发消息成功");
                    showShortToast("消息转发成功");
                }
            }
        }

        @Override
        public void onFailed(VolleyError arg0) {
            // Any request failure on this listener shows the forward-failed toast, whichever
            // method was called.
            showShortToast("消息转发失败");
        }
    };
}
