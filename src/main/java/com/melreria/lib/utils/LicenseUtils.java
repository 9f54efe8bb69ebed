package com.melreria.lib.utils;

import android.text.TextUtils;

import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.model.user.UserAccessRight;

import java.util.List;

/**
 * The licence state the app acts on. saveLicenseInformation stores it from the server's licence
 * list (the access right, the licence data and its expiry date); the checks read it back.
 * Full access needs a stored FULL access right whose stored expiry date, when there is one, is still
 * ahead, so it ends by itself when the licence end date passes. A user without a licence is
 * view-only; a licence that has expired is neither full nor view-only.
 */
public class LicenseUtils {

    private static final int LICENCE_TRIAL = 0;
    private static final int LICENCE_PAID = 2;
    private static final int LICENCE_FREE = 4;
    private static final int LICENCE_EXPIRED = 5;

    public static boolean isAccessRightFull() {
        String expiryDate = Preferences.getLicenseExpiryDate();
        return Preferences.getAccessRight() == UserAccessRight.FULL
                && (TextUtils.isEmpty(expiryDate) || DateUtils.getDateDifferenceWithCurrentDate(expiryDate) > 0);
    }

    public static boolean isAccessRightViewOnly() {
        return Preferences.getAccessRight() == UserAccessRight.VIEW_ONLY;
    }

    /**
     * Keeps one licence of the list: the active one that runs longest, else the one that ended
     * last. Its data and end date are stored, with FULL when it is active, NONE when it has expired
     * and VIEW_ONLY when there is none (or only pending ones).
     */
    public static void saveLicenseInformation(List<LicenseInfoData> licenseInfoDataList) {
        LicenseInfoData activeLicense = null;
        LicenseInfoData lastLicense = null;
        if (licenseInfoDataList != null) {
            for (LicenseInfoData licenseInfoData : licenseInfoDataList) {
                if (licenseInfoData == null) {
                    continue;
                }
                if (licenseInfoData.getLicenseStatusId() == -1 && licenseInfoData.getLicenseStatus() != null) {
                    licenseInfoData.setLicenseStatusId(licenseInfoData.getLicenseStatus());
                }
                if (isLicenseActive(licenseInfoData)) {
                    if (activeLicense == null || endsLater(licenseInfoData, activeLicense, true)) {
                        activeLicense = licenseInfoData;
                    }
                } else if (lastLicense == null || endsLater(licenseInfoData, lastLicense, false)) {
                    lastLicense = licenseInfoData;
                }
            }
        }

        LicenseInfoData license = activeLicense != null ? activeLicense : lastLicense;
        if (license == null) {
            Preferences.remove(Preferences.LICENSE_DATA);
            Preferences.remove(Preferences.LICENSE_EXPIRY_DATE);
            Preferences.setAccessRightInfo(UserAccessRight.VIEW_ONLY);
            return;
        }
        Preferences.setLicenseInfoData(license);
        Preferences.setLicenseExpiryDate(license.getEndDate());
        if (activeLicense != null) {
            Preferences.setAccessRightInfo(UserAccessRight.FULL);
        } else if (license.getLicenseStatusId() == LICENCE_EXPIRED || (!TextUtils.isEmpty(license.getEndDate())
                && DateUtils.getDateDifferenceWithCurrentDate(license.getEndDate()) <= 0)) {
            Preferences.setAccessRightInfo(UserAccessRight.NONE);
        } else {
            Preferences.setAccessRightInfo(UserAccessRight.VIEW_ONLY);
        }
    }

    /**
     * A trial, paid or free licence whose end date is still ahead; a free licence may have no end
     * date.
     */
    private static boolean isLicenseActive(LicenseInfoData licenseInfoData) {
        if (licenseInfoData == null) {
            return false;
        }
        int status = licenseInfoData.getLicenseStatusId();
        if (status != LICENCE_TRIAL && status != LICENCE_PAID && status != LICENCE_FREE) {
            return false;
        }
        if (TextUtils.isEmpty(licenseInfoData.getEndDate())) {
            return status == LICENCE_FREE;
        }
        return DateUtils.getDateDifferenceWithCurrentDate(licenseInfoData.getEndDate()) > 0;
    }

    /**
     * A licence without an end date counts as ending last when noEndIsLatest is set (an active free
     * licence), else as ending first.
     */
    private static boolean endsLater(LicenseInfoData first, LicenseInfoData second, boolean noEndIsLatest) {
        boolean firstHasEnd = !TextUtils.isEmpty(first.getEndDate());
        boolean secondHasEnd = !TextUtils.isEmpty(second.getEndDate());
        if (!firstHasEnd || !secondHasEnd) {
            return firstHasEnd != secondHasEnd && (firstHasEnd != noEndIsLatest);
        }
        return DateUtils.dateDifference(DateUtils.getFormattedDateForLicenceAccessRight(first.getEndDate()),
                DateUtils.getFormattedDateForLicenceAccessRight(second.getEndDate())) > 0;
    }
}
