/*
 * Holds a list of application entries, each with an ID, icon URL, name, description, download URL
 * and detail URL as public fields that start as "".
 */
package com.ixvivel.cloudzljc.entity;

import java.util.ArrayList;

public class Bean_MyAPPlocationInfos
{
    public ArrayList<APPlocationInfo> softwares;

    /**
     * A non-static inner class, so each instance needs an enclosing Bean_MyAPPlocationInfos and is
     * created as outer.new APPlocationInfo().
     */
    public class APPlocationInfo
    {
        public String id = "";
        public String iconUrl = "";
        public String name = "";
        public String description = "";

        public String downUrl = "";

        public String detailUrl = "";

        @Override
        public String toString()
        {
            return "APPlocationInfo [id=" + id + ", iconUrl=" + iconUrl + ", name=" + name + ", description=" + description + ", downUrl=" + downUrl + ", detailUrl=" + detailUrl + "]";
        }

    }

}
