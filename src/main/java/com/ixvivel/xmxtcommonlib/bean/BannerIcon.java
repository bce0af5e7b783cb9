package com.ixvivel.xmxtcommonlib.bean;

/**
 * A banner of the home page: its picture and the store link it opens.
 */
public class BannerIcon {
    private int imageResource;
    private String url;

    public BannerIcon(int imageResource, String url) {
        this.imageResource = imageResource;
        this.url = url;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getUrl() {
        return url;
    }
}
