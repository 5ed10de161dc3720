/*
 * Holds one animal element of a UI template: its name, size, visibility and resource, with the
 * base class's relative position left at zero.
 */
package com.obdazo.model;

public class DingAnimalConfigModel extends DingConfigBaseModel {
    public String name;

    public boolean visible;

    public String resource;

    public DingAnimalConfigModel(String name, int width, int height, boolean visible, String resource) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.visible = visible;
        this.resource = resource;
    }
}
