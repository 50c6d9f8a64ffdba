/*
 * Pages through a news item's image URLs, loading each one with Universal Image Loader. Empty
 * entries fall back to a bundled default image.
 */
package com.torrovel.activitys.newsdetail.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bases.adapter.PagerAdapterHelper;
import com.bases.adapter.ViewPagerAdapter;
import com.torrovel.R;
import com.torrovel.sutils.ModelUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsImageAdapter extends ViewPagerAdapter<String> {
    public NewsImageAdapter(Context context, String[] imgs) {
        super(context, ModelUtils.array2List(imgs), R.layout.item_newsdetail_imgs);
        // An empty or missing image list gets one "" entry, so the pager shows the default image
        // instead of no page at all.
        if(getCount()==0){
            add("");
        }
    }
    @Override
    protected void convert(PagerAdapterHelper helper, String img) {
        ImageView imageView= helper.getView(R.id.item_newsdetail_image);
        // The empty string marks the placeholder page added by the constructor.
        if(!"".equals(img)){
            ImageLoader.getInstance().displayImage(img,imageView);
        }else{
            imageView.setImageResource(R.mipmap.news_detail_defaultimg);
        }
    }
}
