/*
 * Launches the app from its launcher intent and prints each screen it reaches. When the start.user
 * system property is set, it goes on through the username, password and student list to the first
 * student's home screen. Each hop waits for the intent the current screen started and builds the
 * activity that intent names.
 */
package com.velvero.myclassboard;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: launches the app the way Android does (the manifest's launcher), with the
 * school-server stand-in running, and prints what each screen it reaches shows. With
 * -Dstart.user and -Dstart.password it signs in and picks the first student.
 */
public class StartApp extends StandInTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(launch);
        Intent next = waitForStarted(screen);
        screen = show(next);
        // Without start.user the run stops after the first screen the splash opens.
        String user = System.getProperty("start.user");
        if (user == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.emitLoginPageUsernameET)).setText(user);
        screen.findViewById(R.id.emitInLoginPageLoginTextView).performClick();
        screen = show(waitForStarted(screen));
        ((EditText) screen.findViewById(R.id.edittext_password)).setText(System.getProperty("start.password", ""));
        screen.findViewById(R.id.login_textview).performClick();
        screen = show(waitForStarted(screen));
        ListView students = screen.findViewById(R.id.listview_profiles);
        waitFor(() -> students.getAdapter() != null);
        print(screen);
        org.robolectric.Shadows.shadowOf(students).performItemClick(0);
        screen = show(waitForStarted(screen));
        // The extra second lets the home screen's background loads finish, and waitFor(() -> true)
        // then runs one looper pass to deliver them before the screen is printed.
        Thread.sleep(1000);
        waitFor(() -> true);
        print(screen);
    }

    private Activity show(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        print(screen);
        return screen;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        System.out.println(textOf(screen.getWindow().getDecorView()).trim());
    }
}
