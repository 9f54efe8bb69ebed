/*
 * Stores one row per rule in the node table, keyed by the rule's rl_id and the conflict id
 * hm_cv_id, with each part of the node saved as a Gson JSON string. Inserting writes rows and
 * copies the new n_id back into each rule's node. Reading fills the rules' nodes from those rows,
 * and updating rewrites each row and then reloads its n_id. Rows can be deleted for a whole
 * conflict or one at a time by n_id. Each method opens the database itself and closes it in a
 * finally block.
 */
package com.melreria.lib.db_helpers.conflict.step_five;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.Gson;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_five.NecessaryAssumption;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_five.ParallelAssumptions;
import com.melreria.lib.model.conflict.step_five.Strategy_;
import com.melreria.lib.model.conflict.step_five.SufficiencyAssumptions;
import com.melreria.lib.model.conflict.step_five.Tactic__;
import com.melreria.lib.model.conflict.step_five.Title;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_two.Rule;

import java.util.ArrayList;

public class StepFiveQueryHelper extends SQliteDBhelper {
    private Context mContext;

    /**
     * Constructor
     */
    public StepFiveQueryHelper(Context context) throws SQLException {
        super(context);
        this.mContext = context;
    }

    /**
     * function to insert nodes
     *
     * @param conflictVersion conflictVersion object
     */
    public ConflictVersion insertStepFiveNode(ConflictVersion conflictVersion) {

        try {
            open();
            Rule rule;
            // A non-empty rule list gets one node row per rule. A null or empty list is replaced
            // by two newly created default rules, each with its own inserted row.
            if (conflictVersion.getRules() != null && conflictVersion.getRules().size() > 0) {

                for (int ij = 0; ij < conflictVersion.getRules().size(); ij++) {
                    Cursor cursor;
                    rule = conflictVersion.getRules().get(ij);
                    ContentValues values;

                    // A rule without a node gets an empty Node, so that the getters below have an
                    // object to read from.
                    if (rule.getNode() == null) {
                        rule.setNode(new Node());
                    }

                    values = new ContentValues();

                    values.put("hm_cv_id", conflictVersion.getCId());
                    values.put("hm_node_id", rule.getNode().getId());
                    values.put("rl_id", rule.getPkRLId());

                    values.put("title", new Gson().toJson(rule.getNode().getTitle()));
                    values.put("tactic", new Gson().toJson(rule.getNode().getTactic()));
                    values.put("sufficiencyassumptions", new Gson().toJson(rule.getNode().getSufficiencyAssumptions()));
                    values.put("parallelassumptions", new Gson().toJson(rule.getNode().getParallelAssumptions()));
                    values.put("strategy", new Gson().toJson(rule.getNode().getStrategy()));
                    values.put("necessaryassumption", new Gson().toJson(rule.getNode().getNecessaryAssumption()));

                    long success = db.insert("node", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + success);

                    // The highest n_id is taken as the id of the row just inserted. This holds
                    // only while n_id grows with each insert and no other insert happens in
                    // between.
                    cursor = db.rawQuery("SELECT n_id FROM node ORDER BY n_id DESC LIMIT 1", null);
                    int id;

                    if (cursor != null) {
                        cursor.moveToFirst();
                        id = cursor.getInt(0);
                        cursor.close();

                        rule.getNode().setPkNId(id);
                        LocalLog.d("TABLE_NODE Last inserted id : ", "" + id);
                    }

                    conflictVersion.getRules().set(ij, rule);
                }
            } else {
                ArrayList<Rule> rules = new ArrayList<>(2);
                //insert two default rows in db
                for (int i = 0; i < 2; i++) {
                    rule = new Rule();
                    Cursor cursor;
                    ContentValues values;

                    values = new ContentValues();
                    values.put("hm_cv_id", conflictVersion.getCId());
                    // Default rows get an empty hm_node_id, and their rl_id comes from a newly
                    // constructed Rule.
                    values.put("hm_node_id", "");
                    values.put("rl_id", rule.getPkRLId());

                    values.put("title", new Gson().toJson(rule.getNode().getTitle()));
                    values.put("tactic", new Gson().toJson(rule.getNode().getTactic()));
                    values.put("sufficiencyassumptions", new Gson().toJson(rule.getNode().getSufficiencyAssumptions()));
                    values.put("parallelassumptions", new Gson().toJson(rule.getNode().getParallelAssumptions()));
                    values.put("strategy", new Gson().toJson(rule.getNode().getStrategy()));
                    values.put("necessaryassumption", new Gson().toJson(rule.getNode().getNecessaryAssumption()));

                    long success = db.insert("node", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + success);

                    cursor = db.rawQuery("SELECT n_id FROM node ORDER BY n_id DESC LIMIT 1", null);
                    int id;

                    if (cursor != null) {
                        cursor.moveToFirst();
                        id = cursor.getInt(0);
                        cursor.close();

                        rule.getNode().setPkNId(id);
                        LocalLog.d("TABLE_NODE Last inserted id : ", "" + id);
                    }
                    rules.add(rule);
                }
                conflictVersion.setRules(rules);
            }
            close();

        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    /**
     * get step5 data
     *
     * @param conflictVersion version
     * @return updated version
     */
    public ConflictVersion getStep5Data(ConflictVersion conflictVersion) {

        String hmConflictId = conflictVersion.getCId();
        int rlId;
        Node node;
        Rule rule;
        Cursor cr;

        // The rules list must be non-null, because this loop is not inside the try block. The
        // database is opened and closed once per rule.
        for (int ij = 0; ij < conflictVersion.getRules().size(); ij++) {

            rule = conflictVersion.getRules().get(ij);
            rlId = rule.getPkRLId();

            try {
                open();
                // rl_id is concatenated into the SQL as an int, while the conflict id is bound as
                // a query argument.
                cr = db.rawQuery("select * from node where rl_id=" + rlId + " and hm_cv_id=?",
                        new String[]{String.valueOf(hmConflictId)});
                // When no row matches, the rule keeps the node it already had.
                if (cr.moveToFirst()) {
                    node = new Node();
                    node.setPkNId(cr.getInt(cr.getColumnIndex("n_id")));
                    node.setId(cr.getString(cr.getColumnIndex("hm_node_id")));

                    String title = cr.getString(cr.getColumnIndex("title"));
                    // Null columns become "", and Gson returns null for empty input, so the
                    // matching node field ends up null rather than the call failing.
                    if (title == null) {
                        title = "";
                    }
                    node.setTitle(new Gson().fromJson(title, Title.class));

                    String tactic = cr.getString(cr.getColumnIndex("tactic"));
                    if (tactic == null) {
                        tactic = "";
                    }
                    node.setTactic(new Gson().fromJson(tactic, Tactic__.class));

                    String sufficiencyAssumptions = cr.getString(cr.getColumnIndex("sufficiencyassumptions"));
                    if (sufficiencyAssumptions == null) {
                        sufficiencyAssumptions = "";
                    }
                    node.setSufficiencyAssumptions(new Gson().fromJson(sufficiencyAssumptions, SufficiencyAssumptions.class));

                    String parallelAssumptions = cr.getString(cr.getColumnIndex("parallelassumptions"));
                    if (parallelAssumptions == null) {
                        parallelAssumptions = "";
                    }
                    node.setParallelAssumptions(new Gson().fromJson(parallelAssumptions, ParallelAssumptions.class));

                    String strategy = cr.getString(cr.getColumnIndex("strategy"));
                    if (strategy == null) {
                        strategy = "";
                    }
                    node.setStrategy(new Gson().fromJson(strategy, Strategy_.class));

                    String necessaryAssumption = cr.getString(cr.getColumnIndex("necessaryassumption"));
                    if (necessaryAssumption == null) {
                        necessaryAssumption = "";
                    }
                    node.setNecessaryAssumption(new Gson().fromJson(necessaryAssumption, NecessaryAssumption.class));

                    LocalLog.d("GET ", "nodeFor Rule : " + rule.getPkRLId() + " : SUCCESS : NODE PK : " + node.getPkNId());
                    rule.setNode(node);
                }
                cr.close();
                close();

            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            } finally {
                close();
            }
            // The same rule object is stored back at its index, whether or not a row was found.
            conflictVersion.getRules().set(ij, rule);
        }

        return conflictVersion;
    }


    /**
     * update the node of every rule and refresh its primary key
     */
    public ConflictVersion updateStepFiveNode(ConflictVersion conflictVersion) {
        try {
            open();
            // The loop condition also covers a null version or a null rule list, in which case
            // nothing is written.
            for (int rulesIndex = 0; conflictVersion != null && conflictVersion.getRules() != null && rulesIndex < conflictVersion.getRules().size(); rulesIndex++) {
                Rule rule = conflictVersion.getRules().get(rulesIndex);
                // The node must be non-null. Otherwise the exception reaches the outer catch, and
                // the remaining rules are not updated.
                Node node = rule.getNode();
                ContentValues values;

                values = new ContentValues();

                values.put("hm_node_id", node.getId());
                values.put("title", new Gson().toJson(node.getTitle()));
                values.put("tactic", new Gson().toJson(node.getTactic()));
                values.put("sufficiencyassumptions", new Gson().toJson(node.getSufficiencyAssumptions()));
                values.put("parallelassumptions", new Gson().toJson(node.getParallelAssumptions()));
                values.put("strategy", new Gson().toJson(node.getStrategy()));
                values.put("necessaryassumption", new Gson().toJson(node.getNecessaryAssumption()));

                // The update targets the same rl_id and hm_cv_id pair that insertStepFiveNode
                // wrote, so it changes existing rows and never creates new ones.
                String whereClause = "rl_id=" + rule.getPkRLId() + " and hm_cv_id=?";
                String[] whereArgs = new String[]{String.valueOf(conflictVersion.getCId())};

                long success = db.update("node", values, whereClause, whereArgs);
                LocalLog.d("Updated", "node: SUCCESS : " + success);

                // The same where clause and arguments are reused to read back the primary key of
                // the row just updated.
                String query = "SELECT n_id FROM node where " + whereClause;
                Cursor cursor = db.rawQuery(query, whereArgs);
                int id;

                if (cursor != null) {
                    try {
                        // If no row matched, getInt throws. The cursor is still closed by the
                        // inner finally, but the outer catch then ends the loop, and later rules
                        // keep their old n_id.
                        cursor.moveToFirst();
                        id = cursor.getInt(0);
                    } finally {
                        cursor.close();
                    }

                    node.setPkNId(id);
                    LocalLog.d("TABLE_NODE setPkNId : ", "" + id);
                }
                rule.setNode(node);
                conflictVersion.getRules().set(rulesIndex, rule);
            }
            close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    /**
     * function to delete nodes
     */
    public boolean deleteStep5Data(String conflictId) {
        boolean isDone = false;
        try {
            open();
            long success;
            success = db.delete("node", "hm_cv_id=?", new String[]{String.valueOf(conflictId)});
            LocalLog.d("DELETED TABLE_NODE Data", "Rows deleted : " + success);
            // Returns true only when at least one row was removed. A conflict with no nodes
            // therefore yields false.
            isDone = success > 0;
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDone;
    }

    /**
     * delete a single node by its primary key
     */
    public boolean deleteStep5DataForHistory(int nodeId) {
        boolean isDone = false;
        try {
            open();
            long success;
            success = db.delete("node", "n_id=" + nodeId, null);
            LocalLog.d("DELETED TABLE_NODE Data for History", "Rows deleted : " + success);

            // The delete count is never negative, so this returns true even when no row matched.
            // False results only from an exception.
            isDone = success >= 0;
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDone;
    }
}
