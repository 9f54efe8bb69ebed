/*
 * Runs the subscription purchase screen: it connects a Play Billing client, loads details for
 * every subscription product id, and decides which 1-month and 12-month variants to offer
 * (discounted, free-trial or regular) from the server's discount answer and the new-user flag. A
 * buy tap launches the billing flow, and a completed purchase is acknowledged with Play, matched
 * against the fixed account id, turned into a PurchaseLicenseRequest and posted to the server
 * through GenericDAO. Every server reply comes back through onUpdate and is routed by request
 * code. After a successful payment the license info is reloaded after a delay, saved locally and
 * broadcast, and the user then sees a success alert or, when subscribing during login, is logged
 * in again. Shared state lives in fields: the product-details map, the prices read from it, the
 * selected plan, and a purchase held back until license info exists.
 */
package com.melreria.decision_maker.views.in_app_purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.melreria.decision_maker.R;
import com.melreria.decision_maker.utils.AnalyticsLogUtils;
import com.melreria.decision_maker.utils.Constants;
import com.melreria.decision_maker.utils.LocalLog;
import com.melreria.decision_maker.utils.Utils;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.authentication.LoginActivity;
import com.melreria.decision_maker.views.customviews.CustomAlertDialog;
import com.melreria.decision_maker.views.customviews.CustomProgressDialogDashBoard;
import com.melreria.decision_maker.views.my_profile_info.fragments.ViewOnlyAccessDialogFragment;
import com.melreria.decision_maker.views.my_profile_info.interfaces.ViewOnlyAccessInterface;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.license.LicenseInfoData;
import com.melreria.lib.model.license.LicenseInfoResponse;
import com.melreria.lib.model.user.CredentialsData;
import com.melreria.lib.model.user.LoginResponse;
import com.melreria.lib.network.request.CallbackInterface;
import com.melreria.lib.network.request.DiscountAvailableRequest;
import com.melreria.lib.network.request.GenericDAO;
import com.melreria.lib.network.request.RestResponse;
import com.melreria.lib.network.request.license_management.PurchaseLicenseRequest;
import com.melreria.lib.network.request.license_management.PurchaseLicenseResponse;
import com.melreria.lib.network.request.user_management.LoginRequest;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;
import com.melreria.lib.utils.DateUtils;
import com.melreria.lib.utils.LicenseUtils;
import com.melreria.lib.utils.NetworkUtils;
import com.melreria.lib.utils.Preferences;
import com.melreria.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The class listens to three sources: server replies through CallbackInterface, taps through
 * OnClickListener, and billing-flow results through PurchasesUpdatedListener. All three read and
 * write the same fields below, and the billing and server callbacks arrive in no fixed order
 * relative to each other.
 */
@SuppressWarnings("unchecked")
public class InAppPurchaseSubActivity extends BaseActivity implements CallbackInterface, View.OnClickListener, PurchasesUpdatedListener {

    static final int RC_REQUEST = 10001;

    /**
     * These are the product ids queried from Play as subscriptions. callLicensePurchaseRequest
     * maps each id to a period in months (3, 6, 12 or 1). For the 1- and 12-month ids it also adds
     * the prices that handleSkus cached. SKU_WEEKLY_DISCOUNT is queried but never bought here; its
     * price serves only as a weekly reference rate that is multiplied up to monthly and yearly
     * amounts.
     */
    private static final String SKU_12_MONTHS = "hdm_12months_renewable";
    private static final String SKU_12_MONTHS_NEW = "hdm_12months_renewable_v4";
    private static final String SKU_12_MONTHS_NEW_DISCOUNT = "hdm_12months_renewable_v4_discount";
    private static final String SKU_12_MONTHS_NEW_FREE_TRIAL = "hdm_12months_renewable_v4_free_trial";
    private static final String SKU_1_MONTH = "hdm_1month_renewable_v3";
    private static final String SKU_1_MONTH_DISCOUNT = "hdm_1month_renewable_v3_discount";
    private static final String SKU_1_MONTH_FREE_TRIAL = "hdm_1month_renewable_v3_free_trial";
    private static final String SKU_3_MONTHS = "hdm_3months_renewable";
    private static final String SKU_6_MONTHS = "hdm_6months_renewable";
    private static final String SKU_WEEKLY_DISCOUNT = "hdm_qa_weekly_discount";

    private final String TAG = InAppPurchaseSubActivity.class.getName();

    private final String PAYLOAD = "xyzdzeehere";

    /**
     * These are request codes passed to GenericDAO and BackgroundTask, and onUpdate branches on
     * them to route each server reply. PAYMENT has the value 11, the same as MOBILE_LICENCE. The
     * two are never compared with each other, so the overlap does not change any branch.
     */
    private final int PAYMENT = 11;
    private final int LICENSE_INFO = 12;
    private final int LOGIN = 13;

    /**
     * Both codes fetch license info. A LICENSE_INFO_AT_LAUNCH reply is handled with
     * isAfterPurchase false, which replays a purchase held in alreadyPurchase. A LICENSE_INFO
     * reply is handled with isAfterPurchase true, which shows success or logs in again.
     */
    private final int LICENSE_INFO_AT_LAUNCH = 14;
    private final int IS_ELIGIBLE_FOR_DISCOUNT = 15;

    /**
     * onUpdate treats this code like PAYMENT, except that the returned license is marked with the
     * Trial status and LICENCE_TRIAL instead of Paid.
     */
    private final int FREE_TRIAL_PAYMENT = 20;


    /**
     * These are product ids of a stored LicenseInfoData. updateUIAsPerLicence adjusts the buttons
     * only for these two, and every payment request is sent with MOBILE_LICENCE as its product id.
     */
    private final int MOBILE_LICENCE = 11;
    private final int WEB_LICENCE = 10;

    /**
     * These are license status ids compared with getLicenseStatusId(). After a paid purchase
     * onUpdate writes 2, the same value as LICENCE_PAID. After a trial payment it writes
     * LICENCE_TRIAL.
     */
    private final int LICENCE_PAID = 2;
    private final int LICENCE_FREE = 4;
    private final int LICENCE_TRIAL = 0;
    private final int LICENCE_EXPIRED = 5;


    private RecyclerView rvFeaturedList;
    private FeatureListAdapter adapter;


    TextView tvFreeOptions;

    /**
     * This flag is set together with alreadyPurchase when a purchase arrives before any license
     * info is stored. The launch-type license reply then calls callLicensePurchaseRequest again
     * with that purchase.
     */
    private boolean isAlreadyPurchase;

    // The helper object
    private BillingClient billingClient;

    // Does the user have an active subscription?
    private boolean mSubscribedTo = false;

    // Will the subscription auto-renew?
    private boolean mAutoRenewEnabled = false;

    // Selected months subscription period (3 months, 6 months...)
    private String mSelectedMonthsSku = "";

    // Purchase kept until the license info has been loaded
    private Purchase alreadyPurchase = null;

    /**
     * Only the OK button of the upgrade alert sets this flag. The next call to
     * verifySubscriptionPeriod then passes the upgrade step once and clears the flag again, so
     * each upgrade needs a fresh confirmation.
     */
    private boolean isClickOnUpgradeSubscription;

    /**
     * This is filled from the server's discount-eligibility reply. Any value above zero switches
     * both the display and purchaseProduct to the discounted product ids. The value is also copied
     * into the payment request as its discount.
     */
    private int availableDiscount = 0;

    /**
     * The value 1 means the monthly plan and 2 means the yearly plan. The buy buttons and the
     * product containers set it before purchaseProduct or setFreeTrialData read it. It stays 0
     * until one of them is tapped.
     */
    int selectedProduct = 0;

    ImageView imageViewTickMark1, imageViewTickMark2;
    TextView txtBuyProduct;
    TextView txtBuyOneMonthProduct;
    ProductDetails details1,details12New;

    ProductDetails details1FreeTrial,details12NewFreeTrial;
    ProductDetails skuDetails1MonthDiscount,skuDetails12MonthDiscount;

    private LinearLayout llCongratulation;
    private RelativeLayout rlTwelveMonth;
    private RelativeLayout rlOneMonth;
    private TextView tvsubscriptionlabel;

    private TextView tv1MonthSubsDiscountTitle;
    private TextView tv1MonthSubsDiscountDetail;

    private TextView tv12MonthSubsDiscountTitle;
    private TextView tv12MonthSubsDiscountDetail;



    private RelativeLayout rlTwelveMonthDiscount;
    private RelativeLayout rlOneMonthDiscount;

    private ConflictResources mConflictResources;

    /**
     * It is read once in initView from Utils.isItNewUserWithoutSubscription(). When it is true and
     * no discount applies, the free-trial product ids are offered, the trial length label is
     * shown, and the buy button reads as a free trial. It also makes successAlert and onDestroy
     * set RESULT_OK.
     */
    boolean isEligibleFor1MonthDiscount = false;
    TextView tvFreeTrialPeriod;
    private TextView txtfeatures;
    private TextView txtFree;
    private TextView txtPaid;
    private TextView txtSubTitle1, txtSubDetails1, txtSubTitle2, txtSubDetails2;
    private TextView txtSubTitle3, txtSubDetails3, txtSubTitle4, txtSubDetails4;
    private TextView txtSubTitle5, txtSubDetails5;
    ImageView imgClose;

