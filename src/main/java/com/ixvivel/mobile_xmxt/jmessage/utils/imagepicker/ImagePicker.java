/*
 * Keeps one shared set of picker settings behind a lazily created singleton. The setters only
 * store values. Defaults are camera shown, crop on, rectangle style, nine selections, a 280 by 280
 * focus frame and 800 by 800 output.
 */
package com.ixvivel.mobile_xmxt.jmessage.utils.imagepicker;

import com.ixvivel.mobile_xmxt.jmessage.utils.imagepicker.view.CropImageView;

/**
 * Settings of the image picker (one per app): loader, camera, crop frame and output size.
 */
public class ImagePicker {

    private static ImagePicker mInstance;

    /**
     * Stays null until setImageLoader is called.
     */
    private GlideImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop = true;
    private boolean isSaveRectangle = false;
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * The focus frame and the output size are set separately; nothing here keeps their proportions
     * in line.
     */
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;

    /**
     * Synchronized so that two threads calling it first at the same time still get one shared
     * instance.
     */
    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean isSaveRectangle) {
        this.isSaveRectangle = isSaveRectangle;
    }

    /**
     * No range check: any int, including zero or a negative number, is stored as given.
     */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
