/*
 * Shows the drawings of one classification that already have a local file, so the user can pick
 * drawings, and returns the picks to the caller. initView reads the title and classifyId from the
 * intent. initData reads the already-selected list and starts a worker thread that loads the
 * classification's drawings from the user database, keeps those whose file exists in the drawing
 * folder, and posts message 17. The handler then builds DrawingSelectAdapter on the main thread.
 * Leaving by the back arrow or the back key puts the selected list into the result with code 202.
 */
package com.ixvivel.mobiletzgl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.adapter.DrawingSelectAdapter;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图纸选择界面
 *
 */
public class DrawingSelectActivity extends BaseActivity implements
        View.OnClickListener {
    private ListView lv_drawings;
    private Context context;
    private DrawingSelectAdapter adapter;
    private TextView tv_drawing_num;
    /**
     * drawings holds every database row for the classification; newDrawings holds only the rows
     * whose local file exists, and is the list the adapter shows.
     */
    private List<Drawing> drawings, newDrawings;
    /**
     * The same list object is passed to the adapter and put back into the result intent on exit.
     */
    private List<Drawing> drawingsSelect;
    private UserDBOperation udb;
    private String classifyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        // initView must run first, because it sets classifyId and tv_drawing_num, and initData
        // reads both.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
    	showShortToast("需先到图纸管理下载图纸");
        lv_drawings = (ListView) findViewById(R.id.lv_drawings);
        Intent intent = getIntent();
        String classifyName = intent.getStringExtra("classifyName");
        setTitle(classifyName);
        tv_drawing_num = (TextView) findViewById(R.id.tv_drawing_num);
        tv_drawing_num.setVisibility(View.VISIBLE);

        classifyId = intent.getStringExtra("classifyId");
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        context = this;
        drawingsSelect = (List<Drawing>) getIntent().getSerializableExtra(
                "drawingsSelect");
        // The caller must pass drawingsSelect; with 2 entries the label reads "已选择（2/5）张".
        tv_drawing_num.setText("已选择（" + drawingsSelect.size() + "/5）张");
        drawings = new ArrayList<>();
        newDrawings = new ArrayList<>();
        udb = UserDBOperation.getInstance(context);
        new Thread() {
            public void run() {
                drawings = udb.getDrawingsByClassifyId(classifyId,
                        Constants.DRAWING_FLAG);
                // 判断本地是否存在图纸文件，不存在的去掉
                for (int i = 0; i < drawings.size(); i++) {
                	// 路径中不含 storage 的图纸，本地文件名以图纸名加下划线为前缀
                	String pathheader = FileUtils.getDrawingPath() + FileUtils.getFileName(drawings.get(i).getPath(), "");
                	
					if (!drawings.get(i).getPath().contains("storage")) {
						pathheader = FileUtils.getDrawingPath()+ FileUtils.getFileName(
								drawings.get(i).getPath(),
								drawings.get(i).getName()+"_");
					}
                	File file = new File(pathheader);
                	
                    // Only drawings whose computed file exists are kept, in database order.
                    if (file.exists()) {
                        newDrawings.add(drawings.get(i));
                    }
                }
                // Message 17 is the only one the handler acts on; the worker posts it so the
                // adapter is built on the main thread.
                Message msg = new Message();
                msg.what = 17;
                handler.sendMessage(msg);
            }
        }.start();
    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                // The adapter is created on the first message; any later message only refreshes
                // it.
                if (adapter == null) {
                    adapter = new DrawingSelectAdapter(context, newDrawings,
                            drawingsSelect, tv_drawing_num);
                    lv_drawings.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("drawingsSelect",
                        (Serializable) drawingsSelect);
                // Code 202 with the selected list is the same result onBackPressed returns, so
                // both exits answer the caller alike.
                setResult(202, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("drawingsSelect", (Serializable) drawingsSelect);
        setResult(202, intent);
        finish();
    }
}
