/*
 * The screen has two controls. The close icon finishes without setting a result. The continue
 * button, when a network is available, shows a wait screen and sends a FreeSubscriptionRequest.
 * onUpdate, onError and onAuthorizationTokenExpire each hide the wait screen again, so every
 * outcome of the request releases it.
 */
package com.melreria.decision_maker.views.in_app_purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.lib.model.common.CommonBaseResponse;
import com.melreria.lib.model.free_subscription.FreeSubscriptionRequest;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.ToastUtils;

/**
 * Offers the free version instead of a subscription. The server's answer decides: only a 200
 * ends this screen with RESULT_OK; otherwise its message is shown and the user stays here.
 */
public class InAppPurchaseFreeOptionActivity extends BaseActivity implements CallbackInterface, View.OnClickListener {

    /**
     * Request code given to GenericDAO and checked in onUpdate.
     */
    private final int FREE_SUBSCRIPTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_purchase_free_option);

        ImageView imgClose = findViewById(R.id.imgClose);
        Button btnContinueWithFree = findViewById(R.id.btnContinueWithFree);
        imgClose.setOnClickListener(this);
        btnContinueWithFree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgClose) {
            // No result is set, so the caller receives RESULT_CANCELED.
            finish();
        } else if (v.getId() == R.id.btnContinueWithFree) {
            requestFreeSubscription();
        }
    }

    private void requestFreeSubscription() {
        // When offline, a toast is shown and nothing is sent, so the wait screen is never raised.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showLongToast(this, conflictResources.getPleaseCheckYourInternetConnection());
            return;
        }
        // Raised before sending; each callback below lowers it.
        setWaitScreen(true);
        new GenericDAO(this, FREE_SUBSCRIPTION, this).freeSubscription(new FreeSubscriptionRequest());
    }

    void setWaitScreen(boolean set) {
        CustomProgressDialogDashBoard.setUIToWait(this, set);
    }

    @Override
    public void onUpdate(int requestCode, RestResponse restResponse) {
        // Lowered first, whatever the request code or response.
        setWaitScreen(false);
        if (requestCode == FREE_SUBSCRIPTION && restResponse != null) {
            CommonBaseResponse response = (CommonBaseResponse) restResponse;
            String message = response.getMessage();
            // The server's message is shown on success and failure alike; a null or empty message
            // shows nothing.
            if (message != null && !message.isEmpty()) {
                Utils.showToastInCenter(message, this);
            }
            // Any other code, for example 400, leaves the screen open so the user can try again or
            // close it.
            if (response.getStatusCode() == 200) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onError(int requestCode, Object error) {
        setWaitScreen(false);
        // The error object is not inspected; the user always sees the same message.
        ToastUtils.showLongToast(this, getString(R.string.error_while_subscribing));
    }

    @Override
    public void onAuthorizationTokenExpire() {
        setWaitScreen(false);
        exitFromAppOnAuthorizationExpired();
    }
}
