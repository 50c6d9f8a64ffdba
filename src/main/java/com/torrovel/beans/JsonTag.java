/*
 * Holds a tag-list reply. TagBean compares by ID alone, so list removal and lookup match tags from
 * different replies.
 */
package com.torrovel.beans;

import java.io.Serializable;
import java.util.List;

/** 新闻标签回复 */
public class JsonTag {
    public List<TagBean> data;

    public static class TagBean implements Serializable {
        public String ID;
        public String TEXT;

        @Override
        public boolean equals(Object o) {
            // A TagBean with a null ID equals nothing, not even itself.
            return o instanceof TagBean && ID != null && ID.equals(((TagBean) o).ID);
        }

        @Override
        public int hashCode() {
            // Agrees with equals: equal IDs give equal hashes.
            return ID == null ? 0 : ID.hashCode();
        }
    }
}
