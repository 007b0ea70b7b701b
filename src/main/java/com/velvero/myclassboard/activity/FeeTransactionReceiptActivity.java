/*
 * Needs an intent with extras: without them getExtras() is null and onCreate throws. The page
 * loads with JavaScript on and is scaled to the screen width, and the action bar's up arrow acts
 * as Back.
 */
package com.velvero.myclassboard.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;

/**
 * Shows the receipt page of the PaymentReceiptDownloadUrl extra in a WebView, titled with the
 * TransactionId extra.
 */
public class FeeTransactionReceiptActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_transaction_receipt_activity);
        Bundle extras = getIntent().getExtras();
        String receiptUrl = extras.getString("PaymentReceiptDownloadUrl");

        // A missing TransactionId gives the title "Receipt " with nothing after it; "T9" gives
        // "Receipt T9".
        getSupportActionBar().setTitle("Receipt " + extras.getString("TransactionId", ""));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.feeTransactionReceiptWebView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // With a WebViewClient set, links on the page open inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(receiptUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
