/*
 * Builds the onboarding carousel pages for a ViewPager from three parallel lists: an image
 * resource, a top HTML text and a bottom HTML text per page. The page count comes from the image
 * list, so both text lists must hold at least as many entries, indexed by the same position. Each
 * page is inflated when the pager asks for it and removed when the pager drops it, and the
 * inflated view itself serves as the page key. Flag setup and taps on the language area are passed
 * to the callback interface when one is given.
 */
package com.melreria.decision_maker.views.onboarding.introduction;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.melreria.decision_maker.R;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are plain inflated views rather than fragments.
 */
public class OnBoardingPagerAdapter extends PagerAdapter {

    private final OnSkipButtonClickedInterface onSkipButtonClickedInterface;
    private final ArrayList<Integer> integerArrayListOnBoardingImages;
    private final ArrayList<String> stringArrayListOnBoardingTextTop, stringArrayListOnBoardingTextBottom;
    private final LayoutInflater inflater;

    /**
     * The inflater is taken from the activity once and reused for every page; the list references
     * are stored as given.
     */
    public OnBoardingPagerAdapter(AppCompatActivity activity, ArrayList<Integer> integerArrayListOnBoardingImages,
                                  ArrayList<String> stringArrayListOnBoardingTextTop,
                                  ArrayList<String> stringArrayListOnBoardingTextBottom,
                                  OnSkipButtonClickedInterface onSkipButtonClickedInterface) {
        this.integerArrayListOnBoardingImages = integerArrayListOnBoardingImages;
        this.stringArrayListOnBoardingTextTop = stringArrayListOnBoardingTextTop;
        this.stringArrayListOnBoardingTextBottom = stringArrayListOnBoardingTextBottom;
        this.onSkipButtonClickedInterface = onSkipButtonClickedInterface;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so removing it undoes that
        // method's addView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The image list alone decides the page count; for example, 3 images give 3 pages and
        // positions 0 to 2.
        return integerArrayListOnBoardingImages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated with attachToRoot false and added below by hand, so the same view can be
        // returned as the page key.
        View child = inflater.inflate(R.layout.inflate_on_boarding, container, false);

        ImageView imageCenterCircle = child.findViewById(R.id.imageViewCenterMain);
        TextView textViewBottomTitle = child.findViewById(R.id.txOnboardingBottomTitleText);
        TextView textViewTopTitle = child.findViewById(R.id.txOnboardingTopTitleText);
        ImageView imgFlag = child.findViewById(R.id.imageView_flag);
        View include_common_flag = child.findViewById(R.id.include_common_flag);

        imageCenterCircle.setImageResource(integerArrayListOnBoardingImages.get(position));

        //Top Text Data
        textViewTopTitle.setText(Html.fromHtml(stringArrayListOnBoardingTextTop.get(position)));

        //Bottom Text Data
        textViewBottomTitle.setText(Html.fromHtml(stringArrayListOnBoardingTextBottom.get(position)));

        // The callback is optional, so a null callback leaves the flag image as the layout defines
        // it.
        if (onSkipButtonClickedInterface != null) {
            onSkipButtonClickedInterface.onSetDefaultSelectedLanguage(imgFlag);
        }

        // The listener sits on the included flag layout, so a tap anywhere in that area asks the
        // host to change the language.
        include_common_flag.setOnClickListener(v -> {
            if (onSkipButtonClickedInterface != null) {
                onSkipButtonClickedInterface.onLanguageChangeClicked();
            }
        });

        container.addView(child);

        return child;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by identity with the key returned from instantiateItem.
        return view.equals(object);
    }


    /**
     * Host callbacks for the onboarding flow; of these, this adapter calls only
     * onSetDefaultSelectedLanguage and onLanguageChangeClicked.
     */
    public interface OnSkipButtonClickedInterface {
        void onSkipButtonClicked();

        void onBoardingDismissedFlag(boolean flag);

        void onSetDefaultSelectedLanguage(ImageView imgFlag);

        void onLanguageChangeClicked();
    }


}
