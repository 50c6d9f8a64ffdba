/*
 * A contact-list child. The constructor fixes the group index and ISBJ, which tells a person from
 * a group; the other fields keep their defaults until assigned.
 */
package com.torrovel.beans.haoyou;

/** 联系人列表子项：ISBJ == -1 为个人，否则为班级/分组 */
public class ALLChid {
    public int groupIndex;
    public int ISBJ;
    public boolean ISKF;
    public String XH;
    public String XM;
    public String xmPinyin;
    public String Name;

    public ALLChid(int groupIndex, int ISBJ) {
        this.groupIndex = groupIndex;
        this.ISBJ = ISBJ;
    }
}
