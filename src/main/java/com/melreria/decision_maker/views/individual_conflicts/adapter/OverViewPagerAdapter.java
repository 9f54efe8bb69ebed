/*
 * Builds the overview slider pages from a list of image resource ids, one page per id.
 * `instantiateItem` inflates a page, shows the image for that position and makes its help area
 * open a `ConflictInfoDialog` for that page. The pager then uses the returned view itself as the
 * page key: `isViewFromObject` compares against it, and `destroyItem` removes it.
 */
package com.melreria.decision_maker.views.individual_conflicts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.customviews.ConflictInfoDialog;

import java.util.ArrayList;

/**
 * This Class set the Slider on Overview Screen
 */
public class OverViewPagerAdapter extends PagerAdapter{

    private LayoutInflater inflater;
    /**
     * Drawable resource ids; the size of this list is the page count.
     */
    private ArrayList<Integer> images;
    /**
     * Supplies both the dialog's context and the fragment manager it needs.
     */
    private AppCompatActivity mContext;

    public OverViewPagerAdapter(AppCompatActivity mContext,ArrayList<Integer> images) {
        this.images = images;
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View myImageLayout = inflater.inflate(R.layout.overview_image_slide_animation, view, false);
        ImageView myImage = (ImageView) myImageLayout
                .findViewById(R.id.image);
        myImage.setBackgroundColor(ContextCompat.getColor(myImageLayout.getContext(), R.color.bg_color));
        CardView cardView = myImageLayout.findViewById(R.id.card_view);
        LinearLayout layout = myImageLayout.findViewById(R.id.ll_overview_help);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets a one-based page number: page index 0 passes 1, and index 2
                // passes 3.
                ConflictInfoDialog conflictInfoDialog = new ConflictInfoDialog(mContext,mContext.getSupportFragmentManager(),position+1,-1);
                // Only the third page (index 2) sets the dialog's slider size to 3.
                if(position == 2){
                    conflictInfoDialog.setmSliderSize(3);
                }
                conflictInfoDialog.showInfoDialog();
            }
        });
        cardView.setBackgroundColor(ContextCompat.getColor(myImageLayout.getContext(), R.color.bg_color));
        cardView.setPadding(-1, 0, -1, 0);
        cardView.setContentPadding(-1, 0, -1, 0);
        // The page is added at index 0 of the container before being returned, as the pager
        // requires.
        view.addView(myImageLayout, 0);
        myImage.setImageResource(images.get(position));
        return myImageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because `instantiateItem` returns the page view itself as the key object.
        return view.equals(object);
    }

}
