/*
 * Builds the help slides shown for one conflict step, up to four pages, inside a ViewPager. The
 * constructor stores the step id, option id, page count and touch listener, and takes the shared
 * ConflictResources reference from ConflictResourcesSingleton. instantiateItem inflates one layout
 * per page. Pages 0, 2 and 3 show an image with a title, and page 1 shows a scrollable HTML
 * message with a title. The drawable and the resource getter are chosen by the page position, then
 * the step id, then the option id. destroyItem and isViewFromObject both rely on the page view
 * itself being the key object that instantiateItem returns.
 */
package com.melreria.decision_maker.views.customviews.guidelines;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.TextUtil;

/**
 * Pager adapter showing the guideline slides for a conflict step
 */
public class ConflictGuideLinePagerAdapter extends PagerAdapter {

    /**
     * Holds the reference read from the singleton's static field at construction time. If the
     * singleton later assigns a new object to that field, this adapter keeps reading the old one.
     */
    ConflictResources mConflictResources;  //Save and retrive all the info from here
    private Context context;    // Context
    private LayoutInflater inflater;    // Inflater
    /**
     * Selects the outer switch in every page. Only 1 to 7 are handled, and 6 and 7 produce
     * identical pages; any other value leaves the inflated layout's own image and text in place.
     */
    private int mStepId;
    /**
     * Selects the variant within steps 2 and 3 and is ignored for every other step. Step 2 uses 1
     * for the A texts and 0 for the B texts; step 3 uses 1 to 5 for its sub-options and -1 for the
     * general step 3 texts.
     */
    private int mOptionId;
    /**
     * Returned unchanged by getCount. Only positions 0 to 3 receive content, so a value above 4
     * yields extra pages that show the bare inflated layout with default visibility.
     */
    private int mSliderSize;
    /**
     * Called directly by the lambdas set on every page's message and image views, so it must be
     * non-null before any page is touched.
     */
    private View.OnTouchListener onTouchListener;

    /**
     * constructor
     *
     * @param context       Context
     * @param stepId        Step id
     * @param optionId      Option id within the step
     * @param mSliderSize   Slider Size
     * @param onTouchListener Listener forwarded the touches on the slides
     */
    public ConflictGuideLinePagerAdapter(Context context, int stepId, int optionId, int mSliderSize, View.OnTouchListener onTouchListener) {
        this.context = context;
        mStepId = stepId;
        mOptionId = optionId;
        // Created once from the context and reused for each page that instantiateItem inflates.
        inflater = LayoutInflater.from(context);
        this.mSliderSize = mSliderSize;
        // The return value is discarded; the call runs first so the static mConflictResources
        // field read on the next line is taken after the singleton has been obtained for this
        // context.
        ConflictResourcesSingleton.getInstance(context);
        this.mConflictResources = ConflictResourcesSingleton.mConflictResources;
        this.onTouchListener = onTouchListener;
    }

    /**
     * The object here is the root view returned by instantiateItem, so casting it and removing it
     * from the container detaches exactly that page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The pager asks for pages 0 to mSliderSize minus one; a size of 0 shows no pages at all.
     */
    @Override
    public int getCount() {
        return mSliderSize;
    }

