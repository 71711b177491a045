/*
 * Builds the pages of an image gallery pager from GalleryItem entries. createPage makes a
 * full-width image view, puts the position in its tag, adds it to the container and loads the
 * item's image. A click reads the tag back and passes that item's fid to the registered listener.
 */
package com.rennetec.iball.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennetec.iball.entity.GalleryItem;
import com.rennetec.iball.view.AutoFitImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GalleryPagerAdapter extends ListPagerAdapter
        implements View.OnClickListener {

    public interface OnItemClickListener {
        void onGalleryItemClick(View view, String link);
    }

    private OnItemClickListener listener;
    private ArrayList<GalleryItem> galleryItems;

    @SuppressWarnings("unchecked")
    public GalleryPagerAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object createPage(ViewGroup container, int position) {
        // Reread on every page build. The cast holds for the list the one-argument base
        // constructor creates, because replaceItems only clears and refills that same object.
        galleryItems = (ArrayList<GalleryItem>) this.items;
        ImageView imageView = new AutoFitImageView(this.context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(this);
        // onClick reads the position from here. Pages are rebuilt after each data change, so the
        // tag always matches the current items.
        imageView.setTag(position);
        container.addView(imageView);

        // Display image by UIL
        ImageLoader.getInstance().displayImage(galleryItems.get(position).getImg(), imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();
        // A page can only be clicked after createPage has run, and createPage sets galleryItems.
        String fid = galleryItems.get(pos).getFid();
        if (listener != null)
            listener.onGalleryItemClick(v, fid);
    }
}
