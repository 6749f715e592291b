/*
 * Adds an ImageView that fills the given RelativeLayout and has Glide load the advert's picture
 * into it, cropped around the centre.
 */
package com.thl.thl_advertlibrary.helper;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

/** Shows a banner advert in a banner page. */
public class BannerAdvertHelper {

    /** The advert's picture, filling parent. */
    public void showAdvertModelItem(AppCompatActivity activity, RelativeLayout parent, AdvertModel advertModel) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each call adds another view; parent is not cleared first.
        parent.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide is bound to activity, so the load follows that activity's lifecycle.
        Glide.with(activity).load(advertModel.getPic_url()).into(imageView);
    }
}
