/*
 * Describes one image element of a UI template. The constructor fills name, size, visibility and
 * resource; tag and relative position are set afterwards, and scaling defaults to FIT_CENTER.
 */
package com.obdazo.model;

import android.widget.ImageView;

/**
 * function:UI配置(图片配置)
 */
public class DingImageConfigModel extends DingConfigBaseModel {
    public String name;
    public boolean visible;
    public String resource;
    public ImageView.ScaleType bgScaleType = ImageView.ScaleType.FIT_CENTER;
    public String tag;

    public DingImageConfigModel(String name, int width, int height, boolean visible, String resource) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.visible = visible;
        this.resource = resource;
    }
}
