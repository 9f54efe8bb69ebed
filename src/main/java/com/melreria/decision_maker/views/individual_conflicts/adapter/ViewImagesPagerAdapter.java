/*
 * Pages through a list of drawable resource ids, one slide per id. instantiateItem inflates a
 * slide layout, hides its help panel and gives the image and card one background color. It then
 * adds the slide to the pager and returns the slide view itself as the page key. isViewFromObject
 * compares that key with the view, and destroyItem removes the same view again.
 */
package com.melreria.decision_maker.views.individual_conflicts.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.melreria.decision_maker.R;

import java.util.ArrayList;

/* Shows a page per image resource; the help panel of each page is hidden. */
public class ViewImagesPagerAdapter extends PagerAdapter {
	private ArrayList<Integer> images;
	private LayoutInflater inflater;
	private Activity mContext;

	/**
	 * The list is kept as given, not copied, so getCount follows any later change to it.
	 */
	public ViewImagesPagerAdapter(Activity context, ArrayList<Integer> imageType) {
		images = imageType;
		inflater = LayoutInflater.from(context);
		mContext = context;
	}
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}
	
	@Override
	public int getCount() {
		return images.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.overview_image_slide, view, false);
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		imageView.setBackgroundColor(ContextCompat.getColor(imageLayout.getContext(), R.color.bg_color));
		LinearLayout ll = (LinearLayout) imageLayout.findViewById(R.id.ll_overview_help);
		ll.setVisibility(View.GONE);

		CardView cv = (CardView) imageLayout.findViewById(R.id.card_view);
		cv.setBackgroundColor(ContextCompat.getColor(imageLayout.getContext(), R.color.bg_color));
		cv.setPadding(-1, 0, -1, 0);
		cv.setContentPadding(-1, 0, -1, 0);
		
		// The slide is added at index 0. The pager identifies pages by the returned object, not by
		// child order.
		view.addView(imageLayout, 0);
		imageView.setImageResource(images.get(position));
		return imageLayout;
	}
}
