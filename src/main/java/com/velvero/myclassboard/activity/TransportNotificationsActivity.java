/*
 * Hosts a NotificationsFragment in a FrameLayout built in code and passes it the notification type
 * "Transport" through its arguments bundle.
 */
package com.velvero.myclassboard.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.fragment.NotificationsFragment;

/**
 * The student's transport notifications: hosts NotificationsFragment limited to "Transport".
 */
public class TransportNotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Transport Notifications");
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        // This runs only on a fresh start, since after recreation the fragment manager restores
        // the fragment together with its arguments.
        if (savedInstanceState == null) {
            NotificationsFragment fragment = new NotificationsFragment();
            Bundle args = new Bundle();
            // The arguments are attached before the commit, so the fragment can read the type once
            // it is created.
            args.putString(NotificationsFragment.NOTIFICATION_TYPE, "Transport");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commit();
        }
    }
}
