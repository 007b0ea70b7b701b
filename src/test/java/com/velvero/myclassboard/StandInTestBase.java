/*
 * Shared setup and helpers for the Robolectric tests. Before each test it makes sure the local
 * SchoolServer is running, points ApiClient at it, and prepares the permission and the Picasso
 * provider the app needs at launch. Network answers land on the main looper, so every wait goes
 * through waitFor, which idles the looper and polls a condition for up to 15 seconds. The other
 * helpers build on it: waitForStarted follows the app from one activity to the next, submitLogin
 * and signInAs chain those hops through sign-in, and waitForDialogText and textOf read what the
 * screens show.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.ProfileActivity;
import com.velvero.myclassboard.activity.ValidatePasswordActivity;
import com.velvero.myclassboard.activity.ValidateUserNameActivity;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.schoolserver.SchoolServer;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs each test against the school-server stand-in (one per test JVM, on a free loopback port).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    /**
     * Static and started only while null, so once set it is reused by later tests and the requests
     * it stores pile up; tests therefore compare counts taken before an action, not absolute
     * numbers.
     */
    protected static SchoolServer server;
    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        if (server == null) {
            server = SchoolServer.start(0);
        }
        // Set for every test, not only when the server starts, so each test's API calls go to this
        // server's address.
        ApiClient.BASE_URL = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so screens that check this permission find it
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Android starts the manifest's providers with the app; Picasso takes its context there.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velvero.myclassboard.com.squareup.picasso");
    }

    /**
     * The preferences file the tests read sign-in keys from, such as UserDetails, isRemembered and
     * SchoolApiKey.
     */
    protected SharedPreferences prefs() {
        return app.getSharedPreferences("", Application.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 15000 ms after the call; the looper is idled before each check, so even
        // a condition that is already true gets one pass, which StartApp relies on with a
        // condition of true.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The 20 ms pause gives work on other threads, such as HTTP calls, time to
                // progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // At the deadline the test fails with "timed out" instead of hanging.
        fail("timed out");
    }

    /** Waits for the drawer's menus to load; returns the header of the row with this title. */
    protected static View drawerRow(NavigationActivity home, String title) {
        LinearLayout menus = home.findViewById(R.id.nav_main_menu);
        // The wait ends only once the menu holds more than one child row, and only then is it
        // searched.
        waitFor(() -> menus.getChildCount() > 1);
        for (int i = 0; i < menus.getChildCount(); i++) {
            if (((TextView) menus.getChildAt(i).findViewById(R.id.menu_textview)).getText().toString().equals(title)) {
                // Matches the first row whose menu text equals the title exactly; callers click
                // the header it returns.
                return menus.getChildAt(i).findViewById(R.id.menu_item_header);
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Enters a username and password on the app's sign-in screens; returns the password screen. */
    protected ValidatePasswordActivity submitLogin(String username, String password) {
        // Built directly, without going through the splash.
        ValidateUserNameActivity usernameScreen = Robolectric.buildActivity(ValidateUserNameActivity.class).setup().get();
        ((EditText) usernameScreen.findViewById(R.id.emitLoginPageUsernameET)).setText(username);
        usernameScreen.findViewById(R.id.emitInLoginPageLoginTextView).performClick();
        // Precondition: the username must lead straight to the password screen, because the
        // started intent is always built as ValidatePasswordActivity.
        ValidatePasswordActivity passwordScreen = Robolectric.buildActivity(ValidatePasswordActivity.class,
                waitForStarted(usernameScreen)).setup().get();
        ((EditText) passwordScreen.findViewById(R.id.edittext_password)).setText(password);
        passwordScreen.findViewById(R.id.login_textview).performClick();
        return passwordScreen;
    }

    /**
     * Signs in with a username and password through the app's screens and picks the student at
     * that position of the student list; returns the screen the student list opens next.
     */
    protected Intent signInAs(String username, String password, int studentPosition) {
        // The intent the password screen starts is built as the student list.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, waitForStarted(submitLogin(username, password))).setup().get();
        ListView students = profile.findViewById(R.id.listview_profiles);
        // Waits until the list has a row at studentPosition; with position 1 that means at least
        // two students have loaded.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() > studentPosition);
        shadowOf(students).performItemClick(studentPosition);
        // Returns the intent of the screen the student tap starts; TransportAndConcernsTest builds
        // it as the home screen.
        return waitForStarted(profile);
    }

    /** Waits for the next activity the app starts. */
    protected Intent waitForStarted(Activity from) {
        // A one-element array holds the result, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        // Checks the activity's own started intents first, then the application's, where starts
        // through the application context are recorded. getNextStartedActivity consumes what it
        // returns, so repeated calls step through the starts in order.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The message of the next dialog that shows; it is closed after reading. */
    protected String waitForDialogText() {
        // Progress dialogs are skipped, so a loading spinner shown before the server answers does
        // not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissed before its text is read, so a later wait does not find this dialog still
        // showing.
        dialog.dismiss();
        // For an AppCompat dialog the message comes from its view, for a framework alert from its
        // shadow, and for any other dialog from all visible text in its window.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            TextView message = dialog.findViewById(android.R.id.message);
            return message.getText().toString();
        }
        if (dialog instanceof AlertDialog) {
            return shadowOf((AlertDialog) dialog).getMessage().toString();
        }
        return textOf(dialog.getWindow().getDecorView());
    }

    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each visible TextView adds its text and a newline, depth-first in child order. A
            // layout with visible texts A and B gives "A\nB\n", which is why callers often trim.
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
