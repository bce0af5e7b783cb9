/*
 * Opens the example picker screen and then merges its result into an EditText. The type argument
 * is both sent as an extra and used as the request code. setExampleResultValue must therefore be
 * called from onActivityResult with the same type to recognise the reply. selectIds is passed out
 * and handed back so the caller can keep the current selection between trips.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvivel.xmxtcommonlib.activity.ExampleSelectActivity;

/**
 * 跳转到选择"范例"
 * 所有跳转的流程都是：
 * 1.点击怎么跳转到一个新的Activity？
 * 2.获取到选择的内容
 */
public class IntentToExampleUtil {
    /**
     * 跳转到ExampleSelectActivity
     * tabId:点击的View的Id
     * selectIds:初始化的默认选中项
     * type:跳转界面选择之后返回标识(相当于请求码)
     * title:显示的标题(根据需要传递不同名字的标题)
     */
    public static void startIntent(Activity activity, String tabId, String selectIds,
                                   int type, String title) {
        Intent intent = new Intent(activity, ExampleSelectActivity.class);
        intent.putExtra("table_id", tabId);
        intent.putExtra("selectIds", selectIds);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        // The reply arrives in the activity's onActivityResult with requestCode equal to type.
        activity.startActivityForResult(intent, type);
    }

    /**
     * 跳转到ExampleSelectActivity(两侧一些设置显示问题，0代表无选择负责焦点，1代表有选择)
     * tabId:点击的View的Id
     * selectIds:初始化的默认选中项
     * type:跳转界面选择之后返回标识(相当于请求码)
     * title:显示的标题(根据需要传递不同名字的标题)
     */
    public static void startIntentWithOptionSelect(Activity activity, String tabId, String selectIds,
                                                   int type, int optional, String title, String focusTitle) {
        // With optional 0, no screen opens; a short toast built from focusTitle asks the user to
        // pick that item first.
        if(optional == 0){ //0代表无选择
            Toast.makeText(activity, "请选择" +focusTitle, Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(activity, ExampleSelectActivity.class);
            intent.putExtra("table_id", tabId);
            intent.putExtra("selectIds", selectIds);
            intent.putExtra("type", type);
            intent.putExtra("optional", optional);
            intent.putExtra("title", title);
            activity.startActivityForResult(intent, type);
        }
    }

    /**
     * 设置"例句"选择返回的结果
     * 返回传递过来的selectIds
     * @param requestCode
     * @param resultCode
     * @param data
     * @param type
     * @param tv
     * @return
     */
    public static String setExampleResultValue(int requestCode, int resultCode, Intent data,
                                               int type, EditText tv, String selectIds) {
        // Other request codes or a cancelled result leave the field unchanged and return the
        // selectIds passed in. Returned content is appended on a new line when the field already
        // has text; otherwise it fills the empty field.
        if(requestCode == type && resultCode == Activity.RESULT_OK){
            String value = tv.getText().toString();//之前输入的
            if(TextUtils.isEmpty(value)){
                value = data.getStringExtra("content");
            }else{
                value +="\n" + data.getStringExtra("content");
            }
            tv.setText(value);
            //获取返回的结果
            selectIds = data.getStringExtra("selectIds");
        }
        return selectIds;
    }
}
