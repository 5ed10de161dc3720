/*
 * Describes one text element of a UI template: font size, colour, visibility and content, with
 * showContent and tag beside them. The constructor leaves width, height and position at zero.
 */
package com.obdazo.model;

/**
 * function:UI配置(文字配置)
 */
public class DingTextConfigModel extends DingConfigBaseModel {
    public int fontSize;

    public int color;

    public boolean visible;

    public String content;

    public boolean showContent;

    public String name;

    public String tag;

    public DingTextConfigModel(String name, int fontSize, int color, boolean visible, String content, boolean showContent) {
        this.fontSize = fontSize;
        this.color = color;
        this.visible = visible;
        this.content = content;
        this.showContent = showContent;
        this.name = name;
    }
}
