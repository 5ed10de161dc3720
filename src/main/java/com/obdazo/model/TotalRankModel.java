/*
 * One page of a ranking, with the entries in content beside the zero-based page index and the page
 * count. The last page has number equal to totalPages minus 1.
 */
package com.obdazo.model;

import java.util.List;

/**
 * function:排名列表(分页)
 */
public class TotalRankModel {
    public List<ContentBean> content;
    public int number;// 当前页,从0开始
    public int totalPages;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * One ranked user. Every field is kept as sent, and rank stays text rather than a number.
     */
    public static class ContentBean {
        public String rank;// 名次,"-1"为未排名
        public String userName;
        public String userHead;// 头像地址
        public String sex;// "1"男 "2"女
        public long time;// 入睡或起床时间(毫秒)

        public String getRank() {
            return rank;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserHead() {
            return userHead;
        }

        public String getSex() {
            return sex;
        }

        public long getTime() {
            return time;
        }
    }
}
