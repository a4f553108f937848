/*
 * Each page is an ImageView created in instantiateItem and filled by Glide, and destroyItem
 * removes it when the pager drops the page. setDataList swaps the list without notifying, so the
 * pager sees the new items only after notifyDataSetChanged. totalCount is kept apart from the page
 * count that getCount returns.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelraria.csi.R;
import com.pelraria.csi.activities.NotificationDetailsActivity;
import com.pelraria.csi.datamodels.Advertisement;

import java.util.List;

/**
 * Banner pager: one image page per item, an item being the image's link or an Advertisement. A
 * tap shows the link on the notice details screen.
 */
public class UltraPagerAdapter extends PagerAdapter {
    private List<?> items;
    private Context mContext;
    /**
     * Set only through setTotalCount and unrelated to items.size().
     */
    private int totalCount;

    public UltraPagerAdapter(List<?> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The link is resolved once and captured, so a tap opens the same string that was loaded.
        final String link = link(items.get(position));
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide ties the request to mContext, and loading_img shows until the image arrives.
        Glide.with(mContext).load(link).apply(RequestOptions.placeholderOf(R.drawable.loading_img)).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, NotificationDetailsActivity.class).putExtra("Details", link));
            }
        });
        // The view must be in the container before it is returned, because the pager displays only
        // views added here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setDataList(List<?> items) {
        this.items = items;
    }

    /** The count the caller keeps of the banners it has added. */
    public int getDataCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    private String link(Object item) {
        // Items that are not an Advertisement go through String.valueOf, so a String link stays
        // unchanged and a null item becomes "null".
        return item instanceof Advertisement ? ((Advertisement) item).getImage() : String.valueOf(item);
    }
}
