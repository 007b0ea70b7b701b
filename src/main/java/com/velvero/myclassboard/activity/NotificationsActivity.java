/*
 * Hosts NotificationsFragment in a FrameLayout built in code. The fragment is added only on first
 * creation, because after a recreation the fragment manager restores it into the same container
 * id, and adding it again would stack a second copy.
 */
package com.velvero.myclassboard.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.fragment.NotificationsFragment;

/**
 * The student's notifications: hosts NotificationsFragment. The extra "attendance" = 1 (an
 * attendance notification was tapped) lists the attendance notifications only.
 */
public class NotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which lists every notification.
        boolean attendance = getIntent().getIntExtra("attendance", 0) == 1;
        setTitle(attendance ? "Attendance Notifications" : "Notifications");
        FrameLayout content = new FrameLayout(this);
        // The replace transaction and fragment restoration both need a container with a view id;
        // this one is set apart from android.R.id.content itself.
        content.setId(android.R.id.content + 1);
        setContentView(content);
        if (savedInstanceState == null) {
            NotificationsFragment fragment = new NotificationsFragment();
            if (attendance) {
                Bundle args = new Bundle();
                args.putString(NotificationsFragment.NOTIFICATION_TYPE, "Attendance");
                fragment.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commit();
        }
    }
}
