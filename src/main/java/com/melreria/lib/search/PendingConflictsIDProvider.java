/*
 * Requests one page of conflict metadata for a list type and routes the result. A non-empty page
 * goes to communicator.downloadConflict, while an empty page, a failed response or an error moves
 * on to the next list type. The list type doubles as the request ID, so each callback knows which
 * type it answers, and the page number is passed through unchanged.
 */
package com.melreria.lib.search;

import android.content.Context;
import android.text.TextUtils;

import com.melreria.lib.model.conflict.dashboard.ConflictPath;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.conflict_management.GetConflictRequest;
import com.melreria.lib.reponse.GetConflict.GetConflictsResponse;
import com.melreria.lib.utils.Preferences;

public class PendingConflictsIDProvider implements CallbackInterface {

    Context mContext;
    ServiceCommunicator communicator;
    /**
     * Number of conflicts requested per page, sent as the conflicts count.
     */
    private int mConflictItemCount = 10;

    public PendingConflictsIDProvider(Context context, ServiceCommunicator communicator) {
        mContext = context;
        this.communicator = communicator;
    }

    public void getPendingConflictInfo(int conflictTabListType, int pageNumber) {
        ConflictPath path = new ConflictPath();
        path.setListType(conflictTabListType);
        path.setConflictsCount(mConflictItemCount);
        path.setPage(pageNumber);
        String lastSyncDate = getLastSyncDate();

        // A stored last sync date limits the request to conflicts updated since then; without one,
        // the full list is fetched with a default request.
        if(!TextUtils.isEmpty(lastSyncDate)) {
            path.setLastSyncDate(lastSyncDate);
            new GenericDAO<GetConflictsResponse>(this, conflictTabListType, mContext).fetchUpdatedConflictMetaList(path);
        } else {
            new GenericDAO<GetConflictsResponse>(this, conflictTabListType, mContext).getConflict(new GetConflictRequest.Builder().build(), path);
        }
    }

    private String getLastSyncDate() {
        return Preferences.getString("LAST_SYNC_DATE", null);
    }

    @Override
    public void onUpdate(int requestID, RestResponse obj) {
        GetConflictsResponse response = (GetConflictsResponse) obj;
        // On success, getData() and getItems() are used without null checks.
        if (response != null && "Success".equalsIgnoreCase(response.getStatus()) && 200 == response.getStatusCode()) {
            if(!response.getData().getItems().isEmpty())
                communicator.downloadConflict(response.getData(), requestID);
            else
                communicator.fetchNextConflictTypeMetaData(requestID);
        } else {
            communicator.fetchNextConflictTypeMetaData(requestID);
        }
    }

    @Override
    public void onError(int requestID, Object error) {
        communicator.fetchNextConflictTypeMetaData(requestID);
    }

    @Override
    public void onAuthorizationTokenExpire() {
        communicator.stopService();
    }

}
