/*
 * Most public methods do their database work between open() and a close() in a finally block,
 * logging and swallowing any exception. Callers therefore get a fallback result instead of an
 * error: the object as far as it got, false, -1, 0, null or an empty list. The private
 * readFirstInt and currentVersionId run on a connection that the caller has already opened.
 * getConflictFromDB shows the required order: it closes its own query before getConflictByMasterId
 * opens again. Writes and lookups reach the current copy through is_history 0, while the delete
 * methods that match on cId alone also reach history copies with that cId. Gap, impact, ude and
 * the criteria list are stored as Gson JSON text and parsed back on reading.
 */
package com.melreria.lib.db_helpers.conflict.step_one;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.db_helpers.conflict.step_two.StepTwoQueryHelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.conflict.Author;
import com.melreria.lib.model.conflict.EditBy;
import com.melreria.lib.model.conflict.dashboard.history.Datum;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;
import com.melreria.lib.model.conflict.step_one.Gap;
import com.melreria.lib.model.conflict.step_one.Impact;
import com.melreria.lib.model.conflict.step_one.Ude;
import com.melreria.lib.model.qpcc.HDMDecisionCriteria;
import com.melreria.lib.model.sync.PendingSyncDetails;
import com.melreria.lib.reponse.GetConflict.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes step one of a conflict: the master row (conflictm), the version row
 * (conflict_version), its author and editor, and the problem row (gap, impact, ude). Reading a
 * whole conflict passes on to StepTwoQueryHelper, which loads steps two to five. It also keeps the
 * sync state of each conflict, its downloaded history versions and the rows the offline lists
 * show.
 * <p>
 * A conflict is found by its cId, which is hm_c_id in conflictm and hm_cv_id in the other tables.
 * A downloaded history version is a second copy with the same cId whose master row has is_history
 * 1; the current conflict has is_history 0.
 */
public class StepOneQueryHelper extends SQliteDBhelper {

    /**
     * Values written to sync_type. getLocalDBNotSyncedMyConflict filters on 11 to list conflicts
     * that were created offline.
     */
    private static final int SYNC_TYPE_OFFLINE_CREATED = 11, SYNC_TYPE_UPDATED = 22;

    public StepOneQueryHelper(Context context) throws SQLException {
        super(context);
    }

