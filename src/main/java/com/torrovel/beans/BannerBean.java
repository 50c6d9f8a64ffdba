/*
 * Holds a banner reply, a list of URL entries, next to three display fields for a single banner.
 */
package com.torrovel.beans;

import java.util.List;

/** 首页轮播图：回复 {data:[{URL}]}，显示用 bannerImageUrl/bannerUrl/bannerTitle */
public class BannerBean {
    public String bannerImageUrl;
    public String bannerUrl;
    public String bannerTitle;
    public List<Banner> data;

    public static class Banner {
        public String URL;
    }
}
