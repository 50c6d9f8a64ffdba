/*
 * Banner page holder: createView builds a centre-cropped ImageView, and UpdateUI loads the
 * banner's image URL into it through the shared ImageLoader.
 */
package com.torrovel.activitys.main.fragments.navtab0.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.beans.BannerBean;
import com.ui.banner.holder.CBViewHolderCreator;
import com.ui.banner.holder.Holder;

/**
 * One banner page: the banner's image, filling the page.
 */
public class SBannerHoder implements Holder<BannerBean> {
    private ImageView imageView;

    public static CBViewHolderCreator<SBannerHoder> getCBViewHolderCreator() {
        // Each call of the creator makes a new holder, so every page has its own ImageView.
        return SBannerHoder::new;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        // Relies on createView having run first, since that method sets imageView.
        ImageLoader.getInstance().displayImage(data.bannerImageUrl, imageView);
    }
}
