/*
 * Turns an access-right number, built by adding flag values that are powers of two, into a
 * comma-separated list of localized right names.
 */
package com.melreria.lib.utils;

import android.content.Context;

import com.melreria.lib.R;
import com.melreria.lib.helpers.logs.LocalLog;

public class AccessRightProcess {
    /**
     * Each right has its own power of two, and all seven together sum to 127.
     */
    final int view = 1;
    final int clone = 2;
    final int comment = 4;
    final int edit = 8;
    final int delete = 16;
    final int share = 32;
    final int unshare = 64;

    public String getAccessRight(Context context, int rightVal) {
        StringBuffer accessRightS = new StringBuffer("");
        // Flags are tested from largest to smallest, and each match is subtracted before the next
        // test. For 13 the trace is: skip 64, 32 and 16, take edit (13 to 5), take comment (5 to
        // 1), skip clone, take view.
        if(rightVal - unshare >=0){
            rightVal=rightVal-unshare;
            accessRightS.append(context.getString(R.string.unshare) + ",");
        }
        if(rightVal - share >=0){
            rightVal=rightVal-share;
            accessRightS.append(context.getString(R.string.share_) + ",");
        }
        if(rightVal - delete >=0){
            rightVal=rightVal-delete;
            accessRightS.append(context.getString(R.string.delete) + ",");
        }
        if(rightVal - edit >=0){
            rightVal=rightVal-edit;
            accessRightS.append(context.getString(R.string.edit) + ",");
        }
        if(rightVal - comment >=0){
            rightVal=rightVal-comment;
            accessRightS.append(context.getString(R.string.comment) + ",");
        }
        if(rightVal - clone >=0){
            rightVal=rightVal-clone;
            accessRightS.append(context.getString(R.string.clone) + ",");
        }
        // No subtraction is needed, since this is the last flag tested.
        if(rightVal - view >=0){
            accessRightS.append(context.getString(R.string.view) + ",");
        }
        // Removes the trailing comma. If nothing matched, for example when rightVal is 0, the
        // result stays an empty string.
        if (accessRightS.length() > 0)
            accessRightS = new StringBuffer(accessRightS.substring(0, accessRightS.length() - 1));
        LocalLog.d("ACCESS_RIGHT",accessRightS+"");
          return accessRightS.toString();
    }
}
