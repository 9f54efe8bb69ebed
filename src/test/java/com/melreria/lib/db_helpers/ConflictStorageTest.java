/*
 * Stores conflicts with BaseDBHelper and reads them back by cId in a Robolectric SQLite database.
 * The first test inserts a conflict with a gap and two rules, reads it back, updates the title and
 * a rule goal, marks it unsynchronized with StepOneQueryHelper and deletes it. The second turns
 * the database file into version 12 by dropping later columns and lowering its version, then
 * checks that an insert and read still keep the step flag and tag held in those columns.
 */
package com.melreria.lib.db_helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melreria.lib.db_helpers.conflict.step_one.StepOneQueryHelper;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_one.Gap;
import com.melreria.lib.model.conflict.step_two.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The SQLite helpers store a conflict with its steps and read it back. */
@RunWith(RobolectricTestRunner.class)
public class ConflictStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setDefaultRule runs before the goal is set, since the goal object changed below is expected
     * to exist after it.
     */
    private static Rule rule(Context context, int type, String goal) {
        Rule rule = new Rule();
        rule.setDefaultRule(context, type);
        rule.setType(type);
        rule.getGoal().setValue(goal);
        return rule;
    }

    @Test
    public void conflictWithStepsIsStoredUpdatedAndDeleted() {
        ConflictVersion conflict = new ConflictVersion();
        conflict.setCId("local-42");
        conflict.setTitle("Move to a new city");
        Gap gap = new Gap();
        gap.setValue("Too far from work");
        conflict.setGap(gap);
        ArrayList<Rule> rules = new ArrayList<>();
        // Rules of type 0 and 1 are added in that order, and the read back is checked by index 0
        // and 1.
        rules.add(rule(context, 0, "Shorter commute"));
        rules.add(rule(context, 1, "Stay near family"));
        conflict.setRules(rules);

        BaseDBHelper db = new BaseDBHelper();
        db.insertNewConflict(context, conflict, false);

        // Reading by "local-42" returns a new object, so the asserts check what was written to the
        // tables.
        ConflictVersion stored = db.getConflictFromDB(context, "local-42", false);
        assertEquals("Move to a new city", stored.getTitle());
        assertEquals("Too far from work", stored.getGap().getValue());
        assertEquals(2, stored.getRules().size());
        assertEquals("Shorter commute", stored.getRules().get(0).getGoal().getValue());
        assertEquals("Stay near family", stored.getRules().get(1).getGoal().getValue());

        stored.setTitle("Move to the coast");
        stored.getRules().get(1).getGoal().setValue("Keep the garden");
        // The object read back is edited and written with updateConflict; reading it again checks
        // both the conflict row's title and rule 1's goal.
        db.updateConflict(context, stored, 1);
        ConflictVersion updated = db.getConflictFromDB(context, "local-42", false);
        assertEquals("Move to the coast", updated.getTitle());
        assertEquals("Keep the garden", updated.getRules().get(1).getGoal().getValue());

        StepOneQueryHelper stepOne = new StepOneQueryHelper(context);
        assertTrue(stepOne.isConflictExist("local-42"));
        // After updateSyncDBStatus marks the conflict, it reads as unsynchronized; the pending
        // count of 1 relies on this being the only conflict stored in the test.
        stepOne.updateSyncDBStatus(-1, "local-42", 1);
        assertFalse(stepOne.isConflictSynchronized("local-42"));
        assertEquals(1, stepOne.getPendingSyncCount());

        db.deleteConflictWithOutHistory(context, "local-42");
        // A fresh StepOneQueryHelper confirms the row is gone after deleteConflictWithOutHistory.
        assertFalse(new StepOneQueryHelper(context).isConflictExist("local-42"));
    }

    @Test
    public void databaseFromVersion12GainsTheColumnsOfLaterVersions() {
        // A version 12 file: the app's own schema without the columns that versions 13 to 15 add.
        SQLiteDatabase file = new SQliteDBhelper(context).open();
        for (String column : new String[]{"is_step1_completed", "is_step2a_completed", "is_step2b_completed",
                "is_step3a_completed", "is_step3b_completed", "is_step4a_completed", "is_step4b_completed",
                "is_step5a_completed", "is_step5b_completed", "country", "language", "age", "tagName",
                "countryCode", "languageCode", "gender"}) {
            file.execSQL("ALTER TABLE conflict_version DROP COLUMN " + column);
        }
        // With its version set to 12 and the file closed, the next open by BaseDBHelper sees an
        // older file; the insert and read below work only if the dropped columns are back.
        file.setVersion(12);
        file.close();

        ConflictVersion conflict = new ConflictVersion();
        conflict.setCId("local-12");
        conflict.setTitle("Change jobs");
        Gap gap = new Gap();
        gap.setValue("Work is dull");
        conflict.setGap(gap);
        // The step 1 flag and the tag name are set because they map to dropped columns,
        // is_step1_completed and tagName.
        conflict.setStep1Completed(true);
        conflict.setTagName("Career");
        BaseDBHelper db = new BaseDBHelper();
        db.insertNewConflict(context, conflict, false);

        ConflictVersion stored = db.getConflictFromDB(context, "local-12", false);
        assertTrue(stored.isStep1Completed());
        assertEquals("Career", stored.getTagName());
    }
}
