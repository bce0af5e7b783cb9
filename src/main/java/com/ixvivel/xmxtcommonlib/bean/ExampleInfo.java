package com.ixvivel.xmxtcommonlib.bean;

/**
 * A sample text of sgjl_system_db.db (table ExampleInfo) for one form field (table_id) and kind
 * (type); optional narrows it to one choice of the field.
 */
public class ExampleInfo {
    private String _id;
    private String content;
    private String table_id;
    private int type;
    private int optional;

    public String get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }
}
