/*
 * Robolectric tests that sign a parent in, open drawer screens and the school store, and check
 * both the row text on screen and the fields of the requests the app sent. signIn builds the home
 * activity and waits for the drawer menu. open taps a drawer row and waits until the fragment in
 * flContent has an adapter on its student_rows_list. rows flattens the row text, and last reads
 * the newest recorded request for a call name. Every test must call signIn first, because open and
 * openStore act on the shared home field.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvero.myclassboard.activity.GatePassTabbedActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.OnlinePaymentActivity;
import com.velvero.myclassboard.activity.SchoolStoreHomeActivity;
import com.velvero.myclassboard.activity.SelectPaymentGateWayActivity;
import com.velvero.myclassboard.fragment.AnecdotesFragment;
import com.velvero.myclassboard.fragment.EvaluationReportCardFragment;
import com.velvero.myclassboard.fragment.EventCalendarTabsFragment;
import com.velvero.myclassboard.fragment.EventsFragment;
import com.velvero.myclassboard.fragment.GoogleClassRoomsAnnouncementsFragment;
import com.velvero.myclassboard.fragment.GoogleClassRoomsAssignmentsFragment;
import com.velvero.myclassboard.fragment.HealthInfoFragment;
import com.velvero.myclassboard.fragment.LibraryClassFragment;
import com.velvero.myclassboard.fragment.ObjectiveFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class DrawerScreensTest extends StandInTestBase {

    /**
     * Set by signIn; open and openStore use it, so it is null until a test signs in.
     */
    private NavigationActivity home;

    /**
     * The student index picks the child: 0 shows up as enrollment 1001 and 1 as 1002 in the
     * recorded requests.
     */
    private NavigationActivity signIn(String username, String password, int student) {
        home = Robolectric.buildActivity(NavigationActivity.class, signInAs(username, password, student)).setup().get();
        LinearLayout menus = home.findViewById(R.id.nav_main_menu);
        // Waiting for more than one menu child makes sure the drawer rows exist before any test
        // taps one by title.
        waitFor(() -> menus.getChildCount() > 1);
        return home;
    }

    /** Taps the drawer row and waits until its screen shows its rows; returns the screen's view. */
    private View open(String title, Class<? extends Fragment> screen) {
        drawerRow(home, title).performClick();
        // A one-element array lets the lambda keep the fragment it found, so the method can return
        // that fragment's view after the wait.
        Fragment[] shown = new Fragment[1];
        // The checks run in order: fragment type, then an inflated view, then a list adapter. The
        // cast assumes every screen opened this way has student_rows_list as a ListView.
        waitFor(() -> screen.isInstance(shown[0] = home.getSupportFragmentManager().findFragmentById(R.id.flContent))
                && shown[0].getView() != null
                && ((ListView) shown[0].getView().findViewById(R.id.student_rows_list)).getAdapter() != null);
        // The activity title must switch to the drawer row's title once the screen is shown.
        assertEquals(title, home.getTitle().toString());
        return shown[0].getView();
    }

    private static String rows(View screen) {
        return rows((ListView) screen.findViewById(R.id.student_rows_list));
    }

    /**
     * Each row is built fresh with a null convertView, so rows that are off screen count too;
     * every row ends with "|", so two rows read "first|second|".
     */
    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(textOf(list.getAdapter().getView(i, null, list))).append("|");
        }
        return text.toString();
    }

    private static int count(View screen) {
        // This counts adapter items, not visible children, so it does not depend on the list's
        // laid-out height.
        return ((ListView) screen.findViewById(R.id.student_rows_list)).getAdapter().getCount();
    }

    /** Picks the spinner item and waits until the list shows the rows of that choice. */
    private static void pick(View screen, int position, String expectedRow) {
        Spinner filter = screen.findViewById(R.id.student_rows_filter);
        // The wait needs both a settled spinner layout and the expected row in the list, because
        // the list reloads only after the selection takes effect.
        filter.setSelection(position);
        waitFor(() -> !filter.isLayoutRequested() && rows(screen).contains(expectedRow));
    }

    private static Map<String, String> last(String call) {
        // The newest record is used, so a call made on an earlier screen is replaced by a later
        // one; if the call was never made, get(-1) throws and the test fails.
        List<Map<String, String>> records = server.stored(call);
        return records.get(records.size() - 1);
    }

    @Test
    public void eachDrawerScreenListsTheStudentsRows() {
        signIn("asha.sharma", "Sharma@123", 0);

        View screen = open("Anecdotes", AnecdotesFragment.class);
        assertEquals(2, count(screen));
        assertTrue(rows(screen).contains("20 Nov 2026\nHelping others\nAarav helped a classmate who was hurt on the playground.\nBy: Kavya N"));
        assertTrue(rows(screen).contains("Leadership"));
        // These fields show the screen queried the first student's enrollment and the current
        // academic year.
        assertEquals("1001", last("GetStudentAnecdotes").get("StudentEnrollmentID"));
        assertEquals("12", last("GetStudentAnecdotes").get("AcademicYearID"));

        View calendar = open("Event Calendar", EventCalendarTabsFragment.class);
        // The calendar fills asynchronously, so the test waits for the first event type's row
        // before counting.
        waitFor(() -> rows(calendar).contains("Science fair"));
        assertEquals(1, count(calendar));
        // Spinner position 1 sends a new request whose EventTypeID is "2" and replaces the single
        // row with that type's events.
        pick(calendar, 1, "Annual Day");
        assertEquals("Annual Day\nAll classes\n19 Dec 2026\nAttachment: annual_day.pdf\n|", rows(calendar));
        assertEquals("2", last("GetStudentEventsByType").get("EventTypeID"));

        screen = open("Monthly Events", EventsFragment.class);
        assertEquals(3, count(screen));
        assertTrue(rows(screen).contains("Inter-house football\nClasses 3 to 5\n28 Nov 2026"));

        View evaluations = open("Evaluation Report", EvaluationReportCardFragment.class);
        // The evaluation list starts with one report; picking position 1 swaps in two term
        // reports.
        waitFor(() -> rows(evaluations).equals("Annual evaluation 2025-26\n|"));
        pick(evaluations, 1, "Term 2 evaluation");
        assertEquals("Term 1 evaluation\n|Term 2 evaluation\n|", rows(evaluations));

        screen = open("Objective Exams", ObjectiveFragment.class);
        assertEquals(2, count(screen));
        assertTrue(rows(screen).contains("November 2026\nMaths weekly test (Weekly) 12 Nov 2026\nScience weekly test (Weekly) 26 Nov 2026"));
        // Clicking a month row opens an AlertDialog whose list items read "exam : mark".
        shadowOf((ListView) screen.findViewById(R.id.student_rows_list)).performItemClick(0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView marks = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Maths weekly test : 18.5", marks.getAdapter().getItem(0).toString());
        assertEquals("Science weekly test : 16.0", marks.getAdapter().getItem(1).toString());
        // The marks dialog is closed before the next screen opens, so later dialog checks do not
        // see it.
        ShadowDialog.getLatestDialog().dismiss();

        screen = open("Library", LibraryClassFragment.class);
        assertEquals(2, count(screen));
        assertTrue(rows(screen).contains("The Jungle Book\nAuthor: Rudyard Kipling\nAccess No: GV-LIB-0412\nStatus: Issued"));

        // The health screen has two lists: check-ups in the shared rows list and dental records in
        // their own list, whose adapter is waited for separately.
        View health = open("Health", HealthInfoFragment.class);
        ListView dental = health.findViewById(R.id.health_info_dental_list);
        waitFor(() -> dental.getAdapter() != null);
        assertEquals(2, count(health));
        assertTrue(rows(health).contains("Annual check-up - 02 Aug 2026\nHeight 138 cm, weight 31 kg, vision normal"));
        assertTrue(rows(dental).contains("05 Aug 2026") && rows(dental).contains("Good; one cavity to watch"));

        screen = open("Classroom Announcements", GoogleClassRoomsAnnouncementsFragment.class);
        // The exact match, with its single trailing "|", shows the announcement list has exactly
        // one row.
        assertEquals("Mathematics\nBring your fractions worksheet on Monday\n11 Dec 2026\n|", rows(screen));

        screen = open("Classroom Assignments", GoogleClassRoomsAssignmentsFragment.class);
        assertEquals(2, count(screen));
        assertTrue(rows(screen).contains("Mathematics - Fractions\nFractions quiz\nTen questions on adding fractions.\nMULTIPLE_CHOICE_QUESTION | 14 Dec 2026 | Due: 17 Dec 2026"));
    }

    @Test
    public void aStudentWithoutRowsSeesTheEmptyState() {
        // Index 1 is the child with no rows; its requests carry enrollment 1002.
        signIn("asha.sharma", "Sharma@123", 1);

        View screen = open("Anecdotes", AnecdotesFragment.class);
        assertEquals(0, count(screen));
        // With no rows the adapter is empty and the no-data view is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.student_rows_no_data).getVisibility());
        assertEquals("1002", last("GetStudentAnecdotes").get("StudentEnrollmentID"));

        screen = open("Classroom Assignments", GoogleClassRoomsAssignmentsFragment.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.student_rows_no_data).getVisibility());

        View health = open("Health", HealthInfoFragment.class);
        ListView dental = health.findViewById(R.id.health_info_dental_list);
        waitFor(() -> dental.getAdapter() != null);
        assertEquals(View.VISIBLE, health.findViewById(R.id.student_rows_no_data).getVisibility());
        // The two health lists have separate empty states: check-ups are empty while the dental
        // list still holds one row, so its no-data view stays hidden.
        assertEquals(View.GONE, health.findViewById(R.id.health_info_dental_no_data).getVisibility());
        assertEquals(1, dental.getAdapter().getCount());
    }

    @Test
    public void aPendingGatePassIsApprovedFromTheOptionsMenu() {
        signIn("asha.sharma", "Sharma@123", 0);
        // The visitor-management flag must read 1 in prefs before the gate-pass menu item is
        // expected to be visible.
        assertEquals(1, prefs().getInt("IsVisitorManagementEnabled", 0));
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.request_gatePass).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.request_gatePass, 0);
        // Robolectric does not launch started activities itself, so the test takes the started
        // intent and builds the next activity from it.
        Intent next = waitForStarted(home);
        assertEquals(GatePassTabbedActivity.class.getName(), next.getComponent().getClassName());

        GatePassTabbedActivity gatePasses = Robolectric.buildActivity(GatePassTabbedActivity.class, next).setup().get();
        RecyclerView pending = gatePasses.findViewById(R.id.gate_pass_pending_list);
        // The pending list fills asynchronously; exactly one pass is expected.
        waitFor(() -> pending.getChildCount() == 1);
        String row = textOf(pending.getChildAt(0));
        assertTrue(row.contains("GP-301") && row.contains("Dentist appointment") && row.contains("Kamala Devi (Grandmother)"));
        assertTrue(row.contains("Exit Time : 12:30 PM"));

        pending.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Approve gate pass GP-301 ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog sends the approval; the pass then leaves the pending list, which
        // shows the no-data view.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> gatePasses.findViewById(R.id.gate_pass_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, pending.getAdapter().getItemCount());
        assertEquals("Gate pass GP-301 approved.", ShadowToast.getTextOfLatestToast());
        // The approval request names the pass, the first student's enrollment and the signed-in
        // user.
        Map<String, String> approval = last("ApproveStudentGatePass");
        assertEquals("GP-301", approval.get("GatePassID"));
        assertEquals("1001", approval.get("StudentEnrollmentID"));
        assertEquals("5001", approval.get("UserID"));
    }

    /** Signs in as Aarav's parent and opens the school store from the drawer, once its years show. */
    private SchoolStoreHomeActivity openStore() {
        signIn("asha.sharma", "Sharma@123", 0);
        drawerRow(home, "School Store").performClick();
        SchoolStoreHomeActivity store = Robolectric.buildActivity(SchoolStoreHomeActivity.class, waitForStarted(home)).setup().get();
        ListView years = store.findViewById(R.id.school_store_kit_years);
        // The store is handed back only once the year list has an adapter, so callers can read
        // years and kits straight away.
        waitFor(() -> years.getAdapter() != null);
        return store;
    }

    @Test
    public void aKitsItemsShowTheirNamesAndUntickingAnOptionalOneLeavesItOutOfTheCart() {
        SchoolStoreHomeActivity store = openStore();
        ListView years = store.findViewById(R.id.school_store_kit_years);
        // Rows are built directly from the adapters with null parents, without waiting for the
        // grid to lay out.
        View thisYear = years.getAdapter().getView(0, null, years);
        ((android.widget.GridView) thisYear.findViewById(R.id.kitsList)).getAdapter().getView(0, null, null)
                .findViewById(R.id.kit_wise_buy).performClick();
        ListView vendors = store.findViewById(R.id.school_store_vendors);
        waitFor(() -> vendors.getAdapter() != null);
        Adapter items = ((android.widget.GridView) vendors.getAdapter().getView(0, null, vendors).findViewById(R.id.itemsList)).getAdapter();
        // Each kit item is a CheckBox; a compulsory item is checked and disabled, so it cannot be
        // unticked.
        CheckBox maths = (CheckBox) items.getView(0, null, null);
        assertEquals("Mathematics textbook : Rs. 450.00", maths.getText().toString());
        assertTrue(maths.isChecked() && !maths.isEnabled());
        TextView cart = store.findViewById(R.id.school_store_cart_count);
        // Three items start in the cart; unticking the optional notebooks leaves two.
        assertEquals("3", cart.getText().toString());

        CheckBox notebooks = (CheckBox) items.getView(2, null, null);
        assertTrue(notebooks.getText().toString().startsWith("Notebooks (set of 12) : "));
        notebooks.performClick();
        assertEquals("2", cart.getText().toString());
    }

    @Test
    public void aKitIsBoughtForAYearAndPaidThroughTheGateway() throws Exception {
        SchoolStoreHomeActivity store = openStore();
        ListView years = store.findViewById(R.id.school_store_kit_years);
        // Two academic years are listed, the current year first.
        assertEquals(2, years.getAdapter().getCount());
        View thisYear = years.getAdapter().getView(0, null, years);
        assertEquals("2026-2027", ((TextView) thisYear.findViewById(R.id.academicYear)).getText().toString());
        Adapter kits = ((android.widget.GridView) thisYear.findViewById(R.id.kitsList)).getAdapter();
        assertEquals(2, kits.getCount());
        assertTrue(textOf(kits.getView(0, null, null)).contains("Class 5 book kit"));
        View lastYear = years.getAdapter().getView(1, null, years);
        assertEquals("2025-2026", ((TextView) lastYear.findViewById(R.id.academicYear)).getText().toString());
        Adapter lastKits = ((android.widget.GridView) lastYear.findViewById(R.id.kitsList)).getAdapter();
        assertTrue(textOf(lastKits.getView(0, null, null)).contains("Class 4 book kit"));

        // Buying the second kit of the current year requests that kit's items by id 72 and hides
        // the kits section.
        kits.getView(1, null, null).findViewById(R.id.kit_wise_buy).performClick();
        ListView vendors = store.findViewById(R.id.school_store_vendors);
        waitFor(() -> vendors.getAdapter() != null);
        assertEquals("72", last("GetSchoolStoreKitItems").get("SchoolStoreKitID"));
        assertEquals(View.GONE, store.findViewById(R.id.school_store_kits_section).getVisibility());
        assertTrue(((TextView) store.findViewById(R.id.school_store_kit_name)).getText().toString().startsWith("Class 5 uniform kit x 1 : "));
        assertEquals(1, vendors.getAdapter().getCount());
        assertTrue(textOf(vendors.getAdapter().getView(0, null, vendors)).startsWith("Smart Uniforms\n"));
        // Shirt and trousers are chosen; the belt may be added, so the cart holds two items.
        assertEquals("2", ((TextView) store.findViewById(R.id.school_store_cart_count)).getText().toString());

        // Paying saves the order first and then starts the gateway screen; Amount is recorded in a
        // double's string form, "2200.0".
        store.findViewById(R.id.school_store_pay).performClick();
        Intent pay = waitForStarted(store);
        Map<String, String> order = last("SaveSchoolStoreKitOrder");
        assertEquals("72", order.get("SchoolStoreKitID"));
        assertEquals("12", order.get("AcademicYearID"));
        assertEquals("305", order.get("ClassID"));
        assertEquals("2200.0", order.get("Amount"));
        String transactionId = pay.getStringExtra("transactionId");
        // The order's transaction id carries the "SO-" prefix and is passed on to the gateway
        // screen.
        assertTrue(transactionId.startsWith("SO-"));

        SelectPaymentGateWayActivity gateway = Robolectric.buildActivity(SelectPaymentGateWayActivity.class, pay).setup().get();
        // The receipt label shows the same id after ": ".
        assertEquals(": " + transactionId, ((TextView) gateway.findViewById(R.id.reciept_id)).getText().toString());
        RecyclerView gateways = gateway.findViewById(R.id.recycler_group);
        // The first gateway row must be bound before its radio button can be clicked.
        waitFor(() -> gateways.getAdapter() != null && gateways.findViewHolderForAdapterPosition(0) != null);
        gateways.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbutton).performClick();
        gateway.findViewById(R.id.paynow).performClick();
        Intent page = waitForStarted(gateway);
        assertEquals(OnlinePaymentActivity.class.getName(), page.getComponent().getClassName());
        Map<String, String> started = last("getPayOnlineWithStatusCheckingSchoolStoreResult");
        assertEquals("1001", started.get("SID"));
        assertEquals("2200.0", started.get("Amount"));
        // dtfeejson holds a JSON array whose first object carries the store order's transaction
        // id.
        assertEquals(transactionId, new JSONArray(started.get("dtfeejson")).getJSONObject(0).getString("TransactionID"));
        // The payment page URL ends with the postData query set to the OnlinePaymentId extra
        // passed in the same intent.
        assertTrue(page.getStringExtra("PayOnlineUrl").endsWith("/OnlinePayment_App.aspx?postData=" + page.getStringExtra("OnlinePaymentId")));
    }
}
