/*
 * Holds an error code and a list of photo entries whose public fields are read and written
 * directly; everything starts null, or 0 for the two ints.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;

/**
 * describe：看图商铺的图集实体
 */

public class PhotoNews {

    public String errorCode;
    public ArrayList<PhotoNew> photos;

    public static class PhotoNew {
        public String title;
        public String photoUrl;
        public String webUrl;
        public String voteId;
        public String voteName;
        public String voteUrl;
        public String liveId;
        public int pressType;
        public int videoSource;
    }
}
