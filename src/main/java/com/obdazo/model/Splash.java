/*
 * Content, image, type and display period of one splash screen.
 */
package com.obdazo.model;

/**
 * function:闪屏页模型
 */
public class Splash {
    public String content;
    public String startTime;
    public String endTime;
    public Integer type;
    public String img;
}
