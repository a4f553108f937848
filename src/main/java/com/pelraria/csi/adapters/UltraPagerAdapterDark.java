/*
 * Pages through notices in a dark slider, showing at most the first five. Each page inflates
 * single_slider_layout, shows the title and description, and shows "see more" only when the
 * description is cut short. Tapping a page opens the details screen with that notice's title and
 * text. destroyItem removes the page view that instantiateItem added.
 */
package com.pelraria.csi.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.csi.R;
import com.pelraria.csi.activities.NotificationDetailsActivity;
import com.pelraria.csi.datamodels.NotificationModel;

import java.util.ArrayList;

public class UltraPagerAdapterDark extends PagerAdapter {
    ArrayList<NotificationModel> notices = new ArrayList<>();
    Context mContext;

    public UltraPagerAdapterDark(ArrayList<NotificationModel> notices, Context mContext) {
        this.notices = notices;
        this.mContext = mContext;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem always returns a RelativeLayout, so this cast matches.
        container.removeView((RelativeLayout) object);
    }

    // At most 5 notices are shown
    @Override
    public int getCount() {
        // Eight notices give 5, three give 3, and an empty list gives 0.
        if (notices.size() != 0) {
            if (notices.size() > 5) {
                return 5;
            } else {
                return notices.size();
            }

        } else {
            return notices.size();
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With a null parent, the root's layout_ attributes in the XML are ignored, and the view
        // is added to the container below.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.single_slider_layout, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        final TextView tvDescription = view.findViewById(R.id.tvDescription);
        final TextView tvSeeMore = view.findViewById(R.id.tvSeeMore);

        // Concatenating with "" shows a null title or notice as the text "null" instead of
        // failing.
        tvTitle.setText("" + notices.get(position).getNotice_title());
        tvDescription.setText("" + notices.get(position).getNotice());
        // Show "see more" only when the description's last line is ellipsized
        tvDescription.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // getLayout is null until the text has been laid out, so that pass does
                        // nothing. The listener is never removed, so the check runs again on each
                        // later layout pass.
                        Layout l = tvDescription.getLayout();
                        if (l != null) {
                            int lines = l.getLineCount();
                            // A non-zero ellipsis count on the last line means the text was
                            // truncated, so "see more" becomes visible; text that fits hides it.
                            if (lines > 0)
                                if (l.getEllipsisCount(lines - 1) > 0) {
                                    tvSeeMore.setVisibility(View.VISIBLE);
                                } else {
                                    tvSeeMore.setVisibility(View.GONE);
                                }
                        }
                    }
                });


        // position is captured at creation, and the notice is read from the list at that position
        // when the page is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NotificationDetailsActivity.class);
                intent.putExtra("Title", notices.get(position).getNotice_title());
                intent.putExtra("Details", notices.get(position).getNotice());
                mContext.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }


}
