/*
 * Creates, upgrades, empties and drops a SQLite schema of fourteen tables, each kept as a literal
 * SQL string, through Android's SQLiteOpenHelper. The constructor opens a writable database, which
 * lets the helper run onCreate or onUpgrade, creates the tables itself if userm is still missing,
 * and then closes that handle again. Callers get a live handle from open() and release it with one
 * of the closeDatabase overloads. The public db field is the state they share, and it ends up
 * closed after the constructor runs. deleteDatabase and dropTablesDatabase run fixed statement
 * lists against the handle they are given and always close it afterward.
 */
package com.melreria.lib.db_helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melreria.lib.helpers.logs.LocalLog;

/**
 * Every schema statement lives as a string field on the instance, so a subclass or caller reaches
 * the tables through the names and handles exposed here rather than through any query methods of
 * this class.
 */
public class SQliteDBhelper extends SQLiteOpenHelper {

    /**
     * The file name is fixed, so every instance built with any Context of the same app opens the
     * same database file. TAG labels log lines written by createDatabase.
     */
    private static final String DATABASE_NAME = "decision_maker.db",TAG="SQliteDBhelper";
    /**
     * The onUpgrade switch ends at case 15. Raising this number needs a matching case there and
     * the same columns added to the CREATE string, or fresh installs and upgraded installs will
     * hold different schemas.
     */
    private static final int DATABASE_VERSION = 15;


    /**
     * The DELETE and DROP strings below are built from these names, but the CREATE strings spell
     * their table names out literally. Renaming one of these constants changes which table is
     * emptied or dropped, not which table is created.
     */
    protected final String TABLE_USERM = "userm",TABLE_AUTHOR = "author",TABLE_EDIT_BY = "edit_by",TABLE_CONFLICT_VERSION = "conflict_version",
            TABLE_CONFLICTM = "conflictm",TABLE_METHODS = "methods",TABLE_NODE = "node",TABLE_PROBLEM = "problem",TABLE_RESOLUTION = "resolution",
            TABLE_RULES = "rules",TABLE_WAYS = "ways",TABLE_YES_BUT = "yesbut",TABLE_CONFLICT_HISTORY = "conflict_history",TABLE_CONFLICT_RESOURCES = "conflict_resources";


    /**
     * Only userm is probed by the constructor to decide whether the schema exists, so its presence
     * stands in for the whole set of tables at that point.
     */
    private final String CREATE_TABLE_USERM = "CREATE TABLE `userm` (\n" +
            "\t`u_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`hm_u_id`\tINTEGER,\n" +
            "\t`name`\tTEXT,\n" +
            "\t`surname`\tTEXT,\n" +
            "\t`email`\tINTEGER,\n" +
            "\t`pwd`\tTEXT,\n" +
            "\t`company_name`\tTEXT,\n" +
            "\t`mobile`\tTEXT,\n" +
            "\t`work_number`\tTEXT,\n" +
            "\t`is_notify_updates`\tINTEGER DEFAULT 0,\n" +
            "\t`registration_date`\tTEXT,\n" +
            "\t`lang`\tTEXT,\n" +
            "\t`deleted_on`\tTEXT,\n" +
            "\t`billing_address`\tTEXT,\n" +
            "\t`auto_renew`\tINTEGER DEFAULT 0,\n" +
            "\t`u_role`\tINTEGER,\n" +
            "\t`is_tool_online`\tINTEGER DEFAULT 0,\n" +
            "\t`status`\tINTEGER,\n" +
            "\t`vendor_id`\tINTEGER,\n" +
            "\t`whats_new_key`\tTEXT,\n" +
            "\t`last_activity`\tTEXT,\n" +
            "\t`reseller_id`\tINTEGER\n" +
            ");";


