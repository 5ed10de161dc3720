/*
 * One feedback entry with its reply; Serializable, so it can travel in Intent extras.
 */
package com.obdazo.model;

import java.io.Serializable;

public class Feedback implements Serializable {

    public String device;
    public String content;
    public long id;
    public String insertTime;
    public String reply;
    public String productName;
    public String uuid;

}
