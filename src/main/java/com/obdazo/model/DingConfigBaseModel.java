/*
 * Size and relative position fields shared by the template element models.
 */
package com.obdazo.model;

/**
 * function:UI配置(基础配置)
 */
public class DingConfigBaseModel {
    public int width;
    public int height;
    public float relX;
    public float relY;
}
