/*
 * Inserts one user record into the local SQLite table "userm" by copying each UserDTO field into a
 * ContentValues keyed by column name. The connection is opened and closed by methods inherited
 * from the parent helper, and insertUser wraps its whole body between them. Errors never leave the
 * method: the caller learns the outcome only from the boolean result.
 */
package com.melreria.lib.db_helpers.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import com.melreria.lib.db_helpers.SQliteDBhelper;
import com.melreria.lib.helpers.logs.LocalLog;
import com.melreria.lib.model.user.UserDTO;

public class UserDBHelper extends SQliteDBhelper
{
    public UserDBHelper(Context context) throws SQLException
    {
        super(context);
    }

    /**
     * Returns true only when db.insert gives a row id other than -1. Any exception, including one
     * thrown by open(), is passed to LocalLog and turns into false.
     */
    public boolean insertUser(Context context, UserDTO userDTO)
    {
        try
        {
            open();

            ContentValues values = new ContentValues();
            // Each key must match a column name of userm. SQLiteDatabase.insert reports a bad
            // column by returning -1, so a misspelled key makes this method return false rather
            // than throw.
            values.put("hm_u_id", userDTO.getHmUId());
            values.put("name", userDTO.getName());
            values.put("surname", userDTO.getSurname());
            values.put("email", userDTO.getEmail());
            values.put("pwd", userDTO.getPassword());
            values.put("company_name", userDTO.getCompanyName());
            values.put("mobile", userDTO.getMobileNumber());
            values.put("work_number", userDTO.getWorkNumber());
            values.put("registration_date", userDTO.getRegistrationDate());
            values.put("lang", userDTO.getLanguage());
            values.put("deleted_on", userDTO.getDeletedOn());
            values.put("billing_address", userDTO.getBillingAddress());
            values.put("u_role", userDTO.getRole());
            values.put("status", userDTO.getStatus());
            values.put("vendor_id", userDTO.getVendorId());
            values.put("whats_new_key", userDTO.getWhatsNewKey());
            values.put("last_activity", userDTO.getLastActivity());
            values.put("reseller_id", userDTO.getResellerId());
            // Inserting Row
            long id = db.insert("userm", null, values);
            // The id is logged before it is checked, so a failed insert is also logged here with
            // the value -1.
            LocalLog.d("Inserted", "SUCCESS : " + id);
            if (id == -1)
            {
                return false;
            }
        } catch (Exception e)
        {
            LocalLog.printStackTrace(e);
            return false;
        } finally
        {
            // Runs on every path, including both early returns, so the database is closed after
            // success, a -1 result or an exception.
            close();
        }
        return true;

    }
}
