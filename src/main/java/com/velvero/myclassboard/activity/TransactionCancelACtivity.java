package com.velvero.myclassboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;

/**
 * Says the payment was cancelled. GrayQuestActivity closes the home and gateway screens before
 * opening it, so OK (or back) opens NavigationActivity again with the ToActivity extra
 * ("feedetails"), which shows the page it names.
 */
public class TransactionCancelACtivity extends AppCompatActivity {
    private String toActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_cancel_activity);
        toActivity = getIntent().getStringExtra("ToActivity");
        getSupportActionBar().setTitle("Transaction Cancelled");

        Button mOk = findViewById(R.id.transactionCancelOk);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra("ToActivity", toActivity);
        startActivity(intent);
        finish();
    }
}
