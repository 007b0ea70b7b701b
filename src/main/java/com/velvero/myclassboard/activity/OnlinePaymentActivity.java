package com.velvero.myclassboard.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;

/**
 * Shows the payment page of the PayOnlineUrl extra (the gateway page on the school web host, or
 * the loan application page when isEmi is set) in a WebView.
 */
public class OnlinePaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_payment_activity);
        Bundle extras = getIntent().getExtras();
        String payOnlineUrl = extras.getString("PayOnlineUrl");
        boolean isEmi = extras.getBoolean("isEmi", false);

        getSupportActionBar().setTitle(isEmi ? "Pay Through EMI" : "Online Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.onlinePaymentWebView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The gateway's redirects stay inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(payOnlineUrl);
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
