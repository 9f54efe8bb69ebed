/*
 * Walks through the dashboard's profile tab after sign-in: the personal page filled from the
 * server, the licence page with no licence, and logout. The page helper finds each page fragment
 * among the profile fragment's children, and the logout part checks both the session flag and the
 * resource service that must run before the sign-in screen opens.
 */
package com.melreria.decision_maker.views.my_profile_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.ScreenTestBase;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;
import com.melreria.decision_maker.views.my_profile_info.fragments.LicenseInfoFragment;
import com.melreria.decision_maker.views.my_profile_info.fragments.PersonalInfoFragment;
import com.melreria.decision_maker.views.my_profile_info.fragments.UserProfileFragment;
import com.melreria.lib.conflict_resources.ConflictResourceService;
import com.melreria.lib.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J28 the profile tab: personal info from the server, the licence list, and logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ScreenTestBase {

    /**
     * Returns the first child fragment of the given type and fails the test with the type's name
     * when there is none.
     */
    private static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void profileTabShowsTheUserAndNoLicenceAndLogsOut() {
        signIn("ann@example.com", "ann-secret-1");
        arrangeCompletedPurchase();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.changeNavigationItem(R.id.action_myprofile);
        // The wait result is ignored; if the fragment never appears, the page lookup below fails
        // instead.
        idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof UserProfileFragment, 2000);
        Fragment profile = dashboard.getSupportFragmentManager().findFragmentById(R.id.container_body);

        View personal = page(profile, PersonalInfoFragment.class).requireView();
        TextView email = personal.findViewById(R.id.tv_email);
        // The email is filled in once the server answers, so the first and last names read after
        // it are already set too.
        assertTrue(idleUntil(() -> "ann@example.com".contentEquals(email.getText()), 5000));
        assertEquals("Ann", ((TextView) personal.findViewById(R.id.et_first_name)).getText().toString());
        assertEquals("Archer", ((TextView) personal.findViewById(R.id.et_last_name)).getText().toString());
        // Ann has given no country: the spinner shows its label, not the first country.
        Spinner country = personal.findViewById(R.id.sp_country);
        assertTrue(idleUntil(() -> country.getAdapter() != null, 5000));
        // With no country stored, the selection must stay on the label entry at index 0 of the
        // spinner.
        assertEquals(dashboard.getString(R.string.country_label), country.getSelectedItem().toString());

        View licences = page(profile, LicenseInfoFragment.class).requireView();
        TextView message = licences.findViewById(R.id.tv_error_msg);
        // With no licence the page shows this message and hides its list.
        assertTrue(idleUntil(() -> "Data not found !".contentEquals(message.getText()), 5000));
        assertEquals(View.GONE, licences.findViewById(R.id.recycler_view).getVisibility());

        // Logout: nothing waits to be synchronised, so the user confirms and the server ends the session.
        profile.requireView().findViewById(R.id.iv_logout).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // With nothing pending synchronisation the confirmation dialog is plain, and its positive
        // button starts the logout call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertTrue(idleUntil(() -> !Preferences.isLogin(), 5000));

        // The logout refreshes the app's strings, then opens the sign-in screen.
        Application app = RuntimeEnvironment.getApplication();
        // Other services may have been started earlier, so started services are taken one by one
        // until the resource service turns up or none are left.
        Intent refresh;
        do {
            refresh = shadowOf(app).getNextStartedService();
        } while (refresh != null && !ConflictResourceService.class.getName().equals(refresh.getComponent().getClassName()));
        assertNotNull("the strings were not refreshed", refresh);
        assertEquals("UPDATE_ON_LOGOUT", refresh.getStringExtra("RESOURCE_UPDATE_ACTION"));
        // Robolectric only records started services, so the service is created and run here; the
        // sign-in screen opens only after that run.
        Robolectric.buildService(ConflictResourceService.class, refresh).create().startCommand(0, 1);
        nextStarted(LoginActivity.class);
        assertFalse(Preferences.isLogin());
    }
}
