package com.ixvivel.xmxtcommonlib.bean;

import java.util.List;

/**
 * The reply of the document list: {Code, Msg, Data: [documents]}.
 */
public class DocBean {
    public int Code;
    public String Msg;
    public List<DataBean> Data;

    public static class DataBean {
        private String DataName;
        private String AwardTime;

        public String getDataName() {
            return DataName;
        }

        public String getAwardTime() {
            return AwardTime;
        }
    }
}
