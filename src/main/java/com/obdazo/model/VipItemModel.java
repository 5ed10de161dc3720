/*
 * The VIP package list; each entry carries its id, texts, tag and prices. select has no getter and
 * is read and written as a public field.
 */
package com.obdazo.model;

import java.util.List;

/**
 * function:VIP套餐列表
 */
public class VipItemModel {
    public List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        public int id;
        public String title;
        public String content;
        /**
         * For example, 1500 shows as 15.00 yuan.
         */
        public long money;// 价格(分)
        public long scrMoney;// 原价(分),0为不显示
        public String tag;
        public boolean select;// 本地选中状态

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getMoney() {
            return money;
        }

        public long getScrMoney() {
            return scrMoney;
        }

        public String getTag() {
            return tag;
        }
    }
}
