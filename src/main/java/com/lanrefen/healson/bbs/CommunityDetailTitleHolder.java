/*
 * Fills a header view from a two-element String array: element 0 is shown as text and element 1 is
 * loaded as an image URL. init inflates the layout, keeps the two views and builds the image
 * options once. refresh reads getData() on each call, so the data must be set and hold at least
 * two entries before it runs.
 */
package com.lanrefen.healson.bbs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrefen.healson.HealsonImgLoaderListener;
import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class CommunityDetailTitleHolder extends BaseHolder<String[]> {
    private DisplayImageOptions options;
    private TextView contentText;
    private ImageView imageView;

    @Override
    protected View init() {
        View view = CtxUtils.inflate(R.layout.activity_community_detail_title);
        contentText = (TextView)view.findViewById(R.id.tv_content);
        imageView = (ImageView)view.findViewById(R.id.iv_img);
        // Shows the default drawable while loading, for an empty URL and on failure, and caches
        // images in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_app_default)
                .showImageForEmptyUri(R.drawable.bg_app_default)
                .showImageOnFail(R.drawable.bg_app_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        return view;
    }

    @Override
    public void refresh() {
        contentText.setText(getData()[0]);
        // A new listener is created on every refresh and handed to ImageLoader with the URL from
        // element 1.
        HealsonImgLoaderListener mImgListener = new HealsonImgLoaderListener();
        ImageLoader.getInstance().displayImage(getData()[1], imageView, options, mImgListener);
    }
}
