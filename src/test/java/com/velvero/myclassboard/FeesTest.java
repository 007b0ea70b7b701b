/*
 * Drives the fee screens under Robolectric against the recorded-request test server. A user signs
 * in and taps a drawer row, and each started Intent is built by hand into the next screen, so a
 * test walks tabs, dues, gateway choice, payment SDK results and transaction lists in order. Waits
 * are relative: a test counts server.stored(call) before acting, and answered waits for that count
 * plus the requests expected, so earlier calls on the shared static server never end a wait early.
 * The tabs field carries the fee tabs controller from makePaymentTab to later steps.
 * GQPaymentSDK.setNextResult is always queued before GrayQuestActivity is built.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.grayquest.android.payment.sdk.GQPaymentSDK;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvero.myclassboard.activity.FeeActivity;
import com.velvero.myclassboard.activity.FeeDetailsTabsActivity;
import com.velvero.myclassboard.activity.FeeDueDetailsActivity;
import com.velvero.myclassboard.activity.FeeTransactionReceiptActivity;
import com.velvero.myclassboard.activity.GrayQuestActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.OnlinePaymentActivity;
import com.velvero.myclassboard.activity.SelectPaymentGateWayActivity;
import com.velvero.myclassboard.activity.TransactionCancelACtivity;
import com.velvero.myclassboard.fragment.FeeDetailsFragment;
import com.velvero.myclassboard.fragment.FeeDueDetailsFragment;
import com.velvero.myclassboard.fragment.FeeTransactionDetailsFragment;
import com.velvero.myclassboard.fragment.FeeTransactionStatusFragment;
import com.velvero.myclassboard.model.FeeTransactionStatusModelClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Fee tabs, dues by account and by installment, gateways, GrayQuest, transactions and statuses. */
public class FeesTest extends StandInTestBase {

    /** Signs in, picks the student and taps the drawer row with that title; returns what it starts. */
    private Intent fromDrawer(String username, int student, String title) {
        // Usernames ending in "rao" sign in with one password and every other username with the
        // other, so only the username and student index vary between tests.
        String password = username.endsWith("rao") ? "Rao@123" : "Sharma@123";
        // setup() takes the screen through create, start and resume, so the drawer rows exist
        // before the tap.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class, signInAs(username, password, student)).setup().get();
        drawerRow(home, title).performClick();
        // Under Robolectric the tap launches nothing; the returned Intent is what the caller
        // builds into the next screen.
        return waitForStarted(home);
    }

