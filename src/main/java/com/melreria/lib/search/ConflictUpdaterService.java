/*
 * Runs a sync of pending conflicts as an unbound service. A start request asks the ID provider for
 * type 3, page 1. The provider and downloader report back through the ServiceCommunicator methods
 * here to download conflicts, fetch more pages and move on to the next type. Both helpers are
 * created lazily and share this service as their callback.
 */
package com.melreria.lib.search;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melreria.lib.reponse.GetConflict.Data;
import com.melreria.lib.utils.DateUtils;

public class ConflictUpdaterService extends Service implements ServiceCommunicator {

	PendingConflictsIDProvider conflictsIDProvider;
	DownloadConflict downloadConflict;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * START_NOT_STICKY means the system does not recreate the service if its process is killed, so
	 * an interrupted sync waits for the next explicit start.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getIdProviderInstance().getPendingConflictInfo(3, 1);

		return Service.START_NOT_STICKY;
	}

	@Override
	public void downloadConflict(Data conflictMetaData, int conflictType) {
		getDownloadConflictInstance().startConflictDownload(
				conflictMetaData, conflictType);
	}

	// Conflict types are fetched in the order 3, 4, 8; after the last one the sync date is stored.
	@Override
	public void fetchNextConflictTypeMetaData(int conflictType) {
		// A type other than 3, 4 or 8 matches no branch, so nothing more is fetched and the
		// service keeps running.
		if (conflictType == 3) {
			getIdProviderInstance().getPendingConflictInfo(4, 1);
		} else if (conflictType == 4) {
			getIdProviderInstance().getPendingConflictInfo(8, 1);
		} else if (conflictType == 8) {
			DateUtils.updateLastSyncDate();
			stopService();
		}
	}

	/**
	 * Requests another page of the same type, with the page number chosen by the caller.
	 */
	@Override
	public void fetchNextConflictTypeMetaData(int conflictType, int page) {
		getIdProviderInstance().getPendingConflictInfo(conflictType, page);

	}

	@Override
	public void stopService() {
		ConflictUpdaterService.this.stopSelf();
	}

	/**
	 * Created on first use and then reused, so all paging for every type goes through one
	 * provider.
	 */
	private PendingConflictsIDProvider getIdProviderInstance() {
		if (conflictsIDProvider == null) {
			conflictsIDProvider = new PendingConflictsIDProvider(
					getApplicationContext(), this);
		}
		return conflictsIDProvider;

	}

	private DownloadConflict getDownloadConflictInstance() {
		if (downloadConflict == null) {
			downloadConflict = new DownloadConflict(getApplicationContext(),
					this);
		}
		return downloadConflict;
	}

}
