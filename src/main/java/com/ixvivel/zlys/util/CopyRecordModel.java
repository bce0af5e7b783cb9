/*
 * Process-wide holder of one JypRecord. setJypRecord stores it and getJypRecord returns it until
 * it is replaced; it is null before any set.
 */
package com.ixvivel.zlys.util;

import com.ixvivel.zlys.bean.JypRecord;

/**
 * Holds the record picked for "copy" until NewJypActivity (flag 36) reads it.
 */
public class CopyRecordModel {
    private static CopyRecordModel instance;
    private JypRecord jypRecord;

    private CopyRecordModel() {
    }

    /**
     * Synchronized so that two threads calling it first at the same moment still share one
     * instance.
     */
    public static synchronized CopyRecordModel getInstance() {
        if (instance == null) {
            instance = new CopyRecordModel();
        }
        return instance;
    }

    public JypRecord getJypRecord() {
        return jypRecord;
    }

    public void setJypRecord(JypRecord jypRecord) {
        this.jypRecord = jypRecord;
    }
}
