/*
 * Saves, loads, updates and deletes the step-three data of a conflict version in SQLite. Each rule
 * gets one row in the resolution table, and each resolution gets its rows in the methods table.
 * Writes go top-down: a resolution row is inserted or updated per rule, and its rs_id is read back
 * onto the object. That rs_id then keys the method rows, and step-four data is handled last
 * through StepFourQueryHelper. Reads follow the same order. Every method opens the inherited
 * database itself and closes it in finally. Exceptions are logged and swallowed, so callers get
 * the input object back with whatever was filled in before the failure.
 */
package com.melreria.lib.db_helpers.conflict.step_three;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.db_helpers.conflict.step_four.StepFourQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_three.Data;
import com.melreria.lib.model.conflict.step_three.Method;
import com.melreria.lib.model.conflict.step_three.MethodTactic;
import com.melreria.lib.model.conflict.step_three.Resolution;
import com.melreria.lib.model.conflict.step_two.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on the inherited db handle, which each method sets with open() and releases with
 * closeDatabase(db).
 */
public class StepThreeQueryHelper extends SQliteDBhelper {

    /**
     * Kept so the insert and update paths can build a StepFourQueryHelper without taking a Context
     * parameter.
     */
    private Context mContext;

    public StepThreeQueryHelper(Context context) throws SQLException {
        super(context);
        mContext = context;
    }

