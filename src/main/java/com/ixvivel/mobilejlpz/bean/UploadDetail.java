/*
 * One checked item for upload, made of four strings: check_result, item_details_name,
 * check_side_id and item_details_id. The result and the name have getters and setters. The two ids
 * have setters only, so this class can set them but cannot read them back.
 */
package com.ixvivel.mobilejlpz.bean;

public class UploadDetail {
    private String check_result;
    private String item_details_name;
    private String check_side_id;
    private String item_details_id;

    public String getCheck_result() {
        return check_result;
    }

    public void setCheck_result(String check_result) {
        this.check_result = check_result;
    }

    public String getItem_details_name() {
        return item_details_name;
    }

    public void setItem_details_name(String item_details_name) {
        this.item_details_name = item_details_name;
    }

    public void setCheck_side_id(String check_side_id) {
        this.check_side_id = check_side_id;
    }

    public void setItem_details_id(String item_details_id) {
        this.item_details_id = item_details_id;
    }
}