    /** Waits until the stand-in has had that many calls of the name, then until every answer in flight is handled. */
    private static void answered(String call, int count) {
        // The >= check lets extra calls of the same name still end the wait; callers pass a count
        // taken before their action plus the requests that action should trigger.
        waitFor(() -> server.stored(call).size() >= count);
        // Then waits until no thread named for a running OkHttp request is left, so each reply has
        // arrived, and idling the main looper runs the callbacks those replies posted before the
        // caller asserts.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fields of the most recent recorded request of that call; throws if none was recorded, so
     * tests read it only after a wait on that call.
     */
    private static Map<String, String> last(String call) {
        List<Map<String, String>> sent = server.stored(call);
        return sent.get(sent.size() - 1);
    }

    /** Taps the tab and returns its page once its view exists. */
    private static <T extends Fragment> T page(FeeDetailsTabsActivity tabs, int tab, Class<T> type) {
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(tab).select();
        // One-element holder because the lambda cannot assign a local; it keeps a matching
        // fragment once one is found.
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
                // A fragment can be attached before its view is created, so only one that already
                // has a view counts as ready.
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Controller of the fee tabs opened by makePaymentTab; tests read started intents from it and
     * pause and resume it to make the dues reload.
     */
    private ActivityController<FeeDetailsTabsActivity> tabs;

    /** The fee tabs from the drawer, on their Make Payment tab once both its loads are answered. */
    private View makePaymentTab(String username, int student) {
        // Counted before opening so the wait below needs two new loads and ignores loads left from
        // earlier tests.
        int loads = server.stored("GetFeeDueDetails").size();
        tabs = Robolectric.buildActivity(FeeDetailsTabsActivity.class, fromDrawer(username, student, "Fee Details")).setup();
        answered("GetFeeDueDetails", loads + 2);
        // Tab index 1 is the Make Payment page; its fragment view holds the dues rows and both pay
        // buttons.
        return page(tabs.get(), 1, FeeDueDetailsFragment.class).getView();
    }

    /**
     * Label and amount sit on two lines, so the text reads like "Pay\n9200".
     */
    private static String payButton(View tab) {
        return ((TextView) tab.findViewById(R.id.proceedToPay)).getText().toString();
    }

    /**
     * The row is the child index in feeDues; an index past the last row gives a null child and
     * fails with a NullPointerException.
     */
    private static View installmentCheckbox(View tab, int row) {
        return ((ViewGroup) tab.findViewById(R.id.feeDues)).getChildAt(row).findViewById(R.id.checkboxImg);
    }

    private SelectPaymentGateWayActivity gatewayScreen(Intent intent) {
        // Fails at once if the tap led to some screen other than the gateway choice.
        assertEquals(SelectPaymentGateWayActivity.class.getName(), intent.getComponent().getClassName());
        SelectPaymentGateWayActivity screen = Robolectric.buildActivity(SelectPaymentGateWayActivity.class, intent).setup().get();
        RecyclerView gateways = screen.findViewById(R.id.recycler_group);
        // The screen is returned only after its adapter reports exactly two gateway rows, the
        // count every test here relies on.
        waitFor(() -> gateways.getAdapter() != null && gateways.getAdapter().getItemCount() == 2);
        return screen;
    }

    /** Picks the gateway row (0 Razorpay, 1 GrayQuest EMI for the school fee account) and taps Pay now. */
    private Intent payThrough(SelectPaymentGateWayActivity screen, int row) {
        RecyclerView gateways = screen.findViewById(R.id.recycler_group);
        // RecyclerView only creates holders for positions it has laid out, so the row is scrolled
        // into view and its holder awaited before use.
        gateways.scrollToPosition(row);
        waitFor(() -> gateways.findViewHolderForAdapterPosition(row) != null);
        // Row 0 and the other rows use different radio button ids, so the id is picked by row.
        gateways.findViewHolderForAdapterPosition(row).itemView.findViewById(row == 0 ? R.id.rbutton : R.id.radio_button).performClick();
        screen.findViewById(R.id.paynow).performClick();
        return waitForStarted(screen);
    }

    private static ListAdapter adapterOf(ListView list) {
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
        // unwrapping gives row counts and adapter identity without those extra rows.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Builds a payment SDK result as {type, status, data}, with data given as alternating key and
     * value strings: answer("DIRECT", false, "event", "e", "order_code", "GQ-7") gives data
     * {"event": "e", "order_code": "GQ-7"}. An odd number of strings throws
     * ArrayIndexOutOfBoundsException.
     */
    private static JSONObject answer(String type, boolean status, String... data) throws Exception {
        JSONObject fields = new JSONObject();
        for (int i = 0; i < data.length; i += 2) {
            fields.put(data[i], data[i + 1]);
        }
        return new JSONObject().put("type", type).put("status", status).put("data", fields);
    }

    @Test
    public void feeTabsShowTheChosenYearAndItsTotals() {
        Intent next = fromDrawer("asha.sharma", 0, "Fee Details");
        assertEquals(FeeDetailsTabsActivity.class.getName(), next.getComponent().getClassName());
        FeeDetailsTabsActivity tabs = Robolectric.buildActivity(FeeDetailsTabsActivity.class, next).setup().get();
        // The year list is ready once it has two entries and the stored AcademicYearId has become
        // 12; index 1, the later year, starts selected.
        waitFor(() -> tabs.getSupportActionBar().getNavigationItemCount() == 2 && prefs().getInt("AcademicYearId", 0) == 12);
        assertEquals(1, tabs.getSupportActionBar().getSelectedNavigationIndex());
        assertTrue(textOf(tabs.getWindow().getDecorView()).contains("2026-2027"));
        assertEquals("Class 5", prefs().getString("AcademicClassName", ""));
        assertEquals(305, prefs().getInt("AcademicClassId", 0));
        // The pager opens on page 1, not on the details page 0.
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());

        View details = page(tabs, 0, FeeDetailsFragment.class).getView();
        TextView total = details.findViewById(R.id.feeDetailsFragmentTotal);
        // Totals first show zero, so the wait ends only when the loaded amounts arrive.
        waitFor(() -> !total.getText().toString().equals("Total\n0.00"));
        // Worked check: total 48800 less paid 22200 leaves the balance 26600 asserted below.
        assertEquals("Total\n48800.00", total.getText().toString());
        assertEquals("Paid\n22200.00", ((TextView) details.findViewById(R.id.feeDetailsFragmentPaid)).getText().toString());
        assertEquals("Balance\n26600.00", ((TextView) details.findViewById(R.id.feeDetailsFragmentBalance)).getText().toString());

        // Choosing year index 0 stores AcademicYearId 11 and "Class 4" in preferences, and the
        // details page then shows that year's amounts.
        tabs.getSupportActionBar().setSelectedNavigationItem(0);
        waitFor(() -> prefs().getInt("AcademicYearId", 0) == 11);
        assertEquals("Class 4", prefs().getString("AcademicClassName", ""));
        // Looked up again after the switch so the assertions read the current fragment view.
        View lastYear = page(tabs, 0, FeeDetailsFragment.class).getView();
        TextView lastTotal = lastYear.findViewById(R.id.feeDetailsFragmentTotal);
        waitFor(() -> !lastTotal.getText().toString().equals("Total\n0.00"));
        // A 38000 total with balance 0 means that year is fully paid; the status test later finds
        // a single 38000 tuition row for it.
        assertEquals("Total\n38000.00", lastTotal.getText().toString());
        assertEquals("Balance\n0.00", ((TextView) lastYear.findViewById(R.id.feeDetailsFragmentBalance)).getText().toString());
    }

    @Test
    public void payingByFeeAccountListsTheMonthsAndNeedsTheTerms() {
        FeeActivity accounts = Robolectric.buildActivity(FeeActivity.class, fromDrawer("asha.sharma", 0, "Pay Fee")).setup().get();
        ListView list = accounts.findViewById(R.id.feeActivityAccountsList);
        waitFor(() -> list.getAdapter() != null);
        // Builds row 0 straight from the adapter, since the list need not have laid out children
        // yet.
        View school = list.getAdapter().getView(0, null, list);
        assertEquals("School Fee", ((TextView) school.findViewById(R.id.tv_fee_account_name)).getText().toString());
        assertEquals("Rs. 23200.00", ((TextView) school.findViewById(R.id.tv_fee_account_balance)).getText().toString());
        school.findViewById(R.id.tvMakePayment).performClick();

        Intent next = waitForStarted(accounts);
        // The account row passes FeeAccountId 1 on to the dues screen.
        assertEquals(1, next.getIntExtra("FeeAccountId", 0));
        ActivityController<FeeDueDetailsActivity> duesScreen = Robolectric.buildActivity(FeeDueDetailsActivity.class, next).setup();
        FeeDueDetailsActivity dues = duesScreen.get();
        ListView months = dues.findViewById(R.id.feepaid_feeDueslist);
        waitFor(() -> months.getAdapter() != null);
        assertEquals(2, months.getAdapter().getCount());
        View october = months.getAdapter().getView(0, null, months);
        assertEquals("October 2026\nTuition Fee : 7200.00\nActivity Fee : 2000.00\n", textOf(october));
        // Ticking month row 1 gives 23560.00: tuition 7200 + 14000, activity 2000 and GST 360, the
        // same lines the gateway screen lists below.
        months.getAdapter().getView(1, null, months).findViewById(R.id.feeDueMonthCheckbox).performClick();
        assertEquals("23560.00", ((TextView) dues.findViewById(R.id.paying_amount)).getText().toString());

        // This button leads through the terms dialog to the gateway screen; proceedToPayEmi
        // further down is a separate button that passes the whole due on.
        dues.findViewById(R.id.proceed_to_pay_emi).performClick();
        // The latest dialog may be some other one, such as a progress dialog, so the wait needs
        // the one holding accept_chk.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.accept_chk) != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        // Continuing unchecked only shows a toast and leaves the dialog open; after the box is
        // ticked the same button goes on.
        terms.findViewById(R.id.btn_continue).performClick();
        assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());
        assertTrue(terms.isShowing());
        ((CheckBox) terms.findViewById(R.id.accept_chk)).setChecked(true);
        terms.findViewById(R.id.btn_continue).performClick();

        SelectPaymentGateWayActivity gateway = gatewayScreen(waitForStarted(dues));
        assertEquals("Tuition Fee-Term 2 :7200.00\nTuition Fee-Term 3 :14000.00\nActivity Fee-Term 2 :2000.00+GST(360.00)=2360.00\n",
                textOf(gateway.findViewById(R.id.tl_feedetails)));
        // The total repeats the 23560.00 from the dues screen, after a leading colon.
        assertEquals(": 23560.00", ((TextView) gateway.findViewById(R.id.total_amount)).getText().toString());

        // Back on the dues, reloaded with nothing selected: the EMI plans get the whole due.
        int loads = server.stored("GetStudentFeeDueDetailsFeeAccountWiseMonthWise").size();
        // Pausing and resuming the dues screen makes it fetch the month list again, which the wait
        // below counts.
        duesScreen.pause().resume();
        answered("GetStudentFeeDueDetailsFeeAccountWiseMonthWise", loads + 1);
        dues.findViewById(R.id.proceedToPayEmi).performClick();
        // FeeBalance "23200" is the account balance from the list, Rs. 23200.00, without the 360
        // GST that the month selection carried.
        assertEquals("23200", waitForStarted(dues).getStringExtra("FeeBalance"));
    }

    @Test
    public void aPartialPaymentLoanFollowsTheSelectionAlsoWhenEmptied() {
        // Student index 1 here, so the dues come from that student's account.
        FeeActivity accounts = Robolectric.buildActivity(FeeActivity.class, fromDrawer("asha.sharma", 1, "Pay Fee")).setup().get();
        ListView list = accounts.findViewById(R.id.feeActivityAccountsList);
        waitFor(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvMakePayment).performClick();
        FeeDueDetailsActivity dues = Robolectric.buildActivity(FeeDueDetailsActivity.class, waitForStarted(accounts)).setup().get();
        ListView months = dues.findViewById(R.id.feepaid_feeDueslist);
        waitFor(() -> months.getAdapter() != null);
        View first = months.getAdapter().getView(0, null, months).findViewById(R.id.feeDueMonthCheckbox);
        // Two taps tick and then untick the first month, leaving the selection empty.
        first.performClick();
        first.performClick();
        int loans = server.stored("ApplyStudentLoanApplication").size();
        dues.findViewById(R.id.proceedToPayEmi).performClick();
        answered("ApplyStudentLoanApplication", loans + 1);
        // With nothing selected the loan request still goes out, carrying LoanAmount "0".
        assertEquals("0", last("ApplyStudentLoanApplication").get("LoanAmount"));
    }

    @Test
    public void makePaymentTabSelectsInstallmentsContiguously() throws Exception {
        View tab = makePaymentTab("asha.sharma", 0);
        // Five installment rows, and the opening amount 9200 is shown while row 0's checkbox is
        // disabled.
        assertEquals(5, ((ViewGroup) tab.findViewById(R.id.feeDues)).getChildCount());
        assertEquals("Pay\n9200", payButton(tab));
        assertFalse(installmentCheckbox(tab, 0).isEnabled());

        // Worked trace: ticking row 2 raises 9200 to 11600; tapping row 1 then brings it back to
        // 9200, so row 2 is dropped with it; ticking row 3 gives 25600, so rows 1 to 3 together
        // add 16400.
        installmentCheckbox(tab, 2).performClick();
        assertEquals("Pay\n11600", payButton(tab));
        installmentCheckbox(tab, 1).performClick();
        assertEquals("Pay\n9200", payButton(tab));
        installmentCheckbox(tab, 3).performClick();
        assertEquals("Pay\n25600", payButton(tab));

        // A pull down reloads the dues and ends its refresh.
        PullToRefreshListView pull = tab.findViewById(R.id.pullToRefreshListView);
        int loads = server.stored("GetFeeDueDetails").size();
        // Each pair is a touch action and a y position at x 10: a press, two small moves, a long
        // drag to 800 and a release there.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 800}, {MotionEvent.ACTION_UP, 800}};
        for (int[] step : drag) {
            // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState), with both times 0.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 10, step[1], 0));
        }
        answered("GetFeeDueDetails", loads + 1);
        assertFalse(pull.isRefreshing());
        // The reload resets the selection, so the amount is back to 9200 and row 3 is ticked again
        // before paying.
        assertEquals("Pay\n9200", payButton(tab));
        installmentCheckbox(tab, 3).performClick();

        tab.findViewById(R.id.proceedToPay).performClick();
        Intent next = waitForStarted(tabs.get());
        // The amount travels as a double's string, "25600.0", while the gateway screen formats it
        // with two decimals.
        assertEquals("25600.0", next.getStringExtra("payingAmount"));
        // The selection is also passed as a JSON array string, which holds six entries for this
        // selection.
        assertEquals(6, new JSONArray(next.getStringExtra("jsonarray")).length());
        SelectPaymentGateWayActivity gateway = gatewayScreen(next);
        assertEquals(": 25600.00", ((TextView) gateway.findViewById(R.id.total_amount)).getText().toString());
    }

    @Test
    public void aGatewayStartsOnePaymentIn15Minutes() {
        // Student index 1 has 14200 due on the Make Payment tab.
        View tab = makePaymentTab("asha.sharma", 1);
        assertEquals("Pay\n14200", payButton(tab));
        tab.findViewById(R.id.proceedToPay).performClick();
        SelectPaymentGateWayActivity gateway = gatewayScreen(waitForStarted(tabs.get()));

        // Pay now before any gateway is picked only shows the prompt dialog.
        gateway.findViewById(R.id.paynow).performClick();
        assertEquals("Please select any payment gateway to proceed", waitForDialogText());

        Intent page = payThrough(gateway, 0);
        // The start request carries gateway 1, SID 1002 and the amount as "14200.0", matching the
        // button.
        Map<String, String> started = last("getPayOnlineWithStatusChecking");
        assertEquals("1", started.get("PaymentGatewayID"));
        assertEquals("1002", started.get("SID"));
        assertEquals("14200.0", started.get("Amount"));
        String url = page.getStringExtra("PayOnlineUrl");
        // The page URL is the stored DatabaseURL, the OnlinePayment_App.aspx path and the
        // OnlinePaymentId extra, and the web view loads exactly that URL.
        assertEquals(prefs().getString("DatabaseURL", "") + "/OnlinePayment_App.aspx?postData=" + page.getStringExtra("OnlinePaymentId"), url);
        OnlinePaymentActivity online = Robolectric.buildActivity(OnlinePaymentActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) online.findViewById(R.id.onlinePaymentWebView)).getLastLoadedUrl());

