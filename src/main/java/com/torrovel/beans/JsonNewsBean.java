/*
 * Holds a news-list reply as NewsItem entries, each a flat set of string fields named like the
 * reply's keys.
 */
package com.torrovel.beans;

import java.util.List;

/** 新闻列表回复 */
public class JsonNewsBean {
    public List<NewsItem> data;

    public static class NewsItem {
        public String TITLE;
        public String SUBTITLE;
        public String AUTHOR;
        public String CREATED;
        public String CREATEDNAME;
        public String IMGS;
        /** HTML 正文 */
        public String CONTENT;
    }
}
