package com.ixvivel.cloudaqjc.bean;

import java.util.ArrayList;

/**
 * The app market's list of apps.
 */
public class MyAPPlocationInfos {

    public ArrayList<APPlocationInfo> softwares;

    /**
     * An app: its name, description, icon and the page to get it from.
     */
    public static class APPlocationInfo {
        public String name;
        public String description;
        public String iconUrl;
        public String detailUrl;
    }
}
