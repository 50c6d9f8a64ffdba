/*
 * Maps one login record, with its IP, address and date, to a row of the LoginLogBean table. id is
 * the key column and userID ties the row to its user.
 */
package com.torrovel.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 登录记录：getIP2Address 的回复 {ip, address, date}，按用户存入本地库 */
@Table(name = "LoginLogBean")
public class LoginLogBean {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "userID")
    public String userID;
    @Column(name = "ip")
    public String ip;
    @Column(name = "address")
    public String address;
    @Column(name = "date")
    public String date;
}
