/*
 * Shows a license message taken from the License_Message extra, and on OK opens DashBoardActivity
 * and closes itself.
 */
package com.melreria.decision_maker.views.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.individual_conflicts.DashBoardActivity;

public class WelcomeLicenseActivity extends BaseActivity {

    private Button mButtonOk;
    private TextView mTvLicenseMsg;
    private String mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_license);

        mButtonOk = (Button) findViewById(R.id.btnOk);
        mTvLicenseMsg = (TextView) findViewById(R.id.tvLicenseMsg);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mMessage = extras.getString("License_Message");
        }

        // A missing or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mMessage)) {
            mTvLicenseMsg.setText(mMessage);
        }

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeLicenseActivity.this, DashBoardActivity.class));
                // Finishing removes this screen from the back stack, so pressing back on the
                // dashboard does not return here.
                finish();
            }
        });
    }

}
