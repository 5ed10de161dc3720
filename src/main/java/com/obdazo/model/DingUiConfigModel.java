/*
 * Gathers a whole UI template: the animal, the declare, time and systemTime texts, user-added
 * image and text lists, and a background whose scaling defaults to CENTER_INSIDE.
 */
package com.obdazo.model;

import android.widget.ImageView;

import java.util.List;

/**
 * function:UI配置(模板配置)
 */
public class DingUiConfigModel {
    public String name;

    public DingAnimalConfigModel animal;

    public DingTextConfigModel declare;

    public DingTextConfigModel time;

    public DingTextConfigModel systemTime;

    public List<DingImageConfigModel> customImageList;

    public List<DingTextConfigModel> customTextList;

    public String backGroundPath;

    public float configRL;

    public ImageView.ScaleType bgScaleType = ImageView.ScaleType.CENTER_INSIDE;

}
