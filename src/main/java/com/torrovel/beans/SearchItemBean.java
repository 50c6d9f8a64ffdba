/*
 * A contact search entry. The constructor sets only the group index and name; the person and
 * parent-group fields keep their defaults until assigned.
 */
package com.torrovel.beans;

/** 联系人搜索条目 */
public class SearchItemBean {
    public int groupIndex;
    public String groupName;
    public int superGroupID;
    public String superNroupName;
    public String XM;
    public String XH;
    public String XMHaedPinYing;

    public SearchItemBean(int groupIndex, String groupName) {
        this.groupIndex = groupIndex;
        this.groupName = groupName;
    }
}
