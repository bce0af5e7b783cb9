/*
 * Lists the current user's stored push messages: onCreate reads every PushMessage saved for
 * Constants.USER_ID from the database singleton and shows them in a ListView through
 * AllMessageAdapter.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.AllMessageAdapter;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class AllMessageActivity extends BaseActivity{
    private ListView mMessageLv;
    private List<PushMessage> mMessageList;
    private AllMessageAdapter mMessageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_message);
        initView();
    }

    private void initView(){
        setTitle("消息通知");
        mMessageLv=(ListView) findViewById(R.id.lv_message);
        // The list is read once, on the UI thread, and later messages only appear when the screen
        // is created again.
        mMessageList= UserDBOperationXMXTCommom.getInstance().getAllPushMessages(Constants.USER_ID);
        mMessageAdapter=new AllMessageAdapter(context,mMessageList);
        mMessageLv.setAdapter(mMessageAdapter);
    }
}
