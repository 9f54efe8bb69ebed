/*
 * Feeds a ViewPager one page per feature-list entry, showing that entry's image, title and
 * scrollable description. The pager asks getCount for the total, instantiateItem to inflate and
 * attach a page, isViewFromObject to match a child to its key, and destroyItem to detach it. The
 * inflated view itself is the key, so all three calls work on the same object.
 */
package com.melreria.decision_maker.views.customviews;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.melreria.decision_maker.R;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.utils.NewlyAddedFeatureData;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.ArrayList;

public class NewlyFeaturesPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<NewlyAddedFeatureData> mFeatureList;
    private ConflictResources mConflictResources;

    /**
     * The list is kept by reference, so its size is read afresh on every getCount.
     */
    public NewlyFeaturesPagerAdapter(Context context, ArrayList<NewlyAddedFeatureData> list) {
        this.context = context;
        this.mFeatureList = list;
        inflater = LayoutInflater.from(context);
        ConflictResourcesSingleton.getInstance(context);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mFeatureList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is not attached here because addView below attaches it, and doing both would
        // give it a parent twice.
        View imageLayout = inflater.inflate(R.layout.newly_added_viewpager_view, container, false);

        ImageView imageView = imageLayout.findViewById(R.id.img_newly_feature);
        TextView txtTitle = imageLayout.findViewById(R.id.txt_dialogTitle);
        TextView txtDescription = imageLayout.findViewById(R.id.txt_dialogMsg);

        imageView.setImageResource(mFeatureList.get(position).getImgResourceId());
        txtTitle.setText(mFeatureList.get(position).getTitle());
        txtDescription.setText(mFeatureList.get(position).getDescription());
        // Lets a long description scroll inside its box instead of being clipped.
        txtDescription.setMovementMethod(new ScrollingMovementMethod());

        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
