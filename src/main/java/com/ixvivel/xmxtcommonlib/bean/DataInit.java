/*
 * Static helpers that map coded strings to display text and colors, and build small fixed lists
 * for pickers. initLevelList and getLevelName share the level codes. getStateName and
 * getStatelColor share the state codes "0" to "6". getPhotoList turns a comma-separated path
 * string into photo beans.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.xmxtcommonlib.R;

import java.util.ArrayList;
import java.util.List;

public class DataInit {


    public DataInit() {

    }
    /**
     * 隐患等级
     */
    public static List<DataValue> initLevelList(){
        // Offers only codes "1" and "3". Code "2", which getLevelName also knows, is not in this
        // list.
        List<DataValue> list = new ArrayList<>();
        DataValue dataValue= new DataValue();
        dataValue.setValue("1");
        dataValue.setName("重大隐患");
        list.add(dataValue);

        dataValue = new DataValue();
        dataValue.setValue("3");
        dataValue.setName("一般隐患");
        list.add(dataValue);

        return list;
    }
    /**
     * Maps a level code to its label. Null, or any code other than "1", "2" or "3", gives an empty
     * string, because TextUtils.equals is false when only one side is null.
     */
    public static String getLevelName(String value){

        if(TextUtils.equals("1",value)){
            return "重大隐患";
        }else if(TextUtils.equals("2",value)){
            return "严重隐患";
        }else if(TextUtils.equals("3",value)){
            return "一般隐患";
        }
        return "";

    }

    /**
     * Uses the same pattern for the seven state codes "0" to "6". Any other value, including null,
     * returns "".
     */
    public static String getStateName(String value){

        if(TextUtils.equals("0",value)){
        return "符合";
        }else if(TextUtils.equals("1",value)){
        return "不符合不需整改";
        }else if(TextUtils.equals("2",value)){
        return "不符合需整改";
        }else if(TextUtils.equals("3",value)){
           return "已整改";
        }else if(TextUtils.equals("4",value)){
            return "复查合格";
        }else if(TextUtils.equals("5",value)){
            return "复查不合格不需整改";
        }else if(TextUtils.equals("6",value)){
            return "复查不合格需整改";
        }
            return "";


    }

    /**
     * Codes "0", "3" and "4" get common_blue. Every other value, including null and unknown codes
     * such as "9", gets red_text_color.
     */
    public static int getStatelColor(Context context, String value){

        int color=context.getResources().getColor(R.color.black);
        if(TextUtils.equals("0",value)
                || TextUtils.equals("3",value)
                || TextUtils.equals("4",value)
                ){
            color=context.getResources().getColor(R.color.common_blue);
        }else {
            color=context.getResources().getColor(R.color.red_text_color);
        }

        return color;

    }


    /**
     * 安全检查中的检查人员
     */
    public static List<LevelBean> initSprList(){

        // Returns a one-element list whose only entry has value "1" and the prompt text 请选择.
        List<LevelBean> list = new ArrayList<>();

        LevelBean levelBean = new LevelBean();
        levelBean.setLevelValue("1");
        levelBean.setLevelName("请选择");

        list.add(levelBean);


        return list;
    }

    /**
     * Splits on commas and makes one bean per piece, with only PicturePath set and the rest at
     * constructor defaults. Example: "a.jpg,b.jpg" gives two beans. "a.jpg," gives one, because
     * String.split drops trailing empty strings. ",", "" or null gives an empty list.
     */
    public static List<Bean_CheckPicture> getPhotoList(String path){

        List<Bean_CheckPicture> mList = new ArrayList<>();

        if(!TextUtils.isEmpty(path)){
            String[] array = path.split(",");
            if(array!=null && array.length>0){

                mList.clear();
                for(String url :array){
                    Bean_CheckPicture bean_picture = new Bean_CheckPicture();
                    bean_picture.setPicturePath(url);
                    mList.add(bean_picture);
                }
            }
        }


        return mList;

    }

}
