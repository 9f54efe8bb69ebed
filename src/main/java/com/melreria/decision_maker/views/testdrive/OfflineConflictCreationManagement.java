/*
 * Builds a new in-memory conflict filled with default content, and moves a test-drive conflict
 * saved as JSON in shared preferences into the local database after login.
 * createOfflineConflictDetails sets the header fields and copies the author and editor from the
 * stored user preferences. It then fills step one (gap, impact, UDE) and step two (two rules, each
 * with two ways and a four-method resolution). insertTestDriveConflictTODB parses the saved JSON
 * and passes it to resetValueToConflictAfterLogin. That method stamps the current user on it,
 * inserts it, marks its sync status, clears the saved JSON, updates the creation counters and
 * starts a sync. The instance keeps the conflict from the last create call in a field.
 */
package com.melreria.decision_maker.views.testdrive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.lib.db_helpers.BaseDBHelper;
import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.Author;
import com.melreria.lib.model.conflict.EditBy;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_one.Gap;
import com.melreria.lib.model.conflict.step_one.Impact;
import com.melreria.lib.model.conflict.step_one.Ude;
import com.melreria.lib.model.conflict.step_three.Data;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_three.Resolution;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Way;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.sync.DataSyncController;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class OfflineConflictCreationManagement {

    /**
     * Context passed to the default-content setters and to the database helpers.
     */
    private Context mContext;
    /**
     * Replaced by each createOfflineConflictDetails call; no other method reads it.
     */
    private ConflictVersion conflictVersion;

    public OfflineConflictCreationManagement(Context context) {
        this.mContext = context;
    }

    /**
     * The client id is a fresh random UUID on every call, while the numeric id, blame fields and
     * discovery flag all start at -1.
     */
    public ConflictVersion createOfflineConflictDetails(String title) {
        String randomUUIDs = Utils.getRandomUUID();

        this.conflictVersion = new ConflictVersion();
        this.conflictVersion.setTitle(title);
        this.conflictVersion.setCId(randomUUIDs);
        this.conflictVersion.setId(-1);

        // The timestamp helper is called twice, so the creation and last-saved values can differ
        // if the clock moves between the calls.
        this.conflictVersion.setCreationDate(DateUtils.getCurrentDateAndTimeForCreateConflictOffline());

        this.conflictVersion.setLastSavedToClient(DateUtils.getCurrentDateAndTimeForCreateConflictOffline());

        this.conflictVersion.setBlamed(-1);
        this.conflictVersion.setBlamedTo(-1);
        this.conflictVersion.setIsDiscovered(-1);
        this.conflictVersion.setShared(false);
        this.conflictVersion.setBlamedToName("");
        this.conflictVersion.setRight(59);
        this.conflictVersion.setShowGraphics(true);
        this.conflictVersion.setConflictEditable(true);
        this.conflictVersion.setLockConflictEditable(false);

        // The author and the editor are built from the same preference keys; when a key is
        // missing, the names and email become empty strings and the id becomes 0.
        Author author = new Author();
        author.setName(Preferences.getString("USER_FIRSTNAME", ""));
        author.setSurname(Preferences.getString("USER_LASTNAME", ""));
        author.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        author.setEmail(Preferences.getString("USER_EMAIL", ""));
        author.setId(Preferences.getInt("USERID", 0));
        this.conflictVersion.setAuthor(author);

        EditBy editBy = new EditBy();
        editBy.setName(Preferences.getString("USER_FIRSTNAME", ""));
        editBy.setSurname(Preferences.getString("USER_LASTNAME", ""));
        editBy.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        editBy.setEmail(Preferences.getString("USER_EMAIL", ""));
        editBy.setId(Preferences.getInt("USERID", 0));
        this.conflictVersion.setEditBy(editBy);

        this.conflictVersion.setViewType(0);

        // Step one is filled before step two; both take their default texts from mContext.
        initStep1(this.conflictVersion);
        initStep2(this.conflictVersion);

        return conflictVersion;
    }

    /**
     * Creates rules of type 0 and 1 with their default text and two ways each. A second pass fills
     * each rule's resolution in place: getResolution writes into the Resolution the rule already
     * holds rather than creating one. Writing each rule back with set stores the same object
     * again.
     */
    private void initStep2(ConflictVersion mConflictVersion) {
        ArrayList<Rule> mStepTwoRules = new ArrayList<>(2);
        for (int i = 0; i < 2; i++) {
            Rule mRule = new Rule();
            mRule.setDefaultRule(mContext, i);
            mRule.setType(i);
            mStepTwoRules.add(mRule);
            // The ways are attached after the rule is added to the list, which still works because
            // the list holds a reference to the same Rule.
            mRule.setWays(this.insertStepTwoWays(i));
        }
        mConflictVersion.setRules(mStepTwoRules);
        for (int i = 0; i < mConflictVersion.getRules().size(); i++) {
            Rule mRule = mConflictVersion.getRules().get(i);
            getResolution(mRule.getResolution());
            mConflictVersion.getRules().set(i, mRule);
        }
    }

    /**
     * Replaces the resolution's methods with four entries of option types 1 to 4. For example, i=0
     * gives type 1 with two empty Data items, and i=3 gives type 4 with one Data item; only types
     * 1 and 2 get two.
     */
    private void getResolution(Resolution resolution) {
        ArrayList<Method> methods = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Method m = new Method();
            m.setOptionType(i + 1);

            List<Data> data = new ArrayList<>();
            Data d1 = new Data();
            data.add(d1);

            if (i <= 1) {
                Data d2 = new Data();
                data.add(d2);
            }
            m.setData(data);
            methods.add(m);
        }
        resolution.setMethods(methods);
    }

    /**
     * Gap, impact and UDE each get their default content from the context.
     */
    private void initStep1(ConflictVersion mConflictVersion) {
        Gap gap = new Gap();
        gap.setDefaultGap(mContext);
        mConflictVersion.setGap(gap);
        Impact impact = new Impact();
        impact.setDefaultImpact(mContext);
        mConflictVersion.setImpact(impact);
        Ude ude = new Ude();
        ude.setDefaultUde(mContext);
        mConflictVersion.setUde(ude);
    }

    /**
     * Returns the two default ways, indexes 0 and 1, for the rule at pos. If setDefaultWay throws,
     * the error is logged and whatever was built so far is returned. For example, a failure on the
     * second way yields a list with one way.
     */
    public ArrayList<Way> insertStepTwoWays(int pos) {
        ArrayList<Way> ways = new ArrayList<>();
        try {
            for (int i = 0; i < 2; i++) {
                Way way = new Way();
                way.setDefaultWay(mContext, pos, i);
                ways.add(way);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
        return ways;
    }

    /**
     * Does nothing when the stored JSON is empty or parses to null. Malformed JSON makes Gson
     * throw, and nothing here catches that exception.
     */
    public void insertTestDriveConflictTODB() {
        String conflictData = Preferences.getSharedPreferences("TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT");

        if (!TextUtils.isEmpty(conflictData)) {
            Gson gson = new Gson();
            ConflictVersion conflictVersion = gson.fromJson(conflictData, ConflictVersion.class);
            if (conflictVersion != null) {
                resetValueToConflictAfterLogin(conflictVersion);
            }
        }
    }

    /**
     * Runs the same parse as insertTestDriveConflictTODB without side effects. It is true only for
     * a non-empty string that parses to a non-null conflict.
     */
    public boolean isAvailTestDriveConflict() {
        String conflictData = Preferences.getSharedPreferences("TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT");

        if (!TextUtils.isEmpty(conflictData)) {
            Gson gson = new Gson();
            ConflictVersion conflictVersion = gson.fromJson(conflictData, ConflictVersion.class);
            return conflictVersion != null;
        } else {
            return false;
        }
    }

    /**
     * Author and editor are replaced before the insert so that the stored record carries the
     * logged-in user. The conflict returned by insertNewConflict, not the argument, supplies the
     * id and client id for the status update and the sync request.
     */
    public void resetValueToConflictAfterLogin(ConflictVersion conflictVersion) {
        BaseDBHelper baseDBHelper = new BaseDBHelper();

        Author author = new Author();
        author.setName(Preferences.getString("USER_FIRSTNAME", ""));
        author.setSurname(Preferences.getString("USER_LASTNAME", ""));
        author.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        author.setEmail(Preferences.getString("USER_EMAIL", ""));
        author.setId(Preferences.getInt("USERID", 0));
        conflictVersion.setAuthor(author);

        EditBy editBy = new EditBy();
        editBy.setName(Preferences.getString("USER_FIRSTNAME", ""));
        editBy.setSurname(Preferences.getString("USER_LASTNAME", ""));
        editBy.setCompanyName(Preferences.getString("COMPANY_NAME", ""));
        editBy.setEmail(Preferences.getString("USER_EMAIL", ""));
        editBy.setId(Preferences.getInt("USERID", 0));
        conflictVersion.setEditBy(editBy);

        conflictVersion.setViewType(0);
        // This false value is also what the pending sync below receives as canEdit.
        conflictVersion.setCanEditInViewerMode(false);

        ConflictVersion mConflictVersion = baseDBHelper.insertNewConflict(mContext, conflictVersion, false);

        // The helper is closed in finally even when the update fails; a failure is only logged, so
        // the remaining steps still run.
        StepOneQueryHelper stepOneQueryHelper = null;
        try {
            stepOneQueryHelper = new StepOneQueryHelper(mContext);

            stepOneQueryHelper.updateSyncDBStatus(mConflictVersion.getId(), mConflictVersion.getCId(), 1);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepOneQueryHelper != null)
                stepOneQueryHelper.close();
        }

        // Clearing the saved JSON makes isAvailTestDriveConflict return false afterwards, so the
        // same conflict is not inserted again.
        Preferences.setSharedPreferences("TEST_DRIVE_DO_IT_YOUR_SELF_CONFLICT", "");

        Preferences.setDecisionCreationCount(Preferences.getDecisionCreationCount() + 1);

        Preferences.setDecisionCredit(Preferences.resetDecisionCredit());

        // Queues a sync for the inserted conflict, keyed by its client id.
        PendingSyncDetails pendingSyncDetails = new PendingSyncDetails();
        pendingSyncDetails.setSyncType(11);
        pendingSyncDetails.setSyncRecordId(mConflictVersion.getCId());
        pendingSyncDetails.setCanEdit(mConflictVersion.isCanEditInViewerMode());
        new DataSyncController().startSyncService(pendingSyncDetails, mContext);
    }

    /**
     * Writes the whole conflict through BaseDBHelper.updateConflict, with 0 as the third argument.
     */
    public void updateFullConflictToDBDone(ConflictVersion mConflictVersion) {
        mConflictVersion.setConsoleLogList(mConflictVersion.getConsoleLogList());
        BaseDBHelper baseDBHelper = new BaseDBHelper();
        baseDBHelper.updateConflict(mContext, mConflictVersion, 0);
    }

    /**
     * Sets sync status 1 for the conflict's id and client id, the same value used right after
     * insertion. Errors are logged and the helper is always closed.
     */
    public void setSyncStatusPending(ConflictVersion mConflictVersion) {
        StepOneQueryHelper stepOneQueryHelper = null;
        try {
            stepOneQueryHelper = new StepOneQueryHelper(mContext);
            stepOneQueryHelper.updateSyncDBStatus(mConflictVersion.getId(), mConflictVersion.getCId(), 1);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            if (stepOneQueryHelper != null)
                stepOneQueryHelper.close();
        }
    }
}
