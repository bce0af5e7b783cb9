package com.ixvivel.xmxtcommonlib.utils;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;

import java.util.List;

/**
 * The home-page banners: one per app of the suite, each opening that app's store page (the package
 * name follows the "="), the running app's own banner left out.
 */
public class UpUtils {

    private static final String STORE_URL = "market://details?id=";

    public static void getBannerList(VerEnum verEnum, List<BannerIcon> list) {
        list.clear();
        add(list, verEnum, VerEnum.MobileZLJC, R.drawable.banner_zljc, "com.ixvivel.mobilecloudzljc");
        add(list, verEnum, VerEnum.MobileAQJC, R.drawable.banner_aqjc, "com.ixvivel.cloudaqjc");
        add(list, verEnum, VerEnum.MobileZLYS, R.drawable.banner_zlys, "com.ixvivel.zlys");
        add(list, verEnum, VerEnum.MobileJLPZ, R.drawable.banner_jlpz, "com.ixvivel.mobilejlpz");
        add(list, verEnum, VerEnum.MobileJZQY, R.drawable.banner_jzqy, "com.ixvivel.molilejzqy");
        add(list, verEnum, VerEnum.MobileWZYS, R.drawable.banner_wzys, "com.ixvivel.mobilewzys");
        add(list, verEnum, VerEnum.MobileTZGL, R.drawable.banner_tzgl, "com.ixvivel.mobiletzgl");
    }

    private static void add(List<BannerIcon> list, VerEnum current, VerEnum app, int image, String packageName) {
        if (current != app) {
            list.add(new BannerIcon(image, STORE_URL + packageName));
        }
    }
}