    /**
     * Returns the same ConflictVersion, with each rule's resolution given its new rs_id, method
     * rows and step-four data. Rules must already carry their rl_id, since that links each
     * resolution row to its rule.
     */
    public ConflictVersion insertStepThree(ConflictVersion data) {
        try {
            open();
            // Created up front but only used in the loop at the end, after this method has closed
            // the database.
            StepFourQueryHelper fourQueryHelper = new StepFourQueryHelper(mContext);
            if (data.getRules() != null && data.getRules().size() > 0) {
                Rule rule;
                for (int i = 0; i < data.getRules().size(); i++) {
                    rule = data.getRules().get(i);
                    // Guarantees a non-null resolution for the puts below and for the method
                    // insert that runs later.
                    if (rule.getResolution() == null)
                        rule.setResolution(new Resolution());

                    ContentValues values = new ContentValues();
                    values.put("hm_cv_id", data.getCId());
                    values.put("rl_id", rule.getPkRLId());
                    values.put("selected", rule.getResolution().getSelected());
                    // When planning_info is null the column is left out of the insert, so the
                    // table default applies.
                    if (rule.getResolution().getPlanningInfo() != null)
                        values.put("planning_info", rule.getResolution().getPlanningInfo());

                    long l = db.insert("resolution", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + l);

                    // The new row's key is taken as the highest rs_id in the table. This relies on
                    // the insert just made being the newest row. The id goes onto the resolution
                    // so its method rows can reference it through rs_id.
                    final Cursor cursor = db.rawQuery("SELECT rs_id FROM resolution ORDER BY rs_id DESC LIMIT 1", null);
                    int pkIdRS;
                    if (null != cursor) {
                        cursor.moveToFirst();
                        pkIdRS = cursor.getInt(0);
                        cursor.close();
                        rule.getResolution().setPkRSId(pkIdRS);
                        LocalLog.d("TABLE_RESOLUTION Last inserted id : ", pkIdRS + "");
                    }
                    data.getRules().set(i, rule);
                }
            } else {
                // No rules yet: create the two default rules first
                ArrayList<Rule> rules = new ArrayList<>(2);
                Rule rule;
                for (int i = 0; i < 2; i++) {
                    rule = new Rule();
                    ContentValues values = new ContentValues();
                    values.put("hm_cv_id", data.getCId());
                    values.put("hm_rl_id", "");
                    values.put("p_id", data.getpId());
                    // The loop index becomes the type, so the two default rules are stored as type
                    // 0 and type 1.
                    values.put("type", i);
                    // Goal and threat are stored as Gson JSON of whatever a freshly built Rule
                    // holds.
                    values.put("goal", new Gson().toJson(rule.getGoal()));
                    values.put("threat", new Gson().toJson(rule.getThreat()));
                    values.put("is_checked", rule.isChecked());

                    long l = db.insert("rules", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + l);

                    // SELECT * reads column 0 as the key, so rl_id must be the first column of the
                    // rules table.
                    final Cursor cursor = db.rawQuery("SELECT * FROM rules ORDER BY rl_id DESC LIMIT 1", null);
                    int pkIdRl;
                    if (null != cursor) {
                        cursor.moveToFirst();
                        pkIdRl = cursor.getInt(0);
                        cursor.close();
                        rule.setPkRLId(pkIdRl);
                        LocalLog.d("TABLE_RULES Last inserted id : ", pkIdRl + "");
                    }
                    rules.add(rule);
                }
                // Replaces the version's rule list with the two new rules, whose rl_ids the
                // resolution rows below refer to.
                data.setRules(rules);

                // Here the list holds the two rules just created, so this inserts one resolution
                // row for each, exactly as the first branch does.
                if (data.getRules() != null && data.getRules().size() > 0) {
                    for (int i = 0; i < data.getRules().size(); i++) {
                        rule = data.getRules().get(i);

                        ContentValues values = new ContentValues();
                        values.put("hm_cv_id", data.getCId());
                        values.put("rl_id", rule.getPkRLId());
                        values.put("selected", rule.getResolution().getSelected());
                        if (rule.getResolution().getPlanningInfo() != null)
                            values.put("planning_info", rule.getResolution().getPlanningInfo());

                        long l = db.insert("resolution", null, values);
                        LocalLog.d("Inserted", "SUCCESS : " + l);

                        final Cursor cursor = db.rawQuery("SELECT rs_id FROM resolution ORDER BY rs_id DESC LIMIT 1", null);
                        int pkIdRS;
                        if (null != cursor) {
                            cursor.moveToFirst();
                            pkIdRS = cursor.getInt(0);
                            cursor.close();
                            rule.getResolution().setPkRSId(pkIdRS);
                            LocalLog.d("TABLE_RESOLUTION Last inserted id : ", pkIdRS + "");
                        }
                        data.getRules().set(i, rule);
                    }
                }
            }
            // Closed before the loop because insertStepThreeMethods opens and closes the database
            // on its own.
            closeDatabase(db);

            // Runs only after every resolution has its rs_id, because method rows are keyed by it.
            // Each resolution goes through the method insert and then the step-four insert, and
            // the returned object replaces the rule's resolution.
            for (int i = 0; i < data.getRules().size(); i++) {
                Rule rule = data.getRules().get(i);
                rule.setResolution(insertStepThreeMethods(rule.getResolution(), data.getCId()));
                rule.setResolution(fourQueryHelper.insertStepFourYesBut(rule.getResolution(), data.getCId()));
                data.getRules().set(i, rule);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }
        return data;
    }

    /**
     * Inserts one methods row per method, keyed by the resolution's rs_id and cId, or four default
     * methods when the list is null or empty. Returns the same resolution with method ids, option
     * types and data filled in. The resolution must be non-null and already hold its rs_id.
     */
    public Resolution insertStepThreeMethods(Resolution resolution, String cId) {
        try {
            open();
            if (resolution.getMethods() != null && resolution.getMethods().size() > 0) {
                Method method;
                for (int i = 0; i < resolution.getMethods().size(); i++) {
                    method = resolution.getMethods().get(i);

                    ContentValues values = new ContentValues();
                    values.put("hm_cv_id", cId);
                    values.put("rs_id", resolution.getPkRSId());
                    // Stored as the integer 1 or 0; getStep3MethodsData treats only 1 as resolved.
                    values.put("is_resolved", method.isResolved() ? 1 : 0);
                    values.put("tactic", new Gson().toJson(method.getTactic()));
                    // The option type is the list position plus one. updateStepThreeMethods later
                    // finds rows by this same position, so the method order must stay the same
                    // between insert and update.
                    values.put("option_type", i + 1);
                    method.setOptionType(i + 1);

                    List<Data> dataList = method.getData();
                    // An empty data list is filled with placeholders. Positions 0 and 1 (option
                    // types 1 and 2) get two Data items and later positions get one. For example,
                    // i = 2 stores option type 3 with a single Data.
                    if (dataList == null || dataList.size() == 0) {
                        dataList = new ArrayList<>();
                        Data data = new Data();
                        dataList.add(data);
                        if (i <= 1) {
                            data = new Data();
                            dataList.add(data);
                        }
                        method.setData(dataList);
                    }
                    // Both solution columns get the same JSON of getData(). On read,
                    // simple_solution fills the simple data and advanced_solution fills the data.
                    values.put("simple_solution", new Gson().toJson(method.getData()));

                    values.put("advanced_solution", new Gson().toJson(method.getData()));

                    values.put("resolvedBy", method.isResolvedBy());

                    values.put("conditions", new Gson().toJson(method.getConditions()));
                    long l = db.insert("methods", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + l);

                    // The same read-back pattern as for rs_id: the highest m_id is taken as the
                    // new row's key and stored on the method.
                    final Cursor cursor = db.rawQuery("SELECT m_id FROM methods ORDER BY m_id DESC LIMIT 1", null);
                    int pkIdM;
                    if (null != cursor) {
                        cursor.moveToFirst();
                        pkIdM = cursor.getInt(0);
                        cursor.close();
                        method.setPkMId(pkIdM);
                        LocalLog.d("TABLE_METHODS Last inserted id : ", pkIdM + "");
                    }
                    resolution.getMethods().set(i, method);
                }
            } else {
                // No methods yet: create the four default options
                List<Method> methods = new ArrayList<>();
                Method method;
                // Always exactly four defaults, with option types 1 to 4.
                for (int i = 0; i < 4; i++) {
                    method = new Method();
                    ContentValues values = new ContentValues();
                    values.put("hm_cv_id", cId);
                    values.put("rs_id", resolution.getPkRSId());
                    // Defaults start unresolved.
                    values.put("is_resolved", 0);
                    values.put("tactic", new Gson().toJson(method.getTactic()));
                    values.put("option_type", i + 1);
                    method.setOptionType(i + 1);

                    List<Data> dataList = new ArrayList<>();
                    Data data = new Data();
                    dataList.add(data);
                    if (i <= 1) {
                        data = new Data();
                        dataList.add(data);
                    }
                    method.setData(dataList);
                    values.put("simple_solution", new Gson().toJson(method.getData()));

                    values.put("advanced_solution", new Gson().toJson(method.getData()));

                    values.put("resolvedBy", method.isResolvedBy());

                    values.put("conditions", new Gson().toJson(method.getConditions()));
                    long l = db.insert("methods", null, values);
                    LocalLog.d("Inserted", "SUCCESS : " + l);

                    final Cursor cursor = db.rawQuery("SELECT m_id FROM methods ORDER BY m_id DESC LIMIT 1", null);
                    int pkIdM;
                    if (null != cursor) {
                        cursor.moveToFirst();
                        pkIdM = cursor.getInt(0);
                        cursor.close();
                        method.setPkMId(pkIdM);
                        LocalLog.d("TABLE_METHODS Last inserted id : ", pkIdM + "");
                    }
                    methods.add(method);
                }
                resolution.setMethods(methods);
            }

            closeDatabase(db);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }

        return resolution;
    }

    /**
     * For each rule, loads the resolution row matching its rl_id and the version's id. A rule with
     * no matching row keeps whatever resolution object it already had. The given context is only
     * passed on to the step-four helper.
     */
    public ConflictVersion getStep3ResolutionData(Context context, ConflictVersion data) {
        String cvId = data.getCId();
        for (int i = 0; i < data.getRules().size(); i++) {
            Rule rule = data.getRules().get(i);
            Resolution resolution = null;

            int rlId = rule.getPkRLId();

            try {
                open();
                // The int rl_id is joined into the SQL, while the version id is bound as an
                // argument. Only the first matching row is read.
                Cursor cursor = db.rawQuery("select * from resolution where rl_id=" + rlId + " and hm_cv_id=?",
                        new String[]{String.valueOf(cvId)});
                if (cursor.moveToFirst()) {
                    resolution = new Resolution();
                    // Columns are looked up by name, so their order in the table does not matter
                    // here.
                    resolution.setPkRSId(cursor.getInt(cursor.getColumnIndex("rs_id")));
                    resolution.setSelected(cursor.getInt(cursor.getColumnIndex("selected")));
                    resolution.setPlanningInfo(cursor.getString(cursor.getColumnIndex("planning_info")));
                    LocalLog.d("GET ", "resolutionFor Rule : " + rule.getPkRLId() + " : SUCCESS : RESOLUTION : " + resolution.getPkRSId());
                    rule.setResolution(resolution);
                }
                cursor.close();
                closeDatabase(db);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            } finally {
                closeDatabase(db);
            }
            // The rule is written back even when no row was found or the query failed.
            data.getRules().set(i, rule);
        }

        StepFourQueryHelper fourQueryHelper = new StepFourQueryHelper(context);
        // Runs after all resolutions are loaded. Each rule must have a non-null resolution by now,
        // because getStep3MethodsData reads its rs_id before its try block.
        for (int i = 0; i < data.getRules().size(); i++) {
            Resolution resolution = data.getRules().get(i).getResolution();

            // Methods are loaded before step-four data, and each call receives the resolution
            // returned by the previous one.
            resolution = getStep3MethodsData(context, resolution, cvId);
            resolution = fourQueryHelper.getStep4YesButData(context, resolution, cvId);
            data.getRules().get(i).setResolution(resolution);
        }

        return data;
    }

    /**
     * Reads every methods row of the resolution's rs_id and the version, in cursor order, and
     * replaces the method list. With no rows the list becomes empty. If an exception occurs
     * midway, the list is left as it was.
     */
    public Resolution getStep3MethodsData(Context context, Resolution resolution, String cvId) {

        // Despite its name, this holds the resolution's rs_id used in the query.
        int step = resolution.getPkRSId();
        try {
            open();
            List<Method> methodList = new ArrayList<>();

            Cursor cursor = db.rawQuery("select * from methods where rs_id=" + step + " and hm_cv_id=?",
                    new String[]{String.valueOf(cvId)});
            if (cursor.moveToFirst()) {
                do {
                    Method method = new Method();
                    method.setPkMId(cursor.getInt(cursor.getColumnIndex("m_id")));
                    int isResolved = cursor.getInt(cursor.getColumnIndex("is_resolved"));
                    method.setResolved(isResolved == 1);

                    String tactic = cursor.getString(cursor.getColumnIndex("tactic"));
                    // A null column becomes an empty string, which Gson parses to null, so the
                    // field ends up null and no exception is thrown.
                    if (tactic == null)
                        tactic = "";
                    method.setTactic(new Gson().fromJson(tactic,
                            MethodTactic.class));
                    method.setOptionType(cursor.getInt(cursor.getColumnIndex("option_type")));

                    String data = cursor.getString(cursor.getColumnIndex("simple_solution"));
                    if (data == null)
                        data = "";
                    // The TypeToken lets Gson build a List of Data instead of a list of generic
                    // maps.
                    method.setSimpleData(new Gson().fromJson(data,
                            new TypeToken<List<Data>>() {
                            }.getType()));

                    data = cursor.getString(cursor.getColumnIndex("advanced_solution"));
                    if (data == null)
                        data = "";
                    method.setData(new Gson().fromJson(data,
                            new TypeToken<List<Data>>() {
                            }.getType()));

                    // resolvedBy is stored and read back as a string.
                    method.setResolvedBy(cursor.getString(cursor.getColumnIndex("resolvedBy")));

                    String conditions = cursor.getString(cursor.getColumnIndex("conditions"));
                    if (conditions == null)
                        conditions = "";
                    method.setConditions(new Gson().fromJson(conditions,
                            new TypeToken<List<String>>() {
                            }.getType()));

                    methodList.add(method);
                } while (cursor.moveToNext());
            }
            resolution.setMethods(methodList);
            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }
        return resolution;
    }


    /**
     * For each rule, updates the resolution row matching its rl_id and the version id, reads that
     * row's rs_id back onto the object, then updates its methods. A null version or rule list
     * skips both loops and returns the input unchanged. Because the database is opened and closed
     * per rule, a failure on one rule does not stop the others.
     */
    public ConflictVersion updateStepThreeResolution(ConflictVersion data) {

        int rowResolutionUpdated;
        for (int i = 0; data != null && data.getRules() != null && i < data.getRules().size(); i++) {
            try {
                open();
                Rule rule = data.getRules().get(i);
                ContentValues values = new ContentValues();

                // Only selected and planning_info are updated. A null planning_info leaves the
                // stored value unchanged.
                values.put("selected", rule.getResolution().getSelected());
                if (rule.getResolution().getPlanningInfo() != null)
                    values.put("planning_info", rule.getResolution().getPlanningInfo());

                String inSomeCondition = "rl_id=" + rule.getPkRLId() + " and hm_cv_id=?";
                String[] whereArgs = {String.valueOf(data.getCId())};
                rowResolutionUpdated = db.update("resolution", values,
                        inSomeCondition, whereArgs);

                LocalLog.d("Updated", "resolution: SUCCESS : " + rowResolutionUpdated);

                // Reuses the update's where clause and arguments. If no row matches, moveToFirst
                // fails and the resolution keeps its current rs_id.
                final String sql = "SELECT rs_id FROM resolution where " + inSomeCondition;
                // Read back the id of the updated resolution row
                final Cursor cursor = db.rawQuery(sql, whereArgs);
                int pid;
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        pid = cursor.getInt(0);
                        rule.getResolution().setPkRSId(pid);
                        LocalLog.d("TABLE_RESOLUTION setpId : ", pid + "");
                    }
                    cursor.close();
                }
                data.getRules().set(i, rule);
                closeDatabase(db);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            } finally {
                closeDatabase(db);
            }
        }
        // Starts only after every resolution has its current rs_id, which the method update uses
        // as a key.
        for (int i = 0; data != null && data.getRules() != null && i < data.getRules().size(); i++) {
            Resolution resolution = data.getRules().get(i).getResolution();
            resolution = updateStepThreeMethods(resolution, data.getCId());
            data.getRules().get(i).setResolution(resolution);
        }