        // A second Pay now on the same screen shows a dialog whose header holds the 15-minute wait
        // text, and its cancel button finishes the gateway screen.
        gateway.findViewById(R.id.paynow).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) wait.findViewById(R.id.header)).getText().toString().contains("Please wait for 15 Mins."));
        wait.findViewById(R.id.btn_cancel).performClick();
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void grayQuestSendsTheFailedStatusAndItsCancelOpensTheCancelScreen() throws Exception {
        // For the second user, gateway row 1 starts GrayQuestActivity, as checked below.
        View tab = makePaymentTab("nila.rao", 0);
        tab.findViewById(R.id.proceedToPay).performClick();
        SelectPaymentGateWayActivity gateway = gatewayScreen(waitForStarted(tabs.get()));
        Intent next = payThrough(gateway, 1);
        assertEquals(GrayQuestActivity.class.getName(), next.getComponent().getClassName());
        String paymentId = next.getStringExtra("OnlinePaymentID");

        // The SDK reports the direct payment as not paid; the stand-in answers once, so the test
        // then delivers the SDK's closing cancel itself.
        int updates = server.stored("UpdateOnlinePaymentStatus").size();
        // Queued before the screen is built; status false marks the direct payment as not paid.
        GQPaymentSDK.setNextResult(GQPaymentSDK.SUCCESS, answer("DIRECT", false, "event", "dt.payment.captured", "order_code", "GQ-7"));
        GrayQuestActivity grayQuest = Robolectric.buildActivity(GrayQuestActivity.class, next).setup().get();
        answered("UpdateOnlinePaymentStatus", updates + 1);
        Map<String, String> status = last("UpdateOnlinePaymentStatus");
        // A payment that was not made is reported as TransactionStatus "N", with gateway id 37,
        // the payment id from the intent and the SDK's order_code as vpc_TransactionNo.
        assertEquals("N", status.get("TransactionStatus"));
        assertEquals("37", status.get("PaymentGatewayID"));
        assertEquals(paymentId, status.get("OnlinePaymentID"));
        assertEquals("GQ-7", status.get("vpc_TransactionNo"));

        // onCancel is called directly with a cancel result; it starts TransactionCancelACtivity
        // with ToActivity "feedetails" and finishes both the SDK screen and the gateway screen.
        grayQuest.onCancel(answer("cancel", false, "event", "cancelled"));
        Intent cancelled = waitForStarted(grayQuest);
        assertEquals(TransactionCancelACtivity.class.getName(), cancelled.getComponent().getClassName());
        assertEquals("feedetails", cancelled.getStringExtra("ToActivity"));
        assertTrue(gateway.isFinishing());
        assertTrue(grayQuest.isFinishing());
    }

    @Test
    public void transactionsListTheChosenYearAndOpenTheirReceipts() {
        Intent next = fromDrawer("asha.sharma", 0, "Fee Details");
        // Counted before the tabs are built; the wait below then expects two new transaction
        // loads.
        int loads = server.stored("GetFeePaidDetails").size();
        FeeDetailsTabsActivity tabs = Robolectric.buildActivity(FeeDetailsTabsActivity.class, next).setup().get();
        View page = page(tabs, 2, FeeTransactionDetailsFragment.class).getView();
        answered("GetFeePaidDetails", loads + 2);
        // getRefreshableView gives the inner ListView of the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.fee_transactions_list)).getRefreshableView();
        Spinner years = page.findViewById(R.id.academic_years_spinner);
        waitFor(() -> list.getAdapter() != null);
        // The spinner starts on the earlier year, which has one transaction.
        assertEquals("Class 4 (2025-2026)", years.getSelectedItem().toString());
        assertEquals(1, adapterOf(list).getCount());

        // Another year makes the page set a new adapter, so the wait compares adapter identity
        // with the one before.
        ListAdapter before = adapterOf(list);
        years.setSelection(1);
        waitFor(() -> adapterOf(list) != before);
        ListAdapter rows = adapterOf(list);
        View first = rows.getView(0, null, list);
        assertEquals("Receipt No: R-2026-0001", ((TextView) first.findViewById(R.id.feeTransactionReceiptNo)).getText().toString());
        first.findViewById(R.id.feeTransactionViewReceipt).performClick();
        Intent receipt = waitForStarted(tabs);
        // The receipt URL joins DatabaseURL, the PrintReceipt_NewWeb path, the transaction's ids,
        // its receipt and payment mode values and aid 12, the year just chosen.
        String url = prefs().getString("DatabaseURL", "") + "/Receipt/PrintReceipt_NewWeb?bid=6c1e7a52-0201-4c7e-9a11-00000000b201"
                + "&mcbtransactionid=T10001&sid=a1f0c3d2-1001-4e5f-8a9b-00000000a001&receipttype=1&aid=12&iscancel=false"
                + "&PaymentModeID=1&MainReceiptType=1&ismapp=1";
        assertEquals(url, receipt.getStringExtra("PaymentReceiptDownloadUrl"));
        FeeTransactionReceiptActivity shown = Robolectric.buildActivity(FeeTransactionReceiptActivity.class, receipt).setup().get();
        assertEquals(url, shadowOf((WebView) shown.findViewById(R.id.feeTransactionReceiptWebView)).getLastLoadedUrl());

        // Row 2 is a store receipt, so its URL uses the PrintReceipt_SchoolStore path instead.
        rows.getView(2, null, list).findViewById(R.id.feeTransactionViewReceipt).performClick();
        assertTrue(waitForStarted(tabs).getStringExtra("PaymentReceiptDownloadUrl").contains("/Receipt/PrintReceipt_SchoolStore?"));
    }

    @Test
    public void statusesAreFilteredByStatusAndShowTheirBreakdown() {
        FeeDetailsTabsActivity tabs = Robolectric.buildActivity(FeeDetailsTabsActivity.class,
                fromDrawer("asha.sharma", 0, "Fee Details")).setup().get();
        // Waits for the default year 12 before switching to 11, so the status page loads for the
        // earlier year.
        waitFor(() -> prefs().getInt("AcademicYearId", 0) == 12);
        tabs.getSupportActionBar().setSelectedNavigationItem(0);
        waitFor(() -> prefs().getInt("AcademicYearId", 0) == 11);
        int loads = server.stored("GetViewTransactionsStatus").size();
        View page = page(tabs, 3, FeeTransactionStatusFragment.class).getView();
        // The status page sends two requests on opening, counted from before it was shown.
        answered("GetViewTransactionsStatus", loads + 2);
        ListView list = page.findViewById(R.id.listForFeetransactionsStatus);
        Spinner status = page.findViewById(R.id.fee_transactions_status_spinner);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Success", status.getSelectedItem().toString());
        assertEquals("700003", ((FeeTransactionStatusModelClass) list.getAdapter().getItem(0)).getOpTransactionId());

        // Filter positions 3 and 1 leave no rows and show the nodata view; position 0 brings back
        // one row and hides it. Each pass waits for a new adapter before counting.
        for (int filter : new int[] {3, 1, 0}) {
            ListAdapter before = list.getAdapter();
            status.setSelection(filter);
            waitFor(() -> list.getAdapter() != before);
            boolean none = filter != 0;
            assertEquals(none ? 0 : 1, list.getAdapter().getCount());
            assertEquals(none, page.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        }

        shadowOf(list).performItemClick(0);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHeader) != null);
        Dialog breakdown = ShadowDialog.getLatestDialog();
        assertEquals("700003", ((TextView) breakdown.findViewById(R.id.tvDialogHeader)).getText().toString());
        // The breakdown holds a single 38000 tuition line, the same total the details tab showed
        // for this year.
        assertEquals("Tuition Fee-38000.00\n", textOf(breakdown.findViewById(R.id.list)));
    }

    @Test
    public void aPaidGrayQuestPaymentLowersTheDues() throws Exception {
        View tab = makePaymentTab("nila.rao", 0);
        // Two installments are due, with 11700 to pay by default.
        assertEquals(2, ((ViewGroup) tab.findViewById(R.id.feeDues)).getChildCount());
        assertEquals("Pay\n11700", payButton(tab));
        tab.findViewById(R.id.proceedToPay).performClick();
        Intent next = payThrough(gatewayScreen(waitForStarted(tabs.get())), 1);

        int updates = server.stored("UpdateOnlinePaymentStatus").size();
        GQPaymentSDK.setNextResult(GQPaymentSDK.SUCCESS, answer("DIRECT", true, "event", "dt.payment.captured", "order_code", "GQ-8"));
        Robolectric.buildActivity(GrayQuestActivity.class, next).setup();
        answered("UpdateOnlinePaymentStatus", updates + 1);
        // A paid result is reported as TransactionStatus "Y".
        assertEquals("Y", last("UpdateOnlinePaymentStatus").get("TransactionStatus"));

        // Back on the tab: only Term 3 is left, 10000 assigned less 500 concession.
        int loads = server.stored("GetFeeDueDetails").size();
        // Pausing and resuming the tabs reloads the dues once, and the Make Payment view captured
        // earlier shows the new rows.
        tabs.pause().resume();
        answered("GetFeeDueDetails", loads + 1);
        assertEquals(1, ((ViewGroup) tab.findViewById(R.id.feeDues)).getChildCount());
        assertEquals("Pay\n9500", payButton(tab));
    }

    @Test
    public void grayQuestPlansCreateAndReportThePaymentWithGateway37() throws Exception {
        View tab = makePaymentTab("asha.sharma", 0);
        TextView emi = tab.findViewById(R.id.proceedToPayEmi);
        // The EMI button text arrives with its own load, so the test waits for it before tapping.
        waitFor(() -> emi.getText().toString().equals("Pay 2479 @ 12 EMI\nFee 26800"));
        emi.performClick();
        Intent next = waitForStarted(tabs.get());
        assertEquals(GrayQuestActivity.class.getName(), next.getComponent().getClassName());
        // Defaults to true, so the assert fails unless the extra is present and false.
        assertFalse(next.getBooleanExtra("IsPaymentGateway", true));

        int updates = server.stored("UpdateOnlinePaymentStatus").size();
        int loans = server.stored("SaveStudentLoanApplication").size();
        // A MONTHLY-EMI result with status true and an application_id, for which three requests
        // follow: a payment, a status and a loan.
        GQPaymentSDK.setNextResult(GQPaymentSDK.SUCCESS, answer("MONTHLY-EMI", true, "application_id", "GQ-APP-1001"));
        Robolectric.buildActivity(GrayQuestActivity.class, next).setup();
        answered("UpdateOnlinePaymentStatus", updates + 1);
        answered("SaveStudentLoanApplication", loans + 1);
        // The bucket payment carries gateway 37 and 9200.0, the tab's default amount; status "L"
        // and loan amount 26800, the fee on the EMI button, go in the other two requests.
        Map<String, String> created = last("PayOnlineBucketPaymentWithOutStatus");
        assertEquals("37", created.get("PaymentGatewayID"));
        assertEquals("9200.0", created.get("TotalBulkPaidAmount"));
        Map<String, String> status = last("UpdateOnlinePaymentStatus");
        assertEquals("L", status.get("TransactionStatus"));
        assertEquals("37", status.get("PaymentGatewayID"));
        assertEquals("26800", last("SaveStudentLoanApplication").get("LoanAmount"));
        assertEquals("GQ-APP-1001", last("SaveStudentLoanApplication").get("application_id"));
    }
}
