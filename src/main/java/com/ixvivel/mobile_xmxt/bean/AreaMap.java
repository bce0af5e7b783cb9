/*
 * Builds the fixed list of regions offered for area selection. The list holds a "全部" entry
 * followed by 31 regions, each given a display name, a string id and an empty pid. The only method
 * creates every entry inline and adds them in a fixed order. It reads no input and keeps no state,
 * so every call returns the same content in the same order.
 */
package com.ixvivel.mobile_xmxt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区获取(按固定顺序排列的本地地区列表)
 *
 */
public class AreaMap {

    /**
     * 获得地区
     */
    public static List<AreaInfo> getAreaData() {
        // A new list and new AreaInfo objects are made on each call and nothing is cached, so a
        // caller may reorder or edit the result without affecting later calls.
        List<AreaInfo> list = new ArrayList<AreaInfo>();

        // The "全部" entry has an empty id and an empty pid. It is added first, so it always sits at
        // index 0 ahead of the regions.
        AreaInfo area_qb = new AreaInfo();
        area_qb.setName("全部");
        area_qb.set_id("");
        area_qb.setPid("");

        // Across the 31 region entries the ids are the distinct strings "1" through "31", each
        // used exactly once, so an id picks out a single entry. The pid is empty for every entry,
        // so the list is flat rather than a tree.
        AreaInfo area_aH = new AreaInfo();
        area_aH.setName("安徽");
        area_aH.set_id("12");
        area_aH.setPid("");

        AreaInfo area_bj = new AreaInfo();
        area_bj.setName("北京");
        area_bj.set_id("1");
        area_bj.setPid("");

        AreaInfo area_cq = new AreaInfo();
        area_cq.setName("重庆");
        area_cq.set_id("4");
        area_cq.setPid("");

        AreaInfo area_fJ = new AreaInfo();
        area_fJ.setName("福建");
        area_fJ.set_id("13");
        area_fJ.setPid("");

        AreaInfo area_gS = new AreaInfo();
        area_gS.setName("甘肃");
        area_gS.set_id("20");
        area_gS.setPid("");

        AreaInfo area_gD = new AreaInfo();
        area_gD.setName("广东");
        area_gD.set_id("19");
        area_gD.setPid("");

        AreaInfo area_gX = new AreaInfo();
        area_gX.setName("广西");
        area_gX.set_id("27");
        area_gX.setPid("");

        AreaInfo area_gZ = new AreaInfo();
        area_gZ.setName("贵州");
        area_gZ.set_id("22");
        area_gZ.setPid("");

        AreaInfo area_hN = new AreaInfo();
        area_hN.setName("海南");
        area_hN.set_id("23");
        area_hN.setPid("");

        AreaInfo area_hB = new AreaInfo();
        area_hB.setName("河北");
        area_hB.set_id("5");
        area_hB.setPid("");

        AreaInfo area_hN1 = new AreaInfo();
        area_hN1.setName("河南");
        area_hN1.set_id("16");
        area_hN1.setPid("");

        AreaInfo area_hLJ = new AreaInfo();
        area_hLJ.setName("黑龙江");
        area_hLJ.set_id("9");
        area_hLJ.setPid("");

        AreaInfo area_hB1 = new AreaInfo();
        area_hB1.setName("湖北");
        area_hB1.set_id("17");
        area_hB1.setPid("");

        AreaInfo area_hN2 = new AreaInfo();
        area_hN2.setName("湖南");
        area_hN2.set_id("18");
        area_hN2.setPid("");

        AreaInfo area_jL = new AreaInfo();
        area_jL.setName("吉林");
        area_jL.set_id("8");
        area_jL.setPid("");

        AreaInfo area_jS = new AreaInfo();
        area_jS.setName("江苏");
        area_jS.set_id("10");
        area_jS.setPid("");

        AreaInfo area_jX = new AreaInfo();
        area_jX.setName("江西");
        area_jX.set_id("14");
        area_jX.setPid("");

        AreaInfo area_ln = new AreaInfo();
        area_ln.setName("辽宁");
        area_ln.set_id("7");
        area_ln.setPid("");

        AreaInfo area_nmg = new AreaInfo();
        area_nmg.setName("内蒙古");
        area_nmg.set_id("31");
        area_nmg.setPid("");

        AreaInfo area_nx = new AreaInfo();
        area_nx.setName("宁夏");
        area_nx.set_id("29");
        area_nx.setPid("");

        AreaInfo area_qh = new AreaInfo();
        area_qh.setName("青海");
        area_qh.set_id("25");
        area_qh.setPid("");

        AreaInfo area_sd = new AreaInfo();
        area_sd.setName("山东");
        area_sd.set_id("15");
        area_sd.setPid("");

        AreaInfo area_sx = new AreaInfo();
        area_sx.setName("山西");
        area_sx.set_id("6");
        area_sx.setPid("");

        AreaInfo area_sxn = new AreaInfo();
        area_sxn.setName("陕西");
        area_sxn.set_id("26");
        area_sxn.setPid("");

        AreaInfo area_sh = new AreaInfo();
        area_sh.setName("上海");
        area_sh.set_id("3");
        area_sh.setPid("");

        AreaInfo area_sc = new AreaInfo();
        area_sc.setName("四川");
        area_sc.set_id("21");
        area_sc.setPid("");

        AreaInfo area_tj = new AreaInfo();
        area_tj.setName("天津");
        area_tj.set_id("2");
        area_tj.setPid("");

        AreaInfo area_xz = new AreaInfo();
        area_xz.setName("西藏");
        area_xz.set_id("28");
        area_xz.setPid("");

        AreaInfo area_xj = new AreaInfo();
        area_xj.setName("新疆");
        area_xj.set_id("30");
        area_xj.setPid("");

        AreaInfo area_yn = new AreaInfo();
        area_yn.setName("云南");
        area_yn.set_id("24");
        area_yn.setPid("");

        AreaInfo area_zj = new AreaInfo();
        area_zj.setName("浙江");
        area_zj.set_id("11");
        area_zj.setPid("");

        // The order of these add calls fixes the order of the returned list, and it does not
        // follow the ids. For example, index 1 holds id "12" and index 2 holds id "1". Code that
        // maps a position to an id must therefore read the entry rather than compute it from the
        // index.
        list.add(area_qb);
        list.add(area_aH);
        list.add(area_bj);
        list.add(area_cq);
        list.add(area_fJ);
        list.add(area_gS);
        list.add(area_gD);
        list.add(area_gX);
        list.add(area_gZ);
        list.add(area_hN);
        list.add(area_hB);
        list.add(area_hN1);
        list.add(area_hLJ);
        list.add(area_hB1);
        list.add(area_hN2);
        list.add(area_jL);
        list.add(area_jS);
        list.add(area_jX);
        list.add(area_ln);
        list.add(area_nmg);
        list.add(area_nx);
        list.add(area_qh);
        list.add(area_sd);
        list.add(area_sx);
        list.add(area_sxn);
        list.add(area_sh);
        list.add(area_sc);
        list.add(area_tj);
        list.add(area_xz);
        list.add(area_xj);
        list.add(area_yn);
        list.add(area_zj);

        // The returned list always has 32 entries: "全部" plus the 31 regions.
        return list;
    }
}