    /**
     * Each row links back to a conflictm row through c_id. The snapshot text goes into jcv,
     * alongside cv_id and v_id columns that no constraint here ties to any table.
     */
    private final String CREATE_TABLE_CONFLICT_VERSION_HISTORY = "CREATE TABLE `conflict_history` (\n" +
            "\t`ch_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`hm_c_id`\tINTEGER,\n" +
            "\t`c_id`\tINTEGER,\n" +
            "\t`cv_id`\tINTEGER,\n" +
            "\t`v_id`\tINTEGER,\n" +
            "\t`jcv`\tTEXT,\n" +
            "\t`is_auto_saved`\tINTEGER,\n" +
            "\t`created_by`\tTEXT,\n" +
            "\t`last_updated_by`\tTEXT,\n" +
            "\t`creation_date`\tTEXT,\n" +
            "\t`last_changed_date`\tTEXT,\n" +
            "\tFOREIGN KEY(`c_id`) REFERENCES `conflictm`(`c_id`)\n" +
            ");";


    /**
     * Root of the schema. conflict_version and conflict_history reference c_id here, which is
     * declared without AUTOINCREMENT, unlike the ids of the other tables.
     */
    private final String CREATE_TABLE_CONFLICTM = "CREATE TABLE `conflictm` (\n" +
            "\t`c_id`\tINTEGER NOT NULL,\n" +
            "\t`hm_c_id`\tTEXT,\n" +
            "\t`creation_date`\tTEXT,\n" +
            "\t`last_updated_date`\tTEXT,\n" +
            "\t`author_id`\tTEXT,\n" +
            "\t`last_updated_by`\tTEXT,\n" +
            "\t`is_locked`\tINTEGER DEFAULT 0,\n" +
            "\t`locked_by`\tTEXT,\n" +
            "\t`library_id`\tTEXT,\n" +
            "\t'sync_type'\tINTEGER DEFAULT 0,\n" +
            "\t 'sync_status'\tINTEGER DEFAULT 0,\n" +
            "\t 'is_history'\tINTEGER DEFAULT 0,\n" +
            "\tPRIMARY KEY(`c_id`)\n" +
            ");";