        return data;
    }

    /**
     * Updates each method's row, matched by rs_id, cId and option type = list position + 1. When
     * no row matches, the update changes nothing and no row is inserted. The step-four update then
     * runs whether or not this part succeeded.
     */
    public Resolution updateStepThreeMethods(Resolution resolution, String cId) {
        int rowMethodUpdated;
        try {
            open();
            if (resolution.getMethods() != null && resolution.getMethods().size() > 0) {
                Method method;
                for (int i = 0; i < resolution.getMethods().size(); i++) {
                    ContentValues values;
                    method = resolution.getMethods().get(i);
                    values = new ContentValues();
                    values.put("is_resolved", method.isResolved());
                    values.put("tactic", new Gson().toJson(method.getTactic()));
                    // As on insert, both solution columns receive the JSON of getData().
                    values.put("simple_solution", new Gson().toJson(method.getData()));
                    values.put("advanced_solution", new Gson().toJson(method.getData()));
                    values.put("resolvedBy", method.isResolvedBy());
                    values.put("conditions", new Gson().toJson(method.getConditions()));
                    String inSomeCondition = "rs_id=? and hm_cv_id=? and option_type=?";
                    String[] whereArgs = {resolution.getPkRSId() + "", cId + "", (i + 1) + ""};
                    rowMethodUpdated = db.update("methods", values,
                            inSomeCondition, whereArgs);
                    LocalLog.d("Updated", "SUCCESS : " + rowMethodUpdated);
                    // The rs_id and option type are joined into the SQL while cId is bound; this
                    // re-reads the matched row's m_id onto the method.
                    String sql = "SELECT m_id FROM methods where rs_id="
                            + resolution.getPkRSId() + " and hm_cv_id=? and option_type="
                            + (i + 1);
                    // Read back the id of the updated method row
                    Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(cId)});
                    int pid;
                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            pid = cursor.getInt(0);

                            method.setPkMId(pid);
                            LocalLog.d("TABLE_METHODS Last inserted id : ", pid + "");
                        }
                        cursor.close();
                    }
                    resolution.getMethods().set(i, method);
                }
            }
            closeDatabase(db);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }

        // Runs after this method has closed the database, using the Context kept at construction.
        StepFourQueryHelper fourQueryHelper = new StepFourQueryHelper(mContext);
        resolution = fourQueryHelper.updateStepFourYesBut(resolution, cId);

        return resolution;
    }


    /**
     * Deletes every methods row of the version. Returns true only if at least one row was removed,
     * and false for zero rows or on exception.
     */
    public boolean deleteStep3MethodsData(String cvId) {
        boolean isSuccess = false;
        try {
            open();
            String where = "hm_cv_id=?";
            final long l = db.delete("methods", where, new String[]{String.valueOf(cvId)});
            LocalLog.d("DELETED TABLE_METHODS Data", "Rows deleted : " + l);
            if (l > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }
        return isSuccess;
    }

    /**
     * Deletes one method row by m_id within the version. Returns true whenever the delete
     * completes, even if no row matched, and false only on exception.
     */
    public boolean deleteStep3MethodsDataForHistory(String cvId, int pkIdM) {
        boolean isSuccess = false;
        try {
            open();
            String where = "hm_cv_id=? and m_id=" + pkIdM;
            final long l = db.delete("methods", where, new String[]{String.valueOf(cvId)});
            LocalLog.d("DELETED TABLE_METHODS Data For History", "Rows deleted : " + l);
            if (l >= 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }
        return isSuccess;
    }

    /**
     * Deletes every resolution row of the version. Returns true only if at least one row was
     * removed.
     */
    public boolean deleteStep3ResolutionData(String cvId) {
        boolean isSuccess = false;
        try {
            open();
            String where = "hm_cv_id=?";
            final long l = db.delete("resolution", where, new String[]{String.valueOf(cvId)});
            LocalLog.d("DELETED TABLE_RESOLUTION Data", "Rows deleted : " + l);
            if (l > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }
        return isSuccess;
    }

    /**
     * Deletes one resolution row by rs_id within the version. Returns true whenever the delete
     * completes, including zero rows, and false only on exception.
     */
    public boolean deleteStep3ResolutionDataForHistory(String cvId, int pkIdRS) {
        boolean isSuccess = false;
        try {
            open();
            String where = "hm_cv_id=? and rs_id=" + pkIdRS;
            final long l = db.delete("resolution", where, new String[]{String.valueOf(cvId)});
            LocalLog.d("DELETED TABLE_RESOLUTION Data For History", "Rows deleted : " + l);
            if (l >= 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }
        return isSuccess;
    }
}
