/*
 * Screen that offers a promo code, links to the subscriptions screen and lets the user go on to
 * account deletion. onCreate binds four clickable views to this activity, and onClick routes each
 * by view id: open InAppPurchaseSubActivity, copy the shown promo code to the clipboard, close the
 * screen, or open DeleteAccountActivity. The deletion link's text is underlined in code rather
 * than in the layout.
 */
package com.melreria.decision_maker.views.promo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.delete.DeleteAccountActivity;
import com.melreria.decision_maker.views.in_app_purchase.InAppPurchaseSubActivity;

public class PromoCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgCopyPromoCode, mImgBack;
    private TextView txtContinueWithAccountDeletion, txtOfferPromoCode;
    private Button btnGoToMySubscriptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_in_app_code);
        mImgBack = findViewById(R.id.img_back);
        imgCopyPromoCode = findViewById(R.id.imgCopyPromoCode);
        txtContinueWithAccountDeletion = findViewById(R.id.txtContinueWithAccountDeletion);
        txtOfferPromoCode = findViewById(R.id.txtOfferPromoCode);
        btnGoToMySubscriptions = findViewById(R.id.btnGoToMySubscriptions);

        //Set click listeners
        txtContinueWithAccountDeletion.setOnClickListener(this);
        btnGoToMySubscriptions.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
        imgCopyPromoCode.setOnClickListener(this);

        // Called after the views are bound, since it writes into txtContinueWithAccountDeletion.
        spannableString();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored, as there is no default branch.
        switch (v.getId()) {
            case R.id.btnGoToMySubscriptions:
                Intent intent = new Intent(this, InAppPurchaseSubActivity.class);
                startActivity(intent);
                break;
            case R.id.imgCopyPromoCode:
                // Copies whatever text the promo code view currently shows, so the copied value
                // matches what the user sees.
                setClipboard(txtOfferPromoCode.getText().toString());
                break;
            case R.id.img_back:
                // Closes only this screen; the subscriptions and deletion screens are started on
                // top of it rather than replacing it.
                finish();
                break;
            case R.id.txtContinueWithAccountDeletion:
                Intent deleteIntent = new Intent(this, DeleteAccountActivity.class);
                startActivity(deleteIntent);
                break;
        }
    }

    /**
     * Replaces the current primary clip with a plain-text clip labelled "Copied Text".
     */
    private void setClipboard(String text) {
        //ClipboardService
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        //new ClipData Object
        ClipData clip = ClipData.newPlainText("Copied Text", text);

        //Set Clipboard data
        clipboard.setPrimaryClip(clip);
    }

    private void spannableString() {
        SpannableString spannableString = new SpannableString(getString(R.string.txt_continue_to_account_deletion));
        // The span covers the whole string, from 0 to its length, so the entire text is
        // underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        txtContinueWithAccountDeletion.setText(spannableString);
    }
}