    /**
     * Holds every column that onUpgrade adds from version 6 through 15, so a new install starts
     * with the full version 15 layout and skips the ALTER statements entirely. Problem, author and
     * edit_by rows hang off cv_id.
     */
    private final String CREATE_TABLE_CONFLICT_VERSION = "CREATE TABLE `conflict_version` (\n" +
            "\t`cv_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`c_id`\tTEXT,\n" +
            "\t`hm_cv_id`\tTEXT ,\n" +
            "\t`hm_id`\tINTEGER,\n" +
            "\t`title`\tTEXT,\n" +
            "\t`creation_date`\tTEXT,\n" +
            "\t`author_id`\tINTEGER,\n" +
            "\t`last_updated_on_server_date`\tTEXT,\n" +
            "\t`last_updated_on_client_date`\tTEXT,\n" +
            "\t`last_updated_by`\tTEXT,\n" +
            "\t`rights`\tINTEGER,\n" +
            "\t`is_deleted`\tINTEGER DEFAULT 0,\n" +
            "\t`gap_analysis_is_checked`\tINTEGER,\n" +
            "\t`is_show_graphics`\tINTEGER DEFAULT 1,\n" +
            "\t`working_copy_of_id`\tTEXT,\n" +
            "\t`filter`\tTEXT,\n" +
            "\t`type`\tTEXT,\n" +
            "\t`blamed`\tINTEGER,\n" +
            "\t`blamed_to`\tINTEGER,\n" +
            "\t`is_discovered`\tINTEGER,\n" +
            "\t`blamed_to_name`\tTEXT,\n" +
            "\t`view_type`\tINTEGER,\n" +
            "\t`is_conflict_editable`\tINTEGER,\n" +
            "\t`is_lock_conflict_editable`\tINTEGER,\n" +
            "\t`experiment_status`\tINTEGER,\n" +
            "\t`sharedCount`\tINTEGER,\n" +
            "\t`shared`\tINTEGER,\n" +
            "\t`isSharedAnonymously`\tINTEGER,\n" +
            "\t`is_submitted_to_community`\tINTEGER,\n" +
            "\t`analysis_method`\tINTEGER,\n" +
            "\t`decision_type`\tINTEGER,\n" +
            "\t`decision_type_text`\tTEXT,\n" +
            "\t`criteria_type`\tINTEGER,\n" +
            "\t`decision_view_type`\tINTEGER,\n" +
            "\t`decision_criteria_with_weight`\tTEXT,\n" +
            "\t`insight_step_1`\tINTEGER,\n" +
            "\t`insight_step_2_a_check_1`\tINTEGER,\n" +
            "\t`insight_step_2_a_check_21`\tINTEGER,\n" +
            "\t`insight_step_2_a_check_22`\tINTEGER,\n" +
            "\t`insight_step_2_b_check_1`\tINTEGER,\n" +
            "\t`insight_step_2_b_check_21`\tINTEGER,\n" +
            "\t`insight_step_2_b_check_22`\tINTEGER,\n" +
            "\t`status`\tINTEGER,\n" +
            "\t`can_edit`\tINTEGER,\n" +
            "\t'experiment_notes'\tTEXT,\n" +
            "\t`hint_step_3`\tINTEGER,\n" +
            "\t`is_step1_completed`\tINTEGER,\n" +
            "\t`is_step2a_completed`\tINTEGER,\n" +
            "\t`is_step2b_completed`\tINTEGER,\n" +
            "\t`is_step3a_completed`\tINTEGER,\n" +
            "\t`is_step3b_completed`\tINTEGER,\n" +
            "\t`is_step4a_completed`\tINTEGER,\n" +
            "\t`is_step4b_completed`\tINTEGER,\n" +
            "\t`is_step5a_completed`\tINTEGER,\n" +
            "\t`is_step5b_completed`\tINTEGER,\n" +
            "\t`country`\tTEXT,\n" +
            "\t`language`\tTEXT,\n" +
            "\t`age`\tTEXT,\n" +
            "\t`tagName`\tTEXT,\n" +
            "\t`countryCode`\tINTEGER,\n" +
            "\t`languageCode`\tTEXT,\n" +
            "\t`gender`\tTEXT,\n" +
            "\tFOREIGN KEY(`c_id`) REFERENCES `conflictm`(`c_id`)\n" +
            ");";


    /**
     * Starts the chain problem → rules → resolution, with methods and yesbut below resolution and
     * node and ways below rules.
     */
    private final String CREATE_TABLE_PROBLEM = "CREATE TABLE `problem` (\n" +
            "\t`p_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`cv_id`\tTEXT,\n" +
            "\t`hm_cv_id`\tTEXT,\n" +
            "\t`gap`\tTEXT,\n" +
            "\t`impact`\tTEXT,\n" +
            "\t`ude`\tTEXT,\n" +
            "\tFOREIGN KEY(`cv_id`) REFERENCES `conflict_version`(`cv_id`)\n" +
            ");";


    /**
     * Child of problem through p_id, and the parent that resolution, node and ways all reference
     * through rl_id.
     */
    private final String CREATE_TABLE_RULES = "CREATE TABLE `rules` (\n" +
            "\t`rl_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT ,\n" +
            "\t`hm_cv_id`\tTEXT,\n" +
            "\t`hm_rl_id`\tTEXT,\n" +
            "\t`p_id`\tINTEGER,\n" +
            "\t`type`\tINTEGER,\n" +
            "\t`goal`\tTEXT,\n" +
            "\t`threat`\tTEXT,\n" +
            "\t`is_checked`\tINTEGER DEFAULT 0,\n" +
            "\tFOREIGN KEY(`p_id`) REFERENCES `problem`(`p_id`)\n" +
            ");";


    /**
     * Sits between rules and the two tables keyed by rs_id, methods and yesbut.
     */
    private final String CREATE_TABLE_RESOLUTION = "CREATE TABLE `resolution` (\n" +
            "\t`rs_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`hm_cv_id`\tTEXT,\n" +
            "\t`rl_id`\tINTEGER,\n" +
            "\t`selected`\tINTEGER,\n" +
            "\t`planning_info`\tTEXT,\n" +
            "\tFOREIGN KEY(`rl_id`) REFERENCES `rules`(`rl_id`)\n" +
            ");";


