/*
 * Runs end-to-end checks on the online-class, online-exam and billing screens. Most tests sign in,
 * open NavigationActivity and pick a drawer entry, then poll with waitFor until the content
 * fragment, list adapter or dialog appears, because all of these fill in asynchronously.
 * Assertions read the last request recorded by the server for each action name, so earlier sign-in
 * traffic does not affect them. The exam test chains dialogs: list item, then action menu, then
 * questions, then the saved notice, so each step waits for a newly shown alert. The billing test
 * drives GoogleBillingManager directly and checks that no path reports or stores an active
 * subscription.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.belrozo.videobox.billing.google.GoogleBillingManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.fragment.OnlineExamsFragment;
import com.velvero.myclassboard.fragment.OnlineZoomClassesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.zoom.proguard.BillingCallback;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

public class OnlineClassesAndExamsTest extends StandInTestBase {

    /**
     * Signs in, optionally overrides the organisation id, and only then builds the activity, so
     * the screens read the overridden value.
     */
    private NavigationActivity home(int studentPosition, String orgId) {
        android.content.Intent next = signInAs("asha.sharma", "Sharma@123", studentPosition);
        if (orgId != null) {
            // commit() writes synchronously, so the value is already stored before the activity is
            // created on the next line.
            prefs().edit().putString("orgnizationIdKey", orgId).commit();
        }
        return Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
    }

    /**
     * Waits until the content container holds the requested fragment type; the cast after the wait
     * therefore cannot fail on a different fragment.
     */
    private <T extends Fragment> T shown(NavigationActivity home, Class<T> type) {
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.flContent)));
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.flContent));
    }

    /**
     * Waits for at least one row, then measures and lays out the list so that its item views exist
     * for textOf and performItemClick.
     */
    private static ListView loaded(ListView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The next showing alert (not the progress wheel) that is not the given one. */
    private AlertDialog nextAlert(Dialog previous) {
        // Comparing against the previous dialog keeps a dialog that is still on screen from being
        // returned again before the next one opens; isShowing skips dismissed ones.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for any shown dialog whose text contains the given text. */
    private void waitForShownText(String text) {
        waitFor(() -> {
            // Every shown dialog is scanned, not just the latest, so a match is found even when
            // another dialog opened afterwards.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.getWindow() != null && textOf(dialog.getWindow().getDecorView()).contains(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Depth-first walk that appends EditText views in child order; other views that are not groups
     * are ignored.
     */
    private static void collectEdits(View view, List<EditText> edits) {
        if (view instanceof EditText) {
            edits.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEdits(((ViewGroup) view).getChildAt(i), edits);
            }
        }
    }

    @Test
    public void onlineClassesInitialiseZoomListClassesAndJoinOne() {
        NavigationActivity home = home(0, null);
        drawerRow(home, "Online Classes").performClick();
        OnlineZoomClassesFragment classes = shown(home, OnlineZoomClassesFragment.class);
        // The organisation id comes from the signed-in account because no override was passed, and
        // only the newest credentials request is inspected.
        assertEquals("101", server.stored("GetZoomCredentials").get(server.stored("GetZoomCredentials").size() - 1).get("OrganisationID"));
        assertTrue(ZoomSDK.getInstance().isInitialized());
        assertEquals("Online Classes", home.getTitle().toString());

        ListView list = loaded(classes.getView().findViewById(R.id.online_zoom_classes_list));
        assertEquals(2, list.getAdapter().getCount());
        String text = textOf(list);
        assertTrue(text, text.contains("Mathematics - Fractions revision") && text.contains("Meeting ID 81234567890"));
        assertEquals("1001", server.stored("GetStudentLiveClasses").get(server.stored("GetStudentLiveClasses").size() - 1)
                .get("StudentEnrollmentID"));

        // Clicks the second class, so the join parameters must match that row's meeting, not the
        // first row's 81234567890.
        shadowOf(list).performItemClick(1);
        JoinMeetingParams joined = ZoomSDK.getInstance().getMeetingService().getLastJoinParams();
        assertEquals("81234567891", joined.meetingNo);
        assertEquals("Aarav Sharma", joined.displayName);
        assertEquals("gv5a", joined.password);
        // A join failure would show a toast starting with "Unable to join"; no toast at all also
        // passes.
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().startsWith("Unable to join"));
    }

    @Test
    public void onlineClassesOpenForASchoolWithNoZoomAccount() {
        // Organisation 102 has no Zoom credentials: the stand-in answers an empty list.
        NavigationActivity home = home(1, "102");
        // Opens the screen through the navigation handler's menu key instead of a drawer row
        // click.
        home.onNavigationItemSelected("zoom_online_classes", "Online Classes");
        OnlineZoomClassesFragment classes = shown(home, OnlineZoomClassesFragment.class);
        assertEquals("102", server.stored("GetZoomCredentials").get(server.stored("GetZoomCredentials").size() - 1).get("OrganisationID"));
        ListView list = loaded(classes.getView().findViewById(R.id.online_zoom_classes_list));
        // The class list still loads without Zoom credentials, showing this student's single
        // class.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(textOf(list).contains("English - Story time"));
    }

    @Test
    public void onlineExamsListOverSoapSaveAnswersAndReadThemBack() {
        NavigationActivity home = home(1, null);
        drawerRow(home, "Online Exams").performClick();
        OnlineExamsFragment exams = shown(home, OnlineExamsFragment.class);
        ListView list = loaded(exams.getView().findViewById(R.id.online_exams_list));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(textOf(list), textOf(list).contains("EVS Quiz: My Family"));
        Map<String, String> asked = server.stored("GET_StudentOnlineExaminations").get(server.stored("GET_StudentOnlineExaminations").size() - 1);
        assertEquals("1002", asked.get("StudentEnrollmentID"));

        // The count is taken before the click, so the later check proves that exactly one new save
        // request was sent.
        int savedBefore = server.stored("Save_OnlineExaminationAnswers_New").size();
        shadowOf(list).performItemClick(0);
        // Passing null accepts any alert; the first one is the exam's action menu.
        AlertDialog menu = nextAlert(null);
        shadowOf(menu.getListView()).performItemClick(0);
        AlertDialog questions = nextAlert(menu);
        List<EditText> answers = new ArrayList<>();
        // The question fields appear after the dialog shows, so each poll clears and re-collects
        // until exactly one answer field exists.
        waitFor(() -> {
            answers.clear();
            collectEdits(questions.getWindow().getDecorView(), answers);
            return answers.size() == 1;
        });
        assertTrue(textOf(questions.getWindow().getDecorView()).contains("Your father's mother is your ..."));
        answers.get(0).setText("Grandmother");
        // The positive button submits the typed answer to the save service.
        questions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForShownText("Your answers have been saved.");
        List<Map<String, String>> saved = server.stored("Save_OnlineExaminationAnswers_New");
        assertEquals(savedBefore + 1, saved.size());
        assertEquals("803", saved.get(saved.size() - 1).get("OnlineExaminationID"));
        // Saving from this dialog keeps the exam unfinished, which is why the list row later reads
        // "In progress".
        assertEquals("0", saved.get(saved.size() - 1).get("IsFinished"));
        assertTrue(saved.get(saved.size() - 1).get("answersjson").contains("Grandmother"));

        // loaded() lays the list out again so that the reloaded row text is read, not the old
        // views.
        waitFor(() -> textOf(loaded(list)).contains("In progress"));
        // Remembered so that nextAlert waits for the newly opened menu instead of returning the
        // dialog still on screen.
        Dialog last = ShadowDialog.getLatestDialog();
        shadowOf(list).performItemClick(0);
        AlertDialog again = nextAlert(last);
        // Menu position 1 shows the stored answers instead of the questions.
        shadowOf(again.getListView()).performItemClick(1);
        waitForShownText("Your answer: Grandmother");
    }

    @Test
    public void billingManagerQueryIsNotSubscribedAndAPurchaseDoesNotTurnItPaid() {
        // The activity is built without setup(), so it is only created as an object to serve as
        // the billing manager's context.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).get();
        List<String> events = new ArrayList<>();
        BillingCallback callback = new BillingCallback() {
            public void onPurchaseSuccess() { events.add("success"); }
            public void onPurchaseCanceled() { events.add("canceled"); }
            public void onPurchaseFailed(String message) { events.add("failed"); }
            public void onSubscriptionActive() { events.add("active"); }
            public void onSkuDetailsLoaded(List<SkuDetails> list) { events.add("sku"); }
            public void onError(String message) { events.add("error"); }
        };
        // A one-element array lets the lambda record the call while the local itself stays
        // effectively final.
        boolean[] notified = new boolean[1];
        PTApp.getInstance().getBillingDataReceiver().setOnPurchasedListener(() -> notified[0] = true);
        GoogleBillingManager billing = new GoogleBillingManager(activity);

        billing.checkSubscription(activity, callback);
        billing.subscribe("mcb_monthly", "5001", callback);
        // Idling the main looper runs any callbacks the two calls posted before the assertion
        // checks the events.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(events.toString(), events.contains("active") || events.contains("success"));

        // With a null purchase list, USER_CANCELED must report canceled and ERROR must report
        // failed.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), null);
        assertTrue(events.toString(), events.contains("canceled") && events.contains("failed"));
        // Neither failure path may store the subscription flag or notify the purchase listener.
        assertFalse(PreferenceUtil.getBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", false));
        assertFalse(notified[0]);
        // Releases the billing client so it does not outlive the test.
        billing.destroy();
    }
}
