/*
 * Reads the licence details passed in the launching intent's extras and fills five text views with
 * them, showing a dash for a missing name or expiry date. The buy button opens
 * InAppPurchaseSubActivity and closes this screen. The toolbar's up arrow only closes the screen.
 */
package com.melreria.decision_maker.views.my_profile_info.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;
import com.melreria.lib.utils.DateUtils;

/**
 * Shows the licence the user holds (name, price, period, expiry, count) and leads to the purchase
 * screen to buy it again. Nothing is bought here.
 */
public class BuyLicenseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_license);

        Toolbar toolbar = findViewById(R.id.toolbar_buy_license);
        setSupportActionBar(toolbar);
        // This must come after setSupportActionBar, so that the action bar returned here is the
        // toolbar installed on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.buy_license_title_toolbar));

        Intent intent = getIntent();
        String licenseName = intent.getStringExtra("licenseName");
        // A missing int extra falls back to 0. An intent carrying only a name therefore shows
        // "$0", a count of 0 and a period of 0 with the plural label.
        int licensePrice = intent.getIntExtra("licensePrice", 0);
        int periodInMonth = intent.getIntExtra("periodInMonth", 0);
        // The formatted date is tested for emptiness below, so an empty result shows "-" rather
        // than a blank field.
        String licenseExpDate = DateUtils.getFormattedDate(intent.getStringExtra("licenseExpDate"));
        int count = intent.getIntExtra("count", 0);

        ((TextView) findViewById(R.id.tv_license_name)).setText(TextUtils.isEmpty(licenseName) ? "-" : licenseName);
        ((TextView) findViewById(R.id.tv_license_price)).setText("$" + licensePrice);
        ((TextView) findViewById(R.id.tv_license_period)).setText(periodInMonth + (periodInMonth == 1 ? getString(R.string.label_Month) : getString(R.string.label_months)));
        ((TextView) findViewById(R.id.tv_license_exp_date)).setText(TextUtils.isEmpty(licenseExpDate) ? "-" : licenseExpDate);
        ((TextView) findViewById(R.id.tv_license_count)).setText(String.valueOf(count));

        Button btnBuyLicense = findViewById(R.id.btn_buy_license);
        btnBuyLicense.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number and label are joined with no separator, so any spacing has to come from the
        // string resource. A period of 1 takes label_Month; any other value, 0 included, takes
        // label_months. For example, 3 gives "3" followed by label_months.
        if (v.getId() == R.id.btn_buy_license) {
            startActivity(new Intent(this, InAppPurchaseSubActivity.class));
            // The screen is finished after the purchase screen starts, so going back from the
            // purchase screen skips this one.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the up arrow enabled in onCreate. It simply finishes instead of
        // navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
