/*
 * Drives the criteria-and-weight step of a chat-style decision flow. It binds views taken from a
 * view bean and loads a working criteria list, either from the conflict version or from cached or
 * asset defaults. It also keeps four rating lists, strategy and risk for the two ways of the first
 * type-1 rule, in step with every add, delete and weight change. initView must run before
 * initParams, and initParams must run before any add, delete, weight change or submit, because
 * those steps use the bound views and the rating lists. Clicks act only while the host activity,
 * which must be a QPCCChatBotActivity, reports UI edit mode; submit writes the lists back to the
 * conflict version and passes it to the activity.
 */
package com.melreria.decision_maker.views.chatbot.qpcc;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.FileUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.customviews.UserInputDialog;
import com.melreria.decision_maker.views.individual_conflicts.helper.IUserDialog;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.model.qpcc.Criteria;
import com.melreria.lib.model.qpcc.DecisionCriteria;
import com.melreria.lib.model.qpcc.DecisionCriteriaResponse;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.StringUtil;
import com.melreria.lib.utils.TextUtil;
import com.melreria.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatbotDefineCriteriaAndWeight implements DefineCriteriaAdapter.CriteriaItemClickListener, View.OnClickListener, IUserDialog {


    private LinearLayout btnAddCriteria;
    private RecyclerView criteriaItemsRecyclerView;
    private TextView btnSubmit;
    // default criteria ID
    private int defaultCriteriaId = 1001;

    private DefineCriteriaAdapter defineCriteriaAdapter;
    /**
     * Working list shown by the adapter; null until initParams, and this same instance is handed
     * to the adapter and, on submit, stored on the conflict version.
     */
    private ArrayList<HDMDecisionCriteria> mCriteriaList = null;
    boolean isQuestionMode;
    private Context mContext;
    /**
     * Stays -1 when no conflict version is given; initView copies it from the conflict, and only 0
     * and 1 get a title and icon or allow submit.
     */
    private int criteriaType = -1;
    private TextView criteriaNameTv;
    private ImageView criteriaImageView;

    /**
     * Per-way rating copies of the criteria, filled by initCriteriaRatingList; they stay null when
     * no rule has type 1, and entries are matched across lists by name.
     */
    ArrayList<HDMDecisionCriteria> wayOneStrategyList;
    ArrayList<HDMDecisionCriteria> wayOneRiskList;
    ArrayList<HDMDecisionCriteria>  wayTwoStrategyList ;
    ArrayList<HDMDecisionCriteria>  wayTwoRiskList ;
    private UserInputDialog mUserInputDialog;
    /**
     * Chat position of this card, -1 when built with the shorter constructor; passed to the
     * adapter and required by onViewClick.
     */
    int itemPosition = -1;
    private ConflictVersion mConflictVersion;
    DefineCriteriaViewBean criteriaViewBean;


    /**
     * Only stores the arguments; views are bound later by initView, and mContext is later cast to
     * BaseActivity and QPCCChatBotActivity.
     */
    public ChatbotDefineCriteriaAndWeight(DefineCriteriaViewBean criteriaViewBean, ConflictVersion mConflictVersion, Context mContext, boolean isQuestionMode) {
        this.mConflictVersion = mConflictVersion;
        this.mContext = mContext;
        this.criteriaViewBean = criteriaViewBean;
        this.isQuestionMode = isQuestionMode;
    }

    /**
     * Same as the other constructor but also records the card's chat position, which makes
     * onViewClick report clicks to the activity.
     */
    public ChatbotDefineCriteriaAndWeight(DefineCriteriaViewBean criteriaViewBean, ConflictVersion mConflictVersion, Context mContext, boolean isQuestionMode, int itemPosition) {
        this.mConflictVersion = mConflictVersion;
        this.mContext = mContext;
        this.criteriaViewBean = criteriaViewBean;
        this.isQuestionMode = isQuestionMode;
        this.itemPosition = itemPosition;
    }


    /**
     * Binds views from the bean, makes this object their click listener and sets the title and
     * icon by criteria type; types other than 0 and 1 leave both untouched.
     */
    public void initView() {
        if (mConflictVersion != null) {
            criteriaType = mConflictVersion.getCriteriaType();
        }

        criteriaItemsRecyclerView = criteriaViewBean.getCriteriaItemsRecyclerView();
        LinearLayoutManager lLayout = new LinearLayoutManager(mContext);
        criteriaItemsRecyclerView.setLayoutManager(lLayout);
        criteriaItemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        btnAddCriteria = criteriaViewBean.getBtnAddCriteria();
        btnSubmit = criteriaViewBean.getBtnSubmit();
        criteriaImageView = criteriaViewBean.getCriteriaImageView();
        criteriaNameTv = criteriaViewBean.getCriteriaNameTv();
        btnAddCriteria.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        if (criteriaType == 0) {
            criteriaNameTv.setText(StringUtil.setDefString(((BaseActivity) mContext).getConflictResources().getDecisionCriteriaMyOwn(), mContext.getString(R.string.decision_Criteria_My_Own)));
            criteriaImageView.setImageResource(R.drawable.ic_my_own_selected);

        } else if (1 == criteriaType) {
            criteriaNameTv.setText(TextUtil.getNonEmptyString(((BaseActivity) mContext).getConflictResources().getDecisionCriteriaPERMAH(), mContext.getString(R.string.decision_Criteria_PERMAH)));
            criteriaImageView.setImageResource(R.drawable.ic_permah_selected);
        }

    }


    /**
     * Uses a copy of the conflict's saved list when the type is 0 or 1 and one exists; otherwise
     * picks defaults: criteria type 1 gives group 3, else decision type 1 or 2 gives that group,
     * else an empty list. For example, type 0 with no saved list and decision type 2 loads group
     * 2. mConflictVersion must be non-null here.
     */
    public ArrayList<HDMDecisionCriteria> initParams() {
        if (criteriaType == 0 || 1 == criteriaType) {
            if (mConflictVersion.getListofCriteriaAndWeight() != null) {
                mCriteriaList = Utils.getCopyOfCriteriaList(mConflictVersion.getListofCriteriaAndWeight());
            }
        }

        if (mCriteriaList == null) {
            if (1 == mConflictVersion.getCriteriaType()) {
                mCriteriaList = getHDMDecisionCriteriaList(3);
            } else if (mConflictVersion.getDecisionType() != null) {
                if (1 == mConflictVersion.getDecisionType()) {
                    mCriteriaList = getHDMDecisionCriteriaList(1);
                } else if (2 == mConflictVersion.getDecisionType()) {
                    mCriteriaList = getHDMDecisionCriteriaList(2);
                }
            }
            if (mCriteriaList == null) {
                mCriteriaList = new ArrayList<>();
            }
            // A copy is stored so the conflict and the working list share no objects, and
            // initCriteriaRatingList can fall back to it.
            mConflictVersion.setListofCriteriaAndWeight(Utils.getCopyOfCriteriaList(mCriteriaList));
        }

        defineCriteriaAdapter = new DefineCriteriaAdapter(mContext, mCriteriaList, isQuestionMode, mConflictVersion.getCriteriaType(), itemPosition);
        defineCriteriaAdapter.setItemClickListener(this);
        criteriaItemsRecyclerView.setAdapter(defineCriteriaAdapter);
        // Add-button visibility depends on the list size, so it runs only after the list is
        // chosen.
        handleMaxCriteriaFieldsThreshold();

        // Runs last because its fallback reads the conflict's criteria list, which may have been
        // set just above.
        initCriteriaRatingList();

        return mCriteriaList;
        }

    /**
     * Does nothing outside edit mode. Submitting an empty list only shows a toast. For types 0 and
     * 1, submit stores the list and type, pushes the rating lists onto the rule and then notifies
     * the activity; other types write nothing.
     */
    @Override
    public void onClick(View view) {
        if (((QPCCChatBotActivity) mContext).isUILevelEditMode()) {
            switch (view.getId()) {
                case R.id.btn_add_criteria:
                    addNewCriteria(view);
                    break;
                case R.id.btn_submit:
                    if (mCriteriaList.isEmpty()) {
                        Utils.showToastInCenter(mContext.getString(R.string.please_add_at_least_one_criteria), mContext);
                    } else {
                        if (criteriaType == 0 || 1 == criteriaType) {
                            // Stores the working list itself, not a copy, so later edits made
                            // through this card also change the conflict's list.
                            mConflictVersion.setListofCriteriaAndWeight(mCriteriaList);
                            mConflictVersion.setCriteriaType(criteriaType);
                            setNewCriteriaRating();
                            ((QPCCChatBotActivity) mContext).updateCriteriaInfo(mConflictVersion);
                        }
                    }
                    break;
            }
        }

    }

    // Copies the rating lists of the first rule of type 1, falling back to the conflict's criteria list
    private void initCriteriaRatingList() {
        // Each of the four lists falls back on its own, so a rule that rated only way one's
        // strategy gets the conflict list for the other three. A type-1 rule needs at least two
        // ways, each with a strategy and a risk.
        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            if (mConflictVersion.getRules().get(i).getType() != 1) {
                continue;
            } else {
                if (mConflictVersion.getRules().get(i).getWays().get(0).getStrategy().getListOfCriteria() == null) {
                    wayOneStrategyList =  Utils.getCopyOfCriteriaList(mConflictVersion.getListofCriteriaAndWeight());
                }else {
                     wayOneStrategyList = Utils.getCopyOfCriteriaList(mConflictVersion.getRules().get(i).getWays().get(0).getStrategy().getListOfCriteria());
                }

                if (mConflictVersion.getRules().get(i).getWays().get(0).getRisk().getListOfCriteria() == null) {
                    wayOneRiskList =  Utils.getCopyOfCriteriaList(mConflictVersion.getListofCriteriaAndWeight());
                }else {
                     wayOneRiskList = Utils.getCopyOfCriteriaList(mConflictVersion.getRules().get(i).getWays().get(0).getRisk().getListOfCriteria());
                }

                if (mConflictVersion.getRules().get(i).getWays().get(1).getStrategy().getListOfCriteria() == null) {
                     wayTwoStrategyList =  Utils.getCopyOfCriteriaList(mConflictVersion.getListofCriteriaAndWeight());
                }else {
                     wayTwoStrategyList = Utils.getCopyOfCriteriaList(mConflictVersion.getRules().get(i).getWays().get(1).getStrategy().getListOfCriteria());
                }

                if (mConflictVersion.getRules().get(i).getWays().get(1).getRisk().getListOfCriteria() == null) {
                     wayTwoRiskList =  Utils.getCopyOfCriteriaList(mConflictVersion.getListofCriteriaAndWeight());
                }else{
                     wayTwoRiskList = Utils.getCopyOfCriteriaList(mConflictVersion.getRules().get(i).getWays().get(1).getRisk().getListOfCriteria());
                }
                break;
            }
        }
    }

    /**
     * Adds a separate copy to each rating list so that edits to one list do not show in the
     * others. The loop only checks that some type-1 rule exists, and the four lists must already
     * be non-null.
     */
    private void addNewCriteriaForRating(HDMDecisionCriteria hdmDecisionCriteria) {
        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            if (mConflictVersion.getRules().get(i).getType() != 1) {
                continue;
            } else {
                HDMDecisionCriteria newDecisionCriteria = Utils.getCopyOfCriteriaObject(hdmDecisionCriteria);
                wayOneStrategyList.add(newDecisionCriteria);

                HDMDecisionCriteria newDecisionCriteriaObject = Utils.getCopyOfCriteriaObject(hdmDecisionCriteria);
                wayOneRiskList.add(newDecisionCriteriaObject);

                HDMDecisionCriteria newDecisionCriteriaObject1 = Utils.getCopyOfCriteriaObject(hdmDecisionCriteria);
                wayTwoStrategyList.add(newDecisionCriteriaObject1);

                HDMDecisionCriteria newDecisionCriteriaObject2 = Utils.getCopyOfCriteriaObject(hdmDecisionCriteria);
                wayTwoRiskList.add(newDecisionCriteriaObject2);
                break;
            }
        }
    }

    /**
     * Assigns the four lists themselves, not copies, to the first type-1 rule; way index 0 is way
     * one and index 1 is way two.
     */
    private void setNewCriteriaRating() {
        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            if (mConflictVersion.getRules().get(i).getType() != 1) {
                continue;
            } else {
                mConflictVersion.getRules().get(i).getWays().get(0).getStrategy().setListOfCriteria(wayOneStrategyList);
                mConflictVersion.getRules().get(i).getWays().get(0).getRisk().setListOfCriteria(wayOneRiskList);
                mConflictVersion.getRules().get(i).getWays().get(1).getStrategy().setListOfCriteria(wayTwoStrategyList);
                mConflictVersion.getRules().get(i).getWays().get(1).getRisk().setListOfCriteria(wayTwoRiskList);
                break;
            }
        }
    }

    /**
     * Removes by name rather than by object, because the rating lists hold copies.
     */
    private void deleteCriteriaRatingItems(HDMDecisionCriteria entity) {
        deleteSingleRatingItem(entity, wayOneStrategyList);
        deleteSingleRatingItem(entity, wayOneRiskList);
        deleteSingleRatingItem(entity, wayTwoStrategyList);
        deleteSingleRatingItem(entity, wayTwoRiskList);
    }

    /**
     * Removes only the first item with a matching name and skips a null or empty list or a null
     * entity; names are unique because getUserInput rejects duplicates.
     */
    private void deleteSingleRatingItem(HDMDecisionCriteria entity, List<HDMDecisionCriteria> list) {
        if (list != null && !list.isEmpty() && entity != null) {
            for (int i = 0; i < list.size(); i++) {
                if (entity.getName().equals(list.get(i).getName())) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * In question mode with type 0, the add button shows while there are fewer than 8 criteria: 7
     * leaves it visible, and adding an eighth hides it. Other types hide it, and outside question
     * mode both add and submit are hidden.
     */
    private void handleMaxCriteriaFieldsThreshold() {
        if (isQuestionMode) {
            if (criteriaType == 0) {
                if (!mCriteriaList.isEmpty()) {
                    if (mCriteriaList.size() >= 8) {
                        btnAddCriteria.setVisibility(View.GONE);
                    } else if (mCriteriaList.size() < 8) {
                        btnAddCriteria.setVisibility(View.VISIBLE);
                    }
                }else {
                    btnAddCriteria.setVisibility(View.VISIBLE);
                }
            } else {
                btnAddCriteria.setVisibility(View.GONE);
            }

        } else {
            btnAddCriteria.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is tagged with the clicked view's id, and its text comes back through
     * getUserInput with that id.
     */
    private void addNewCriteria(View view) {
            mUserInputDialog = getUserInputDialog(view.getId());
            if (mUserInputDialog != null) {
                mUserInputDialog.showInputDialog();
            }
    }

        /**
         * Created once and reused for later adds by this instance.
         */
        private UserInputDialog getUserInputDialog(int id) {
            if (mUserInputDialog == null) {
                mUserInputDialog = new UserInputDialog(mContext, "", mContext.getString(R.string.please_enter_decision_criteria), this, id);
            }
            return mUserInputDialog;
        }


        /**
         * Only the add-criteria id is handled. The duplicate check is exact and case-sensitive, so
         * "Cost" and "cost" can both be added.
         */
        @Override
        public void getUserInput(String inputMessage, int id) {
            switch (id) {
                case R.id.btn_add_criteria:
                    if (isCriteriaExist(inputMessage)) {
                        ToastUtils.showShortToast(mContext, mContext.getString(R.string.criteria_already_exist));
                    } else {
                        HDMDecisionCriteria hdmDecisionCriteria = createCriteria(inputMessage);
                        addCriteriaMyOwn(hdmDecisionCriteria);
                        updateCriteriaFields();
                    }
                    break;
            }

        }

    /**
     * Converts the first cached group whose type id equals decisionType. With no cache, it loads
     * the English and Spanish asset files into Preferences and calls itself so the read comes from
     * the new cache. Exceptions are logged, and an empty list is returned.
     */
    private ArrayList<HDMDecisionCriteria> getHDMDecisionCriteriaList(Integer decisionType) {
        ArrayList<HDMDecisionCriteria> decisionCriterias = new ArrayList<>();

        if (Preferences.getQPCCDecisionCriteria() != null && Preferences.getQPCCDecisionCriteria().getData() != null && Preferences.getQPCCDecisionCriteria().getData().size() > 0) {
            for (int i = 0; i < Preferences.getQPCCDecisionCriteria().getData().size(); i++) {
                DecisionCriteria entity = Preferences.getQPCCDecisionCriteria().getData().get(i);
                if (entity.getDecisionCriteriaTypeId().equals(decisionType)) {

                    for (Criteria criteria : entity.getDecisionCriteria()) {
                        HDMDecisionCriteria criteria1 = new HDMDecisionCriteria();
                        criteria1.setId(criteria.getId());
                        criteria1.setName(criteria.getName());
                        criteria1.setWeight(criteria.getWeight());
                        criteria1.setRating(criteria.getRating());
                        decisionCriterias.add(criteria1);
                    }
                    // Setting i to the size ends the loop after the first matching group, like a
                    // break.
                    i = Preferences.getQPCCDecisionCriteria().getData().size();
                }
            }
        } else {
            try {

                String jsonStr = FileUtils.readFromAssets(mContext, "decisioncriteria.json");
                DecisionCriteriaResponse data = new Gson().fromJson(jsonStr, DecisionCriteriaResponse.class);
                Preferences.setQPCCDecisionCriteria(data);

                String jsonStr_es = FileUtils.readFromAssets(mContext, "decisioncriteria_es.json");
                DecisionCriteriaResponse data_es = new Gson().fromJson(jsonStr_es, DecisionCriteriaResponse.class);
                Preferences.setQPCCDecisionCriteriaSpanish(data_es);
                decisionCriterias = getHDMDecisionCriteriaList(decisionType);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
        }

        return decisionCriterias;
    }


    /**
     * Passes the same list instance back so the adapter redraws with its current contents.
     */
    private void updateCriteriaFields() {
        defineCriteriaAdapter.updateCriteriaList(mCriteriaList);
    }

    /**
     * Order: working list, then rating lists, then adapter, then button visibility, so the
     * threshold check sees the new size.
     */
    private void addCriteriaMyOwn(HDMDecisionCriteria criteria) {
        if (mCriteriaList == null) {
            mCriteriaList = new ArrayList<>();
        }
        // adding criteria obj to list

        mCriteriaList.add(criteria);
        addNewCriteriaForRating(criteria);
        updateCriteriaFields();
        handleMaxCriteriaFieldsThreshold();
    }

    /**
     * New user criteria get a fresh id, a default weight of 3 and criteria type 0.
     */
    private HDMDecisionCriteria createCriteria(String entity) {
        HDMDecisionCriteria hdmDecisionCriteria = new HDMDecisionCriteria();
        hdmDecisionCriteria.setId(getCriteriaID());
        hdmDecisionCriteria.setName(entity);
        hdmDecisionCriteria.setWeight(3);
        hdmDecisionCriteria.setCriteriaType(0);
        return hdmDecisionCriteria;
    }

    /**
     * Pre-increments, then skips ids already in the working list. For example, with counter 1001
     * and ids 1002 and 1003 present, it returns 1004. The counter persists, so ids are not reused
     * within this instance.
     */
    private int getCriteriaID() {
        ++defaultCriteriaId;
        while (isCriteriaIdUsed(defaultCriteriaId)) {
            ++defaultCriteriaId;
        }
        return defaultCriteriaId;
    }

    private boolean isCriteriaIdUsed(int id) {
        if (mCriteriaList != null) {
            for (HDMDecisionCriteria criteria : mCriteriaList) {
                // Both ids are compared through String.valueOf, so the check works whatever
                // numeric type getId returns.
                if (criteria != null && String.valueOf(criteria.getId()).equals(String.valueOf(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancelling the dialog needs no action; the lists stay unchanged.
     */
    @Override
    public void userDialogCancel(int id) {

    }

    /**
     * Scans the whole list without stopping early and uses an exact, case-sensitive name match.
     */
    private boolean isCriteriaExist(String inputMessage) {
        boolean isContainCriteria = false;
        if (mCriteriaList != null && mCriteriaList.size() > 0) {
            for (HDMDecisionCriteria decisionCriteria : mCriteriaList) {
                if (decisionCriteria.getName().equals(inputMessage)) {
                    isContainCriteria = true;
                }
            }
        }
        return isContainCriteria;
    }

    /**
     * Asks for confirmation first. On OK the item is removed from the rating lists while it is
     * still at itemPosition, and only then from the working list; reading it after the removal
     * would pick up the next item.
     */
    @Override
    public void deleteCriteriaField(final int itemPosition) {
        AlertDialog.Builder alertDialog;
        alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.decision_criteria_label);
        alertDialog.setCancelable(true);
        // The builder's non-cancelable setting is overridden by the setCancelable and
        // setCanceledOnTouchOutside calls after create, so back and outside taps dismiss the
        // dialog.
        alertDialog.setMessage(mContext.getString(R.string.do_you_want_to_delete) + mCriteriaList.get(itemPosition).getName()).setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        deleteCriteriaRatingItems(mCriteriaList.get(itemPosition));
                        mCriteriaList.remove(itemPosition);
                        updateCriteriaFields();
                        handleMaxCriteriaFieldsThreshold();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * Sets the weight in the working list, then copies it by name into each rating list; a null
     * name skips that step.
     */
    @Override
    public void updateCriteriaWeight(int itemPosition, int weight) {
        mCriteriaList.get(itemPosition).setWeight(weight);
        String changedCriteriaName = mCriteriaList.get(itemPosition).getName();


        if (changedCriteriaName != null) {
            setCriteriaWeightForChangeAndNotChange(changedCriteriaName, weight, wayOneStrategyList);
            setCriteriaWeightForChangeAndNotChange(changedCriteriaName, weight, wayOneRiskList);
            setCriteriaWeightForChangeAndNotChange(changedCriteriaName, weight, wayTwoStrategyList);
            setCriteriaWeightForChangeAndNotChange(changedCriteriaName, weight, wayTwoRiskList);
        }


    }

    /**
     * Method is used to change weight of same criteria
     *
     * @param changedCriteriaName
     * @param weight
     * @param criteriaList
     */
    private void setCriteriaWeightForChangeAndNotChange(String changedCriteriaName, int weight, ArrayList<HDMDecisionCriteria> criteriaList) {
        // A null rating list, which happens when no rule has type 1, throws inside the try and is
        // only logged.
        try {
            for (int i = 0; i < criteriaList.size(); i++) {
                if (changedCriteriaName.equals(criteriaList.get(i).getName())) {
                    criteriaList.get(i).setWeight(weight);
                    break;
                }
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Reports clicks to the activity only for cards built with a chat position.
     */
    @Override
    public void onViewClick() {
        if(itemPosition != -1){
            ((QPCCChatBotActivity)mContext).onCriteriaViewClick(itemPosition);
        }
    }
}