    /**
     * purchaseProduct only acts once this is true. It becomes true when one of the display setters
     * finds product details with the expected id: the 1-month discount, either free-trial product,
     * or the new 12-month product. Taps made before the details load do nothing.
     */
    private boolean productReadyForPurchase = false;

    /**
     * These views and lists are filled by the display and billing callbacks below. The currency
     * symbol is empty until handleSkus reads a non-empty currency code.
     */
    List<Purchase> alreadyPurchaseItem = new ArrayList<>();
    String currencySymbol = "";
    /**
     * This comes from the intent. When it is true, a confirmed purchase triggers a fresh login
     * with userLoginRequest. If the screen is left without that login confirming the purchase,
     * onDestroy clears the user's stored details.
     */
    private boolean isSubscribingOnLogin;
    private LoginRequest userLoginRequest;
    /**
     * This also comes from the intent, and while it is true the back key is ignored.
     */
    private boolean isNewUserWithoutSubscription;
    Animation animBlink;
    TextView subscriptionInfo1;
    TextView done;

    /**
     * It is set only when the login after a purchase reports the in-app purchase as completed.
     * onDestroy checks it before clearing user details.
     */
    private boolean isLicensePurchased;

    /**
     * This is the period of the last payment request sent. onUpdate writes it into the returned
     * license info only when it is non-zero, so a reply to an unsent request leaves the server's
     * period untouched.
     */
    private int mSelectedPeriod;
    PurchaseLicenseRequest purchaseLicenseRequest;
    /**
     * This launches the free-options screen. Whatever result comes back is passed on as request
     * code 10, which handleActivityIntentResult turns into result code 10 for this screen's caller
     * before finishing.
     */
    private final ActivityResultLauncher<Intent> InAppPurchaseFreeOptionActivityResultIntent =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> handleActivityIntentResult(
                            10,
                            result.getResultCode(),
                            result.getData()));

    /**
     * The order of this list matters. Both the product-details matching and
     * checkPurchasesFromSkuDetails walk it in this order when pairing ids with results.
     */
    ArrayList<String> additionalSkuList = new ArrayList<>();

    /**
     * initView runs first, so the intent extras, views and license-based button state are ready
     * before the billing connection and the delayed license request start calling back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_purchase_view_2_layout_new);
        initView();
        initInAppPurchase();
    }

    /**
     * Back only finishes the screen when it was not opened for a new user without a subscription.
     * In that case the key does nothing and the user has to leave through one of the screen's
     * options.
     */
    @Override
    public void onBackPressed() {
        if (!isNewUserWithoutSubscription) {
            finish();
        }
    }

    /**
     * It registers every product id, starts the billing connection, and separately schedules the
     * launch-time license info request. The two run in parallel, so neither callback may assume
     * the other has already finished.
     */
    private void initInAppPurchase() {
        LocalLog.d(TAG, "Creating IAB helper.");

        additionalSkuList.add(SKU_3_MONTHS);
        additionalSkuList.add(SKU_6_MONTHS);
        additionalSkuList.add(SKU_12_MONTHS);

        additionalSkuList.add(SKU_1_MONTH);
        additionalSkuList.add(SKU_12_MONTHS_NEW);

        additionalSkuList.add(SKU_1_MONTH_DISCOUNT);
        additionalSkuList.add(SKU_12_MONTHS_NEW_DISCOUNT);

        additionalSkuList.add(SKU_1_MONTH_FREE_TRIAL);
        additionalSkuList.add(SKU_12_MONTHS_NEW_FREE_TRIAL);

        additionalSkuList.add(SKU_WEEKLY_DISCOUNT);


        LocalLog.d(TAG, "Starting setup.");
        // A missing network only produces a warning toast; the billing setup and the license
        // request still go ahead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showLongToast(this,
                    conflictResources.getPleaseCheckYourInternetConnection());
        }
        // Passing this activity as the listener makes onPurchasesUpdated receive every
        // billing-flow result. Pending purchases are enabled on the builder before build().
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are queried only after a successful setup. On any other response
                // code an error alert is shown and the product map stays empty, so
                // processFlowWithSkuId returns early and productReadyForPurchase stays false.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    setWaitScreen(true);
                    getSKUsDetailsForAllProducts();
                } else {
                    complain(getString(R.string.problem_setting_up_in_app_billing));
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // This asks for license info after BackgroundTask's five-second delay. The reply reaches
        // onUpdate as LICENSE_INFO_AT_LAUNCH.
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setRequestId(LICENSE_INFO_AT_LAUNCH);
        backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        animBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
    }

    /**
     * It loads the intent extras, the shared conflict resources and the free-trial flag, then
     * binds the views. updateUIAsPerLicence has to come after initProductDetails because it
     * changes the visibility of views bound there.
     */
    private void initView() {
        getExtraDetails();

        ConflictResourcesSingleton.getInstance(this);
        mConflictResources = ConflictResourcesSingleton.mConflictResources;

        isEligibleFor1MonthDiscount = Utils.isItNewUserWithoutSubscription();
        initProductDetails();
        updateUIAsPerLicence();

    }

    /**
     * It builds one FeatureDetails per entry of the products_types_arrays resource. The first
     * three entries get true as the second flag and the rest get false, so five entries give true,
     * true, true, false, false. The third flag is true for every entry.
     */
    private  void loadFeatureList(){

        String[] strings = getResources().getStringArray(R.array.products_types_arrays);

        ArrayList<FeatureDetails> featureDetailsArrayList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++){
            if (i < 3){
                featureDetailsArrayList.add(new FeatureDetails(strings[i],true,true));
            }else {
                featureDetailsArrayList.add(new FeatureDetails(strings[i],false,true));
            }
        }

        adapter = new FeatureListAdapter(featureDetailsArrayList);
        rvFeaturedList.setAdapter(adapter);
    }


    /**
     * It binds the buy, free-options and label views and routes their clicks to this activity's
     * onClick, which reads each view's id. The close icon has its own listener and simply
     * finishes.
     */
    private void initProductDetails() {
        rvFeaturedList = findViewById(R.id.rvFeaturedList);
        txtBuyProduct = (TextView) findViewById(R.id.txt_buy_product);
        txtBuyProduct.setOnClickListener(this);
        txtBuyProduct.setTextAppearance(this,R.style.sf_pro_display_bold);
        txtBuyProduct.setTextColor(getResources().getColor(R.color.white));

        tvFreeOptions = findViewById(R.id.tvFreeOptions);
        tvFreeOptions.setOnClickListener(this);
        tvFreeOptions.setTextAppearance(this,R.style.sf_pro_display_bold);
        tvFreeOptions.setTextColor(getResources().getColor(R.color.white));

        txtBuyOneMonthProduct = (TextView) findViewById(R.id.txt_buy_one_month_product);
        txtBuyOneMonthProduct.setTextAppearance(this,R.style.sf_pro_display_bold);

        txtBuyOneMonthProduct.setOnClickListener(this);

        tvsubscriptionlabel = findViewById(R.id.subscriptionLbl);
        tvsubscriptionlabel.setTextAppearance(this,R.style.sf_pro_rounded_bold);

        txtfeatures = findViewById(R.id.txtFeatures);
        txtfeatures.setTextAppearance(this,R.style.sf_pro_display_bold);

        txtFree = findViewById(R.id.txtFree);
        txtFree.setTextAppearance(this,R.style.sf_pro_display_regular);

        txtPaid = findViewById(R.id.txtPaid);
        txtPaid.setTextAppearance(this,R.style.sf_pro_display_regular);

        tvFreeTrialPeriod = findViewById(R.id.tvFreeTrialPeriod);

        loadFeatureList();

        imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * It shows the view-only dialog. Choosing subscriptions taps the yearly buy button, which sets
     * selectedProduct to 2 and goes through purchaseProduct. Choosing view-only returns RESULT_OK
     * to the caller and closes.
     */
    private void clickViewAccessOnly() {

        ViewOnlyAccessDialogFragment dialog = new ViewOnlyAccessDialogFragment(new ViewOnlyAccessInterface() {
            @Override
            public void activateSubscriptions() {
                txtBuyProduct.performClick();
            }

            @Override
            public void viewOnlyMode() {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), ViewOnlyAccessDialogFragment.class.getName());
    }


    /**
     * Free-trial users see the start-trial text on the yearly button, and everyone else sees the
     * buy-license title.
     */
    private void updateUIAsPerFreeTrial() {
        if (isEligibleFor1MonthDiscount) {
            txtBuyProduct.setText(getString(R.string.start_your_free_trial));
        }else {
            txtBuyProduct.setText(getString(R.string.buy_license_title_toolbar));
        }
    }

    /**
     * Without stored license info nothing changes. For mobile or web licenses: a paid 12-month
     * license hides the free options and both buy buttons, a paid 1-month license leaves only the
     * yearly button as an upgrade, a trial or expired license shows all three, and a free license
     * hides all three. Other product ids, statuses or paid periods keep the layout's own
     * visibility.
     */
    private void updateUIAsPerLicence(){
        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        if (licenseInfoData == null) {
            return;
        }
        if (licenseInfoData.getProductId() == MOBILE_LICENCE || licenseInfoData.getProductId() == WEB_LICENCE){
            if (licenseInfoData.getLicenseStatusId() == LICENCE_PAID){
                tvFreeOptions.setVisibility(View.GONE);
                if (licenseInfoData.getPeriod() == 12){
                    txtBuyOneMonthProduct.setVisibility(View.GONE);
                    txtBuyProduct.setVisibility(View.GONE);
                }else  if (licenseInfoData.getPeriod() == 1){
                    txtBuyOneMonthProduct.setVisibility(View.GONE);
                    txtBuyProduct.setVisibility(View.VISIBLE);
                }
            }else if (licenseInfoData.getLicenseStatusId() == LICENCE_TRIAL || licenseInfoData.getLicenseStatusId() == LICENCE_EXPIRED) {
                tvFreeOptions.setVisibility(View.VISIBLE);
                txtBuyProduct.setVisibility(View.VISIBLE);
                txtBuyOneMonthProduct.setVisibility(View.VISIBLE);
            }else  if (licenseInfoData.getLicenseStatusId() == LICENCE_FREE) {
                txtBuyOneMonthProduct.setVisibility(View.GONE);
                txtBuyProduct.setVisibility(View.GONE);
                tvFreeOptions.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Each extra is read only when it is present, so missing extras leave the defaults of false or
     * null.
     */
    private void getExtraDetails() {
        Intent intent = getIntent();
        if (intent.hasExtra("IS_SUBSCRIBING_ON_LOGIN")) {
            isSubscribingOnLogin =
                    intent.getBooleanExtra("IS_SUBSCRIBING_ON_LOGIN", false);
        }

        if (intent.hasExtra("USER_REG_OBJECT")) {
            userLoginRequest = (LoginRequest) intent.getSerializableExtra("USER_REG_OBJECT");
        }

        if (intent.hasExtra("NEW_USER_WITHOUT_SUBSCRIPTION")) {
            isNewUserWithoutSubscription =
                    intent.getBooleanExtra("NEW_USER_WITHOUT_SUBSCRIPTION", false);
        }
    }


    private void processFlowWithSkuId(String skuId) {

        if (skuDetailsParamsHashMap.size() == 0) return;
        if (!skuDetailsParamsHashMap.containsKey(skuId)) return;
        ProductDetails productDetails = skuDetailsParamsHashMap.get(skuId);
        if (productDetails != null) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(PAYLOAD)
                    .build();
            billingClient.launchBillingFlow(this, billingFlowParams);

        }


    }

    /**
     * These handlers serve the older 3-, 6- and 12-month products. Unlike the newer plan handlers
     * below, they launch without first requiring stored license info.
     */
    public void onBuy3MonthsSubButtonClicked(View arg0) {
        LocalLog.d(TAG, "Buy 3Months sub button clicked.");

        setWaitScreen(true);

        LocalLog.d(TAG, "Launching purchase flow for 3 months subs.");

        processFlowWithSkuId(SKU_3_MONTHS);
    }

    public void onBuy6MonthsSubButtonClicked(View arg0) {
        LocalLog.d(TAG, "Buy 6 Months sub button clicked.");

        setWaitScreen(true);
        processFlowWithSkuId(SKU_6_MONTHS);
    }

    public void onBuy12MonthsSubButtonClicked(View arg0) {
        LocalLog.d(TAG, "Buy 12 Months sub button clicked.");

        setWaitScreen(true);

        processFlowWithSkuId(SKU_12_MONTHS);
    }

    /**
     * Each newer plan handler needs stored license info. Without it, a toast is shown and no
     * billing flow starts; with it, the wait screen is shown and the matching product id is
     * launched.
     */
    public void onBuy1MonthSubButtonClicked(View arg0) {
        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        if (licenseInfoData != null) {
            LocalLog.d(TAG, "Buy 1Month sub button clicked.");
            setWaitScreen(true);

            LocalLog.d(TAG, "Launching purchase flow for 1 month subs.");

            processFlowWithSkuId(SKU_1_MONTH);

        } else {
            ToastUtils.showLongToast(this, getString(R.string.error_while_purchasing));
        }

    }
    public void onBuy1MonthSubButtonClickedFreeTrial(View arg0) {
        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        if (licenseInfoData != null) {
            LocalLog.d(TAG, "Buy 1Month sub button clicked.");
            setWaitScreen(true);

            LocalLog.d(TAG, "Launching purchase flow for 1 month subs.");

            processFlowWithSkuId(SKU_1_MONTH_FREE_TRIAL);

        } else {
            ToastUtils.showLongToast(this, getString(R.string.error_while_purchasing));
        }

    }

    public void onBuy12MonthsNewSubButtonClicked(View arg0) {
        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        if (licenseInfoData != null) {
            LocalLog.d(TAG, "Buy 12 Months New sub button clicked.");

            setWaitScreen(true);

            processFlowWithSkuId(SKU_12_MONTHS_NEW);
        } else {
            ToastUtils.showLongToast(this, getString(R.string.error_while_purchasing));
        }
    }
    public void onBuy12MonthsNewSubButtonClickedFreeTrial(View arg0) {
        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        if (licenseInfoData != null) {
            LocalLog.d(TAG, "Buy 12 Months New sub button clicked.");

            setWaitScreen(true);

            processFlowWithSkuId(SKU_12_MONTHS_NEW_FREE_TRIAL);
        } else {
            ToastUtils.showLongToast(this, getString(R.string.error_while_purchasing));
        }
    }

    public void onBuy1MonthsDiscountSubButtonClicked(View arg0) {
        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        if (licenseInfoData != null) {
            LocalLog.d(TAG, "Buy 1Month sub button clicked.");
            setWaitScreen(true);

            LocalLog.d(TAG, "Launching purchase flow for 1 month subs.");

            processFlowWithSkuId(SKU_1_MONTH_DISCOUNT);

        } else {
            ToastUtils.showLongToast(this, "Error while purchasing.");
        }

    }

    public void onBuy12MonthsDiscountSubButtonClicked(View arg0) {
        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        if (licenseInfoData != null) {
            LocalLog.d(TAG, "Buy 12 Months New sub button clicked.");
            setWaitScreen(true);

            processFlowWithSkuId(SKU_12_MONTHS_NEW_DISCOUNT);
        } else {
            ToastUtils.showLongToast(this, getString(R.string.error_while_purchasing));
        }
    }

    /**
     * It relaunches the flow for mSelectedMonthsSku, which is set together with mAutoRenewEnabled
     * by checkPurchasesFromSkuDetails or handlePurchaseWithServer. When auto-renew is off, an
     * error alert explains that renewal is not possible and the wait screen is hidden.
     */
    public void onRenewSubButtonClicked(View arg0) {
        if (mAutoRenewEnabled) {
            processFlowWithSkuId(mSelectedMonthsSku);
        } else {
            String message = getString(R.string.you_can_not_auto_renew_it);
            complain(message);
            setWaitScreen(false);
        }
    }

    /**
     * Missing account identifiers count as an empty id, and an empty id never equals PAYLOAD, so
     * such purchases fail.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getAccountIdentifiers() != null ? p.getAccountIdentifiers().getObfuscatedAccountId() : "";
        return PAYLOAD.equals(payload);
    }

    /**
     * It maps the purchase's product id to a number of months and, for the 1- and 12-month
     * families, to the currency and prices cached by handleSkus. The 3-month, 6-month and old
     * 12-month ids send months only. If no license info is stored yet, the purchase is held and a
     * launch-type license request is scheduled, and that reply calls back here once the info
     * exists. Otherwise the full request is built and posted.
     */
    private void callLicensePurchaseRequest(Purchase p) {
        PurchaseLicenseRequest purchaseLicenseRequest = new PurchaseLicenseRequest();
        int months = 0;
        purchaseLicenseRequest.setReceiptJson(p.getOriginalJson());
        if (p != null && p.getProducts() ==  null) {
            complain(getString(R.string.error_renew_subscription));
        } else {
            // getSkuId returns null unless the purchase holds exactly one product id, and a null
            // id leads to the renew-error alert below.
            String product = getSkuId(p);
            if (getSkuId(p) != null) {
                switch (product) {
                    case SKU_3_MONTHS:
                        months = 3;
                        break;
                    case SKU_6_MONTHS:
                        months = 6;
                        break;
                    case SKU_12_MONTHS:
                        months = 12;
                        break;
                    case SKU_1_MONTH:
                        months = 1;
                        purchaseLicenseRequest.setCurrencyCode(currencyCode);
                        purchaseLicenseRequest.setPrice(price1Month);
                        purchaseLicenseRequest.setAmount(amount1Month);
                        break;
                    case SKU_12_MONTHS_NEW:
                        months = 12;
                        purchaseLicenseRequest.setCurrencyCode(currencyCode);
                        purchaseLicenseRequest.setPrice(price12Month);
                        purchaseLicenseRequest.setAmount(amount12Month);
                        break;

                    case SKU_1_MONTH_DISCOUNT:
                        months = 1;
                        purchaseLicenseRequest.setCurrencyCode(currencyCode);
                        purchaseLicenseRequest.setPrice(price1MonthDiscount);
                        purchaseLicenseRequest.setAmount(amount1MonthDiscount);
                        break;
                    case SKU_12_MONTHS_NEW_DISCOUNT:
                        months = 12;
                        purchaseLicenseRequest.setCurrencyCode(currencyCode);
                        purchaseLicenseRequest.setPrice(price12MonthDiscount);
                        purchaseLicenseRequest.setAmount(amount12MonthDiscount);
                        break;
                    case SKU_1_MONTH_FREE_TRIAL:
                        months = 1;
                        purchaseLicenseRequest.setCurrencyCode(currencyCode);
                        purchaseLicenseRequest.setPrice(price1MonthFreeTrial);
                        purchaseLicenseRequest.setAmount(amount1MonthFreeTrial);
                        break;
                    case SKU_12_MONTHS_NEW_FREE_TRIAL:
                        months = 12;
                        purchaseLicenseRequest.setCurrencyCode(currencyCode);
                        purchaseLicenseRequest.setPrice(price12MonthFreeTrail);
                        purchaseLicenseRequest.setAmount(amount12MonthFreeTrail);
                        break;
                }
                // The held purchase is cleared before the license check, so a purchase replayed
                // after license info arrives is not held and replayed a second time.
                isAlreadyPurchase = false;
                alreadyPurchase = null;
                LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
                if (licenseInfoData == null) {
                    isAlreadyPurchase = true;
                    alreadyPurchase = p;
                    BackgroundTask backgroundTask = new BackgroundTask();
                    backgroundTask.setRequestId(LICENSE_INFO_AT_LAUNCH);
                    backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {

                    // The acceptance, cancellation and initiation dates all come from the purchase
                    // time. The expiry date is that time plus the mapped months, for example 12
                    // for either new 12-month id. The license id comes from the stored license.
                    purchaseLicenseRequest.setPaymentMethod(4);
                    purchaseLicenseRequest.setProductId(MOBILE_LICENCE);
                    purchaseLicenseRequest.setLicenseId(licenseInfoData.getLicenseId());
                    purchaseLicenseRequest.setPeriod(months);
                    purchaseLicenseRequest.setReceiptToken(p.getPurchaseToken());
                    purchaseLicenseRequest.setAcceptedDate(DateUtils.toDotNetTodayTimeStringForPayment(p.getPurchaseTime()));
                    purchaseLicenseRequest.setCancelledDate(DateUtils.toDotNetTodayTimeStringForPayment(p.getPurchaseTime()));
                    purchaseLicenseRequest.setTransactionInitiationDate(DateUtils.toDotNetTodayTimeStringForPayment(p.getPurchaseTime()));
                    purchaseLicenseRequest.setLicenseExpiryDate(DateUtils.addMonthsAndConvertForPayment(months,p.getPurchaseTime()));
                    purchaseLicenseRequest.setDiscount(availableDiscount);


                    LocalLog.d("MOBILE_LICENSE", "" + new Gson().toJson(licenseInfoData));
                    LocalLog.d("PAYMENT_API", "" + new Gson().toJson(purchaseLicenseRequest));

                    LocalLog.d("TOKEN", "...new..purchase..." + purchaseLicenseRequest.getReceiptToken());
                    callRequest(purchaseLicenseRequest);
                }
            } else {
                complain(getString(R.string.error_renew_subscription));
            }
        }
    }

    /**
     * It shows the raw purchase data in a dialog whose OK button only closes it. The request
     * argument is not read.
     */
    private void showNProcessPayment(PurchaseLicenseRequest purchaseLicenseRequest, String purchaseData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("In-App purchase data");
        builder.setMessage("" + purchaseData);
        LocalLog.d("Decision Maker : ", "purchase price json " + purchaseData);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * The request is stored in Preferences before the network check, so it is kept even when
     * offline; onUpdate clears it after a successful payment. The period and the request itself
     * are kept in fields because onUpdate reads them to patch the license and to fill the
     * analytics event.
     */
    private void callRequest(PurchaseLicenseRequest purchaseLicenseRequest) {
        Preferences.setPurchaseLicenseRequest(purchaseLicenseRequest);
        if (NetworkUtils.isNetworkAvailable(this)) {
            mSelectedPeriod = purchaseLicenseRequest.getPeriod();
            this.purchaseLicenseRequest = purchaseLicenseRequest;
            new GenericDAO(this, PAYMENT, this).payment(purchaseLicenseRequest);
        } else {
            ToastUtils.showLongToast(this, "" + conflictResources.getPleaseCheckYourInternetConnection());
        }
    }

    /**
     * The billing connection is ended only when the client is ready. A subscribe-on-login session
     * whose purchase was never confirmed by the follow-up login clears the user's stored details
     * and database.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalLog.d(TAG, "Destroying helper.");
        if (billingClient != null && billingClient.isReady()) {

            billingClient.endConnection();
        }
        if (isSubscribingOnLogin && !isLicensePurchased) {
            clearUserDetails();
        }

        // If isEligibleFor1MonthDiscount then send result Ok
        if (isEligibleFor1MonthDiscount) {
            setResult(RESULT_OK);
        }
    }

    // Enables or disables the "please wait" screen.
    void setWaitScreen(boolean set) {
        CustomProgressDialogDashBoard.setUIToWait(this, set);

    }

    /**
     * The message is logged as an error and shown after the localized error label.
     */
    void complain(String message) {
        LocalLog.e(TAG, "**** Error: " + message);
        alert(getString(R.string.error_label) + message);
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(getString(R.string.ok), null);
        LocalLog.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * It returns early while the activity is finishing, so no dialog is attached to a closing
     * screen. The dialog cannot be cancelled, so OK is the only way out. Subscribe-on-login users
     * are sent to a fresh LoginActivity task with the back stack cleared. Others finish, with
     * RESULT_OK when the free-trial flag is set.
     */
    private void successAlert(String message) {
        if(isFinishing()){
            return;
        }
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setCancelable(false);
        bld.setNeutralButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        setWaitScreen(false);
                        if (isSubscribingOnLogin) {
                            Intent intent = new Intent(InAppPurchaseSubActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            if (isEligibleFor1MonthDiscount) {
                                setResult(RESULT_OK);
                            }
                            finish();
                        }
                    }
                });

        bld.create().show();
    }

    /**
     * This is the single entry point for server replies, routed by request code. A payment counts
     * as successful only with status code 200 and status text Success. The returned license info
     * is then patched with the selected period and a Paid or Trial status, analytics is logged for
     * paid ones, the stored request is cleared, the updated info is broadcast, and a fresh
     * LICENSE_INFO request is scheduled. Any other payment reply shows an error.
     */
    @Override
    public void onUpdate(int requestCode, RestResponse restResponse) {
        if (requestCode == PAYMENT || requestCode == FREE_TRIAL_PAYMENT) {
            if (restResponse != null && restResponse instanceof PurchaseLicenseResponse) {
                PurchaseLicenseResponse purchaseLicenseResponse = (PurchaseLicenseResponse) restResponse;
                if (200 == purchaseLicenseResponse.getStatusCode() && purchaseLicenseResponse.getStatus() != null && purchaseLicenseResponse.getStatus().equals("Success")) {
                    LicenseInfoData licenseInfoData = purchaseLicenseResponse.licenseInfoData;
                    if (requestCode == PAYMENT && licenseInfoData != null && mSelectedPeriod != 0) {
                        licenseInfoData.setPeriod(mSelectedPeriod);
                        licenseInfoData.setLicenseStatusId("Paid");
                        licenseInfoData.setLicenseStatusId(2);

                        // All values are sent as strings, and a null currency code becomes an
                        // empty string. The values come from the request kept by callRequest, not
                        // from the server reply.
                        Bundle purchaseParams = new Bundle();
                        purchaseParams.putString("currency_code", purchaseLicenseRequest.getCurrencyCode() != null ?purchaseLicenseRequest.getCurrencyCode():"");
                        purchaseParams.putString("purchases_amount", "" + purchaseLicenseRequest.getAmount());
                        purchaseParams.putString("price", "" + purchaseLicenseRequest.getPrice());
                        purchaseParams.putString("discount", "" + purchaseLicenseRequest.getDiscount());
                        purchaseParams.putString("period", "" + purchaseLicenseRequest.getPeriod());

                        AnalyticsLogUtils.logEvent(InAppPurchaseSubActivity.this, "license_purchased", purchaseParams);
                    }

                    if (requestCode == FREE_TRIAL_PAYMENT && licenseInfoData != null && mSelectedPeriod != 0) {
                        licenseInfoData.setPeriod(mSelectedPeriod);
                        licenseInfoData.setLicenseStatusId("Trial");
                        licenseInfoData.setLicenseStatusId(LICENCE_TRIAL);
                    }
                    // The wait screen stays up until the scheduled license info reply is handled.
                    setWaitScreen(true);
                    Preferences.setPurchaseLicenseRequest(null);
                    Intent intent = new Intent("RELOAD_LICENSE_INFO_LIST_ACTION");
                    intent.putExtra("UPDATED_LICENSE_INFO", licenseInfoData);
                    localBroadcastManager.sendBroadcast(intent);
                    BackgroundTask backgroundTask = new BackgroundTask();
                    backgroundTask.setRequestId(LICENSE_INFO);
                    backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    complain(getString(R.string.error_while_subscribing));
                }
            } else {
                complain(getString(R.string.error_while_subscribing));
            }
        } else if (requestCode == LICENSE_INFO) {
            handleLicenseInfoResponse(restResponse, true);
        } else if (requestCode == LOGIN) {
            proceedLoginOperation(restResponse);
        } else if (requestCode == LICENSE_INFO_AT_LAUNCH) {
            handleLicenseInfoResponse(restResponse, false);
        }  else if (requestCode == IS_ELIGIBLE_FOR_DISCOUNT) {
            // The reply is cast to DiscountAvailableRequest, and isData() supplies the discount
            // amount. The UI is then rebuilt, which also sets productReadyForPurchase.
            DiscountAvailableRequest discountAvailableRequest = ((DiscountAvailableRequest) restResponse);
            availableDiscount = discountAvailableRequest.isData();
            updateUIForDiscount();
        }
    }

    /**
     * This method will update UI for discount if user is eligible for discount
     */

    private void updateUIForDiscount(){
        // If the user is eligible for discount
        if (availableDiscount > 0){
            // A positive discount takes precedence over the free-trial flag, the same order that
            // purchaseProduct uses, so the plan shown and the plan bought come from the same
            // family.
            Set1MonthDiscountSubscription(details1,details12New);
            Set12MonthDiscountSubscription(details12New);
        }else {
            if (isEligibleFor1MonthDiscount) {
                Set1MonthSubscriptionFreeTrial(details1FreeTrial);
                set12MonthSubscriptionFreeTrial(details12NewFreeTrial);
            } else {
                Set1MonthSubscription(details1);
                set12MonthSubscription(details12New);
            }
        }

        showSubscribedTag();
    }

    /**
     * License data is stored and announced only when the status is 200 and the list is non-empty.
     * After a purchase, the user is either logged in again (subscribe-on-login with saved
     * credentials) or shown the success alert. At launch, a held purchase is replayed. The wait
     * screen is hidden at the end only when a response object arrived.
     */
    private void handleLicenseInfoResponse(RestResponse restResponse, boolean isAfterPurchase) {
        setWaitScreen(true);
        if (restResponse != null) {
            LicenseInfoResponse licenseInfoResponse = (LicenseInfoResponse) restResponse;
            if (200 == licenseInfoResponse.getStatusCode()) {
                if (licenseInfoResponse.getData() != null && licenseInfoResponse.getData().size() != 0) {

                    LicenseUtils.saveLicenseInformation(licenseInfoResponse.getData());
                    sendBroadcastUpdateTDD();
                    if (isSubscribingOnLogin) {
                        if (isAfterPurchase) { // Call login if operation completed after purchase
                            if (userLoginRequest != null) { // Follow data from screen and hit login
                                new GenericDAO(this, LOGIN, this)
                                        .doLogin(userLoginRequest);
                            }
                        }
                    } else {
                        if (isAfterPurchase) {
                            successAlert(getString(R.string.subscribed_successfully));
                        } else{
                            if (isAlreadyPurchase && alreadyPurchase != null) {
                                callLicensePurchaseRequest(alreadyPurchase);
                            }
                        }
                    }
                }
            }
            setWaitScreen(false);
        }
    }

    /**
     * It broadcasts the update action locally, without extras, so listening screens can refresh
     * their decision data after the license changes.
     */
    private void sendBroadcastUpdateTDD() {
        Intent intent = new Intent();
        intent.setAction("UPDATE_TDD_DECISION_ACTION");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The purchase counts as completed only when no email is required and the server reports the
     * in-app purchase as completed. In that case IS_LICENSE_PURCHASED is stored and
     * isLicensePurchased is set, so onDestroy keeps the user's details. Any other successful reply
     * asks the user to log in again and finishes. A non-200 reply finishes only when it carries a
     * message.
     */
    void proceedLoginOperation(RestResponse restResponse) {
        if (restResponse != null) {
            LoginResponse loginResponse = (LoginResponse) restResponse;
            if (loginResponse.getStatusCode() == 200) {
                Log.d("Decision Maker : ", "getStatus : " + loginResponse.getStatus());
                Log.d("Decision Maker : ", "getStatusCode : " + loginResponse.getStatusCode());
                Log.d("Decision Maker : ", "getMessage : " + loginResponse.getMessage());
                CredentialsData credentialsData = loginResponse.getData();
                if (credentialsData != null) {
                    // Check in app purchase completed or not
                    if (!credentialsData.isEmailRequired()) {
                        // If In App purchase completed successfully the proceed to login
                        if (credentialsData.isInAppPurchaseCompleted()) {
                            Preferences.putString("IS_LICENSE_PURCHASED", "true");
                            isLicensePurchased = true;
                            successAlert(getString(R.string.subscribed_successfully));
                        } else {
                            Utils.showToastInCenter(getString(R.string.please_login_again), this);
                            finish();
                        }
                    } else {
                        Utils.showToastInCenter(getString(R.string.please_login_again), this);
                        finish();
                    }
                }
            } else {
                String message = loginResponse.getMessage();
                if (message != null && !message.isEmpty()) {
                    ToastUtils.showShortToast(getApplicationContext(), message);
                    finish();
                }
            }
        }
    }

    /**
     * Failures are logged rather than thrown, so onDestroy always completes even if clearing
     * fails.
     */
    private void clearUserDetails() {
        try {
            Utils.clearUserInfoAndDB(this);
            Preferences.clearUserDetailsFromPrefs();
        } catch (Exception e) {
            LocalLog.printStackTrace(e);
        }
    }

    /**
     * Every error hides the wait screen, but only payment errors show an alert; other failed
     * requests fail silently.
     */
    @Override
    public void onError(int requestCode, Object errorBundle) {
        setWaitScreen(false);
        if (requestCode == PAYMENT) {
            complain(getString(R.string.error_while_subscribing));
        }
    }

    @Override
    public void onAuthorizationTokenExpire() {
        setWaitScreen(false);
        exitFromAppOnAuthorizationExpired();
    }

    /**
     * Both buy buttons only record the plan, 1 for monthly and 2 for yearly, before calling
     * purchaseProduct. Free options opens its screen through the result launcher with the new-user
     * flag set. Terms and privacy open their pages inside the app.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.productContainer:
                handleProductSeletion(v);
                break;
            case R.id.txt_buy_one_month_product:
                selectedProduct = 1;
                purchaseProduct();
                break;
            case R.id.txt_buy_product:
                selectedProduct = 2;
                purchaseProduct();
                break;
            case R.id.tvFreeOptions:
                Intent intent = new Intent(InAppPurchaseSubActivity.this, InAppPurchaseFreeOptionActivity.class);
                intent.putExtra("NEW_USER_WITHOUT_SUBSCRIPTION", true);
                InAppPurchaseFreeOptionActivityResultIntent.launch(intent);
                break;
            case R.id.txt_terms_of_use:
                String url = "https://www.appvendor.example/Home/Terms?source=MobApp";
                Utils.showWebPage(this, conflictResources, url, getString(R.string.terms_of_use));
                break;
            case R.id.txt_privacy_policy:
                url = "https://www.appvendor.example/Home/Privacy?source=MobApp";
                Utils.showWebPage(this, conflictResources, url, getString(R.string.privacy_policy));
                break;
        }

    }

    /**
     * Only request code 10 from the free-options launcher is handled. The screen passes result
     * code 10 to its own caller and closes, whatever the returned result was.
     */
    protected void handleActivityIntentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            setResult(10);
            finish();
        }
    }

    /**
     * Only the first purchase in the list is handled. An ERROR result hides the wait screen and
     * returns; an alert is shown only when the debug message is not null and does not contain
     * -1005. A null or empty list only hides the wait screen. A purchase must carry PAYLOAD before
     * it is acknowledged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (list != null && !list.isEmpty()) {
            Purchase purchase = list.get(0);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                purchase = mSelectedPurchase;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                if(null!=billingResult.getDebugMessage() && !billingResult.getDebugMessage().contains("-1005")){
                    String errorMsg = getString(R.string.label_error_subscribing)+ billingResult;
                    complain(errorMsg);
                }

                setWaitScreen(false);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {

                complain(getString(R.string.authenticity_verification_failed));
                setWaitScreen(false);
                return;
            }
            setWaitScreen(true);
            LocalLog.d(TAG, "Purchase successful.");
            handlePurchase(purchase);
        } else {
            setWaitScreen(false);
        }

    }

    /**
     * It returns RESULT_OK to the caller and closes without buying.
     */
    public void onFreeViewAccessClicked(View view){
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only a purchase in the PURCHASED state that has not yet been acknowledged goes further. The
     * server step runs inside the acknowledgement callback and only after an OK acknowledgement. A
     * purchase that is already acknowledged, or is in any other state, only hides the wait screen.
     */
    private void handlePurchase(Purchase information) {
        if (information.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!information.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().
                        setPurchaseToken(information.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handlePurchaseWithServer(information);
                    }
                });
            } else {
                setWaitScreen(false);
            }
        } else {
            setWaitScreen(false);
        }
    }

    /**
     * It checks PAYLOAD again, then ignores any product id outside the nine subscription ids (the
     * weekly reference id is excluded) before recording the subscription state and posting the
     * license payment.
     */
    private void handlePurchaseWithServer(Purchase purchase) {

        if (!verifyDeveloperPayload(purchase)) {
            complain(getString(R.string.authenticity_verification_failed));
            return;
        }

        String sku = getSkuId(purchase);
        // Is it a subscription?
        if (null == sku || !(sku.equals(SKU_3_MONTHS) || sku.equals(SKU_6_MONTHS)
                || sku.equals(SKU_12_MONTHS)|| sku.equals(SKU_1_MONTH)|| sku.equals(SKU_12_MONTHS_NEW)
                || sku.equals(SKU_1_MONTH_FREE_TRIAL) || sku.equals(SKU_12_MONTHS_NEW_FREE_TRIAL)
                || sku.equals(SKU_1_MONTH_DISCOUNT) || sku.equals(SKU_12_MONTHS_NEW_DISCOUNT))) {
            return;
        }

        mSubscribedTo = true;
        // The toast goes through runOnUiThread so it is shown on the UI thread whichever thread
        // delivers the acknowledgement callback.
        runOnUiThread(() -> ToastUtils.showLongToast(InAppPurchaseSubActivity.this, getString(R.string.purchase_is_processing)));
        mAutoRenewEnabled = purchase.isAutoRenewing();
        mSelectedMonthsSku = sku;
        callLicensePurchaseRequest(purchase);
    }

    /**
     * All ids are queried as subscriptions in a single call. Results are matched back by product
     * id, so the map holds only ids that Play returned. A non-OK or empty reply leaves the map
     * empty and handleSkus is not called.
     */
    private void getSKUsDetailsForAllProducts() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : additionalSkuList) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    return;
                }
                for (String sku : additionalSkuList) {
                    for (ProductDetails productDetails : skuDetailsList) {
                        if (sku.equals(productDetails.getProductId())) {
                            skuDetailsParamsHashMap.put(sku, productDetails);
                            break;
                        }
                    }
                }
                handleSkus();
            }
        });
    }
    /**
     * It caches the 1- and 12-month product details and converts each first pricing phase from
     * micros to currency units; for example, 4990000 micros becomes 4.99. It then checks the
     * subscriptions already owned and, when a license is stored, asks the server whether a
     * discount applies. That reply drives updateUIForDiscount and makes the buttons active.
     */
    private void handleSkus() {
        setWaitScreen(true);

        if (skuDetailsParamsHashMap.size() == 0) return;

        details1 = skuDetailsParamsHashMap.get(SKU_1_MONTH);
        details12New = skuDetailsParamsHashMap.get(SKU_12_MONTHS_NEW);

        details1FreeTrial = skuDetailsParamsHashMap.get(SKU_1_MONTH_FREE_TRIAL);
        details12NewFreeTrial = skuDetailsParamsHashMap.get(SKU_12_MONTHS_NEW_FREE_TRIAL);

        skuDetails1MonthDiscount = skuDetailsParamsHashMap.get(SKU_1_MONTH_DISCOUNT);
        skuDetails12MonthDiscount = skuDetailsParamsHashMap.get(SKU_12_MONTHS_NEW_DISCOUNT);

        // Each price and amount pair receives the same value, the first pricing phase of the first
        // offer. callLicensePurchaseRequest sends both.
        price1Month = details1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount1Month = details1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price1MonthFreeTrial = details1FreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount1MonthFreeTrial = details1FreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price12Month = details12New.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount12Month = details12New.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price12MonthFreeTrail = details12NewFreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount12MonthFreeTrail = details12NewFreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price1MonthDiscount = skuDetails1MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount1MonthDiscount = skuDetails1MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price12MonthDiscount = skuDetails12MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount12MonthDiscount = skuDetails12MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;


        currencyCode = details1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        // An empty currency code gives an empty symbol instead of a lookup.
        currencySymbol = !TextUtils.isEmpty(currencyCode) ?
                Utils.getCurrencySymbol(currencyCode) : "";

        LocalLog.d(TAG, "Query inventory finished.");

        LocalLog.d(TAG, "Query inventory was successful.");

        ProductDetails details3 = skuDetailsParamsHashMap.get(SKU_3_MONTHS);
        ProductDetails details6 = skuDetailsParamsHashMap.get(SKU_6_MONTHS);
        ProductDetails details12 = skuDetailsParamsHashMap.get(SKU_12_MONTHS);
        details1 = skuDetailsParamsHashMap.get(SKU_1_MONTH);
        details12New = skuDetailsParamsHashMap.get(SKU_12_MONTHS_NEW);

        details1FreeTrial = skuDetailsParamsHashMap.get(SKU_1_MONTH_FREE_TRIAL);
        details12NewFreeTrial = skuDetailsParamsHashMap.get(SKU_12_MONTHS_NEW_FREE_TRIAL);

        skuDetails1MonthDiscount = skuDetailsParamsHashMap.get(SKU_1_MONTH_DISCOUNT);
        skuDetails12MonthDiscount = skuDetailsParamsHashMap.get(SKU_12_MONTHS_NEW_DISCOUNT);

        ProductDetails skuDetailsWeeklyDiscount = skuDetailsParamsHashMap.get(SKU_WEEKLY_DISCOUNT);

        // This is the weekly reference price. The display setters multiply it by 52 for a yearly
        // reference and by 4 for a monthly one.
        amountWeeklyBase = skuDetailsWeeklyDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        LocalLog.e("amountWeeklyBase : ", amountWeeklyBase + "");

        price1Month = details1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount1Month = details1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price1MonthFreeTrial = details1FreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount1MonthFreeTrial = details1FreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price12Month = details12New.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount12Month = details12New.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price12MonthFreeTrail = details12NewFreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount12MonthFreeTrail = details12NewFreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price1MonthDiscount = skuDetails1MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount1MonthDiscount = skuDetails1MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;

        price12MonthDiscount = skuDetails12MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;
        amount12MonthDiscount = skuDetails12MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1_000_000.0;


        currencyCode = details1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        currencySymbol = !TextUtils.isEmpty(currencyCode) ?
                Utils.getCurrencySymbol(currencyCode) : "";

        // The first billing period of each offer is only logged here; setFreeTrialData is what
        // parses it into days.
        String freeTrial = details1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

        LocalLog.e("freeTrial : " + freeTrial + ", details1 : ", details1.toString());
        freeTrial = details12New.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

        LocalLog.e("freeTrial : " + freeTrial + ", details12New : ", details12New.toString());

        freeTrial = skuDetails1MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

        LocalLog.e("freeTrial : " + freeTrial + ", skuDetails1MonthDiscount : ", skuDetails1MonthDiscount.toString());

        freeTrial = skuDetails12MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

        LocalLog.e("freeTrial : " + freeTrial + ", skuDetails12MonthDiscount : ", skuDetails12MonthDiscount.toString());


        setWaitScreen(false);
        LocalLog.d(TAG, "Initial inventory listing query finished; enabling main UI.");

        // Owned subscriptions are queried only after the details load. The result is handled on
        // the UI thread, and an empty result leaves the renewal state unchanged.
        QueryPurchasesParams queryAlreadyPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS) // BillingClient.ProductType.SUBS for subscriptions
                .build();

        billingClient.queryPurchasesAsync(queryAlreadyPurchasesParams,
                (billingResult1, list) -> {
                    if (list != null && !list.isEmpty()) {
                        runOnUiThread(() -> {
                            checkPurchasesFromSkuDetails(list);
                        });

                    }
                });

        setWaitScreen(false);

        // Calls to get eligibilty for discount for user

        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        // Without stored license info no eligibility request is sent, so availableDiscount stays 0
        // and this path never calls updateUIForDiscount.
        if (licenseInfoData != null) {
            new GenericDAO(this, IS_ELIGIBLE_FOR_DISCOUNT, this)
                    .isEligibleForDiscount(licenseInfoData.getLicenseId(), true);
        }
    }

    /**
     * It indexes owned purchases by product id, keeping for each id the first purchase whose
     * single id matches. The first auto-renewing product in the order 3, 6, old 12, 1, new 12,
     * 1-month trial, 12-month trial becomes mSelectedMonthsSku for renewal, and discounted
     * purchases are never chosen. mSubscribedTo is true when any of the eight looked-up purchases
     * carries PAYLOAD.
     */
    private void checkPurchasesFromSkuDetails (List<Purchase> list) {

        for (String sku : additionalSkuList) {
            for (Purchase purchase : list) {
                String productSku = getSkuId(purchase);
                if (null != productSku && sku.equals(productSku)) {
                    purchaseHashMap.put(sku, purchase);
                    break;
                }
            }
        }

        Purchase oneMonthPurchase2 = purchaseHashMap.get(SKU_1_MONTH_FREE_TRIAL);
        Purchase purchase12New2 = purchaseHashMap.get(SKU_12_MONTHS_NEW_FREE_TRIAL);

        Purchase purchaseDisc = purchaseHashMap.get(SKU_1_MONTH_DISCOUNT);

        if (oneMonthPurchase2 != null) verifyDeveloperPayload(oneMonthPurchase2);
        if (purchase12New2 != null) verifyDeveloperPayload(purchase12New2);

        Purchase purchase3Month = purchaseHashMap.get(SKU_3_MONTHS);
        Purchase purchase6Month = purchaseHashMap.get(SKU_6_MONTHS);
        Purchase purchase12Month = purchaseHashMap.get(SKU_12_MONTHS);
        Purchase oneMonthRenewablePurchase3 = purchaseHashMap.get(SKU_1_MONTH);
        Purchase purchase12New = purchaseHashMap.get(SKU_12_MONTHS_NEW);

        if (purchase3Month != null && purchase3Month.isAutoRenewing()) {
            mSelectedMonthsSku = SKU_3_MONTHS;
            mAutoRenewEnabled = true;
        } else if (purchase6Month != null && purchase6Month.isAutoRenewing()) {
            mSelectedMonthsSku = SKU_6_MONTHS;
            mAutoRenewEnabled = true;
        } else if (purchase12Month != null && purchase12Month.isAutoRenewing()) {
            mSelectedMonthsSku = SKU_12_MONTHS;
            mAutoRenewEnabled = true;
        } else if (oneMonthRenewablePurchase3 != null && oneMonthRenewablePurchase3.isAutoRenewing()) {
            mSelectedMonthsSku = SKU_1_MONTH;
            mAutoRenewEnabled = true;
        } else if (purchase12New != null && purchase12New.isAutoRenewing()) {
            mSelectedMonthsSku = SKU_12_MONTHS_NEW;
            mAutoRenewEnabled = true;
        }  else if (oneMonthPurchase2 != null && oneMonthPurchase2.isAutoRenewing()) {
            mSelectedMonthsSku = SKU_1_MONTH_FREE_TRIAL;
            mAutoRenewEnabled = true;
        } else if (purchase12New2 != null && purchase12New2.isAutoRenewing()) {
            mSelectedMonthsSku = SKU_12_MONTHS_NEW_FREE_TRIAL;
            mAutoRenewEnabled = true;
        } else {
            mSelectedMonthsSku = "";
            mAutoRenewEnabled = false;
        }

        mSubscribedTo = (purchase3Month != null && verifyDeveloperPayload(purchase3Month)) ||
                (purchase6Month != null && verifyDeveloperPayload(purchase6Month)) ||
                (purchase12Month != null && verifyDeveloperPayload(purchase12Month)) ||
                (oneMonthRenewablePurchase3 != null && verifyDeveloperPayload(oneMonthRenewablePurchase3)) ||
                (purchase12New != null && verifyDeveloperPayload(purchase12New)) ||
                (oneMonthPurchase2 != null && verifyDeveloperPayload(oneMonthPurchase2)) ||
                (purchase12New2 != null && verifyDeveloperPayload(purchase12New2)) ||
                (purchaseDisc != null && verifyDeveloperPayload(purchaseDisc));
    }



    private Purchase mSelectedPurchase;
    /**
     * It returns the first product id only when the product list's size equals Constants.ONE. Any
     * other list, or a null list, gives null, which callers treat as an unknown product.
     */
    private String getSkuId(Purchase information) {

        if (information.getProducts() != null && information.getProducts().size() == Constants.ONE) {
            return information.getProducts().get(0);
        }
        return null;
    }


    /**
     * It picks the product family with the same precedence as updateUIForDiscount: discount first,
     * then free trial, then regular. Within the family, 1 means monthly and 2 yearly.
     * verifySubscriptionPeriod may stop the purchase with an alert, and nothing happens at all
     * until productReadyForPurchase is set.
     */
    private void purchaseProduct() {
        if (productReadyForPurchase) {
            if (availableDiscount > 0) {
                if (selectedProduct == 1 && verifySubscriptionPeriod(1)) {
                    onBuy1MonthsDiscountSubButtonClicked(null);
                } else if (selectedProduct == 2 && verifySubscriptionPeriod(12)) {
                    onBuy12MonthsDiscountSubButtonClicked(null);
                }
            }
            else if (isEligibleFor1MonthDiscount) {
                if (selectedProduct == 1 && verifySubscriptionPeriod(1)) {
                    onBuy1MonthSubButtonClickedFreeTrial(null);
                } else if (selectedProduct == 2 && verifySubscriptionPeriod(12)) {
                    onBuy12MonthsNewSubButtonClickedFreeTrial(null);
                }
            } else {
                if (selectedProduct == 1 && verifySubscriptionPeriod(1)) {
                    onBuy1MonthSubButtonClicked(null);
                } else if (selectedProduct == 2 && verifySubscriptionPeriod(12)) {
                    onBuy12MonthsNewSubButtonClicked(null);
                }
            }
        }
    }

    /**
     * The container's tag must be an Integer, otherwise the cast throws. Tags 1 and 2 select a
     * plan, other values keep the current one, and the trial label is refreshed afterwards.
     */
    private void handleProductSeletion(View v) {
        int currentContainerType = (int) v.getTag();
        if (1 == currentContainerType) {
            setProductSelectionContainer1();
        } else if (2 == currentContainerType) {
            setProductSelectionContainer2();
        }
        setFreeTrialData();
    }

    private void setProductSelectionContainer1(){
        selectedProduct = 1;
    }

    private  void  setProductSelectionContainer2(){
        selectedProduct = 2;
    }

    /**
     * This runs only for free-trial users. It parses the first billing period of the selected
     * plan's trial product into days and shows the label only when the result is above zero. If
     * the details are missing, the label stays as it was.
     */
    private void setFreeTrialData() {
        if(isEligibleFor1MonthDiscount){
            if(selectedProduct == 1  && details1FreeTrial!= null) {
                int days = Utils.parseFreeTrialDuration(details1FreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());
                tvFreeTrialPeriod.setText(getString(R.string.trial_period_label, days));
                tvFreeTrialPeriod.setVisibility(days > 0 ? View.VISIBLE : View.GONE);
            }
            else  if(selectedProduct == 2 && details12NewFreeTrial!= null){
                int days = Utils.parseFreeTrialDuration(details12NewFreeTrial.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());
                tvFreeTrialPeriod.setText(getString(R.string.trial_period_label, days));
                tvFreeTrialPeriod.setVisibility(days > 0 ? View.VISIBLE: View.GONE);
            }
        }
    }

    /**
     * Any purchase is allowed when there is no stored license or no full access right. With full
     * access, the same period or a shorter one is refused with an alert; for example, a current 12
     * with a requested 1 is a downgrade. A longer period, such as current 1 and requested 12,
     * first shows the upgrade alert and returns false. Confirming it taps the yearly button again,
     * and that second pass returns true and resets the flag.
     */
    private boolean verifySubscriptionPeriod(int requestedPeriod) {

        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();

        if (null == licenseInfoData) return true;

        if (!LicenseUtils.isAccessRightFull()) return true;

        if (requestedPeriod == licenseInfoData.getPeriod()) {
            CustomAlertDialog
                    customAlertDialog = new CustomAlertDialog(this, getString(R.string.alert), getString(R.string.same_plan_message));
            customAlertDialog.showCustomAlertDialog();
            return false;
        }

        if (requestedPeriod < licenseInfoData.getPeriod()) {
            CustomAlertDialog
                    customAlertDialog = new CustomAlertDialog(this, getString(R.string.alert), getString(R.string.not_downgrade_plan_message));
            customAlertDialog.showCustomAlertDialog();
            return false;
        }

        if (!isClickOnUpgradeSubscription) {
            showAlertForUpgradeSubscription();
            return false;
        }
        isClickOnUpgradeSubscription = false;
        return true;
    }

    /**
     * Both maps are keyed by product id and filled by the product-details query and the
     * owned-purchases query. Entries are never removed while the screen is open.
     */
    private final HashMap<String, ProductDetails> skuDetailsParamsHashMap = new HashMap<>();
    private final HashMap<String, Purchase> purchaseHashMap = new HashMap<>();

    private void showSubscribedTag(){
        LicenseInfoData licenseInfoData = Preferences.getLicenseInfoData();
        if (licenseInfoData != null) {
            LicenseUtils.isAccessRightFull();
        }
    }

    /**
     * OK sets the confirmation flag and performs a tap on the yearly buy button. That tap
     * re-enters onClick and purchaseProduct with selectedProduct set to 2.
     */
    public void showAlertForUpgradeSubscription() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.upgrade_plan_message));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                isClickOnUpgradeSubscription = true;
                txtBuyProduct.performClick();
            }
        });
        builder.create().show();
    }


    /**
     * The discount offer's price, type and currency, and the regular products' title and period,
     * are read only for logging. The lasting effect is that purchases are enabled when the
     * discount details carry the expected id. Exceptions from missing offers or null arguments are
     * logged and leave productReadyForPurchase unchanged.
     */
    private void Set1MonthDiscountSubscription(ProductDetails skuDetails1, ProductDetails skuDetails12) {

        if (skuDetails1MonthDiscount != null) {
            try {

                String price = skuDetails1MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                String type = skuDetails1MonthDiscount.getProductType();
                String title = skuDetails1.getTitle();
                String currencyCode = skuDetails1MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();

                String period = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

                LocalLog.e("SKU_1_DISCOUNT", skuDetails12.toString() + "");
                LocalLog.e("PRIZE_1_DISCOUNT", currencyCode + " " + price);
                LocalLog.e("TYPE_1_DISCOUNT", type + "");
                LocalLog.e("TITLE_1_DISCOUNT", title + "");
                LocalLog.e("SUB_PERIOD_1_DISCOUNT", period + "");

                String endPeriod1 = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();


                try {
                    String skuId = skuDetails1MonthDiscount.getProductId();
                    LocalLog.e("PRODUCT_ID_1_DISCOUNT", skuId + "");
                    if (skuId.equals(SKU_1_MONTH_DISCOUNT)) {
                        productReadyForPurchase = true;
                    }

                } catch (Exception ex) {
                    LocalLog.printStackTrace(ex);
                }

            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
        }
    }


    /**
     * It logs the yearly discount details next to the regular yearly product. Unlike the monthly
     * discount setter, it does not change productReadyForPurchase, so the discount path is enabled
     * by the monthly setter.
     */
    private void Set12MonthDiscountSubscription( ProductDetails skuDetails12) {

        if (skuDetails12MonthDiscount != null) {
            try {
                String price = skuDetails12MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                String type = skuDetails12MonthDiscount.getProductType();
                String title = skuDetails12.getTitle();
                String currencyCode = skuDetails12MonthDiscount.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();

                String period = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

                LocalLog.e("SKU_1_DISCOUNT", skuDetails12.toString() + "");
                LocalLog.e("PRIZE_1_DISCOUNT", currencyCode + " " + price);
                LocalLog.e("TYPE_1_DISCOUNT", type + "");
                LocalLog.e("TITLE_1_DISCOUNT", title + "");
                LocalLog.e("SUB_PERIOD_1_DISCOUNT", period + "");

                String endPeriod1 = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();


                try {
                    String skuId = skuDetails12MonthDiscount.getProductId();
                    LocalLog.e("PRODUCT_ID_1_DISCOUNT", skuId + "");
                    if (skuId.equals(SKU_12_MONTHS_NEW_DISCOUNT)) {
                        String value = getValueInPercentage(price12MonthDiscount, price12Month);
                    }

                } catch (Exception ex) {
                    LocalLog.printStackTrace(ex);
                }

            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
        }
    }




    /**
     * These are prices in currency units, filled by handleSkus, and they stay null until product
     * details load. callLicensePurchaseRequest copies them into the payment request, and
     * getValueInPercentage takes them as arguments.
     */
    private Double amount1Month, amountWeeklyBase, price1Month, amount1MonthFreeTrial, price1MonthFreeTrial, amount12Month, price12Month, amount12MonthFreeTrail, price12MonthFreeTrail, amount1MonthDiscount, price1MonthDiscount, amount12MonthDiscount, price12MonthDiscount;
    private String currencyCode;

    /**
     * It logs the yearly trial details and refreshes the trial label. It enables purchases when
     * the details carry the 12-month free-trial id. Any exception, such as a null weekly reference
     * price, is caught and logged, and readiness is left unchanged.
     */
    private void set12MonthSubscriptionFreeTrial(ProductDetails skuDetails12) {

        if (skuDetails12 != null) {
            try {
                String price = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                String type = skuDetails12.getProductType();
                String title = skuDetails12.getTitle();
                String currencyCode = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();

                String period = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

                LocalLog.e("SKU_12New", skuDetails12 + "");
                int days = Utils.parseFreeTrialDuration(skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());

                LocalLog.e("Free_Trial_days", days + "");
                LocalLog.e("PRIZE_12New", currencyCode + " " + price);
                LocalLog.e("TYPE_12New", type + "");
                LocalLog.e("TITLE_12New", title + "");
                LocalLog.e("SUB_PERIOD_12_new", period + "");

                try {
                    String skuId = skuDetails12.getProductId();
                    LocalLog.e("PRODUCT_ID_12_New", skuId + "");
                    if (skuId.equals(SKU_12_MONTHS_NEW_FREE_TRIAL)) {
                        setFreeTrialData();
                        double amount12FreeTrial = amountWeeklyBase * 52;
                        String valuePercentage = getValueInPercentage(price12MonthFreeTrail, amount12FreeTrial);

                        productReadyForPurchase = true;
                    }

                } catch (Exception ex) {
                    LocalLog.printStackTrace(ex);
                }

            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
        }
    }

    /**
     * It logs the regular yearly details and enables purchases when the id is the new 12-month
     * product. On the regular path this is the only setter that sets readiness, because the
     * monthly setter does not.
     */
    private void set12MonthSubscription(ProductDetails skuDetails12) {

        if (skuDetails12 != null) {

            try {
                String price = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                String type = skuDetails12.getProductType();
                String title = skuDetails12.getTitle();
                String currencyCode = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();

                String period = skuDetails12.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

                LocalLog.e("SKU_12New", skuDetails12 + "");
                LocalLog.e("PRIZE_12New", currencyCode + " " + price);
                LocalLog.e("TYPE_12New", type + "");
                LocalLog.e("TITLE_12New", title + "");
                LocalLog.e("SUB_PERIOD_12_new", period + "");

                try {
                    String skuId = skuDetails12.getProductId();
                    LocalLog.e("PRODUCT_ID_12_New", skuId + "");
                    if (skuId.equals(SKU_12_MONTHS_NEW)) {
                        double amount12FreeTrial2 = amountWeeklyBase * 52;
                        String valuePercentage = getValueInPercentage(price12Month, amount12FreeTrial2);

                        productReadyForPurchase = true;


                    }

                } catch (Exception ex) {
                    LocalLog.printStackTrace(ex);
                }



            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
        }
    }

    /**
     * It logs the monthly trial details, refreshes the trial label, and enables purchases when the
     * details carry the 1-month free-trial id.
     */
    private void Set1MonthSubscriptionFreeTrial(ProductDetails skuDetails1) {
        if (skuDetails1 != null) {
            try {
                String price = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                String type = skuDetails1.getProductType();
                String title = skuDetails1.getTitle();
                String currencyCode = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                String period = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

                LocalLog.e("SKU_1", skuDetails1 + "");
                LocalLog.e("PRIZE_1", currencyCode + " " + price);
                LocalLog.e("TYPE_1", type + "");
                LocalLog.e("TITLE_1", title + "");
                LocalLog.e("SUB_PERIOD_1", period + "");

                try {
                    String skuId = skuDetails1.getProductId();
                    LocalLog.e("PRODUCT_ID_1_New", skuId + "");
                    if (skuId.equals(SKU_1_MONTH_FREE_TRIAL)) {
                        setFreeTrialData();
                        double amount12FreeTrial = amountWeeklyBase * 4;
                        String valuePercentage = getValueInPercentage(price1MonthFreeTrial, amount12FreeTrial);

                        productReadyForPurchase = true;


                    }

                } catch (Exception ex) {
                    LocalLog.printStackTrace(ex);
                }
            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
        }
    }

    /**
     * It logs the regular monthly details and compares them with four times the weekly reference
     * price. It never changes productReadyForPurchase.
     */
    private void Set1MonthSubscription(ProductDetails skuDetails1) {
        if (skuDetails1 != null) {
            try {
                String price = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                String type = skuDetails1.getProductType();
                String title = skuDetails1.getTitle();
                String currencyCode = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                String period = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();

                LocalLog.e("SKU_1", skuDetails1 + "");
                LocalLog.e("PRIZE_1", currencyCode + " " + price);
                LocalLog.e("TYPE_1", type + "");
                LocalLog.e("TITLE_1", title + "");
                LocalLog.e("SUB_PERIOD_1", period + "");

                try {
                    String skuId = skuDetails1.getProductId();
                    LocalLog.e("PRODUCT_ID_1_New", skuId + "");
                    if (skuId.equals(SKU_1_MONTH)) {
                        double amount12FreeTrial = amountWeeklyBase * 4;
                        String valuePercentage = getValueInPercentage(price1Month, amount12FreeTrial );

                    }

                } catch (Exception ex) {
                    LocalLog.printStackTrace(ex);
                }

            } catch (Exception ex) {
                LocalLog.printStackTrace(ex);
            }
        }
    }

  /**
   * It returns the saving of d1 against d2 as a rounded whole percent. For example, d1 30 and d2
   * 50 give a ratio of 0.6, then 100 minus 60, so the result is "40". A price above the reference
   * gives a negative result. A null argument throws on unboxing, and the callers' try blocks catch
   * that.
   */
  private String getValueInPercentage(Double d1, Double d2) {
        double dn = d1 / d2;
        return String.valueOf(Math.round(100 - (dn*100)));
    }



    /**
     * It waits five seconds on a pool thread, then, on the UI thread, asks the server for license
     * info under the request id that was set. onUpdate routes the reply. The wait screen is shown
     * before the delay and again after it, until the reply is handled.
     */
    private class BackgroundTask extends AsyncTask<Object, Integer, Object> {
        /**
         * It defaults to LICENSE_INFO, so a task started without setRequestId is handled as a
         * post-purchase reload.
         */
        private int requestID = LICENSE_INFO;

        private void setRequestId(int requestID) {
            this.requestID = requestID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setWaitScreen(true);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // An interrupted sleep is only logged, and the license request still goes out in
                // onPostExecute.
                Thread.sleep(5000);
            } catch (Exception e) {
                LocalLog.printStackTrace(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            setWaitScreen(true);
            new GenericDAO(InAppPurchaseSubActivity.this, requestID, InAppPurchaseSubActivity.this)
                    .licenceInfo();
        }
    }


}