    /**
     * Inserts the master, version, author, editor and problem rows and stores their primary keys
     * on the conflict. A missing gap, impact or ude gets its default. isDownloadConflict marks the
     * rows as a downloaded history version.
     */
    public ConflictVersion insertConflict(Context context, ConflictVersion conflictVersion, boolean isDownloadConflict) {
        // There is no transaction around the inserts. A failure part way through leaves the
        // earlier rows in place, and the object keeps the keys assigned so far.
        try {
            // Defaults are filled in before writing so that the problem row gets JSON for all
            // three parts, and later reads parse real objects.
            if (conflictVersion.getGap() == null) {
                Gap gap = new Gap();
                gap.setDefaultGap(context);
                conflictVersion.setGap(gap);
            }
            if (conflictVersion.getImpact() == null) {
                Impact impact = new Impact();
                impact.setDefaultImpact(context);
                conflictVersion.setImpact(impact);
            }
            if (conflictVersion.getUde() == null) {
                Ude ude = new Ude();
                ude.setDefaultUde(context);
                conflictVersion.setUde(ude);
            }
            conflictVersion.setAuthor(conflictVersion.getAuthor());
            // An empty editor is put in place so that an editor row is always inserted and the
            // update methods have a row to match.
            if (conflictVersion.getEditBy() == null) {
                conflictVersion.setEditBy(new EditBy());
            }
            conflictVersion.setHistory(isDownloadConflict);

            open();
            // The author must not be null. conflictMasterValues reads its id, so a null author
            // throws here before any insert, the catch logs it, and nothing is stored.
            ContentValues values = conflictMasterValues(conflictVersion);
            // hm_c_id, creation_date and is_history are set only on insert. conflictMasterValues,
            // which updateConflictM also uses, leaves them out, so updates keep them.
            values.put("hm_c_id", conflictVersion.getCId());
            values.put("creation_date", conflictVersion.getCreationDate());
            values.put("is_history", isDownloadConflict ? 1 : 0);
            // SQLiteDatabase.insert returns -1 on failure. That value is stored as the key and
            // becomes the c_id link of the version row below.
            long pkCId = db.insert(TABLE_CONFLICTM, null, values);
            conflictVersion.setPkCId((int) pkCId);
            LocalLog.d("TABLE_CONFLICTM Last inserted id : ", "" + pkCId);

            values = conflictVersionValues(conflictVersion);
            // The version row points to the master row by its local key and carries the cId as
            // hm_cv_id.
            values.put("c_id", conflictVersion.getPkCId());
            values.put("hm_cv_id", conflictVersion.getCId());
            long pkCvId = db.insert(TABLE_CONFLICT_VERSION, null, values);
            conflictVersion.setPkCvId((int) pkCvId);
            LocalLog.d("TABLE_CONFLICT_VERSION Last inserted id : ", "" + pkCvId);

            values = authorValues(conflictVersion.getAuthor());
            // Author, editor and problem rows carry both the local cv_id and the cId. The update
            // methods match on both.
            values.put("hm_cv_id", conflictVersion.getCId());
            values.put("cv_id", conflictVersion.getPkCvId());
            conflictVersion.getAuthor().setPkAId((int) db.insert(TABLE_AUTHOR, null, values));

            values = editByValues(conflictVersion.getEditBy());
            values.put("hm_cv_id", conflictVersion.getCId());
            values.put("cv_id", conflictVersion.getPkCvId());
            conflictVersion.getEditBy().setPkEBId((int) db.insert(TABLE_EDIT_BY, null, values));

            values = problemValues(conflictVersion);
            values.put("cv_id", conflictVersion.getPkCvId());
            values.put("hm_cv_id", conflictVersion.getCId());
            long pId = db.insert(TABLE_PROBLEM, null, values);
            conflictVersion.setpId((int) pId);
            LocalLog.d("TABLE_PROBLEM Last inserted id : ", "" + pId);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    /**
     * Updates the master row of the current conflict and stores its primary key on the conflict.
     */
    public ConflictVersion updateConflictM(ConflictVersion conflictVersion) {
        try {
            open();
            // is_history=0 keeps a downloaded history copy with the same cId out of the update.
            String where = "hm_c_id=? and is_history=0";
            String[] whereArgs = {String.valueOf(conflictVersion.getCId())};
            // Writes only the columns that conflictMasterValues builds. sync_status and sync_type
            // are left to updateSyncDBStatus.
            long updated = db.update(TABLE_CONFLICTM, conflictMasterValues(conflictVersion), where, whereArgs);
            LocalLog.d("Updated", "conflictm: SUCCESS : " + updated);
            // update returns only a row count, so the key is read back. -1 means no current row,
            // and the key on the object is then left as it was.
            int pkCId = readFirstInt("SELECT c_id FROM " + TABLE_CONFLICTM + " WHERE " + where, whereArgs);
            if (pkCId != -1) {
                conflictVersion.setPkCId(pkCId);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    /**
     * Writes every stored field of the version row of the current conflict and stores its primary
     * key on the conflict.
     */
    public ConflictVersion updateConflictVersion(ConflictVersion conflictVersion) {
        // conflictVersionValues is evaluated before updateVersionColumns enters its try block, so
        // a null author throws to the caller here instead of being logged.
        return updateVersionColumns(conflictVersion, conflictVersionValues(conflictVersion));
    }

    public ConflictVersion updateAuthorDetails(ConflictVersion conflictVersion) {
        try {
            open();
            Author author = conflictVersion.getAuthor();
            conflictVersion.setAuthor(author);
            String where = "cv_id=? and hm_cv_id=?";
            // currentVersionId needs the connection opened just above. With no current version it
            // gives -1, which matches no author row, so the update count is 0.
            String[] whereArgs = {String.valueOf(currentVersionId(conflictVersion.getCId())), String.valueOf(conflictVersion.getCId())};
            long updated = db.update(TABLE_AUTHOR, authorValues(author), where, whereArgs);
            LocalLog.d("Updated", "author: SUCCESS : " + updated);
            // The stored key is read back by the same condition. It is set on the author only when
            // a row exists.
            int pkAId = readFirstInt("SELECT a_id FROM " + TABLE_AUTHOR + " WHERE " + where, whereArgs);
            if (pkAId != -1) {
                author.setPkAId(pkAId);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    public ConflictVersion updateEditBy(ConflictVersion conflictVersion) {
        try {
            open();
            EditBy editBy = conflictVersion.getEditBy();
            // A missing editor is replaced by an empty one, and that empty one is written, so the
            // stored editor columns take its default values.
            if (editBy == null) {
                editBy = new EditBy();
                conflictVersion.setEditBy(editBy);
            }
            String where = "cv_id=? and hm_cv_id=?";
            String[] whereArgs = {String.valueOf(currentVersionId(conflictVersion.getCId())), String.valueOf(conflictVersion.getCId())};
            long updated = db.update(TABLE_EDIT_BY, editByValues(editBy), where, whereArgs);
            LocalLog.d("Updated", "edit_by: SUCCESS : " + updated);
            int pkEBId = readFirstInt("SELECT eb_id FROM " + TABLE_EDIT_BY + " WHERE " + where, whereArgs);
            if (pkEBId != -1) {
                editBy.setPkEBId(pkEBId);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    /**
     * Saves the step one screen: the problem row and the step one fields of the version row. The
     * problem's primary key is stored on the conflict, where step two finds its rules by it.
     */
    public ConflictVersion updateStepOne(ConflictVersion conflictVersion) {
        try {
            open();
            // If the conflict has no current version, this is -1: neither update below matches a
            // row, and the object's version key is not touched.
            int pkCvId = currentVersionId(conflictVersion.getCId());
            String where = "cv_id=? and hm_cv_id=?";
            String[] whereArgs = {String.valueOf(pkCvId), String.valueOf(conflictVersion.getCId())};
            long updated = db.update(TABLE_PROBLEM, problemValues(conflictVersion), where, whereArgs);
            LocalLog.d("Updated", "problem: SUCCESS : " + updated);
            int pId = readFirstInt("SELECT p_id FROM " + TABLE_PROBLEM + " WHERE " + where, whereArgs);
            if (pId != -1) {
                conflictVersion.setpId(pId);
            }

            // Only these five columns of the version row change here. The other step fields stay
            // as stored.
            ContentValues values = new ContentValues();
            values.put("gap_analysis_is_checked", conflictVersion.isGapAnalysisChecked() ? 1 : 0);
            values.put("is_show_graphics", conflictVersion.isShowGraphics() ? 1 : 0);
            values.put("insight_step_1", conflictVersion.getInsightStep1());
            values.put("is_step1_completed", conflictVersion.isStep1Completed() ? 1 : 0);
            values.put("last_updated_on_client_date", conflictVersion.getLastSavedToClient());
            db.update(TABLE_CONFLICT_VERSION, values, "cv_id=?", new String[]{String.valueOf(pkCvId)});
            if (pkCvId != -1) {
                conflictVersion.setPkCvId(pkCvId);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    /**
     * Saves the experiment status and notes of the just-do-it screen.
     */
    public ConflictVersion updateJustDoItData(ConflictVersion conflictVersion) {
        // Only the two experiment columns are written, and every other version column is kept.
        ContentValues values = new ContentValues();
        values.put("experiment_status", conflictVersion.getExperimentStatus());
        values.put("experiment_notes", conflictVersion.getExperimentNotes());
        return updateVersionColumns(conflictVersion, values);
    }

    /**
     * Saves the decision type and the criteria with their weights of a quantitative decision.
     */
    public ConflictVersion updateDecisionCriteria(ConflictVersion conflictVersion) {
        ContentValues values = new ContentValues();
        // A null decision type is stored as SQL NULL, which readConflictVersion reads back as null
        // rather than 0.
        putInteger(values, "decision_type", conflictVersion.getDecisionType());
        values.put("decision_type_text", conflictVersion.getDecisionTypeText());
        values.put("criteria_type", conflictVersion.getCriteriaType());
        // A null criteria list is serialised by Gson as "null", which readCriteria turns back into
        // null.
        values.put("decision_criteria_with_weight", new Gson().toJson(conflictVersion.getListofCriteriaAndWeight()));
        return updateVersionColumns(conflictVersion, values);
    }

    /**
     * Stores both editable flags of the current conflict. True if its row was updated.
     */
    public boolean setEditableAndLockEditableConflict(ConflictVersion conflictVersion) {
        boolean isUpdated = false;
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("is_conflict_editable", conflictVersion.isConflictEditable() ? 1 : 0);
            values.put("is_lock_conflict_editable", conflictVersion.isLockConflictEditable() ? 1 : 0);
            int updated = db.update(TABLE_CONFLICT_VERSION, values, "cv_id=?",
                    new String[]{String.valueOf(currentVersionId(conflictVersion.getCId()))});
            // False when the cId has no current version, when nothing changed, or when an
            // exception was logged.
            isUpdated = updated > 0;
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isUpdated;
    }

    public void renameConflictTitle(String cId, String title) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("title", title);
            // An unknown cId gives version key -1, so no row is renamed and the log shows 0.
            int updated = db.update(TABLE_CONFLICT_VERSION, values, "cv_id=?",
                    new String[]{String.valueOf(currentVersionId(cId))});
            LocalLog.d("Updated", "title: SUCCESS : " + updated);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
    }

    /**
     * Records whether the current conflict waits for a sync (status 1) or is in step with the
     * server (status 0). A conflict whose id is -1 was created offline and is sent as a new one
     * (sync type 11); any other is sent as an update (sync type 22).
     */
    public void updateSyncDBStatus(int conflictId, String cId, int syncStatus) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put("sync_status", syncStatus);
            // sync_type is rewritten on every call from the id passed in. For example, conflictId
            // -1 with status 1 stores 11, while conflictId 42 stores 22.
            values.put("sync_type", conflictId == -1 ? SYNC_TYPE_OFFLINE_CREATED : SYNC_TYPE_UPDATED);
            int updated = db.update(TABLE_CONFLICTM, values, "hm_c_id=? and is_history=0", new String[]{String.valueOf(cId)});
            LocalLog.d("Updated", "sync status " + syncStatus + " : SUCCESS : " + updated);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
    }

    /**
     * True if the current version of the conflict with this cId is stored.
     */
    public boolean isConflictExist(String cId) {
        boolean isExist = false;
        try {
            open();
            // readFirstInt returns -1 when no master row matches, which is how absence is
            // detected.
            isExist = readFirstInt("SELECT c_id FROM " + TABLE_CONFLICTM + " WHERE hm_c_id=? and is_history=0",
                    new String[]{cId}) != -1;
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isExist;
    }

    /**
     * The cId of the stored current conflict with this server id, or null if there is none.
     */
    public String isConflictExistById(int conflictId) {
        String cId = null;
        try {
            open();
            // Matches on the server id held in the version row's hm_id. If several current rows
            // match, only the first is returned.
            Cursor cursor = db.rawQuery("SELECT m.hm_c_id FROM " + TABLE_CONFLICTM + " m INNER JOIN " + TABLE_CONFLICT_VERSION
                    + " cv ON cv.c_id = m.c_id WHERE cv.hm_id=? and m.is_history=0", new String[]{String.valueOf(conflictId)});
            if (cursor.moveToFirst()) {
                cId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return cId;
    }

    /**
     * True if the stored conflict has no changes waiting for a sync.
     */
    public boolean isConflictSynchronized(String cId) {
        boolean isSynchronized = false;
        try {
            open();
            // A conflict that is not stored gives -1, which is not 0, so it counts as not
            // synchronized.
            isSynchronized = readFirstInt("SELECT sync_status FROM " + TABLE_CONFLICTM + " WHERE hm_c_id=? and is_history=0",
                    new String[]{cId}) == 0;
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isSynchronized;
    }

    public int getPendingSyncCount() {
        int count = 0;
        try {
            open();
            // COUNT(*) always yields one row, so the -1 fallback of readFirstInt appears here only
            // when the query itself fails, and then the catch keeps 0.
            count = readFirstInt("SELECT COUNT(*) FROM " + TABLE_CONFLICTM + " WHERE sync_status=1 and is_history=0", null);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return count;
    }

    /**
     * One record for each current conflict waiting for a sync, oldest first.
     */
    public List<PendingSyncDetails> getSyncDetails() {
        List<PendingSyncDetails> syncDetailsList = new ArrayList<>();
        try {
            open();
            // The author join is a LEFT JOIN, so a conflict without an author row is still listed,
            // with a null name. Ordering by the master key follows insertion order.
            Cursor cursor = db.rawQuery("SELECT m.hm_c_id, m.sync_type, cv.hm_id, cv.title, a.name, a.surname FROM " + TABLE_CONFLICTM
                    + " m INNER JOIN " + TABLE_CONFLICT_VERSION + " cv ON cv.c_id = m.c_id LEFT JOIN " + TABLE_AUTHOR
                    + " a ON a.cv_id = cv.cv_id WHERE m.sync_status=? and m.is_history=0 ORDER BY m.c_id", new String[]{"1"});
            if (cursor.moveToFirst()) {
                do {
                    PendingSyncDetails syncDetails = new PendingSyncDetails();
                    // Columns are read by position in the order of the SELECT list, so reordering
                    // that list means changing these indices too.
                    syncDetails.setSyncRecordId(cursor.getString(0));
                    syncDetails.setSyncType(cursor.getInt(1));
                    syncDetails.setConflictID(cursor.getInt(2));
                    syncDetails.setConflictTitle(cursor.getString(3));
                    syncDetails.setAuthorName(fullName(cursor.getString(4), cursor.getString(5)));
                    syncDetailsList.add(syncDetails);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return syncDetailsList;
    }

    /**
     * The stored current conflicts of a list (view type 0 mine, 1 shared, 2 library), oldest
     * first.
     */
    public List<Item> getLocalDBConflict(int viewType) {
        // Each condition passed to getLocalItems is appended after m.is_history=0, so it must
        // start with " and". Its arguments must follow the order of its ? placeholders.
        return getLocalItems(" and cv.view_type=?", new String[]{String.valueOf(viewType)});
    }

    /**
     * Conflicts of the list that were created offline and have not reached the server yet.
     */
    public List<Item> getLocalDBNotSyncedMyConflict(int viewType) {
        return getLocalItems(" and cv.view_type=? and m.sync_status=1 and m.sync_type=?",
                new String[]{String.valueOf(viewType), String.valueOf(SYNC_TYPE_OFFLINE_CREATED)});
    }

    public List<Item> getLocalDBConflictByCID(int viewType, String cId) {
        // Filters on the version row's hm_cv_id, which insertConflict sets to the cId.
        return getLocalItems(" and cv.view_type=? and cv.hm_cv_id=?", new String[]{String.valueOf(viewType), String.valueOf(cId)});
    }

    /**
     * Decides whether the step data the query selects is missing: true when the query finds no
     * row, or when a named column of a row holds no node or a node with an empty value.
     */
    public boolean isStepOneTwoContentsEmpty(String query, List<String> columnNames) {
        // Starts as true, so a query that finds no rows reports empty. The first row turns it
        // false, and the first empty column found turns it true again and ends both loops.
        // Example: columns gap and ude, with gap holding {"value":"x"} and ude holding {"value":"
        // "}, give true.
        boolean isEmpty = true;
        try {
            open();
            // The query is run as given, with no bound arguments, so the caller builds its full
            // text.
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                isEmpty = false;
                do {
                    for (String columnName : columnNames) {
                        if (isNodeValueEmpty(cursor.getString(cursor.getColumnIndex(columnName)))) {
                            isEmpty = true;
                            break;
                        }
                    }
                } while (!isEmpty && cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isEmpty;
    }

    /**
     * Loads the whole conflict with this cId, or null if it is not stored. isFetchHistory selects
     * the downloaded history copy instead of the current conflict.
     */
    public ConflictVersion getConflictFromDB(Context context, String cId, boolean isFetchHistory) {
        int pkCId = -1;
        try {
            open();
            // The flag selects which copy: "1" the downloaded history copy, "0" the current
            // conflict.
            pkCId = readFirstInt("SELECT c_id FROM " + TABLE_CONFLICTM + " WHERE hm_c_id=? and is_history=?",
                    new String[]{cId, isFetchHistory ? "1" : "0"});
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            // The connection is closed before getConflictByMasterId opens its own.
            close();
        }
        return pkCId == -1 ? null : getConflictByMasterId(context, pkCId);
    }

    /**
     * Loads the downloaded history version historyId of the conflict with server id conflictId,
     * or null if it is not stored.
     */
    public ConflictVersion getConflictFromDBForHistory(Context context, int conflictId, int historyId) {
        int pkCId = -1;
        try {
            open();
            // The history table is keyed by server id and version id. Its c_id is the local master
            // key of the stored copy.
            pkCId = readFirstInt("SELECT c_id FROM " + TABLE_CONFLICT_HISTORY + " WHERE hm_c_id=? and v_id=?",
                    new String[]{String.valueOf(conflictId), String.valueOf(historyId)});
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return pkCId == -1 ? null : getConflictByMasterId(context, pkCId);
    }

    /**
     * Links a downloaded history entry to the stored copy of that version.
     */
    public ConflictVersion insertConflictHistory(Datum history, ConflictVersion conflictVersion) {
        try {
            open();
            ContentValues values = new ContentValues();
            // In the history table hm_c_id holds the server id, not the cId that conflictm keeps
            // under the same column name.
            values.put("hm_c_id", conflictVersion.getId());
            // These local keys are set by insertConflict, so the copy must be inserted before it
            // is linked here.
            values.put("c_id", conflictVersion.getPkCId());
            values.put("cv_id", conflictVersion.getPkCvId());
            values.put("v_id", history.getId());
            values.put("jcv", history.getJsonConflictVersion());
            values.put("is_auto_saved", history.isAutoSaved() ? 1 : 0);
            // A missing creator or last editor leaves that column unset.
            if (history.getCreatedby() != null) {
                values.put("created_by", fullName(history.getCreatedby().getName(), history.getCreatedby().getSurname()));
            }
            if (history.getLastUpdatedBy() != null) {
                values.put("last_updated_by", fullName(history.getLastUpdatedBy().getName(), history.getLastUpdatedBy().getSurname()));
            }
            values.put("creation_date", history.getCreationDate());
            values.put("last_changed_date", history.getLastChangedDate());
            // No duplicate check is made here. isConflictHistoryExist tells whether this server id
            // and version are already linked.
            long inserted = db.insert(TABLE_CONFLICT_HISTORY, null, values);
            LocalLog.d("TABLE_CONFLICT_HISTORY Last inserted id : ", "" + inserted);
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    public boolean isConflictHistoryExist(int conflictId, int historyId) {
        boolean isExist = false;
        try {
            open();
            isExist = readFirstInt("SELECT ch_id FROM " + TABLE_CONFLICT_HISTORY + " WHERE hm_c_id=? and v_id=?",
                    new String[]{String.valueOf(conflictId), String.valueOf(historyId)}) != -1;
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isExist;
    }

    /**
     * The ids of the downloaded history versions of the conflict with this server id.
     */
    public ArrayList<String> getConflictHistoryIds(int conflictId) {
        ArrayList<String> historyIds = new ArrayList<>();
        try {
            open();
            // Version ids are read as strings. The list is empty when there are none or when the
            // query fails.
            Cursor cursor = db.rawQuery("SELECT v_id FROM " + TABLE_CONFLICT_HISTORY + " WHERE hm_c_id=?",
                    new String[]{String.valueOf(conflictId)});
            if (cursor.moveToFirst()) {
                do {
                    historyIds.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return historyIds;
    }

    /**
     * Removes the entry of one downloaded history version; its copy is deleted by the step helpers.
     */
    public boolean deleteConflictHistory(int conflictId, int historyId) {
        // Only the history table entry is removed. The copy's rows remain until the ForHistory
        // deletes below are used.
        return delete(TABLE_CONFLICT_HISTORY, "hm_c_id=? and v_id=?", String.valueOf(conflictId), String.valueOf(historyId));
    }

    /**
     * Removes the entries of all downloaded history versions of the conflict with this server id.
     */
    public boolean deleteConflictWithHistory(int conflictId) {
        return delete(TABLE_CONFLICT_HISTORY, "hm_c_id=?", String.valueOf(conflictId));
    }

    /**
     * This method and the four below delete by cId alone, so they remove the current conflict's
     * rows and those of every history copy with that cId. Each returns false when no row matched
     * or the delete failed.
     */
    public boolean deleteStep1ProblemData(String cId) {
        return delete(TABLE_PROBLEM, "hm_cv_id=?", cId);
    }

    public boolean deleteStep1EditedByData(String cId) {
        return delete(TABLE_EDIT_BY, "hm_cv_id=?", cId);
    }

    public boolean deleteStep1AuthorData(String cId) {
        return delete(TABLE_AUTHOR, "hm_cv_id=?", cId);
    }

    public boolean deleteStep1ConflictVersionData(String cId) {
        return delete(TABLE_CONFLICT_VERSION, "hm_cv_id=?", cId);
    }

    public boolean deleteStep1ConflictMasterData(String cId) {
        return delete(TABLE_CONFLICTM, "hm_c_id=?", cId);
    }

    /**
     * The ForHistory deletes also match a local primary key, so only the rows of one copy go.
     */
    public boolean deleteStep1ProblemDataForHistory(String cId, int pId) {
        return delete(TABLE_PROBLEM, "hm_cv_id=? and p_id=?", cId, String.valueOf(pId));
    }

    public boolean deleteStep1EditedByDataForHistory(String cId, int pkEBId) {
        return delete(TABLE_EDIT_BY, "hm_cv_id=? and eb_id=?", cId, String.valueOf(pkEBId));
    }

    public boolean deleteStep1AuthorDataForHistory(String cId, int pkAId) {
        return delete(TABLE_AUTHOR, "hm_cv_id=? and a_id=?", cId, String.valueOf(pkAId));
    }

    public boolean deleteStep1ConflictVersionDataForHistory(String cId, int pkCvId) {
        return delete(TABLE_CONFLICT_VERSION, "hm_cv_id=? and cv_id=?", cId, String.valueOf(pkCvId));
    }

    /**
     * Deletes one master row: a history copy when isDeletedWithSingle, else the current conflict.
     */
    public boolean deleteStep1ConflictMasterDataForHistory(String cId, int pkCId, boolean isDeletedWithSingle) {
        // For example, isDeletedWithSingle true binds is_history "1", which deletes only a history
        // copy's master row.
        return delete(TABLE_CONFLICTM, "hm_c_id=? and c_id=? and is_history=?", cId, String.valueOf(pkCId),
                isDeletedWithSingle ? "1" : "0");
    }

    private ConflictVersion getConflictByMasterId(Context context, int pkCId) {
        ConflictVersion conflictVersion = null;
        try {
            open();
            // The master columns are aliased so that they cannot clash with columns of cv.*, which
            // readConflictVersion reads by name.
            Cursor cursor = db.rawQuery("SELECT m.is_locked AS m_is_locked, m.is_history AS m_is_history, cv.* FROM " + TABLE_CONFLICTM
                    + " m INNER JOIN " + TABLE_CONFLICT_VERSION + " cv ON cv.c_id = m.c_id WHERE m.c_id=?",
                    new String[]{String.valueOf(pkCId)});
            if (cursor.moveToFirst()) {
                conflictVersion = readConflictVersion(cursor);
                // The master key comes from the argument, since the row was selected by it.
                conflictVersion.setPkCId(pkCId);
                conflictVersion.setLocked(getInt(cursor, "m_is_locked") == 1);
                conflictVersion.setHistory(getInt(cursor, "m_is_history") == 1);
            }
            // Each cursor is closed before the next query runs on the same connection.
            cursor.close();
            if (conflictVersion != null) {
                // Author, editor and problem rows are found by this copy's local version key, so a
                // history copy loads its own rows and not those of the current conflict.
                String[] args = {String.valueOf(conflictVersion.getPkCvId())};
                cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTHOR + " WHERE cv_id=?", args);
                // An empty author is kept when no row exists, so a loaded conflict never has a
                // null author. The editor below follows the same rule.
                Author author = new Author();
                if (cursor.moveToFirst()) {
                    author.setPkAId(getInt(cursor, "a_id"));
                    author.setId(getInt(cursor, "hm_a_id"));
                    author.setName(getString(cursor, "name"));
                    author.setSurname(getString(cursor, "surname"));
                    author.setCompanyName(getString(cursor, "company_name"));
                    author.setMobileNo(getString(cursor, "mobile_no"));
                    author.setWorkNo(getString(cursor, "work_no"));
                    author.setEmail(getString(cursor, "email"));
                    author.setRoles(getInt(cursor, "roles"));
                    author.setRegistrationDate(getString(cursor, "registrationdate"));
                    author.setLanguages(getString(cursor, "languages"));
                }
                cursor.close();
                conflictVersion.setAuthor(author);

                cursor = db.rawQuery("SELECT * FROM " + TABLE_EDIT_BY + " WHERE cv_id=?", args);
                EditBy editBy = new EditBy();
                if (cursor.moveToFirst()) {
                    editBy.setPkEBId(getInt(cursor, "eb_id"));
                    editBy.setId(getInt(cursor, "hm_eb_id"));
                    editBy.setName(getString(cursor, "name"));
                    editBy.setSurname(getString(cursor, "surname"));
                    editBy.setCompanyName(getString(cursor, "company_name"));
                    editBy.setMobileNo(getString(cursor, "mobile_no"));
                    editBy.setWorkNo(getString(cursor, "work_no"));
                    editBy.setEmail(getString(cursor, "email"));
                    editBy.setRoles(getInt(cursor, "roles"));
                    editBy.setRegistrationDate(getString(cursor, "registrationdate"));
                    editBy.setLanguages(getString(cursor, "languages"));
                }
                cursor.close();
                conflictVersion.setEditBy(editBy);

                cursor = db.rawQuery("SELECT * FROM " + TABLE_PROBLEM + " WHERE cv_id=?", args);
                // Without a problem row, gap, impact and ude stay null.
                if (cursor.moveToFirst()) {
                    Gson gson = new Gson();
                    conflictVersion.setpId(getInt(cursor, "p_id"));
                    conflictVersion.setGap(gson.fromJson(nonNull(getString(cursor, "gap")), Gap.class));
                    conflictVersion.setImpact(gson.fromJson(nonNull(getString(cursor, "impact")), Impact.class));
                    conflictVersion.setUde(gson.fromJson(nonNull(getString(cursor, "ude")), Ude.class));
                }
                cursor.close();
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        // Step two to five data are loaded only after this connection is closed, by a separate
        // helper that is given the context.
        if (conflictVersion != null) {
            StepTwoQueryHelper stepTwoQueryHelper = new StepTwoQueryHelper(context);
            // The result is whatever object step two returns, and it replaces this one.
            conflictVersion = stepTwoQueryHelper.getStep2RulesData(context, conflictVersion);
        }
        return conflictVersion;
    }

    private ConflictVersion readConflictVersion(Cursor cursor) {
        ConflictVersion conflictVersion = new ConflictVersion();
        // Columns are read by name, so the cursor must carry every version column. A missing one
        // gives index -1 and the read throws, which the callers' try blocks catch.
        conflictVersion.setPkCvId(getInt(cursor, "cv_id"));
        conflictVersion.setCId(getString(cursor, "hm_cv_id"));
        conflictVersion.setId(getInt(cursor, "hm_id"));
        conflictVersion.setTitle(getString(cursor, "title"));
        conflictVersion.setCreationDate(getString(cursor, "creation_date"));
        conflictVersion.setLastSavedToServer(getString(cursor, "last_updated_on_server_date"));
        conflictVersion.setLastSavedToClient(getString(cursor, "last_updated_on_client_date"));
        conflictVersion.setRight(getInt(cursor, "rights"));
        conflictVersion.setIsDeleted(getInt(cursor, "is_deleted") == 1);
        conflictVersion.setGapAnalysisChecked(getInt(cursor, "gap_analysis_is_checked") == 1);
        conflictVersion.setShowGraphics(getInt(cursor, "is_show_graphics") == 1);
        conflictVersion.setWorkingCopyOfId(getString(cursor, "working_copy_of_id"));
        conflictVersion.setFilter(getString(cursor, "filter"));
        conflictVersion.setType(getString(cursor, "type"));
        conflictVersion.setBlamed(getInt(cursor, "blamed"));
        conflictVersion.setBlamedTo(getInt(cursor, "blamed_to"));
        conflictVersion.setIsDiscovered(getInt(cursor, "is_discovered"));
        conflictVersion.setBlamedToName(getString(cursor, "blamed_to_name"));
        conflictVersion.setViewType(getInt(cursor, "view_type"));
        conflictVersion.setConflictEditable(getInt(cursor, "is_conflict_editable") == 1);
        conflictVersion.setLockConflictEditable(getInt(cursor, "is_lock_conflict_editable") == 1);
        conflictVersion.setExperimentStatus(getInt(cursor, "experiment_status"));
        conflictVersion.setShared(getInt(cursor, "shared") == 1);
        conflictVersion.setSharedAnonymously(getInt(cursor, "isSharedAnonymously") == 1);
        conflictVersion.setSubmittedToCommunity(getInt(cursor, "is_submitted_to_community") == 1);
        conflictVersion.setAnalysisMethod(getInt(cursor, "analysis_method"));
        // decision_type is checked for SQL NULL so that a missing decision type stays null instead
        // of reading as 0.
        int decisionType = cursor.getColumnIndex("decision_type");
        conflictVersion.setDecisionType(cursor.isNull(decisionType) ? null : cursor.getInt(decisionType));
        conflictVersion.setDecisionTypeText(getString(cursor, "decision_type_text"));
        conflictVersion.setCriteriaType(getInt(cursor, "criteria_type"));
        conflictVersion.setDecisionViewType(getInt(cursor, "decision_view_type"));
        // readCriteria turns a NULL or "null" column into a null list instead of throwing.
        conflictVersion.setListofCriteriaAndWeight(readCriteria(getString(cursor, "decision_criteria_with_weight")));
        conflictVersion.setInsightStep1(getInt(cursor, "insight_step_1"));
        conflictVersion.setInsightStep2aCheck1(getInt(cursor, "insight_step_2_a_check_1"));
        conflictVersion.setInsightStep2aCheck21(getInt(cursor, "insight_step_2_a_check_21"));
        conflictVersion.setInsightStep2aCheck22(getInt(cursor, "insight_step_2_a_check_22"));
        conflictVersion.setInsightStep2bCheck1(getInt(cursor, "insight_step_2_b_check_1"));
        conflictVersion.setInsightStep2bCheck21(getInt(cursor, "insight_step_2_b_check_21"));
        conflictVersion.setInsightStep2bCheck22(getInt(cursor, "insight_step_2_b_check_22"));
        conflictVersion.setStatus(getInt(cursor, "status"));
        conflictVersion.setCanEditInViewerMode(getInt(cursor, "can_edit") == 1);
        conflictVersion.setExperimentNotes(getString(cursor, "experiment_notes"));
        conflictVersion.setShowStep3Hint(getInt(cursor, "hint_step_3") == 1);
        conflictVersion.setStep1Completed(getInt(cursor, "is_step1_completed") == 1);
        conflictVersion.setStep2aCompleted(getInt(cursor, "is_step2a_completed") == 1);
        conflictVersion.setStep2bCompleted(getInt(cursor, "is_step2b_completed") == 1);
        conflictVersion.setStep3aCompleted(getInt(cursor, "is_step3a_completed") == 1);
        conflictVersion.setStep3bCompleted(getInt(cursor, "is_step3b_completed") == 1);
        conflictVersion.setStep4aCompleted(getInt(cursor, "is_step4a_completed") == 1);
        conflictVersion.setStep4bCompleted(getInt(cursor, "is_step4b_completed") == 1);
        conflictVersion.setStep5aCompleted(getInt(cursor, "is_step5a_completed") == 1);
        conflictVersion.setStep5bCompleted(getInt(cursor, "is_step5b_completed") == 1);
        conflictVersion.setCountry(getString(cursor, "country"));
        conflictVersion.setLanguage(getString(cursor, "language"));
        conflictVersion.setAge(getString(cursor, "age"));
        conflictVersion.setTagName(getString(cursor, "tagName"));
        conflictVersion.setCountryCode(getInt(cursor, "countryCode"));
        conflictVersion.setLanguageCode(getString(cursor, "languageCode"));
        conflictVersion.setGender(getString(cursor, "gender"));
        return conflictVersion;
    }

    private List<Item> getLocalItems(String condition, String[] args) {
        List<Item> items = new ArrayList<>();
        try {
            open();
            // The author and editor columns are aliased because both tables share column names
            // such as name, and the master lock flag is aliased to stay apart from cv.*.
            Cursor cursor = db.rawQuery("SELECT cv.*, m.is_locked AS m_is_locked, a.hm_a_id AS a_hm_a_id, a.name AS a_name,"
                    + " a.surname AS a_surname, e.name AS e_name FROM " + TABLE_CONFLICT_VERSION + " cv INNER JOIN " + TABLE_CONFLICTM
                    + " m ON cv.c_id = m.c_id LEFT JOIN " + TABLE_AUTHOR + " a ON a.cv_id = cv.cv_id LEFT JOIN " + TABLE_EDIT_BY
                    + " e ON e.cv_id = cv.cv_id WHERE m.is_history=0" + condition + " ORDER BY cv.cv_id", args);
            if (cursor.moveToFirst()) {
                do {
                    // readConflictVersion is reused for the version columns, so this cursor must
                    // carry every column it reads.
                    ConflictVersion conflictVersion = readConflictVersion(cursor);
                    Item item = new Item();
                    item.setId(conflictVersion.getId());
                    item.setCid(conflictVersion.getCId());
                    item.setPk_cv_id(conflictVersion.getPkCvId());
                    item.setTitle(conflictVersion.getTitle());
                    item.setCreatedById(getInt(cursor, "a_hm_a_id"));
                    // A missing author row leaves both name parts null, and fullName then gives
                    // null.
                    item.setCreatedByName(fullName(getString(cursor, "a_name"), getString(cursor, "a_surname")));
                    item.setCreatedDate(conflictVersion.getCreationDate());
                    item.setLastChangedByName(getString(cursor, "e_name"));
                    item.setLastChangedDate(conflictVersion.getLastSavedToClient());
                    // The lock flag comes from the master row, not from the version row.
                    item.setLocked(getInt(cursor, "m_is_locked") == 1);
                    item.setRight(conflictVersion.getRight());
                    item.setShared(conflictVersion.isShared());
                    item.setSharedCount(getInt(cursor, "sharedCount"));
                    item.setStatus(conflictVersion.getStatus());
                    item.setExperimentStatus(conflictVersion.getExperimentStatus());
                    item.setCanEdit(getInt(cursor, "can_edit") == 1);
                    item.setAnalysisMethod(conflictVersion.getAnalysisMethod());
                    item.setDecisionType(conflictVersion.getDecisionType());
                    item.setDecisionTypeText(conflictVersion.getDecisionTypeText());
                    item.setCriteriaType(conflictVersion.getCriteriaType());
                    item.setListofCriteriaAndWeight(conflictVersion.getListofCriteriaAndWeight());
                    item.setDecisionViewType(conflictVersion.getDecisionViewType());
                    item.setCountry(conflictVersion.getCountry());
                    item.setLanguage(conflictVersion.getLanguage());
                    item.setAge(conflictVersion.getAge());
                    item.setTagName(conflictVersion.getTagName());
                    item.setStep1Completed(conflictVersion.isStep1Completed());
                    item.setStep2aCompleted(conflictVersion.isStep2aCompleted());
                    item.setStep2bCompleted(conflictVersion.isStep2bCompleted());
                    item.setStep3aCompleted(conflictVersion.isStep3aCompleted());
                    item.setStep3bCompleted(conflictVersion.isStep3bCompleted());
                    item.setStep4aCompleted(conflictVersion.isStep4aCompleted());
                    item.setStep4bCompleted(conflictVersion.isStep4bCompleted());
                    item.setStep5aCompleted(conflictVersion.isStep5aCompleted());
                    item.setStep5bCompleted(conflictVersion.isStep5bCompleted());
                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return items;
    }

    /**
     * Shared by updateConflictVersion, updateJustDoItData and updateDecisionCriteria. Only the
     * columns in values change, so callers choose which fields are saved.
     */
    private ConflictVersion updateVersionColumns(ConflictVersion conflictVersion, ContentValues values) {
        try {
            open();
            int pkCvId = currentVersionId(conflictVersion.getCId());
            long updated = db.update(TABLE_CONFLICT_VERSION, values, "cv_id=?", new String[]{String.valueOf(pkCvId)});
            LocalLog.d("Updated", "conflict_version: SUCCESS : " + updated);
            // With no current version the update matches nothing, and the object's version key is
            // left as it was.
            if (pkCvId != -1) {
                conflictVersion.setPkCvId(pkCvId);
            }
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return conflictVersion;
    }

    /**
     * cv_id of the current version of the conflict with this cId, or -1. db must be open.
     */
    private int currentVersionId(String cId) {
        // Joins through the master row so that only the copy with is_history 0 counts. For
        // example, a cId stored once as the current copy and once as history yields the current
        // copy's cv_id.
        return readFirstInt("SELECT cv.cv_id FROM " + TABLE_CONFLICT_VERSION + " cv INNER JOIN " + TABLE_CONFLICTM
                + " m ON cv.c_id = m.c_id WHERE m.hm_c_id=? and m.is_history=0", new String[]{String.valueOf(cId)});
    }

    /**
     * First column of the first row, or -1 when there is no row. db must be open.
     */
    private int readFirstInt(String query, String[] args) {
        // -1 stands for "no row", so a stored value of -1 cannot be told apart from absence.
        int value = -1;
        Cursor cursor = db.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    /**
     * The where arguments bind to the ? placeholders in order. The result is true only if at least
     * one row was removed.
     */
    private boolean delete(String table, String where, String... whereArgs) {
        boolean isDeleted = false;
        try {
            open();
            int rows = db.delete(table, where, whereArgs);
            LocalLog.d("DELETED " + table + " Data", "Rows deleted : " + rows);
            isDeleted = rows > 0;
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        } finally {
            close();
        }
        return isDeleted;
    }

    private ContentValues conflictMasterValues(ConflictVersion conflictVersion) {
        ContentValues values = new ContentValues();
        values.put("last_updated_date", conflictVersion.getLastSavedToClient());
        // The author must be set, since its id is read here. Ids are stored as text.
        values.put("author_id", String.valueOf(conflictVersion.getAuthor().getId()));
        // The editor column is written only when an editor is present, so an update without one
        // keeps the stored value.
        if (conflictVersion.getEditBy() != null) {
            values.put("last_updated_by", String.valueOf(conflictVersion.getEditBy().getId()));
        }
        values.put("is_locked", conflictVersion.isLocked() ? 1 : 0);
        return values;
    }

    /**
     * Column names here must match those readConflictVersion reads, so a new field needs adding in
     * both. The c_id link and hm_cv_id are added by insertConflict, not here.
     */
    private ContentValues conflictVersionValues(ConflictVersion conflictVersion) {
        ContentValues values = new ContentValues();
        values.put("hm_id", conflictVersion.getId());
        values.put("title", conflictVersion.getTitle());
        values.put("creation_date", conflictVersion.getCreationDate());
        values.put("author_id", conflictVersion.getAuthor().getId());
        values.put("last_updated_on_server_date", conflictVersion.getLastSavedToServer());
        values.put("last_updated_on_client_date", conflictVersion.getLastSavedToClient());
        if (conflictVersion.getEditBy() != null) {
            values.put("last_updated_by", String.valueOf(conflictVersion.getEditBy().getId()));
        }
        values.put("rights", conflictVersion.getRight());
        values.put("is_deleted", conflictVersion.isIsDeleted() ? 1 : 0);
        values.put("gap_analysis_is_checked", conflictVersion.isGapAnalysisChecked() ? 1 : 0);
        values.put("is_show_graphics", conflictVersion.isShowGraphics() ? 1 : 0);
        values.put("working_copy_of_id", conflictVersion.getWorkingCopyOfId());
        values.put("filter", conflictVersion.getFilter());
        values.put("type", conflictVersion.getType());
        values.put("blamed", conflictVersion.getBlamed());
        values.put("blamed_to", conflictVersion.getBlamedTo());
        values.put("is_discovered", conflictVersion.getIsDiscovered());
        values.put("blamed_to_name", conflictVersion.getBlamedToName());
        values.put("view_type", conflictVersion.getViewType());
        values.put("is_conflict_editable", conflictVersion.isConflictEditable() ? 1 : 0);
        values.put("is_lock_conflict_editable", conflictVersion.isLockConflictEditable() ? 1 : 0);
        values.put("experiment_status", conflictVersion.getExperimentStatus());
        values.put("shared", conflictVersion.isShared() ? 1 : 0);
        values.put("isSharedAnonymously", conflictVersion.isSharedAnonymously() ? 1 : 0);
        values.put("is_submitted_to_community", conflictVersion.isSubmittedToCommunity() ? 1 : 0);
        values.put("analysis_method", conflictVersion.getAnalysisMethod());
        putInteger(values, "decision_type", conflictVersion.getDecisionType());
        values.put("decision_type_text", conflictVersion.getDecisionTypeText());
        values.put("criteria_type", conflictVersion.getCriteriaType());
        values.put("decision_view_type", conflictVersion.getDecisionViewType());
        values.put("decision_criteria_with_weight", new Gson().toJson(conflictVersion.getListofCriteriaAndWeight()));
        values.put("insight_step_1", conflictVersion.getInsightStep1());
        values.put("insight_step_2_a_check_1", conflictVersion.getInsightStep2aCheck1());
        values.put("insight_step_2_a_check_21", conflictVersion.getInsightStep2aCheck21());
        values.put("insight_step_2_a_check_22", conflictVersion.getInsightStep2aCheck22());
        values.put("insight_step_2_b_check_1", conflictVersion.getInsightStep2bCheck1());
        values.put("insight_step_2_b_check_21", conflictVersion.getInsightStep2bCheck21());
        values.put("insight_step_2_b_check_22", conflictVersion.getInsightStep2bCheck22());
        values.put("status", conflictVersion.getStatus());
        values.put("can_edit", conflictVersion.isCanEditInViewerMode() ? 1 : 0);
        values.put("experiment_notes", conflictVersion.getExperimentNotes());
        values.put("hint_step_3", conflictVersion.isShowStep3Hint() ? 1 : 0);
        values.put("is_step1_completed", conflictVersion.isStep1Completed() ? 1 : 0);
        values.put("is_step2a_completed", conflictVersion.isStep2aCompleted() ? 1 : 0);
        values.put("is_step2b_completed", conflictVersion.isStep2bCompleted() ? 1 : 0);
        values.put("is_step3a_completed", conflictVersion.isStep3aCompleted() ? 1 : 0);
        values.put("is_step3b_completed", conflictVersion.isStep3bCompleted() ? 1 : 0);
        values.put("is_step4a_completed", conflictVersion.isStep4aCompleted() ? 1 : 0);
        values.put("is_step4b_completed", conflictVersion.isStep4bCompleted() ? 1 : 0);
        values.put("is_step5a_completed", conflictVersion.isStep5aCompleted() ? 1 : 0);
        values.put("is_step5b_completed", conflictVersion.isStep5bCompleted() ? 1 : 0);
        values.put("country", conflictVersion.getCountry());
        values.put("language", conflictVersion.getLanguage());
        values.put("age", conflictVersion.getAge());
        values.put("tagName", conflictVersion.getTagName());
        values.put("countryCode", conflictVersion.getCountryCode());
        values.put("languageCode", conflictVersion.getLanguageCode());
        values.put("gender", conflictVersion.getGender());
        return values;
    }

    private ContentValues authorValues(Author author) {
        ContentValues values = new ContentValues();
        // Column names match those getConflictByMasterId reads back, and the id is stored as text.
        values.put("hm_a_id", String.valueOf(author.getId()));
        values.put("name", author.getName());
        values.put("surname", author.getSurname());
        values.put("company_name", author.getCompanyName());
        values.put("mobile_no", author.getMobileNo());
        values.put("work_no", author.getWorkNo());
        values.put("email", author.getEmail());
        values.put("roles", author.getRoles());
        values.put("registrationdate", author.getRegistrationDate());
        values.put("languages", author.getLanguages());
        return values;
    }

    private ContentValues editByValues(EditBy editBy) {
        ContentValues values = new ContentValues();
        // Same column layout as authorValues, with the editor id under hm_eb_id.
        values.put("hm_eb_id", String.valueOf(editBy.getId()));
        values.put("name", editBy.getName());
        values.put("surname", editBy.getSurname());
        values.put("company_name", editBy.getCompanyName());
        values.put("mobile_no", editBy.getMobileNo());
        values.put("work_no", editBy.getWorkNo());
        values.put("email", editBy.getEmail());
        values.put("roles", editBy.getRoles());
        values.put("registrationdate", editBy.getRegistrationDate());
        values.put("languages", editBy.getLanguages());
        return values;
    }

    private ContentValues problemValues(ConflictVersion conflictVersion) {
        // Gson writes each null part as "null", which fromJson reads back as null.
        Gson gson = new Gson();
        ContentValues values = new ContentValues();
        values.put("gap", gson.toJson(conflictVersion.getGap()));
        values.put("impact", gson.toJson(conflictVersion.getImpact()));
        values.put("ude", gson.toJson(conflictVersion.getUde()));
        return values;
    }

    /**
     * Writes SQL NULL for a missing value, so reading can tell it apart from 0.
     */
    private static void putInteger(ContentValues values, String column, Integer value) {
        if (value == null) {
            values.putNull(column);
        } else {
            values.put(column, value);
        }
    }

    private static ArrayList<HDMDecisionCriteria> readCriteria(String json) {
        // The TypeToken supplies the element type that the generic list loses at runtime, so items
        // are parsed as HDMDecisionCriteria rather than as maps.
        return new Gson().fromJson(nonNull(json), new TypeToken<ArrayList<HDMDecisionCriteria>>() {
        }.getType());
    }

    /**
     * True for a missing node, or one whose "value" is missing or blank.
     */
    private static boolean isNodeValueEmpty(String json) {
        // Examples: null gives true; [1] is not an object and gives true; {"value":" "} gives true
        // after trimming; {"value":"a"} and {"value":5} give false.
        if (json == null) {
            return true;
        }
        JsonElement node = JsonParser.parseString(json);
        if (!node.isJsonObject()) {
            return true;
        }
        JsonElement value = node.getAsJsonObject().get("value");
        return value == null || value.isJsonNull() || value.getAsString().trim().isEmpty();
    }

    private static String fullName(String name, String surname) {
        // Examples: ("X", null) gives "X", (null, "Y") gives "Y", ("X", "Y") gives "X Y", and
        // (null, null) gives null.
        if (surname == null || surname.isEmpty()) {
            return name;
        }
        return name == null || name.isEmpty() ? surname : name + " " + surname;
    }

    private static String nonNull(String json) {
        // A NULL column becomes an empty string, which Gson's fromJson maps to null.
        return json == null ? "" : json;
    }

    private static int getInt(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column that is not in the cursor, and the read then
        // throws. Names must match the SELECT, including aliases.
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