    /**
     * Each call builds a fresh page: it inflates the layout, shows either the image panel or the
     * message panel, fills them from the step and option ids, forwards touches and adds the view
     * to the container. Example: step 2, option 0, position 3 shows help_step_2b_4 with
     * getStep2BTheHowHomeTitle.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // attachToRoot is false so the call returns the page view itself; the page is added to the
        // container explicitly near the end of this method.
        View rootView = inflater.inflate(R.layout.guide_pager_view_one, container, false);
        final TextView txt_dialogTitle = rootView.findViewById(R.id.txt_dialogTitle);
        final TextView txt_dialogMsg = rootView.findViewById(R.id.txt_dialogMsg);
        final RelativeLayout rl_dialog = rootView.findViewById(R.id.rl_dialog);
        final RelativeLayout rl_img_dialog = rootView.findViewById(R.id.rl_img_dialog);
        final ImageView img_dialog = rootView.findViewById(R.id.img_dialog);

        // Position 0 is an image page carrying the "TheWhy" title for the step, so the message
        // panel is hidden and the image panel shown.
        if (position == 0) {
            rl_dialog.setVisibility(View.GONE);
            rl_img_dialog.setVisibility(View.VISIBLE);

            // Steps 6 and 7 share the same drawable and JustDoIt title. A step outside 1 to 7
            // falls to the empty default, leaving the layout's own image and title.
            switch (mStepId) {
                case 1:
                    img_dialog.setImageResource(R.drawable.intro_screen_02);
                    txt_dialogTitle.setText(mConflictResources.getStep1TheWhyTitle());
                    break;
                case 2:
                    // For step 2, option 1 picks the A variant and 0 picks B. Any other value,
                    // including -1, falls back to the A variant here.
                    switch (mOptionId) {
                        case 1:
                            img_dialog.setImageResource(R.drawable.help_step_2a_1);
                            txt_dialogTitle.setText(mConflictResources.getStep2ATheWhyTitle());
                            break;
                        case 0:
                            img_dialog.setImageResource(R.drawable.help_step_2b_1);
                            txt_dialogTitle.setText(mConflictResources.getStep2BTheWhyTitle());
                            break;
                        default:
                            img_dialog.setImageResource(R.drawable.help_step_2a_1);
                            txt_dialogTitle.setText(mConflictResources.getStep2ATheWhyTitle());
                            break;
                    }
                    break;
                case 3:
                    // Step 3 has no default branch, so an option id outside 1 to 5 and -1 leaves
                    // the image and title unset on this page.
                    switch (mOptionId) {
                        case 1:
                            img_dialog.setImageResource(R.drawable.help_step_3_1_1);
                            txt_dialogTitle.setText(mConflictResources.getStep31TheWhyTitle());
                            break;
                        case 2:
                            img_dialog.setImageResource(R.drawable.help_step_3_2_1);
                            txt_dialogTitle.setText(mConflictResources.getStep32TheWhyTitle());
                            break;
                        case 3:
                            img_dialog.setImageResource(R.drawable.help_step_3_3_1);
                            txt_dialogTitle.setText(mConflictResources.getStep33TheWhyTitle());
                            break;
                        case 4:
                            img_dialog.setImageResource(R.drawable.help_step_3_4_1);
                            txt_dialogTitle.setText(mConflictResources.getStep34TheWhyTitle());
                            break;
                        case 5:
                            img_dialog.setImageResource(R.drawable.help_step_3_5_1);
                            txt_dialogTitle.setText(mConflictResources.getStep35TheWhyTitle());
                            break;
                        // Option -1 means no specific sub-option, and it uses the general step 3
                        // image and title.
                        case -1:
                            img_dialog.setImageResource(R.drawable.intro_screen_04);
                            txt_dialogTitle.setText(mConflictResources.getStep3TheWhyTitle());
                            break;
                    }
                    break;
                case 4:
                    img_dialog.setImageResource(R.drawable.intro_screen_05);
                    txt_dialogTitle.setText(mConflictResources.getStep4TheWhyTitle());
                    break;
                case 5:
                    img_dialog.setImageResource(R.drawable.intro_screen_06);
                    txt_dialogTitle.setText(mConflictResources.getStep5TheWhyTitle());
                    break;
                case 6:
                    img_dialog.setImageResource(R.drawable.intro_screen_07);
                    txt_dialogTitle.setText(mConflictResources.getJustDoItTheWhyTitle());
                    break;
                case 7:
                    img_dialog.setImageResource(R.drawable.intro_screen_07);
                    txt_dialogTitle.setText(mConflictResources.getJustDoItTheWhyTitle());
                    break;
                default:
                    break;
            }
        } else if (position == 1) {
            // Position 1 is the only text page. It reverses the visibility used on the image pages
            // so the HTML message panel is shown instead.
            rl_dialog.setVisibility(View.VISIBLE);
            rl_img_dialog.setVisibility(View.GONE);

            // The movement method together with the vertical scrollbar lets long HTML content
            // scroll inside the TextView rather than being clipped by the page.
            txt_dialogMsg.setMovementMethod(new ScrollingMovementMethod());
            txt_dialogMsg.setVerticalScrollBarEnabled(true);

            switch (mStepId) {
                case 1:
                    // Only the HTML setter is inside the try here. A failure while parsing or
                    // setting the message is logged, and the title on the following line is still
                    // set.
                    try {
                        TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep1TheWhat());
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    }

                    txt_dialogTitle.setText(mConflictResources.getStep1TheWhatTitle());
                    break;
                case 2:
                    // Unlike the image pages, this inner switch has no default. Options 1 and -1
                    // give the A texts and 0 gives the B texts, while any other value leaves the
                    // message and title empty.
                    switch (mOptionId) {
                        case 1:
                            // Here the title setter is inside the same try as the HTML setter. An
                            // exception from setHtmlText therefore skips the title too, unlike the
                            // step 1 and step 3 branches.
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep2ATheWhat());
                                txt_dialogTitle.setText(mConflictResources.getStep2ATheWhatTitle());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }
                            break;
                        case 0:
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep2BTheWhat());
                                txt_dialogTitle.setText(mConflictResources.getStep2BTheWhatTitle());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }
                            break;
                        // Option -1 repeats the option 1 branch, so the unselected case shows the
                        // A texts.
                        case -1:
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep2ATheWhat());
                                txt_dialogTitle.setText(mConflictResources.getStep2ATheWhatTitle());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }
                            break;
                    }
                    break;
                case 3:
                    // Each step 3 branch sets the HTML message in a try and sets the title after
                    // it. A message failure is only logged, and an option outside 1 to 5 and -1
                    // leaves both fields empty.
                    switch (mOptionId) {
                        case 1:
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep31TheWhat());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }

                            txt_dialogTitle.setText(mConflictResources.getStep31TheWhatTitle());
                            break;
                        case 2:
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep32TheWhat());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }

                            txt_dialogTitle.setText(mConflictResources.getStep32TheWhatTitle());
                            break;
                        case 3:
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep33TheWhat());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }

                            txt_dialogTitle.setText(mConflictResources.getStep33TheWhatTitle());
                            break;
                        case 4:
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep34TheWhat());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }

                            txt_dialogTitle.setText(mConflictResources.getStep34TheWhatTitle());
                            break;
                        case 5:
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep35TheWhat());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }

                            txt_dialogTitle.setText(mConflictResources.getStep35TheWhatTitle());
                            break;
                        case -1:
                            try {
                                TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep3TheWhat());
                            } catch (Exception e) {
                                LocalLog.printStackTrace(e);
                            }

                            txt_dialogTitle.setText(mConflictResources.getStep3TheWhatTitle());
                            break;
                    }
                    break;
                case 4:
                    try {
                        TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep4TheWhat());
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    }

                    txt_dialogTitle.setText(mConflictResources.getStep4TheWhatTitle());
                    break;
                case 5:
                    try {
                        TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getStep5TheWhat());
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    }

                    txt_dialogTitle.setText(mConflictResources.getStep5TheWhatTitle());
                    break;
                // Steps 6 and 7 both read the JustDoIt message and title, matching the shared
                // pages they get at the other positions.
                case 6:
                    try {
                        TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getJustDoItTheWhat());
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    }

                    txt_dialogTitle.setText(mConflictResources.getJustDoItTheWhatTitle());
                    break;
                case 7:
                    try {
                        TextUtil.setHtmlText(txt_dialogMsg, mConflictResources.getJustDoItTheWhat());
                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);
                    }

                    txt_dialogTitle.setText(mConflictResources.getJustDoItTheWhatTitle());
                    break;
            }
        } else if (position == 2) {
            // Position 2 is an image page with the "TheHowWork" titles. The layout is otherwise
            // set up the same way as position 0.
            rl_dialog.setVisibility(View.GONE);
            rl_img_dialog.setVisibility(View.VISIBLE);

            switch (mStepId) {
                case 1:
                    img_dialog.setImageResource(R.drawable.help_step_1_3);
                    txt_dialogTitle.setText(mConflictResources.getStep1TheHowWorkTitle());
                    break;
                case 2:
                    // Step 2 options follow the same rule as position 0: 1 gives A, 0 gives B, and
                    // anything else falls back to A.
                    switch (mOptionId) {
                        case 1:
                            img_dialog.setImageResource(R.drawable.help_step_2a_3);
                            txt_dialogTitle.setText(mConflictResources.getStep2ATheHowWorkTitle());
                            break;
                        case 0:
                            img_dialog.setImageResource(R.drawable.help_step_2b_3);
                            txt_dialogTitle.setText(mConflictResources.getStep2BTheHowWorkTitle());
                            break;
                        default:
                            img_dialog.setImageResource(R.drawable.help_step_2a_3);
                            txt_dialogTitle.setText(mConflictResources.getStep2ATheHowWorkTitle());
                            break;
                    }
                    break;
                case 3:
                    // Options 1 to 4 read the "TheHowWork" title getters, while options 5 and -1
                    // read "TheHow" getters instead.
                    switch (mOptionId) {
                        case 1:
                            img_dialog.setImageResource(R.drawable.help_step_3_1_3);
                            txt_dialogTitle.setText(mConflictResources.getStep31TheHowWorkTitle());
                            break;
                        case 2:
                            img_dialog.setImageResource(R.drawable.help_step_3_2_3);
                            txt_dialogTitle.setText(mConflictResources.getStep32TheHowWorkTitle());
                            break;
                        case 3:
                            img_dialog.setImageResource(R.drawable.help_step_3_3_3);
                            txt_dialogTitle.setText(mConflictResources.getStep33TheHowWorkTitle());
                            break;
                        case 4:
                            img_dialog.setImageResource(R.drawable.help_step_3_4_3);
                            txt_dialogTitle.setText(mConflictResources.getStep34TheHowWorkTitle());
                            break;
                        case 5:
                            img_dialog.setImageResource(R.drawable.help_step_3_5_3);
                            txt_dialogTitle.setText(mConflictResources.getStep35TheHowTitle());
                            break;
                        case -1:
                            // Option -1 shows the general step 3 drawable, which has no sub-option
                            // segment in its name.
                            img_dialog.setImageResource(R.drawable.help_step_3_3);
                            txt_dialogTitle.setText(mConflictResources.getStep3TheHowTitle());
                            break;
                    }
                    break;
                case 4:
                    img_dialog.setImageResource(R.drawable.help_step_4_3);
                    txt_dialogTitle.setText(mConflictResources.getStep4TheHowWorkTitle());
                    break;
                case 5:
                    img_dialog.setImageResource(R.drawable.help_step_5_3);
                    txt_dialogTitle.setText(mConflictResources.getStep5TheHowWorkTitle());
                    break;
                case 6:
                    img_dialog.setImageResource(R.drawable.help_step_6_3);
                    txt_dialogTitle.setText(mConflictResources.getJustDoItTheHowWorkTitle());
                    break;
                case 7:
                    img_dialog.setImageResource(R.drawable.help_step_6_3);
                    txt_dialogTitle.setText(mConflictResources.getJustDoItTheHowWorkTitle());
                    break;
                default:
                    break;
            }
        } else if (position == 3) {
            // Position 3 is the last image page, using the "TheHowHome" drawables and titles.
            rl_dialog.setVisibility(View.GONE);
            rl_img_dialog.setVisibility(View.VISIBLE);

            switch (mStepId) {
                case 1:
                    img_dialog.setImageResource(R.drawable.help_step_1_4);
                    txt_dialogTitle.setText(mConflictResources.getStep1TheHowHomeTitle());
                    break;
                case 2:
                    switch (mOptionId) {
                        case 1:
                            img_dialog.setImageResource(R.drawable.help_step_2a_4);
                            txt_dialogTitle.setText(mConflictResources.getStep2ATheHowHomeTitle());
                            break;
                        case 0:
                            img_dialog.setImageResource(R.drawable.help_step_2b_4);
                            txt_dialogTitle.setText(mConflictResources.getStep2BTheHowHomeTitle());
                            break;
                        default:
                            img_dialog.setImageResource(R.drawable.help_step_2a_4);
                            txt_dialogTitle.setText(mConflictResources.getStep2ATheHowHomeTitle());
                            break;
                    }
                    break;
                case 3:
                    // This switch covers only options 1 to 4. For step 3 with option 5 or -1,
                    // position 3 keeps the layout's default image and title.
                    switch (mOptionId) {
                        case 1:
                            img_dialog.setImageResource(R.drawable.help_step_3_1_4);
                            txt_dialogTitle.setText(mConflictResources.getStep31TheHowHomeTitle());
                            break;
                        case 2:
                            img_dialog.setImageResource(R.drawable.help_step_3_2_4);
                            txt_dialogTitle.setText(mConflictResources.getStep32TheHowHomeTitle());
                            break;
                        case 3:
                            img_dialog.setImageResource(R.drawable.help_step_3_3_4);
                            txt_dialogTitle.setText(mConflictResources.getStep33TheHowHomeTitle());
                            break;
                        case 4:
                            img_dialog.setImageResource(R.drawable.help_step_3_4_4);
                            txt_dialogTitle.setText(mConflictResources.getStep34TheHowHomeTitle());
                            break;
                    }
                    break;
                case 4:
                    img_dialog.setImageResource(R.drawable.help_step_4_4);
                    txt_dialogTitle.setText(mConflictResources.getStep4TheHowHomeTitle());
                    break;
                case 5:
                    img_dialog.setImageResource(R.drawable.help_step_5_4);
                    txt_dialogTitle.setText(mConflictResources.getStep5TheHowHomeTitle());
                    break;
                case 6:
                    img_dialog.setImageResource(R.drawable.help_step_6_4);
                    txt_dialogTitle.setText(mConflictResources.getJustDoItTheHowHomeTitle());
                    break;
                case 7:
                    img_dialog.setImageResource(R.drawable.help_step_6_4);
                    txt_dialogTitle.setText(mConflictResources.getJustDoItTheHowHomeTitle());
                    break;
            }
        }

        // Both views forward each touch to the shared listener and return its result, so the
        // listener decides whether the event is consumed. The title view gets no listener.
        txt_dialogMsg.setOnTouchListener((v, event) -> onTouchListener.onTouch(v, event));
        img_dialog.setOnTouchListener((v, event) -> onTouchListener.onTouch(v, event));

        // PagerAdapter requires instantiateItem to add its page to the container. The view is
        // inserted at child index 0 before it is returned.
        container.addView(rootView, 0);

        // The page view doubles as the key object, which destroyItem casts back and
        // isViewFromObject compares.
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because the key object is the view itself, plain equality tells the pager which child
        // belongs to which page.
        return view.equals(object);
    }
}
