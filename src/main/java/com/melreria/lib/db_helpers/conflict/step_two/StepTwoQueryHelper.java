/*
 * Saves, reloads, updates and deletes the rules of a ConflictVersion and the ways under each rule,
 * using two SQLite tables: rules, keyed by rl_id, and ways, keyed by w_id and linked to a rule
 * through its rl_id. Goal, threat, strategy, tactic and risk are stored as Gson JSON text.
 * Inserting writes the rules first and reads back their keys, then writes each rule's ways, then
 * passes the filled version to the step-three and step-five helpers. Loading follows the same
 * order. Updates find each row by its list position, which is stored in the type column.
 */
package com.melreria.lib.db_helpers.conflict.step_two;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.Gson;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.db_helpers.conflict.step_five.StepFiveQueryHelper;
import com.melreria.lib.db_helpers.conflict.step_three.StepThreeQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Goal;
import com.melreria.lib.model.conflict.step_two.Risk;
import com.melreria.lib.model.conflict.step_two.Rule;
import com.melreria.lib.model.conflict.step_two.Strategy;
import com.melreria.lib.model.conflict.step_two.Tactic;
import com.melreria.lib.model.conflict.step_two.Threat;
import com.melreria.lib.model.conflict.step_two.Way;

import java.util.ArrayList;

/**
 * Uses the inherited open(), close() and db members. Every database block here calls open() before
 * touching db and calls close() in its finally clause.
 */
public class StepTwoQueryHelper extends SQliteDBhelper {

    /**
     * Kept so that the step-three and step-five helpers can be built from it, and so that default
     * rules and ways can be set up with it.
     */
    private Context mContext;

    public StepTwoQueryHelper(Context context) throws SQLException {
        super(context);
        mContext = context;
    }

