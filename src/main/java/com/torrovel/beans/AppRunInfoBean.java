/*
 * Maps one row of per-user run-time statistics for the xUtils database: a total for the app and
 * one for each of four tabs. toJson serialises the row through ModelUtils.bean2json.
 */
package com.torrovel.beans;

import android.os.Build;

import com.torrovel.sutils.ModelUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 使用统计（秒），按用户存入本地库，再上传服务器 */
@Table(name = "AppRunInfoBean")
public class AppRunInfoBean {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "userid")
    public String userId;
    @Column(name = "usertype")
    public String userType;
    @Column(name = "appRunTime")
    public long appRunTime;
    @Column(name = "tab0Time")
    public long tab0Time;
    @Column(name = "tab1Time")
    public long tab1Time;
    @Column(name = "tab2Time")
    public long tab2Time;
    @Column(name = "tab3Time")
    public long tab3Time;
    @Column(name = "os")
    public String os = "Android " + Build.VERSION.RELEASE;

    public String toJson() {
        return ModelUtils.bean2json(this);
    }
}
