/*
 * Runs the screen where the user picks email addresses and privately shares one or more decisions
 * with them. The intent extras give the decisions; the adapter shows one group per decision, and
 * each group's children are the users it is shared with. A new address is first checked locally,
 * then checked by the server when online, and then added to the adapter. The Share action sends
 * one ShareConflictRequest per decision. Adapter callbacks send single requests to unshare a user
 * or to change anonymity or edit rights. Every reply comes back through onUpdate or onError by
 * request id, and the handlers update the row whose positions were stored before the call.
 */
package com.melreria.decision_maker.views.individual_conflicts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.helpers.ValidationHelper;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.PopUpUtils;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.individual_conflicts.adapter.PrivateShareConfAdapter;
import com.melreria.decision_maker.views.individual_conflicts.model.SharePrivateConflictBean;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.dashboard.Datum;
import com.melreria.lib.model.conflict.dashboard.ShareConflictRequest;
import com.melreria.lib.model.conflict.dashboard.ShareConflictResponse;
import com.melreria.lib.model.email_auth.EmailAuthRespCommunicator;
import com.melreria.lib.model.email_auth.EmailAuthResult;
import com.melreria.lib.model.user.ChangeShareTypeRequest;
import com.melreria.lib.model.user.UnShareFromMyLibRequest;
import com.melreria.lib.model.user.UnShareFromMyLibResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.EmailAuthDAO;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.reponse.GetConflict.SharedList;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivateConflictShareActivity extends BaseActivity implements CallbackInterface, EmailAuthRespCommunicator,
        View.OnClickListener, PrivateShareConfAdapter.PrivateShareAction {
    /**
     * Request ids given to each DAO call. onUpdate and onError switch on them to pick a handler,
     * so every id must stay distinct.
     */
    private final int CONFLICT_SHARE = 1;
    private final int EMAIL_AUTH_REQ = 2;
    private final int UN_SHARE_FROM_MY_LIB = 3;
    private final int CHANGE_ANONYMOUSE_SHARING_TYPE = 4;
    private final int UPDATE_SHARED_CONFLICT = 5;
    private TextView mTxtAddEmail, mTxtConfTitle, mTxtShare;
    private EditText mEdtEmail;
    private ImageView mImgBack;
    private String mConflictName = "";
    /**
     * One group per decision in expandableListTitle. expandableListDetail maps each decision id,
     * as a String, to that decision's users. shareConflictList is read from the "conflict_id"
     * extra, marked by setStatusResult and returned as the result.
     */
    ExpandableListView expandableListView;
    ArrayList<SharePrivateConflictBean> shareConflictList;
    HashMap<String, List<SharedList>> expandableListDetail;
    List<ConflictInfoShare> expandableListTitle;
    ConflictResources mConflictResources;
    boolean isMultiSelectMode;
    ConstraintLayout mToolbar;
    PrivateShareConfAdapter tempShareConfAdapter;
    /**
     * Row targeted by the latest share-type or edit-right request. Each new request
     * overwrites it, so a response is applied to whichever row was stored last.
     */
    int unShareGroupPosition, unShareChildPosition;
    /**
     * Kept apart from unShareGroupPosition/unShareChildPosition. An unshare reply then deletes the
     * row from its own request, even if a share-type or edit-right request overwrote the other
     * pair in the meantime.
     */
    private int pendingUnShareGroupPosition, pendingUnShareChildPosition;
    /**
     * Values sent with the latest anonymity or edit-right request. The reply handlers and onError
     * use them to confirm the row, or to set it back by passing the negated value.
     */
    boolean isChangeTypeToAnnonymous;
    boolean allowedToShare;
    boolean canEdit;

    /**
     * initViews must run before preViewsSetup, which writes into mTxtAddEmail and mTxtConfTitle
     * and reads the list from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conflict_share_);
        initViews();
        preViewsSetup();
    }

    /**
     * Without extras, mConflictName stays "" and shareConflictList stays null.
     */
    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mConflictName = (String) bundle.get("conflict_name");
            shareConflictList = bundle.getParcelableArrayList("conflict_id");
            isMultiSelectMode = bundle.getBoolean("multi_select");
        }
        mEdtEmail = findViewById(R.id.edt_email);
        mTxtAddEmail = findViewById(R.id.txt_add_email);
        mImgBack = findViewById(R.id.img_back);
        mTxtConfTitle = findViewById(R.id.txt_conf_title);
        mToolbar = findViewById(R.id.toolbar);

        mTxtShare = mToolbar.findViewById(R.id.txt_share);
        mTxtShare.setTextColor(getResources().getColor(R.color.whitegrey));
        mTxtShare.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
    }

    private void preViewsSetup() {
        // Called only for its effect before the static mConflictResources field is read on the
        // next line. The returned instance is not kept.
        ConflictResourcesSingleton.getInstance(PrivateConflictShareActivity.this);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;
        mTxtAddEmail.setOnClickListener(this);
        mTxtConfTitle.setText(mConflictName);
        mTxtAddEmail.setText(mConflictResources.getLabelAdd());

        expandableListView = findViewById(R.id.expandableListView);
        expandableListDetail = ExpandableListShare.getData(shareConflictList);
        expandableListTitle = ExpandableListShare.getConflictInfoShare(shareConflictList);
        tempShareConfAdapter = new PrivateShareConfAdapter(PrivateConflictShareActivity.this, expandableListTitle, expandableListDetail,
                PrivateConflictShareActivity.this);
        expandableListView.setAdapter(tempShareConfAdapter);

        // Groups without any shared users stay collapsed
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // The detail map is keyed by the group's decision id turned into a String.
            // getEmailList uses the same key.
            @Override
            public void onGroupExpand(int i) {
                if (((List) tempShareConfAdapter.getExpandableListDetail().get(String.valueOf(((ConflictInfoShare) tempShareConfAdapter.getExpandableListTitle().get(i)).getConfId()))).size() <= 0) {
                    expandableListView.collapseGroup(i);
                }
            }
        });

        // Every group is expanded at start. The expand listener collapses right away any group
        // with no users.
        for (int i = 0; i < tempShareConfAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Share needs at least one email in the adapter. Add validates the field and then takes one of
     * two paths. Online, the address goes to the server check, and emailAuthResponse or
     * emailAuthError finishes the work. Offline, the address is added directly, but only if
     * isConflictShared finds it in no shared list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_share: {
                if (tempShareConfAdapter.isEmailPresent()) {
                    anonymousPrivateShareIntent();
                } else {
                    Toast.makeText(PrivateConflictShareActivity.this, R.string.please_add_email_id_list, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.txt_add_email: {
                if (validate()) {
                    if (Utils.isInternetConnected(PrivateConflictShareActivity.this)) {
                        String emailID = mEdtEmail.getText().toString();
                        new EmailAuthDAO(this, EMAIL_AUTH_REQ, PrivateConflictShareActivity.this).authenticateEmailID(emailID, true);
                    } else {
                        if (isConflictShared(mEdtEmail.getText().toString())) {
                            updateEmailList(mEdtEmail.getText().toString());
                        } else {
                            ToastUtils.showLongToast(PrivateConflictShareActivity.this, getString(R.string.decision_already_shared_with) + mEdtEmail.getText().toString());
                        }
                    }
                }
                break;
            }
            case R.id.img_back: {
                onBackPressed();
                break;
            }
        }
    }

    /**
     * Finishes without setting a result, so any result is the one setStatusResult set earlier.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private boolean validate() {
        boolean isValid = false;
        String emailId = mEdtEmail.getText().toString();
        String myEmail = Preferences.getString("USER_EMAIL", "");

        if (TextUtils.isEmpty(emailId)) {
            Utils.showToastInCenter(mConflictResources.getTryingShareDecisionWithoutAddingUser(), PrivateConflictShareActivity.this);
        } else if (!ValidationHelper.isValidEmail(emailId)) {
            Utils.showToastInCenter(getConflictResources().getPleaseEnterValidEmailId(), PrivateConflictShareActivity.this);
        } else if (emailId.trim().equals(myEmail.trim())) {
            Utils.showToastInCenter(getString(R.string.can_not_use_your_email_id), PrivateConflictShareActivity.this);
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * EMAIL_AUTH_REQ has no case here, so an update with that id is ignored.
     */
    @Override
    public void onUpdate(int reqId, RestResponse response) {
        switch (reqId) {

            case CONFLICT_SHARE:
                handleConflictShareResponse(response);
                break;

            case UN_SHARE_FROM_MY_LIB:
                handleConflictUnShareResponse(response);
                break;

            case CHANGE_ANONYMOUSE_SHARING_TYPE:
                handleChangedAnonymouslySharing(response);
                break;

            case UPDATE_SHARED_CONFLICT:
                handleUpdatedSharing(response);
                break;
        }
    }

    /**
     * Reply to an edit-right change from shareIndividualDecision. A null response leaves the row
     * as the adapter already toggled it. On 200, other screens get the reload broadcast before the
     * row is confirmed with canEdit.
     */
    private void handleUpdatedSharing(RestResponse response) {
        if (response != null) {
            ShareConflictResponse shareConflictResponse = (ShareConflictResponse) response;
            if (200 == shareConflictResponse.getStatusCode()) {
                Intent intent = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intent);

                // Applied only on status 200. Any other status flips the adapter row back
                // and shows the server message, if there is one.
                tempShareConfAdapter.updateCanEditStatus(canEdit, unShareGroupPosition, unShareChildPosition);
                if (shareConflictResponse.getMessage() != null) {
                    Utils.showToastInCenter(shareConflictResponse.getMessage(), PrivateConflictShareActivity.this);
                }
            } else {
                tempShareConfAdapter.updateCanEditStatus(!canEdit, unShareGroupPosition, unShareChildPosition);
                String errorMsg = shareConflictResponse.getMessage();
                if (errorMsg != null && !errorMsg.isEmpty()) {
                    Utils.showToastInCenter(errorMsg, PrivateConflictShareActivity.this);
                }
            }
        }
    }

    /**
     * Same pattern for the anonymity flag, driven by anonymousCustom or changeShareType. For
     * example, if a row is switched to anonymous (true) and the server answers 400,
     * updateAnonymouslySharingStatus(false, ...) sets the row back to named.
     */
    private void handleChangedAnonymouslySharing(RestResponse response) {
        if (response != null) {
            ShareConflictResponse shareConflictResponse = (ShareConflictResponse) response;
            if (200 == shareConflictResponse.getStatusCode()) {
                Intent intent = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intent);

                tempShareConfAdapter.updateAnonymouslySharingStatus(isChangeTypeToAnnonymous, unShareGroupPosition, unShareChildPosition);
                if (shareConflictResponse.getMessage() != null) {
                    Utils.showToastInCenter(shareConflictResponse.getMessage(), PrivateConflictShareActivity.this);
                }
            } else {
                tempShareConfAdapter.updateAnonymouslySharingStatus(!isChangeTypeToAnnonymous, unShareGroupPosition, unShareChildPosition);
                String errorMsg = shareConflictResponse.getMessage();
                if (errorMsg != null && !errorMsg.isEmpty()) {
                    Utils.showToastInCenter(errorMsg, PrivateConflictShareActivity.this);
                }
            }
        }
    }

    /**
     * Nothing in the adapter changes before the unshare call. So only a 200 deletes the row at the
     * pending positions, and any other status just shows the server message.
     */
    private void handleConflictUnShareResponse(RestResponse response) {
        if (response != null) {
            UnShareFromMyLibResponse unShareFromMyLibResponse = (UnShareFromMyLibResponse) response;
            if (200 == unShareFromMyLibResponse.getStatusCode()) {
                Intent intent = new Intent("RELOAD_CONFLICT_LIST");
                localBroadcastManager.sendBroadcast(intent);

                tempShareConfAdapter.deleteItem(pendingUnShareGroupPosition, pendingUnShareChildPosition);
                if (unShareFromMyLibResponse.getMessage() != null) {
                    Utils.showToastInCenter(unShareFromMyLibResponse.getMessage(), PrivateConflictShareActivity.this);
                }
            } else {
                String errorMsg = unShareFromMyLibResponse.getMessage();
                if (errorMsg != null && !errorMsg.isEmpty()) {
                    Utils.showToastInCenter(errorMsg, PrivateConflictShareActivity.this);
                }
            }
        }
    }

    /**
     * setStatusResult runs first so the result intent is set before finish(). On 200, the event
     * log, toast, broadcast and finish happen only when the server sends a message. If the message
     * is null, the result is set but the screen stays open.
     */
    private void handleConflictShareResponse(RestResponse response) {
        if (response != null) {
            ShareConflictResponse shareConflictResponse = (ShareConflictResponse) response;
            if (200 == shareConflictResponse.getStatusCode()) {
                setStatusResult(shareConflictResponse.getData());
                if (shareConflictResponse.getMessage() != null) {
                    AnalyticsLogUtils.logEvent(PrivateConflictShareActivity.this, "decision_shared");
                    Utils.showToastInCenter(shareConflictResponse.getMessage(), PrivateConflictShareActivity.this);
                    Intent intent = new Intent("RELOAD_CONFLICT_LIST");
                    localBroadcastManager.sendBroadcast(intent);
                    finish();
                }
            } else {
                String errorMsg = shareConflictResponse.getMessage();
                if (errorMsg != null && !errorMsg.isEmpty()) {
                    Utils.showToastInCenter(errorMsg, PrivateConflictShareActivity.this);
                }
            }
        }
    }

    /**
     * Marks each local decision the server confirms. For each returned Datum, the first
     * shareConflictList entry with the same id is marked shared if its sharedSuccess string is
     * non-empty. For example, a Datum for id 7 with a non-empty sharedSuccess marks the entry with
     * id 7. A Datum with a null or empty value leaves the entries unchanged. Null data sets no
     * result at all.
     */
    private void setStatusResult(List<Datum> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                int conflictID = data.get(i).getConflictId();
                for (int j = 0; j < shareConflictList.size(); j++) {
                    if (conflictID == shareConflictList.get(j).getConflictId()) {
                        if (data.get(i).getSharedSuccess() != null && !data.get(i).getSharedSuccess().isEmpty()) {
                            shareConflictList.get(j).setConflictShared(true);
                            break;
                        }

                    }
                }

            }

            Intent result = new Intent();
            result.putExtra("conflict_id", shareConflictList);
            // Result code 101 when the "multi_select" extra was true, 102 otherwise. The list goes
            // back under the same "conflict_id" key it arrived with.
            if (isMultiSelectMode) {
                setResult(101, result);
            } else {
                setResult(102, result);
            }
        }
    }

    /**
     * Only the two optimistic toggles are set back here, by passing the negated stored flag.
     * CONFLICT_SHARE and UN_SHARE_FROM_MY_LIB errors change nothing on screen.
     */
    @Override
    public void onError(int reqId, Object errorMessage) {
        switch (reqId) {
            case CHANGE_ANONYMOUSE_SHARING_TYPE:
                tempShareConfAdapter.updateAnonymouslySharingStatus(!isChangeTypeToAnnonymous, unShareGroupPosition, unShareChildPosition);
                break;
            case UPDATE_SHARED_CONFLICT:
                tempShareConfAdapter.updateCanEditStatus(!canEdit, unShareGroupPosition, unShareChildPosition);
                break;
        }


    }

    @Override
    public void onAuthorizationTokenExpire() {
        exitFromApp();
    }

    /**
     * The dialog opens only when the request succeeded, the server did not confirm the address and
     * an address came back. Otherwise, a failed request or a confirmed address takes the same
     * duplicate check as the offline path. The "{email_id}" placeholder in the server label, or in
     * the string resource used when that label is empty, is replaced with the address.
     */
    @Override
    public void emailAuthResponse(int requestCode, EmailAuthResult response) {
        if (response.isRequestSuccessful() && !response.isEmailIdAuthenticated() && !TextUtils.isEmpty(response.getEmailID())) {
            messageDialog(response);
        } else {
            if (isConflictShared(response.getEmailID())) {
                updateEmailList(response.getEmailID());
            } else {
                String errorMsg = TextUtils.isEmpty(mConflictResources.getDecisionAlreadySharedWithUser()) ? getString(R.string.decision_Already_shared_with_user) :
                        mConflictResources.getDecisionAlreadySharedWithUser();
                ToastUtils.showLongToast(this, errorMsg.replace("{email_id}", "" + response.getEmailID()));
            }
        }
    }

    /**
     * On error, the address is added directly, without the duplicate check used in
     * emailAuthResponse.
     */
    @Override
    public void emailAuthError(int requestCode, EmailAuthResult response) {
        updateEmailList(response.getEmailID());
    }

    /**
     * Groups are expanded again so the new row is visible. A group that is still empty collapses
     * again through the expand listener.
     */
    private void updateEmailList(String emailId) {
        mEdtEmail.setText("");
        tempShareConfAdapter.addEmailId(emailId);
        for (int i = 0; i < tempShareConfAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * The dialog cannot be dismissed without a button. OK drops the address and clears the field.
     * The negative button, labelled continue, adds the address anyway.
     */
    void messageDialog(EmailAuthResult errorResponse) {
        String message = errorResponse.getEmailID() + " " + getString(R.string.appears_to_be_invalid_email);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                (dialog, id) -> {
                    dialog.cancel();
                    mEdtEmail.setText("");
                });
        builder.setNegativeButton(getString(R.string.continue_key),
                (dialog, id) -> {
                    dialog.cancel();
                    updateEmailList(errorResponse.getEmailID());
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The positive button sends every decision as anonymous, and the negative button sends it with
     * credit. Cancel does nothing. When the user's preference is to always share anonymously, the
     * credit button is given an empty label. Each decision gets a request, even one whose
     * getEmailList result is "".
     */
    private void anonymousPrivateShareIntent() {
        PopUpUtils.showHarmonyDialog(PrivateConflictShareActivity.this, getString(R.string.share_conflict_title),
                conflictResources.getSharingDialogDoYouWantToShareThisDecision(),
                conflictResources.getSubmitToCommunityAfterCompletingEachStepDialogBtnAnonymous(),
                Preferences.getAlwaysShareDecisionsAnonymously() ? "" : conflictResources.getSubmitToCommunityAfterCompletingEachStepDialogBtnTakeCredit(),
                getString(R.string.cancel), new PopUpUtils.OnHarmonyDialogListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        ArrayList<ShareConflictRequest> request = new ArrayList<>();
                        for (int i = 0; i < tempShareConfAdapter.getExpandableListTitle().size(); i++) {
                            // The conflict id comes from the adapter's titles, while the emails
                            // are looked up by the id of shareConflictList at the same index.
                            // Both lists are expected to be in the same order.
                            request.add(new ShareConflictRequest.Builder()
                                    .withConflictId(((ConflictInfoShare) tempShareConfAdapter.getExpandableListTitle().get(i)).getConfId())
                                    .withEmail(getEmailList(String.valueOf(shareConflictList.get(i).getConflictId())))
                                    .withIsSharedAnonymously(true)
                                    .build());
                        }

                        new GenericDAO<>(PrivateConflictShareActivity.this, CONFLICT_SHARE, PrivateConflictShareActivity.this).shareConflict(request);
                    }

                    @Override
                    public void onNegativeBtnClicked() {
                        ArrayList<ShareConflictRequest> request = new ArrayList<>();
                        for (int i = 0; i < tempShareConfAdapter.getExpandableListTitle().size(); i++) {
                            request.add(new ShareConflictRequest.Builder()
                                    .withConflictId(((ConflictInfoShare) tempShareConfAdapter.getExpandableListTitle().get(i)).getConfId())
                                    .withEmail(getEmailList(String.valueOf(shareConflictList.get(i).getConflictId())))
                                    .withIsSharedAnonymously(false)
                                    .build());
                        }
                        new GenericDAO<>(PrivateConflictShareActivity.this, CONFLICT_SHARE, PrivateConflictShareActivity.this).shareConflict(request);
                    }

                    @Override
                    public void onNeutralBtnClicked() {
                    }
                });
    }

    // Builds "email:canEdit;email:canEdit" for the users not yet shared with
    private String getEmailList(String conflictId) {
        // Only users whose isShared() is false are included. Rights 0 maps to false, and any other
        // value to true. For example, a (rights 1, new), b (already shared) and c (rights 0, new)
        // give "a:true;c:false". The trailing ";" is removed, and "" is returned when no user is
        // new.
        List<SharedList> list = expandableListDetail.get(conflictId);
        StringBuilder emails = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isShared()) {
                boolean isEditable = list.get(i).getRights() == 0 ? false : true;
                emails.append(list.get(i).getEmail() + ":" + isEditable);
                emails.append(";");
            }
        }
        return !TextUtils.isEmpty(emails) ? emails.deleteCharAt(emails.length() - 1).toString() : "";
    }

    /**
     * Scans every decision's shared list, ignoring case. It returns false on the first match and
     * true when the address appears nowhere.
     */
    public boolean isConflictShared(String emailId) {
        for (int i = 0; i < shareConflictList.size(); i++) {
            for (int j = 0; j < shareConflictList.get(i).getSharedList().size(); j++) {
                if (emailId.equalsIgnoreCase(((SharedList) shareConflictList.get(i).getSharedList().get(j)).getEmail())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adapter callback. The network check comes before the confirmation dialog, and only Yes sends
     * the request.
     */
    @Override
    public void unShareDecision(int conflictId, String emailId, int groupPosition, int childPosition) {
        if (NetworkUtils.isNetworkAvailable(PrivateConflictShareActivity.this)) {
            PopUpUtils.showHarmonyDialog(1, PrivateConflictShareActivity.this, mConflictResources.getPromptForUnshareDecision(),
                    "", getString(R.string.yes), getString(R.string.no), "", new PopUpUtils.OnHarmonyDialogListener() {
                        @Override
                        public void onPositiveBtnClicked() {
                            callUnShareAPI(conflictId, emailId, groupPosition, childPosition);
                        }

                        @Override
                        public void onNegativeBtnClicked() {

                        }

                        @Override
                        public void onNeutralBtnClicked() {

                        }
                    }, true);
        } else {
            Utils.showToastInCenter(conflictResources.getPleaseCheckYourInternetConnection(),
                    PrivateConflictShareActivity.this);
        }
    }

    /**
     * The positions are stored before the request, so handleConflictUnShareResponse deletes this
     * row when the 200 arrives.
     */
    private void callUnShareAPI(int conflictId, String emailId, int groupPosition, int childPosition) {
        UnShareFromMyLibRequest unShareFromDecisionLibraryRequest = new UnShareFromMyLibRequest(conflictId, emailId);
        pendingUnShareGroupPosition = groupPosition;
        pendingUnShareChildPosition = childPosition;
        new GenericDAO<>(this, UN_SHARE_FROM_MY_LIB, PrivateConflictShareActivity.this).unShareFromMyLib(unShareFromDecisionLibraryRequest);
    }

    /**
     * The row positions and flag are stored only when online, so no reply handler runs for a
     * request that was never sent. The reply goes to handleChangedAnonymouslySharing through
     * CHANGE_ANONYMOUSE_SHARING_TYPE.
     */
    private void changeShareType(int conflictId, boolean isChangeTypeToAnnonymous, int groupPosition, int childPosition) {
        ChangeShareTypeRequest changeShareTypeRequest = new ChangeShareTypeRequest(conflictId, false, isChangeTypeToAnnonymous);
        if (NetworkUtils.isNetworkAvailable(PrivateConflictShareActivity.this)) {
            unShareGroupPosition = groupPosition;
            unShareChildPosition = childPosition;
            this.isChangeTypeToAnnonymous = isChangeTypeToAnnonymous;
            new GenericDAO<>(this, CHANGE_ANONYMOUSE_SHARING_TYPE, PrivateConflictShareActivity.this).changeShareType(changeShareTypeRequest);
        } else {
            ToastUtils.showLongToast(PrivateConflictShareActivity.this, conflictResources.getPleaseCheckYourInternetConnection());
        }
    }

    /**
     * Adapter callback after the user flips a row's anonymity. The message and confirm label
     * depend on the target state: take-credit wording for false, anonymous wording for true.
     * Cancel passes the negated flag, which sets the row back to its previous state without a
     * request.
     */
    @Override
    public void showChangeShareTypeOption(final int conflictId, String emailID, final boolean isChangeTypeToAnnonymous, boolean canEdit, final int groupPosition, final int childPosition) {
        if (!isChangeTypeToAnnonymous) {
            PopUpUtils.showHarmonyDialog(1, PrivateConflictShareActivity.this, getString(R.string.msg_change_sharing_with_non_anonymously),
                    "", conflictResources.submitToCommunityAfterCompletingEachStepDialogBtnTakeCredit, getString(R.string.cancel),
                    "", new PopUpUtils.OnHarmonyDialogListener() {

                        @Override
                        public void onPositiveBtnClicked() {
                            anonymousCustom(conflictId, emailID, isChangeTypeToAnnonymous, canEdit, groupPosition, childPosition);
                        }

                        @Override
                        public void onNegativeBtnClicked() {
                            tempShareConfAdapter.updateAnonymouslySharingStatus(!isChangeTypeToAnnonymous, groupPosition, childPosition);
                        }

                        @Override
                        public void onNeutralBtnClicked() {

                        }
                    }, true);


        } else {
            if (isChangeTypeToAnnonymous) {
                PopUpUtils.showHarmonyDialog(1, PrivateConflictShareActivity.this, getString(R.string.msg_change_sharing_with_anonymously_privatly),
                        "", conflictResources.submitToCommunityAfterCompletingEachStepDialogBtnAnonymous, getString(R.string.cancel),
                        "", new PopUpUtils.OnHarmonyDialogListener() {

                            @Override
                            public void onPositiveBtnClicked() {
                                anonymousCustom(conflictId, emailID, isChangeTypeToAnnonymous, canEdit, groupPosition, childPosition);
                            }

                            @Override
                            public void onNegativeBtnClicked() {
                                tempShareConfAdapter.updateAnonymouslySharingStatus(!isChangeTypeToAnnonymous, groupPosition, childPosition);
                            }

                            @Override
                            public void onNeutralBtnClicked() {

                            }
                        }, true);
            }
        }
    }

    private void anonymousCustom(int conflictId, String emailID, boolean isChangeTypeToAnnonymous, boolean canEdit, int groupPosition, int childPosition) {
        unShareGroupPosition = groupPosition;
        unShareChildPosition = childPosition;
        this.isChangeTypeToAnnonymous = isChangeTypeToAnnonymous;

        StringBuilder emails = new StringBuilder();
        emails.append(emailID + ":" + canEdit);
        emails.append(";");
        emailID = emails.deleteCharAt(emails.length() - 1).toString();
        ShareConflictRequest request = new ShareConflictRequest.Builder()
                .withConflictId(conflictId)
                .withEmail(emailID)
                .withIsSharedAnonymously(isChangeTypeToAnnonymous)
                .build();

        ArrayList<ShareConflictRequest> requestList = new ArrayList<>();
        requestList.add(request);
        new GenericDAO<>(PrivateConflictShareActivity.this, CHANGE_ANONYMOUSE_SHARING_TYPE, this).shareConflict(requestList);
    }

    @Override
    public void shareIndividualDecision(int conflictId, String emailID, boolean isSharedAnonymously, boolean canEdit, int groupPosition, int childPosition) {
        unShareGroupPosition = groupPosition;
        unShareChildPosition = childPosition;
        this.canEdit = canEdit;

        StringBuilder emails = new StringBuilder();
        emails.append(emailID + ":" + canEdit);
        emails.append(";");
        emailID = emails.deleteCharAt(emails.length() - 1).toString();
        ShareConflictRequest request = new ShareConflictRequest.Builder()
                .withConflictId(conflictId)
                .withEmail(emailID)
                .withIsSharedAnonymously(isSharedAnonymously)
                .build();

        ArrayList<ShareConflictRequest> requestList = new ArrayList<>();
        requestList.add(request);
        new GenericDAO<>(PrivateConflictShareActivity.this, UPDATE_SHARED_CONFLICT, this).shareConflict(requestList);
    }
}