    /**
     * @param conflictVersion
     *************************
     *  TO insert only STEP 2 Data.
     *************************/
    public ConflictVersion insertStepTwo(ConflictVersion conflictVersion) {
        // Returns the same version with each rule's rl_id and each way's w_id filled in. If any
        // step throws, the error is logged and the version is returned as far as it got, and the
        // rows already written stay in the tables.
        try {
            StepThreeQueryHelper step3QueryHelper = new StepThreeQueryHelper(mContext);
            StepFiveQueryHelper step5QueryHelper = new StepFiveQueryHelper(mContext);
            open();
            // A null or empty rule list is replaced by two new default rules. Their index i (0,
            // then 1) is used both to pick the default and as the stored type.
            if (conflictVersion.getRules() == null || conflictVersion.getRules().size() <= 0) {
                // no rules yet: create the two default rules
                ArrayList<Rule> rules = new ArrayList<>(2);
                for (int i = 0; i < 2; i++) {
                    Rule rl = new Rule();
                    rl.setDefaultRule(mContext, i);
                    ContentValues values = new ContentValues();
                    values.put("hm_cv_id", conflictVersion.getCId());
                    values.put("hm_rl_id", rl.getId());
                    values.put("p_id", conflictVersion.getpId());
                    values.put("type", i);
                    rl.setType(i);
                    // JSON text that getStep2RulesData turns back into Goal and Threat objects.
                    values.put("goal", new Gson().toJson(rl.getGoal()));
                    values.put("threat", new Gson().toJson(rl.getThreat()));
                    values.put("is_checked", rl.isChecked() ? 1 : 0);
                    // Android's insert returns the new row id, or -1 on failure. Here the value is
                    // only logged and is not used as the key.
                    long inserted = db.insert("rules", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + inserted);

                    // Takes the largest rl_id as the key of the row just inserted and stores it on
                    // the rule. insertStepTwoWays writes this key into ways.rl_id, so it has to be
                    // set before the ways are inserted.
                    Cursor cursor = db.rawQuery("SELECT rl_id FROM rules ORDER BY rl_id DESC LIMIT 1", null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int lastRowId = cursor.getInt(0);
                        cursor.close(); //close the cursor
                        rl.setPkRLId(lastRowId);
                        LocalLog.d("TABLE_RULES Last inserted id : ", "" + lastRowId);
                    }
                    rules.add(rl);
                }
                conflictVersion.setRules(rules);
            } else {
                // Existing rules keep their own type, unlike ways, whose type is reset to their
                // index.
                for (int i = 0; i < conflictVersion.getRules().size(); i++) {
                    Rule rule = conflictVersion.getRules().get(i);
                    ContentValues values = new ContentValues();
                    values.put("hm_cv_id", conflictVersion.getCId());
                    values.put("hm_rl_id", rule.getId());
                    values.put("p_id", conflictVersion.getpId());
                    values.put("type", rule.getType());
                    values.put("goal", new Gson().toJson(rule.getGoal()));
                    values.put("threat", new Gson().toJson(rule.getThreat()));
                    values.put("is_checked", rule.isChecked() ? 1 : 0);
                    long inserted = db.insert("rules", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + inserted);

                    Cursor cursor = db.rawQuery("SELECT rl_id FROM rules ORDER BY rl_id DESC LIMIT 1", null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int lastRowId = cursor.getInt(0);
                        cursor.close(); //close the cursor
                        rule.setPkRLId(lastRowId);
                        LocalLog.d("TABLE_RULES Last inserted id : ", "" + lastRowId);
                    }
                    conflictVersion.getRules().set(i, rule);
                }
            }
            // Closed here because insertStepTwoWays opens and closes the database itself for each
            // rule.
            close();

            // The rule's list index is passed on as ruleType, so the rule at index 1 gets the
            // defaults chosen by 1, whatever its stored type.
            for (int i = 0; i < conflictVersion.getRules().size(); i++) {
                Rule rule = conflictVersion.getRules().get(i);
                rule = insertStepTwoWays(rule, conflictVersion.getCId(), i);
                conflictVersion.getRules().set(i, rule);
                LocalLog.d("RULE", rule.getType() + "");
                LocalLog.d("RULE_RESOLUTION", rule.getResolution() + "");
            }
            // Step three runs first and then step five. Each one receives the version with its
            // rule and way keys already set.
            conflictVersion = step3QueryHelper.insertStepThree(conflictVersion);
            conflictVersion = step5QueryHelper.insertStepFiveNode(conflictVersion);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    /**
     * Writes the ways of one rule and returns the rule with each way's w_id set. hngId goes into
     * hm_cv_id, and rule.getPkRLId() must already hold the rule's key.
     */
    public Rule insertStepTwoWays(Rule rule, String hngId, int ruleType) {
        try {
            open();
            if (rule.getWays() == null || rule.getWays().size() <= 0) {
                // no ways yet: create the two default ways for this rule
                ArrayList<Way> ways = new ArrayList<>();
                // An empty or null way list gets two default ways, chosen by ruleType and by the
                // index i.
                for (int i = 0; i < 2; i++) {
                    Way way = new Way();
                    way.setDefaultWay(mContext, ruleType, i);
                    ContentValues values = new ContentValues();
                    values.put("hm_cv_id", hngId);
                    // Links the way to its rule. getStep2WaysData and updateStepTwoWays select
                    // ways by this value.
                    values.put("rl_id", rule.getPkRLId());
                    values.put("strategy", new Gson().toJson(way.getStrategy()));
                    values.put("tactic", new Gson().toJson(way.getTactic()));
                    values.put("risk", new Gson().toJson(way.getRisk()));
                    // Stores the position 0 or 1, which updateStepTwoWays later matches with
                    // type=j.
                    values.put("type", i);
                    way.setType(i);
                    long inserted = db.insert("ways", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + inserted);

                    // Like the rules, the largest w_id is taken as the key of the way just
                    // inserted.
                    Cursor cursor = db.rawQuery("SELECT w_id FROM ways ORDER BY w_id DESC LIMIT 1", null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int lastRowId = cursor.getInt(0);
                        cursor.close(); //close the cursor
                        way.setPkWId(lastRowId);
                        LocalLog.d("TABLE_WAYS Last inserted id : ", "" + lastRowId);
                    }
                    ways.add(way);
                }
                rule.setWays(ways);
            } else {
                for (int i = 0; i < rule.getWays().size(); i++) {
                    Way way = rule.getWays().get(i);
                    ContentValues values = new ContentValues();
                    values.put("hm_cv_id", hngId);
                    values.put("rl_id", rule.getPkRLId());
                    values.put("strategy", new Gson().toJson(way.getStrategy()));
                    values.put("tactic", new Gson().toJson(way.getTactic()));
                    values.put("risk", new Gson().toJson(way.getRisk()));
                    // Here too, type is overwritten with the list index, so a way at index 1 is
                    // stored and kept as type 1 even if it had another type before.
                    values.put("type", i);
                    way.setType(i);
                    long inserted = db.insert("ways", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + inserted);

                    Cursor cursor = db.rawQuery("SELECT w_id FROM ways ORDER BY w_id DESC LIMIT 1", null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int lastRowId = cursor.getInt(0);
                        cursor.close(); //close the cursor
                        way.setPkWId(lastRowId);
                        LocalLog.d("TABLE_WAYS Last inserted id : ", "" + lastRowId);
                    }
                    rule.getWays().set(i, way);
                }
            }
            close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return rule;
    }

    /**
     * Loads the rules whose p_id and hm_cv_id match the version, replaces the version's rule list
     * with them, then loads the ways, the step-three data and the step-five data, in that order.
     */
    public ConflictVersion getStep2RulesData(Context mContext, ConflictVersion conflictVersion) {
        int pno = conflictVersion.getpId();
        String hngId = conflictVersion.getCId();
        ArrayList<Rule> rules = new ArrayList<>();
        try {
            open();
            // p_id is joined into the SQL as a number, while the version id is passed as a bound
            // argument.
            Cursor cur = db.rawQuery("select * from rules where p_id=" + pno + " and hm_cv_id=?", new String[]{String.valueOf(hngId)});
            if (cur.moveToFirst()) {
                do {
                    Rule rule = new Rule();
                    rule.setPkRLId(cur.getInt(cur.getColumnIndex("rl_id")));
                    rule.setId(cur.getString(cur.getColumnIndex("hm_rl_id")));
                    rule.setType(cur.getInt(cur.getColumnIndex("type")));
                    String goal = cur.getString(cur.getColumnIndex("goal"));
                    // A null column becomes an empty string. Gson turns an empty string into null,
                    // so the rule gets a null goal instead of an exception.
                    if (goal == null)
                        goal = "";
                    rule.setGoal(new Gson().fromJson(goal, Goal.class));
                    String threat = cur.getString(cur.getColumnIndex("threat"));
                    if (threat == null)
                        threat = "";
                    rule.setThreat(new Gson().fromJson(threat, Threat.class));
                    int isChecked = cur.getInt(cur.getColumnIndex("is_checked"));
                    // Only 1 counts as checked; any other stored value reads as false.
                    rule.setChecked(isChecked == 1);
                    rules.add(rule);
                } while (cur.moveToNext());
            }
            cur.close();
            LocalLog.d("GET ", "rules: SUCCESS : RULES SIZE : " + rules.size());
            close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        // Set even when the query found no rows or threw, so in that case the version ends up with
        // an empty rule list.
        conflictVersion.setRules(rules);

        //GET FULL DATA FOR ALL RULES
        conflictVersion = getStep2WaysData(mContext, conflictVersion);
        StepThreeQueryHelper stepThreeQueryHelper = new StepThreeQueryHelper(mContext);
        conflictVersion = stepThreeQueryHelper.getStep3ResolutionData(mContext, conflictVersion);
        StepFiveQueryHelper step5QueryHelper = new StepFiveQueryHelper(mContext);
        conflictVersion = step5QueryHelper.getStep5Data(conflictVersion);
        return conflictVersion;
    }

    /**
     * For each rule, opens the database, reads the ways that match both the rule's rl_id and the
     * version id, and closes the database again.
     */
    public ConflictVersion getStep2WaysData(Context mContext, ConflictVersion conflictVersion) {
        String hngId = conflictVersion.getCId();
        for (int i = 0; i < conflictVersion.getRules().size(); i++) {
            Rule rule = conflictVersion.getRules().get(i);
            int ruleId = rule.getPkRLId();
            ArrayList<Way> ways = new ArrayList<>();
            try {
                open();
                Cursor cur = db.rawQuery("select * from ways where rl_id=" + ruleId + " and hm_cv_id=?", new String[]{String.valueOf(hngId)});
                if (cur.moveToFirst()) {
                    do {
                        Way way = new Way();
                        way.setPkWId(cur.getInt(cur.getColumnIndex("w_id")));
                        String strategy = cur.getString(cur.getColumnIndex("strategy"));
                        if (strategy == null)
                            strategy = "";
                        way.setStrategy(new Gson().fromJson(strategy, Strategy.class));
                        String tactic = cur.getString(cur.getColumnIndex("tactic"));
                        if (tactic == null)
                            tactic = "";
                        way.setTactic(new Gson().fromJson(tactic, Tactic.class));
                        String risk = cur.getString(cur.getColumnIndex("risk"));
                        if (risk == null)
                            risk = "";
                        way.setRisk(new Gson().fromJson(risk, Risk.class));
                        // The type read here is the position that updateStepTwoWays later uses to
                        // find this row.
                        way.setType(cur.getInt(cur.getColumnIndex("type")));
                        ways.add(way);
                    } while (cur.moveToNext());
                }
                cur.close();
                LocalLog.d("GET ", "" + "waysFor Rule : " + rule.getPkRLId() + " : SUCCESS : " + "WAYS SIZE : " + ways.size());
                close();
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            } finally {
                close();
            }
            // Replaces the rule's ways. When nothing matched or the query failed, the rule gets an
            // empty list.
            rule.setWays(ways);
            conflictVersion.getRules().set(i, rule);
        }
        return conflictVersion;
    }

    /*******
     * TO UPDATE ALL STEP2 DATA
     *
     * @param conflictVersion
     * @return
     */
    public ConflictVersion updateStepTwoRules(ConflictVersion conflictVersion) {
        // Updates each stored rule in place and refreshes its rl_id, then updates the ways of
        // every rule. Rows are matched by list position, so the list must be in the same order as
        // the stored type values.
        try {
            open();
            for (int i = 0; i < conflictVersion.getRules().size(); i++) {
                Rule rul = conflictVersion.getRules().get(i);
                //UPDATE RULES DATA WITH NEW CONFLICT VERSION
                ContentValues values = new ContentValues();
                values.put("hm_rl_id", rul.getId());
                values.put("goal", new Gson().toJson(rul.getGoal()));
                values.put("threat", new Gson().toJson(rul.getThreat()));
                values.put("is_checked", rul.isChecked());
                // For example, the rule at index 1 updates the row with this p_id, this version id
                // and type 1. A rule with no such row changes nothing.
                String where = "p_id=" + conflictVersion.getpId() + " and hm_cv_id=? and type=" + i;
                String[] whereArgs = new String[]{String.valueOf(conflictVersion.getCId())};
                long updated = db.update("rules", values, where, whereArgs);
                LocalLog.d("Updated", "rules: SUCCESS : " + updated);

                //TO GET PKID OF THE UPDATED RULE
                String query = "SELECT rl_id FROM rules where " + where;
                Cursor cursor = db.rawQuery(query, whereArgs);
                if (cursor != null) {
                    // When no row matches, the rule keeps its current key and the loop goes on
                    // with the next rule.
                    if (cursor.moveToFirst()) {
                        int lastRowId = cursor.getInt(0);
                        rul.setPkRLId(lastRowId);
                        LocalLog.d("TABLE_RULES setPkRLId : ", "" + lastRowId);
                    }
                    cursor.close(); //close the cursor
                }
                conflictVersion.getRules().set(i, rul);
            }
            close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }

        // Ways are updated only when the version has at least one rule.
        if (conflictVersion.getRules() == null || conflictVersion.getRules().size() <= 0) {
        } else {
            for (int i = 0; i < conflictVersion.getRules().size(); i++) {
                Rule rl = conflictVersion.getRules().get(i);
                rl = updateStepTwoWays(rl, conflictVersion.getCId());
                conflictVersion.getRules().set(i, rl);
            }
        }
        return conflictVersion;
    }

    /**
     * Updates only strategy, tactic and risk for each way. The row is found by the rule's rl_id,
     * the version id and type equal to the way's index j; for example, the second way matches type
     * 1.
     */
    private Rule updateStepTwoWays(Rule rule, String cId) {
        try {
            open();
            for (int j = 0; j < rule.getWays().size(); j++) {
                Way way = rule.getWays().get(j);
                ContentValues values = new ContentValues();
                values.put("strategy", new Gson().toJson(way.getStrategy()));
                values.put("tactic", new Gson().toJson(way.getTactic()));
                values.put("risk", new Gson().toJson(way.getRisk()));
                String where = "rl_id=" + rule.getPkRLId() + " and hm_cv_id=? and type=" + j;
                String[] whereArgs = new String[]{String.valueOf(cId)};
                long updated = db.update("ways", values, where, whereArgs);
                LocalLog.d("Updated", "ways: SUCCESS : " + updated);

                // Reads back the w_id of the matched row; if nothing matches, the way keeps its
                // current w_id and the remaining ways are still updated.
                String query = "SELECT w_id FROM ways where " + where;
                Cursor cursor = db.rawQuery(query, whereArgs);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int lastRowId = cursor.getInt(0);
                        way.setPkWId(lastRowId);
                        LocalLog.d("TABLE_WAYS setPkWId : ", "" + lastRowId);
                    }
                    cursor.close(); //close the cursor
                }
                rule.getWays().set(j, way);
            }
            close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return rule;
    }

    /**
     * Deletes every way stored under this version id. Returns true only if at least one row was
     * removed, and false when none matched or an exception occurred.
     */
    public boolean deleteStep2WaysData(String HngId) {
        boolean isDeleted = false;
        try {
            open();
            String whereClause = "hm_cv_id=?";
            long rows = db.delete("ways", whereClause, new String[]{String.valueOf(HngId)});
            LocalLog.d("DELETED TABLE_WAYS Data", "Rows deleted : " + rows);
            if (rows > 0) {
                isDeleted = true;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDeleted;
    }

    /**
     * Deletes every rule stored under this version id. The ways are removed separately by
     * deleteStep2WaysData, and this method does not touch them.
     */
    public boolean deleteStep2RulesData(String HngId) {
        boolean isDeleted = false;
        try {
            open();
            String whereClause = "hm_cv_id=?";
            long rows = db.delete("rules", whereClause, new String[]{String.valueOf(HngId)});
            LocalLog.d("DELETED TABLE_RULES Data", "Rows deleted : " + rows);
            if (rows > 0) {
                isDeleted = true;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDeleted;
    }

    /**
     * Deletes the single way with this w_id, but only if it also belongs to the given version id.
     */
    public boolean deleteStep2WaysDataForHistory(String HngId, int pkID) {
        boolean isDeleted = false;
        try {
            open();
            String whereClause = "hm_cv_id=? and w_id=" + pkID;
            long rows = db.delete("ways", whereClause, new String[]{String.valueOf(HngId)});
            LocalLog.d("DELETED TABLE_WAYS Data", "Rows deleted : " + rows);
            if (rows > 0) {
                isDeleted = true;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDeleted;
    }

    /**
     * Deletes the single rule with this rl_id within the version id. Its ways stay unless they are
     * deleted as well.
     */
    public boolean deleteStep2RulesDataForHistory(String HngId, int pkID) {
        boolean isDeleted = false;
        try {
            open();
            String whereClause = "hm_cv_id=? and rl_id=" + pkID;
            long rows = db.delete("rules", whereClause, new String[]{String.valueOf(HngId)});
            LocalLog.d("DELETED TABLE_RULES Data For History", "Rows deleted : " + rows);
            if (rows > 0) {
                isDeleted = true;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDeleted;
    }


}