    private final String CREATE_TABLE_METHODS = "CREATE TABLE `methods` (\n" +
            "\t`m_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`hm_cv_id`\tTEXT,\n" +
            "\t`rs_id`\tINTEGER,\n" +
            "\t`is_resolved`\tINTEGER,\n" +
            "\t`tactic`\tTEXT,\n" +
            "\t`option_type`\tTEXT,\n" +
            "\t`simple_solution`\tTEXT,\n" +
            "\t`advanced_solution`\tTEXT,\n" +
            "\t`resolvedBy`\tTEXT,\n" +
            "\t`conditions`\tTEXT,\n" +
            "\tFOREIGN KEY(`rs_id`) REFERENCES `resolution`(`rs_id`)\n" +
            ");";


    private final String CREATE_TABLE_NODE = "CREATE TABLE `node` (\n" +
            "\t`n_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`hm_cv_id`\tTEXT,\n" +
            "\t`hm_node_id`\tTEXT,\n" +
            "\t`rl_id`\tINTEGER,\n" +
            "\t`title`\tTEXT,\n" +
            "\t`tactic`\tTEXT,\n" +
            "\t`sufficiencyassumptions`\tTEXT,\n" +
            "\t`parallelassumptions`\tTEXT,\n" +
            "\t`strategy`\tTEXT,\n" +
            "\t`necessaryassumption`\tTEXT,\n" +
            "\tFOREIGN KEY(`rl_id`) REFERENCES `rules`(`rl_id`)\n" +
            ");";


    private final String CREATE_TABLE_WAYS = "CREATE TABLE `ways` (\n" +
            "\t`w_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`hm_cv_id`\tTEXT,\n" +
            "\t`rl_id`\tINTEGER,\n" +
            "\t`strategy`\tTEXT,\n" +
            "\t`tactic`\tTEXT,\n" +
            "\t`risk`\tTEXT,\n" +
            "\t`type`\tINTEGER,\n" +
            "\tFOREIGN KEY(`rl_id`) REFERENCES `rules`(`rl_id`)\n" +
            ");";


    /**
     * Per-version copy of author details, tied to conflict_version through cv_id and to a remote
     * identifier through hm_a_id.
     */
    private final String CREATE_TABLE_AUTHOR = "CREATE TABLE `author` (\n" +
            "\t`a_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`hm_cv_id`\tTEXT,\n" +
            "\t`hm_a_id`\tTEXT,\n" +
            "\t`cv_id`\tTEXT,\n" +
            "\t`name`\tTEXT,\n" +
            "\t`surname`\tTEXT,\n" +
            "\t`company_name`\tTEXT,\n" +
            "\t`mobile_no`\tTEXT,\n" +
            "\t`work_no`\tTEXT,\n" +
            "\t`email`\tTEXT,\n" +
            "\t`roles`\tINTEGER,\n" +
            "\t`registrationdate`\tTEXT,\n" +
            "\t`languages`\tINTEGERTEXT,\n" +
            "\tFOREIGN KEY(`cv_id`) REFERENCES `conflict_version`(`cv_id`)\n" +
            ");";

    /**
     * Same column set as author, with eb_id and hm_eb_id as its own keys, again tied to
     * conflict_version through cv_id.
     */
    private final String
            CREATE_TABLE_EDITBY = "CREATE TABLE `edit_by` (\n" +
            "\t`eb_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
            "\t`hm_cv_id`\tTEXT,\n" +
            "\t`hm_eb_id`\tTEXT,\n" +
            "\t`cv_id`\tTEXT,\n" +
            "\t`name`\tTEXT,\n" +
            "\t`surname`\tTEXT,\n" +
            "\t`company_name`\tTEXT,\n" +
            "\t`mobile_no`\tTEXT,\n" +
            "\t`work_no`\tTEXT,\n" +
            "\t`email`\tTEXT,\n" +
            "\t`roles`\tINTEGER,\n" +
            "\t`registrationdate`\tTEXT,\n" +
            "\t`languages`\tTEXT,\n" +
            "\tFOREIGN KEY(`cv_id`) REFERENCES `conflict_version`(`cv_id`)\n" +
            ");";


