/*
 * Reads ExampleInfo rows from the database file named by dbName. It does this through the
 * inherited select with a Selector that matches table_id and type, plus optional in the
 * three-argument overload.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.content.Context;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.xmxtcommonlib.bean.ExampleInfo;

import java.util.List;

public class ExampleDb extends DBbean<ExampleInfo> {

    /**
     * Public and not final, so a new value applies only to ExampleDb objects constructed
     * afterwards.
     */
    public static String dbName = "sgjl_system_db.db";

    public ExampleDb(Context context) {
        super(context, ExampleInfo.class, dbName);
    }

    public List<ExampleInfo> getExample(String tabId, int type) {
        return select(Selector.from(ExampleInfo.class).where("table_id", "=", tabId).and("type", "=", type));
    }

    public List<ExampleInfo> getExample(String tabId, int optional, int type) {
        return select(Selector.from(ExampleInfo.class).where("table_id", "=", tabId).and("optional", "=", optional).and("type", "=", type));
    }

}
