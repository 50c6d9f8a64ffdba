package com.torrovel.beans;

/** 只看结果的回复 {code, result, msg} */
public class SetingJson {
    public int code;
    public boolean result;
    public String msg;
}