    /**
     * DELETE FROM with no WHERE clause removes every row but keeps the table and its columns, so
     * the schema survives a deleteDatabase call.
     */
    private final String DELETE_TABLE_USERM = "DELETE FROM " + TABLE_USERM;
    private final String DELETE_TABLE_CONFLICTM = "DELETE FROM " + TABLE_CONFLICTM;
    private final String DELETE_TABLE_CONFLICT_VERSION = "DELETE FROM " + TABLE_CONFLICT_VERSION;
    private final String DELETE_TABLE_CONFLICT_HISTORY = "DELETE FROM " + TABLE_CONFLICT_HISTORY;
    private final String DELETE_TABLE_PROBLEM = "DELETE FROM " + TABLE_PROBLEM;
    private final String DELETE_TABLE_RULES = "DELETE FROM " + TABLE_RULES;
    private final String DELETE_TABLE_RESOLUTION = "DELETE FROM " + TABLE_RESOLUTION;
    private final String DELETE_TABLE_METHODS = "DELETE FROM " + TABLE_METHODS;
    private final String DELETE_TABLE_NODE = "DELETE FROM " + TABLE_NODE;
    private final String DELETE_TABLE_WAYS = "DELETE FROM " + TABLE_WAYS;
    private final String DELETE_TABLE_YES_BUT = "DELETE FROM " + TABLE_YES_BUT;
    private final String DELETE_TABLE_AUTHOR = "DELETE FROM " + TABLE_AUTHOR;
    private final String DELETE_TABLE_EDITBY = "DELETE FROM " + TABLE_EDIT_BY;

    /**
     * IF EXISTS makes each drop a no-op when the table is already gone, so dropTablesDatabase can
     * run on a partly created schema without failing on a missing table.
     */
    private final String DROP_TABLE_USERM = "DROP TABLE IF EXISTS " + TABLE_USERM;
    private final String DROP_TABLE_CONFLICTM = "DROP TABLE IF EXISTS " + TABLE_CONFLICTM;
    private final String DROP_TABLE_CONFLICT_VERSION = "DROP TABLE IF EXISTS " + TABLE_CONFLICT_VERSION;
    private final String DROP_TABLE_CONFLICT_HISTORY = "DROP TABLE IF EXISTS " + TABLE_CONFLICT_HISTORY;
    private final String DROP_TABLE_PROBLEM = "DROP TABLE IF EXISTS " + TABLE_PROBLEM;
    private final String DROP_TABLE_RULES = "DROP TABLE IF EXISTS " + TABLE_RULES;
    private final String DROP_TABLE_RESOLUTION = "DROP TABLE IF EXISTS " + TABLE_RESOLUTION;
    private final String DROP_TABLE_METHODS = "DROP TABLE IF EXISTS " + TABLE_METHODS;
    private final String DROP_TABLE_NODE = "DROP TABLE IF EXISTS " + TABLE_NODE;
    private final String DROP_TABLE_WAYS = "DROP TABLE IF EXISTS " + TABLE_WAYS;
    private final String DROP_TABLE_YES_BUT = "DROP TABLE IF EXISTS " + TABLE_YES_BUT;
    private final String DROP_TABLE_AUTHOR = "DROP TABLE IF EXISTS " + TABLE_AUTHOR;
    private final String DROP_TABLE_EDITBY = "DROP TABLE IF EXISTS " + TABLE_EDIT_BY;

