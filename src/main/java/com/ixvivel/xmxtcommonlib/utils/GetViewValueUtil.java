/*
 * Reads the current value out of one dynamically built form row, a LinearLayout, and adds it to a
 * JSONObject supplied by the caller. The same object is returned, so several rows can be collected
 * into one request body. Most methods cast the view at child index 1 and use its tag as the JSON
 * key and its trimmed text as the value. The choice rows parse a "key,value" tag instead, and the
 * photo rows build a single "PhotoPath" entry. The caller must pick the method that matches the
 * row type, because each one casts the child to a fixed widget class.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态获取View中的内容,生成JSON
 */
public class GetViewValueUtil {

    /**
     * Treats child 1 as an EditText. "" + getTag() turns a missing tag into the key "null", and a
     * key already in object is overwritten.
     */
    public static JSONObject getTypeZeroValue(LinearLayout ll, JSONObject object)
            throws JSONException {
        EditText eV = (EditText)ll.getChildAt(1);
        String key = "" +eV.getTag();
        String value = "" +eV.getText().toString().trim();
        object.put("" +key, value);
        return object;
    }

    /**
     * 必填项为1,输入框可以编辑
     * 输入框类型...
     * @param ll
     * @param object
     * @return
     * @throws JSONException
     */
    public static JSONObject getTypeOneValue(LinearLayout ll, JSONObject object)
            throws JSONException {
        // Same read as the type-zero row: tag as key, trimmed text as value, stored even when the
        // text is empty.
        EditText eV = (EditText)ll.getChildAt(1);
        String key = "" +eV.getTag();
        String value = "" +eV.getText().toString().trim();
        object.put("" +key, value);
        return object;
    }

    /**
     * 输入框是数字型的
     * 必填项,是否可以为0
     * @param ll
     * @param object
     * @return
     * @throws JSONException
     */
    public static JSONObject getTypeTwoValue(LinearLayout ll, JSONObject object)
            throws JSONException {
        // The text is stored as a string; no numeric parsing or zero check happens here.
        EditText eV = (EditText)ll.getChildAt(1);
        String key = "" +eV.getTag();
        String value = "" +eV.getText().toString().trim();
        object.put("" +key, value);
        return object;
    }

    /**
     * 选择输入框(数字类型)
     * @param ll
     * @param object
     * @return
     */
    public static JSONObject getTypeThreeValue(LinearLayout ll, JSONObject object)
            throws JSONException {
        // Unlike the sibling methods, a null row or missing child returns a fresh empty
        // JSONObject, so the result then does not carry entries already in the passed object.
        if(ll != null){
            EditText eV =(EditText) ll.getChildAt(1);
            if(eV != null){
                String key = "" +eV.getTag();
                String value = "" +eV.getText().toString().trim();
                object.put("" +key, value);
                return object;
            }else{
                return new JSONObject();//返回一个空的
            }
        }else{
            return new JSONObject();//返回一个空的
        }
    }

    /**
     * 点击量(数字)
     * @param ll
     * @param object
     * @return
     */
    public static JSONObject getTypeFourValue(LinearLayout ll, JSONObject object)
            throws JSONException {
        EditText eV =(EditText) ll.getChildAt(1);
        String key = "" +eV.getTag();
        String value = "" +eV.getText().toString().trim();
        object.put("" +key, value);
        return object;
    }

    /**
     * 输入框是可以编辑选择的,不可编辑
     * 部门编码
     * 必填项
     * ClientSelectCon2/StaffSelectCon2/DepartSelectActivity
     * @param ll
     * @param object
     * @return
     * @throws JSONException
     */
    public static JSONObject getTypeFiveValue(LinearLayout ll, JSONObject object)
            throws JSONException {
        EditText eV = (EditText)ll.getChildAt(1);
        // The key comes from the tag stored under R.id.select_view_detial_id rather than the plain
        // tag, while the value is the displayed text.
        String key = "" +eV.getTag(R.id.select_view_detial_id);
        String value = "" +eV.getText().toString().trim();
        object.put("" +key, value);
        return object;
    }

    /**
     * 输入框是可以编辑选择的,不可编辑,点击跳转到Activity,只需要将编码输出即可
     * 可以包括：部分、员工、客户、项目、车辆、已报费用等输入框
     * 费用类型、审批流程、模块1(财务)，模块二(人事...)
     * 传过来的fxId和fbfxName分别是“发布范围”对应的val和value
     * @param ll
     * @param object
     * @return
     * @throws JSONException
     */
    public static JSONObject getTypeSevenValue(LinearLayout ll, JSONObject object, String fxId, String fbfxName)
            throws JSONException {
        EditText eV = (EditText)ll.getChildAt(1);
        String key = "" +eV.getTag();
        String value = "" +eV.getText().toString().trim();
        object.put("" +key, value);
        // Both extras are added on every call; with org.json, a null fxId or fbfxName removes that
        // key instead of storing it.
        object.put("fxIdStr", fxId);
        object.put("fbfxNameStr", fbfxName);//只有选择了项目的时候才会有
        return object;
    }

