/*
 * Supplies a fixed list of province-level regions as SimpleData entries, each pairing a six-digit
 * id string with its Chinese name. The one static method builds the list from scratch on every
 * call, so callers share no state and a change one caller makes to its list does not reach
 * another. Entries are added in ascending id order, and callers see that order when they iterate.
 */
package com.ixvivel.xmxtcommonlib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and no instance state. All work happens in the static method, although the
 * implicit public constructor still allows instances.
 */
public class ProvinceInfo {

    /**
     * Returns 34 entries. Each block creates a SimpleData, sets the id and then the name, and
     * appends it. The result is a new mutable ArrayList, so callers may sort, filter or add to it
     * freely.
     */
    public static List<SimpleData> initProvinceData() {
        List<SimpleData> list = new ArrayList<SimpleData>();

        // Every id is a six-digit string ending in four zeros, from "110000" in this block to
        // "820000" in the last. A lookup must compare the full string with equals, so "11" or the
        // number 110000 matches nothing.
        SimpleData sd1 = new SimpleData();
        sd1.setId("110000");
        sd1.setName("北京市");
        list.add(sd1);

        SimpleData sd2 = new SimpleData();
        sd2.setId("120000");
        sd2.setName("天津市");
        list.add(sd2);

        SimpleData sd3 = new SimpleData();
        sd3.setId("130000");
        sd3.setName("河北省");
        list.add(sd3);

        SimpleData sd4 = new SimpleData();
        sd4.setId("140000");
        sd4.setName("山西省");
        list.add(sd4);

        SimpleData sd5 = new SimpleData();
        sd5.setId("150000");
        sd5.setName("内蒙古自治区");
        list.add(sd5);

        SimpleData sd6 = new SimpleData();
        sd6.setId("210000");
        sd6.setName("辽宁省");
        list.add(sd6);

        SimpleData sd7 = new SimpleData();
        sd7.setId("220000");
        sd7.setName("吉林省");
        list.add(sd7);

        SimpleData sd8 = new SimpleData();
        sd8.setId("230000");
        sd8.setName("黑龙江省");
        list.add(sd8);

        SimpleData sd9 = new SimpleData();
        sd9.setId("310000");
        sd9.setName("上海市");
        list.add(sd9);

        SimpleData sd10 = new SimpleData();
        sd10.setId("320000");
        sd10.setName("江苏省");
        list.add(sd10);

        SimpleData sd11 = new SimpleData();
        sd11.setId("330000");
        sd11.setName("浙江省");
        list.add(sd11);

        SimpleData sd12 = new SimpleData();
        sd12.setId("340000");
        sd12.setName("安徽省");
        list.add(sd12);

        SimpleData sd13 = new SimpleData();
        sd13.setId("350000");
        sd13.setName("福建省");
        list.add(sd13);

        SimpleData sd14 = new SimpleData();
        sd14.setId("360000");
        sd14.setName("江西省");
        list.add(sd14);

        SimpleData sd15 = new SimpleData();
        sd15.setId("370000");
        sd15.setName("山东省");
        list.add(sd15);

        SimpleData sd16 = new SimpleData();
        sd16.setId("410000");
        sd16.setName("河南省");
        list.add(sd16);

        SimpleData sd17 = new SimpleData();
        sd17.setId("420000");
        sd17.setName("湖北省");
        list.add(sd17);
        SimpleData sd18 = new SimpleData();
        sd18.setId("430000");
        sd18.setName("湖南省");
        list.add(sd18);

        SimpleData sd19 = new SimpleData();
        sd19.setId("440000");
        sd19.setName("广东省");
        list.add(sd19);

        SimpleData sd20 = new SimpleData();
        sd20.setId("450000");
        sd20.setName("广西壮族自治区");
        list.add(sd20);

        SimpleData sd21 = new SimpleData();
        sd21.setId("460000");
        sd21.setName("海南省");
        list.add(sd21);

        SimpleData sd22 = new SimpleData();
        sd22.setId("500000");
        sd22.setName("重庆市");
        list.add(sd22);

        SimpleData sd23 = new SimpleData();
        sd23.setId("510000");
        sd23.setName("四川省");
        list.add(sd23);

        SimpleData sd24 = new SimpleData();
        sd24.setId("520000");
        sd24.setName("贵州省");
        list.add(sd24);

        SimpleData sd25 = new SimpleData();
        sd25.setId("530000");
        sd25.setName("云南省");
        list.add(sd25);

        SimpleData sd26 = new SimpleData();
        sd26.setId("540000");
        sd26.setName("西藏自治区");
        list.add(sd26);

        SimpleData sd27 = new SimpleData();
        sd27.setId("610000");
        sd27.setName("陕西省");
        list.add(sd27);

        SimpleData sd28 = new SimpleData();
        sd28.setId("620000");
        sd28.setName("甘肃省");
        list.add(sd28);

        SimpleData sd29 = new SimpleData();
        sd29.setId("630000");
        sd29.setName("青海省");
        list.add(sd29);

        SimpleData sd30 = new SimpleData();
        sd30.setId("640000");
        sd30.setName("宁夏回族自治区");
        list.add(sd30);

        SimpleData sd31 = new SimpleData();
        sd31.setId("650000");
        sd31.setName("新疆维吾尔自治区");
        list.add(sd31);

        // The last three blocks use ids starting 71, 81 and 82, after a jump from 650000. The ids
        // are therefore not contiguous and cannot be computed from a list index.
        SimpleData sd32 = new SimpleData();
        sd32.setId("710000");
        sd32.setName("台湾省");
        list.add(sd32);

        SimpleData sd33 = new SimpleData();
        sd33.setId("810000");
        sd33.setName("香港特别行政区");
        list.add(sd33);

        SimpleData sd34 = new SimpleData();
        sd34.setId("820000");
        sd34.setName("澳门特别行政区");
        list.add(sd34);

        // Insertion order is kept: index 0 is "110000" and index 33 is "820000". Because every id
        // has the same length, sorting them as text gives this same order.
        return list;
    }

}