    /**
     * This table has no DELETE or DROP string here, so deleteDatabase and dropTablesDatabase leave
     * it and its rows in place.
     */
    private final String CREATE_TABLE_CONFLICT_RESOURCES = "CREATE TABLE conflict_resources(resourcesId INTEGER primary key," +
            "resources TEXT, version INTEGER)";
    /**
     * Shared handle replaced by open() and closed by the constructor and by closeDatabase().
     * Between those calls it can refer to an already closed database, so callers should go through
     * open() before use.
     */
    public SQLiteDatabase db;
    private String CREATE_TABLE_YESBUT = "CREATE TABLE `yesbut` (\n" +
                                         "\t`yb_id`\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                                         "\t`hm_cv_id`\tTEXT,\n" +
                                         "\t`rs_id`\tINTEGER,\n" +
                                         "\t`insufficiency`\tTEXT,\n" +
                                         "\t`undesirableeffects`\tTEXT,\n" +
                                         "\t`obstacles`\tTEXT,\n" +
                                         "\tFOREIGN KEY(`rs_id`) REFERENCES `resolution`(`rs_id`)\n" +
                                         ");";

    /**
     * The constructor's own exceptions are logged and swallowed, so construction succeeds even
     * when the database cannot be opened. In that case db stays null.
     */
    public SQliteDBhelper(Context context) throws SQLException {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        db = null;
        try {
            closeDatabase(db);
            // Getting the writable handle is what lets SQLiteOpenHelper run onCreate for a new
            // file or onUpgrade for an older version before the check below.
            db = this.getWritableDatabase();
            db.setLockingEnabled(false);
            // Queries sqlite_master for a table row named userm. On a file that onCreate has just
            // built, this returns one row and createDatabase is skipped.
            Cursor cursor = db.query("sqlite_master", new String[]{"name"},
                    "type='table' and name='" + TABLE_USERM + "'"
                    , null, null, null, null);
            // No rows means the file exists but lacks userm, so the full creation pass runs, and
            // that pass only adds the tables that are missing.
            if (cursor.getCount() < 1) {
                createDatabase(db);
            }
            cursor.close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            // Runs on success and failure alike, leaving the field pointing at a closed handle.
            // Later work has to call open() first.
            closeDatabase(db);
        }
    }