    /**
     * 选择
     * 必填项
     * 费用类型
     * 传递的value值为一个数字
     * 通过点击RadioButton的方式选择"是"。"否"等来取得结果，
     * 注意每一个RadioButton的tag标签保存的两个值：VariableName和ItemValue，
     * VariableName是"是"，"否"等值通过上传传递给服务器
     * @param ll
     * @param object
     * @return
     */
    public static JSONObject getTypeEightValue(LinearLayout ll, JSONObject object)
            throws JSONException {
        // Each RadioButton tag holds "key,value"; for example, tag "IsPay,1" on the checked button
        // puts IsPay=1. The split runs before the checked test, so every button's tag must contain
        // a comma. If no button is checked, the object is left unchanged.
        RadioGroup rGroup =(RadioGroup) ll.getChildAt(1);
        for(int k =0; k <rGroup.getChildCount(); k++){
            RadioButton rButton =(RadioButton) rGroup.getChildAt(k);
            String tag = (String) rButton.getTag();
            String key =  tag.split(",")[0];
            String value = tag.split(",")[1];
            if(rButton.isChecked()){//如果是选中的
                object.put("" +key, value);
            }
        }
        return object;
    }

    /**
     * 实际支出
     * @param ll
     * @param object
     * @return
     */
    public static JSONObject getTypeNineValue(LinearLayout ll, JSONObject object)
            throws JSONException {
        CheckBox checkBox = (CheckBox) ll.getChildAt(1);
        String tag = (String) checkBox.getTag();
        String text = "";
        // Only the part of the tag before the first comma is used. The key gets "1" when checked
        // and "0" otherwise, so this row always adds an entry.
        if(checkBox.isChecked()){
            text = checkBox.getText().toString().trim();
            String key = tag.split(",")[0];
            String value = tag.split(",")[1];

            object.put("" +key, "1");
        }else{
            String key = tag.split(",")[0];
            String value = "0";//不选中就传递0了
            object.put("" +key, value);
        }
        return object;
    }

    /**
     * SDCard中照片的选择
     * @param ll
     * @param s
     * @param object
     * @return
     * @throws JSONException
     */
    public static JSONObject getTypeElevenValue(LinearLayout ll, String s,
                                                JSONObject object) throws JSONException {
        TextView tv = (TextView)ll.getChildAt(1);
        String key = "" +tv.getTag();
        // Builds key####path####randomUUID; for example, tag "P1" and s " /a.jpg" give
        // "P1####/a.jpg####<uuid>". Each call replaces any earlier PhotoPath in the object.
        object.put("PhotoPath", "" +key +"####" +s.trim() +"####" +UUID.randomUUID().toString());
        return object;
    }

    /**
     * User项照片信息的拼接(读取SDCard)
     * @param ll
     * @param s
     * @param object
     * @return
     * @throws JSONException
     */
    public static JSONObject getTypeTwelveValue(LinearLayout ll, String s,
                                                JSONObject object) throws JSONException {
        // Same format as the type-eleven row, but the tagged TextView is child 0.
        TextView tv = (TextView)ll.getChildAt(0);
        String key = "" +tv.getTag();
        object.put("PhotoPath", "" +key +"####" +s.trim() +"####" +UUID.randomUUID().toString());
        return object;
    }

    /**
     * Overload that looks up the path in mapInfo by the tag of child 0 instead of taking it as an
     * argument.
     */
    public static JSONObject getTypeTwelveValue(LinearLayout ll, Map<String, String> mapInfo,
                                                JSONObject object) throws JSONException {
        String keyTest = String.valueOf(((TextView) ll.getChildAt(0)).getTag());
        String value = "";
        String key = "" +keyTest;
        // The loop only confirms the key exists. A missing key or empty map leaves value as "",
        // giving "key########uuid".
        if(mapInfo.size() > 0){
            Iterator<String> iterator = mapInfo.keySet().iterator();
            while(iterator.hasNext()){
                String tmpKey = iterator.next();
                if(TextUtils.equals(tmpKey, key)){
                    value = mapInfo.get(key);
                    break;
                }
            }
        }
        object.put("PhotoPath", "" +key +"####" +value +"####" +UUID.randomUUID().toString());
        return object;
    }
}
