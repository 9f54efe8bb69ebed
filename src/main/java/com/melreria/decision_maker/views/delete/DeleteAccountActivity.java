/*
 * Collects reasons and a comment from a user who is deleting their account, sends them with the
 * deletion request, and on success wipes local user data and returns to login. onCreate starts a
 * server fetch for the question and its options. The reply reaches onUpdate tagged with its
 * request ID, fills the list shared with the adapter and shows the question text. Checkbox changes
 * from the adapter are mirrored into selectedList, which submit turns into a comma-separated ID
 * string. Without an internet connection, both requests are skipped silently.
 */
package com.melreria.decision_maker.views.delete;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.lib.customViews.CustomProgressDialog;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.model.common.CommonBaseResponse;
import com.melreria.lib.model.question.QuestionAndOptionsList;
import com.melreria.lib.model.question.QuestionOption;
import com.melreria.lib.model.question.QuestionOptionsList;
import com.melreria.lib.model.question.request.DeleteProfileRequest;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeleteAccountActivity extends BaseActivity implements CallbackInterface, View.OnClickListener {

    /**
     * These request IDs are passed to GenericDAO and matched in onUpdate to tell the two server
     * replies apart.
     */
    private final int DELETE_USER_QUESTIONS_LIST = 6069;
    private final int DELETE_USER_ACCOUNT = 6070;

    private ImageView mImgBack;
    private TextView txtWhatGoWrongQuestion;
    private AppCompatEditText edtComment;

    /**
     * The same ArrayList instance is handed to the adapter, so adding to it here changes what the
     * adapter shows once it is notified.
     */
    private ArrayList<QuestionOption> list = new ArrayList<>();
    /**
     * Holds options in the order they were checked; the listener below keeps one entry per option
     * and removes unchecked ones.
     */
    private ArrayList<QuestionOption> selectedList = new ArrayList<>();
    private Button btnSubmit;

    private QuestionOptionsAdapter adapter = new QuestionOptionsAdapter(list);
    private RecyclerView rvQuestionOption;

    /**
     * Reused on every submit; each call overwrites its feedback and selected-options fields.
     */
    private DeleteProfileRequest deleteProfileRequest = new DeleteProfileRequest();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        mImgBack = findViewById(R.id.img_back);
        txtWhatGoWrongQuestion = findViewById(R.id.txtWhatGoWrongQuestion);
        edtComment = findViewById(R.id.edtComment);
        rvQuestionOption = findViewById(R.id.rvQuestionOption);
        btnSubmit = findViewById(R.id.btnSubmit);

        mImgBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        rvQuestionOption.setAdapter(adapter);

        fetchAccountDeleteQuestionList();

        adapter.setOnCheckedChangeListener(new QuestionOptionsAdapter.OnCheckedChangeListener() {
            @Override
            public void onChecked(QuestionOption option, int position) {
                // The contains check keeps one entry per option, by QuestionOption equality, even
                // if the same option is reported checked twice.
                if (!selectedList.contains(option)) {
                    selectedList.add(option);
                }
            }

            @Override
            public void onUnChecked(QuestionOption option, int position) {
                if (selectedList.contains(option)) {
                    selectedList.remove(option);
                }
            }
        });
    }

    private void fetchAccountDeleteQuestionList() {
        // With no connection the method returns without sending a request or showing a message.
        if (Utils.isInternetConnected(this)) {
            setWaitScreen(true);
            GenericDAO serverRequestManager = new GenericDAO(DeleteAccountActivity.this, DELETE_USER_QUESTIONS_LIST, DeleteAccountActivity.this);
            serverRequestManager.getDeleteUserQuestionsList();
        }
    }

    private void deleteAccountDeleteInfo() {
        if (Utils.isInternetConnected(this)) {
            setWaitScreen(true);
            // An empty comment is sent as an empty string; requireNonNull throws only if the field
            // has no Editable.
            deleteProfileRequest.setFeedback(Objects.requireNonNull(edtComment.getText()).toString());
            List<String> ListOfIds = new ArrayList<>();
            for (QuestionOption questionOption : selectedList) {
                ListOfIds.add(String.valueOf(questionOption.getId()));
            }
            // IDs are joined with a comma and a space in selection order, e.g. options 3 then 7
            // give "3, 7"; with nothing checked the value is "".
            String valuesWithCommas = TextUtils.join(", ", ListOfIds);
            deleteProfileRequest.setOptionSelected(valuesWithCommas);
            GenericDAO serverRequestManager = new GenericDAO(DeleteAccountActivity.this, DELETE_USER_ACCOUNT, DeleteAccountActivity.this);
            serverRequestManager.setDeleteUserAccount(deleteProfileRequest);
        }
    }

    @Override
    public void onUpdate(int requestID, RestResponse response) {
        switch (requestID) {
            case DELETE_USER_QUESTIONS_LIST:
                QuestionOptionsList questionOptionsList = (QuestionOptionsList) response;
                List<QuestionAndOptionsList> questionAndOptions = questionOptionsList.getQuestionAndOptions();
                // The reply must hold at least one question; only the first one is used.
                QuestionAndOptionsList questionAndOptionsList = questionAndOptions.get(0);
                // Appends to the list shared with the adapter; setList then passes that same
                // instance and triggers a redraw.
                list.addAll(questionAndOptionsList.getQuestionOptionList());
                txtWhatGoWrongQuestion.setText(questionAndOptionsList.getQuestion());
                adapter.setList(list);
                setWaitScreen(false);
                break;
            case DELETE_USER_ACCOUNT:
                CommonBaseResponse commonBaseResponse = (CommonBaseResponse) response;
                // Only status 200 counts as success; any other status just ends the wait screen
                // and keeps the user on this screen.
                if (commonBaseResponse.statusCode == 200) {
                    FingerprintManagerCompat fingerprint = FingerprintManagerCompat.from(this);
                    // Core user details are cleared first and then the local database is deleted;
                    // an exception during deletion is logged and does not stop the logout.
                    Preferences.clearCoreUserDetails();
                    SQliteDBhelper dbHelper = null;
                    try {
                        dbHelper = new SQliteDBhelper(DeleteAccountActivity.this);
                        dbHelper.open();
                        dbHelper.deleteDatabase(dbHelper.db);

                    } catch (Exception e) {
                        LocalLog.printStackTrace(e);

                    } finally {
                        // The helper is closed whether or not deletion threw, and skipped if its
                        // constructor failed.
                        if (dbHelper != null) {
                            dbHelper.close();
                        }
                    }
                    // The remaining stored user details are cleared only on devices without
                    // fingerprint hardware; where hardware is detected they are kept.
                    if (!fingerprint.isHardwareDetected()) {
                        Preferences.clearUserDetailsFromPrefs();
                    }
                    setWaitScreen(false);
                    Preferences.remove("USER_FIRSTNAME");
                    Intent intent = new Intent(DeleteAccountActivity.this, LoginActivity.class);
                    // These flags clear the existing task, so Back cannot return to this screen or
                    // any earlier one after deletion.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    setWaitScreen(false);
                }
                break;
        }
    }

    void setWaitScreen(boolean set) {
        CustomProgressDialogDashBoard.setUIToWait(this, set);
    }

    @Override
    public void onError(int requestID, Object response) {
        // An error on either request only calls the library progress helper with false; no message
        // is shown.
        CustomProgressDialog.setUIToWait(this, false);
    }

    @Override
    public void onAuthorizationTokenExpire() {
        // Delegates to the BaseActivity handling for an expired token.
        exitFromAppOnAuthorizationExpired();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btnSubmit:
                // Submits whatever is currently selected, even when no option is checked and the
                // comment is empty.
                deleteAccountDeleteInfo();
                break;
        }
    }

}