    /**
     * Tables are created in the order they are referenced, parents before children. Each one is
     * created only if absent, so repeated calls add just the missing tables and change nothing
     * else.
     */
    public void createDatabase(SQLiteDatabase db) {
        try {
            // One try block wraps every statement, so the first failing CREATE stops all the ones
            // after it and leaves a partial schema until the next call.
            if (!isTableExists(db, TABLE_USERM))
                db.execSQL(CREATE_TABLE_USERM);
            if (!isTableExists(db, TABLE_CONFLICTM))
                db.execSQL(CREATE_TABLE_CONFLICTM);
            if (!isTableExists(db, TABLE_CONFLICT_VERSION))
                db.execSQL(CREATE_TABLE_CONFLICT_VERSION);
            if (!isTableExists(db, TABLE_CONFLICT_HISTORY))
                db.execSQL(CREATE_TABLE_CONFLICT_VERSION_HISTORY);
            if (!isTableExists(db, TABLE_PROBLEM))
                db.execSQL(CREATE_TABLE_PROBLEM);
            if (!isTableExists(db, TABLE_RULES))
                db.execSQL(CREATE_TABLE_RULES);
            if (!isTableExists(db, TABLE_RESOLUTION))
                db.execSQL(CREATE_TABLE_RESOLUTION);
            if (!isTableExists(db, TABLE_METHODS))
                db.execSQL(CREATE_TABLE_METHODS);
            if (!isTableExists(db, TABLE_NODE))
                db.execSQL(CREATE_TABLE_NODE);
            if (!isTableExists(db, TABLE_WAYS))
                db.execSQL(CREATE_TABLE_WAYS);
            if (!isTableExists(db, TABLE_YES_BUT))
                db.execSQL(CREATE_TABLE_YESBUT);
            if (!isTableExists(db, TABLE_AUTHOR))
                db.execSQL(CREATE_TABLE_AUTHOR);
            if (!isTableExists(db, TABLE_EDIT_BY))
                db.execSQL(CREATE_TABLE_EDITBY);
            if (!isTableExists(db, TABLE_CONFLICT_RESOURCES))
                db.execSQL(CREATE_TABLE_CONFLICT_RESOURCES);
        } catch (Exception e) {
            // Concatenating an empty string turns a null message into the text "null", so the log
            // call always receives a non-null string.
            LocalLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Answers false for a null name, a null handle or a closed handle, so createDatabase treats a
     * closed handle as having no tables and then fails on its first execSQL.
     */
    boolean isTableExists(SQLiteDatabase _db, String tableName) {
        if (tableName == null || _db == null || !_db.isOpen()) {
            return false;
        }
        // Bound parameters carry the type and the name. COUNT(*) always yields one row, with 1 for
        // an existing table named "userm" and 0 for a missing one.
        Cursor cursor = _db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            return false;
        }
        // Reads that single count. For example, a count of 1 gives true and a count of 0 gives
        // false.
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Empties thirteen tables without dropping them. The statements run one by one, outside any
     * transaction, so a failure midway leaves the earlier tables empty and the later ones
     * untouched.
     */
    public void deleteDatabase(SQLiteDatabase db) {
        try {
            // A null handle skips every statement, and the finally block then passes null to
            // closeDatabase, which does nothing with it.
            if (null != db) {
                db.execSQL(DELETE_TABLE_USERM);
                db.execSQL(DELETE_TABLE_CONFLICTM);
                db.execSQL(DELETE_TABLE_CONFLICT_VERSION);
                db.execSQL(DELETE_TABLE_CONFLICT_HISTORY);
                db.execSQL(DELETE_TABLE_PROBLEM);
                db.execSQL(DELETE_TABLE_RULES);
                db.execSQL(DELETE_TABLE_RESOLUTION);
                db.execSQL(DELETE_TABLE_METHODS);
                db.execSQL(DELETE_TABLE_NODE);
                db.execSQL(DELETE_TABLE_WAYS);
                db.execSQL(DELETE_TABLE_YES_BUT);
                db.execSQL(DELETE_TABLE_AUTHOR);
                db.execSQL(DELETE_TABLE_EDITBY);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            // The handle passed in is always closed here, including the shared field if that is
            // what was given, so the caller must call open() before further queries.
            closeDatabase(db);
        }
    }

    /**
     * Has no null check, so a null handle throws NullPointerException at the first statement,
     * which is caught and logged like any other failure.
     */
    public void dropTablesDatabase(SQLiteDatabase db) {
        try {
            // Drops run parent first, in the same order as the deletes. A failure stops the rest,
            // and the handle is still closed afterward.
            db.execSQL(DROP_TABLE_USERM);
            db.execSQL(DROP_TABLE_CONFLICTM);
            db.execSQL(DROP_TABLE_CONFLICT_VERSION);
            db.execSQL(DROP_TABLE_CONFLICT_HISTORY);
            db.execSQL(DROP_TABLE_PROBLEM);
            db.execSQL(DROP_TABLE_RULES);
            db.execSQL(DROP_TABLE_RESOLUTION);
            db.execSQL(DROP_TABLE_METHODS);
            db.execSQL(DROP_TABLE_NODE);
            db.execSQL(DROP_TABLE_WAYS);
            db.execSQL(DROP_TABLE_YES_BUT);
            db.execSQL(DROP_TABLE_AUTHOR);
            db.execSQL(DROP_TABLE_EDITBY);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Always replaces the current handle with a new writable one, retrying once if the first
     * attempt throws. If both attempts throw, an SQLException is thrown instead of returning a
     * handle.
     */
    public SQLiteDatabase open() {
        try {
            // Closes the current shared handle before asking the helper again, so
            // getWritableDatabase has to open the file anew instead of returning the cached
            // instance.
            closeDatabase(db);
            db = this.getWritableDatabase();
        } catch (Exception e) {
            // The first failure goes to standard error rather than LocalLog. The retry below does
            // not close anything first.
            e.printStackTrace();
            try {
                db = this.getWritableDatabase();
            } catch (Exception e2) {
                throw new SQLException("Unable to open database", e2);
            }
        }
        return db;
    }

    /**
     * Works on the shared field and leaves it set, so db still refers to the closed object until
     * open() replaces it.
     */
    public void closeDatabase() {
        try {
            if (null != db) {
                if (db.isOpen())
                    db.close();
                db.releaseReference();
            }
        } catch (Exception e) {
            // Repeats the close and release steps once after a failure. A second failure is logged
            // and not rethrown, so this method never throws.
            try {
                if (db.isOpen())
                    db.close();
                db.releaseReference();
            } catch (Exception e1) {
                LocalLog.printStackTrace(e1);
            }
        }
    }

    /**
     * The parameter shadows the field, so the shared db is only affected when the caller passes
     * that same object, as the constructor and the delete and drop methods do.
     */
    public void closeDatabase(SQLiteDatabase db) {
        try {
            if (null != db) {
                if (db.isOpen())
                    db.close();
                db.releaseReference();
            }
        } catch (Exception e) {
            try {
                if (db.isOpen())
                    db.close();
                db.releaseReference();
            } catch (Exception e1) {
                LocalLog.printStackTrace(e1);
            }
        }
    }

    /**
     * Called by SQLiteOpenHelper when the database has no stored version yet. It reuses the same
     * guarded creation pass as the constructor.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createDatabase(db);
    }

    /**
     * Called by SQLiteOpenHelper when the stored version is below 15. None of the ALTER statements
     * are guarded, so a failing statement propagates out and the helper does not record the new
     * version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Starting at the version after oldVersion, each case applies its changes and all later ones up to 15.
        if (oldVersion < newVersion)
            switch (oldVersion + 1) {
                // A database stored at version 10 enters at case 11 and gains can_edit plus every
                // column from 12 to 15. A stored version of 4 or less computes a case of 5 or
                // less, matches no case, and so gains no columns.
                case 6: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN experiment_status INTEGER DEFAULT 0");
                }

                case 7: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN sharedCount INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN shared INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN isSharedAnonymously INTEGER DEFAULT 0");
                }
                case 8: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_submitted_to_community INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN analysis_method INTEGER");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN decision_type INTEGER");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN decision_type_text TEXT");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN criteria_type INTEGER");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN decision_view_type INTEGER");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN decision_criteria_with_weight TEXT");
                }
                case 9: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN insight_step_1 INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN insight_step_2_a_check_1 INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN insight_step_2_a_check_21 INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN insight_step_2_a_check_22 INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN insight_step_2_b_check_1 INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN insight_step_2_b_check_21 INTEGER DEFAULT -1");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN insight_step_2_b_check_22 INTEGER DEFAULT -1");
                }
                case 10: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN status INTEGER DEFAULT 0");
                }

                case 11: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN can_edit INTEGER DEFAULT 0");
                }

                // Part of the fall-through chain. A start of 6 applies the columns for 6
                // through 15, and a start of 12 applies those of 12 through 15.
                case 12: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN experiment_notes TEXT");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN hint_step_3 INTEGER DEFAULT 0");
                }
                case 13: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step1_completed INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step2a_completed INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step2b_completed INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step3a_completed INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step3b_completed INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step4a_completed INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step4b_completed INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step5a_completed INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN is_step5b_completed INTEGER DEFAULT 0");
                }
                case 14: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN country TEXT");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN language TEXT");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN age TEXT");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN tagName TEXT");
                }
                case 15: {
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN countryCode INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN languageCode TEXT");
                    db.execSQL("ALTER TABLE conflict_version ADD COLUMN gender TEXT");
                }
            }
    }

    /**
     * Hands off to the SQLiteOpenHelper default, which refuses a downgrade by throwing, so opening
     * with a lower version than the stored one fails.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }
}
