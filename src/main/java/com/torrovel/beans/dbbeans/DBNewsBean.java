/*
 * Maps one cached news reply for each tag. The field GROUDID is stored in the column GROUPID,
 * which is the name queries must use.
 */
package com.torrovel.beans.dbbeans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 每个标签最近一次的新闻回复缓存 */
@Table(name = "DBNewsBean")
public class DBNewsBean {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "GROUPID")
    public String GROUDID;
    @Column(name = "json")
    public String json;
}
