/*
 * Wraps a list of message records, each with a title, a body and a creation time.
 */
package com.lorlator.smarthome.mine.bean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageBean {
    /**
     * No default list is set, so getData returns null unless the field is filled.
     */
    private List<RecordBean> data;

    public List<RecordBean> getData() {
        return data;
    }

    public static class RecordBean {
        private String title;
        private String body;
        private long gmtCreate;//毫秒

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }
    }
}
