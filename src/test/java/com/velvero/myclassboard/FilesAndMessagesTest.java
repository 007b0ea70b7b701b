/*
 * Checks announcement and message attachments, conversation groups and file downloads under
 * Robolectric. Each test signs in, taps a drawer row and waits for the matching fragment in
 * flContent. It then taps rows and checks which viewer screen each starts and with which URL
 * extra, and builds that Intent into the screen. online switches the shadow ConnectivityManager to
 * reach the offline branches, served fetches a file straight from the test server to compare saved
 * bytes, and cutShort starts a second HTTP host that breaks off mid-body. waitForDownload polls
 * until no TransparentProgressDialog is showing.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenledor.library.AndExoPlayerView;
import com.folioreader.FolioReader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.velvero.myclassboard.activity.LearningAudioActivity;
import com.velvero.myclassboard.activity.LearningVideoWebViewActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.PdfViewActivity;
import com.velvero.myclassboard.activity.PlayVideoActivity;
import com.velvero.myclassboard.activity.ViewFileFromUrlActivity;
import com.velvero.myclassboard.adapter.DetailAdapter;
import com.velvero.myclassboard.fragment.AnnouncementsFragment;
import com.velvero.myclassboard.fragment.ConversationGroupFragment;
import com.velvero.myclassboard.fragment.MessagesTabsFragment;
import com.velvero.myclassboard.model.FilePathModelClass;
import com.velvero.myclassboard.utils.TransparentProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

public class FilesAndMessagesTest extends StandInTestBase {

    /** Aarav (1001) picked, then the drawer row with this title tapped. */
    private NavigationActivity open(String drawerTitle) {
        // Signs in with student index 0. The home screen is returned because these drawer rows
        // swap the fragment in flContent instead of starting a screen.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class,
                signInAs("asha.sharma", "Sharma@123", 0)).setup().get();
        drawerRow(home, drawerTitle).performClick();
        return home;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(NavigationActivity home, Class<T> type) {
        // Waits until flContent holds a fragment of that type; that check is what backs the
        // unchecked cast.
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.flContent)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** The rows of a list once its adapter has filled it. */
    private static ListView filled(ListView list) {
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // populateItems creates the list's child views, so getChildAt and rowWith work without a
        // real layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    private static View rowWith(ViewGroup list, int textId, String text) {
        // Prefix match, so a subject can be given without its trailing part. Fails with the list's
        // whole text when no row matches, and throws NullPointerException if a child lacks textId.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view.getText().toString().startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + textOf(list));
    }

    /** Opens the "Annual Day 2026" announcement and returns its dialog. */
    private AlertDialog annualDay(NavigationActivity home) {
        ListView list = filled(shown(home, AnnouncementsFragment.class).getView().findViewById(R.id.announcements_lv));
        shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText("Annual Day 2026"));
        // Waits for an AlertDialog in particular, since the latest dialog may still be a progress
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The attachment row of an open announcement with this file name, laid out in full. */
    private static View attachmentRow(AlertDialog dialog, String fileName) {
        ListView rows = dialog.findViewById(R.id.announcements_detail_attachments_lv);
        // The dialog's attachment list also needs populateItems before its rows can be found.
        shadowOf(rows).populateItems();
        return rowWith(rows, R.id.file_rows_name_tv, fileName);
    }

    /** Taps an attachment row of an open announcement and returns the screen it starts. */
    private Intent attachment(NavigationActivity home, AlertDialog dialog, String fileName) {
        attachmentRow(dialog, fileName).findViewById(R.id.file_rows_cv).performClick();
        return waitForStarted(home);
    }

    private ListView messagesTab(NavigationActivity home, int tab, int listId) {
        ViewPager pager = shown(home, MessagesTabsFragment.class).getView().findViewById(R.id.messages_tabs_pager);
        // ViewPager builds pages only as they come near the current one, so the list id is awaited
        // after the switch before it is looked up.
        pager.setCurrentItem(tab);
        waitFor(() -> pager.findViewById(listId) != null);
        return filled(pager.findViewById(listId));
    }

    private Intent messageAttachment(NavigationActivity home, ListView messages, String subject) {
        rowWith(messages, R.id.txt_subject, subject).findViewById(R.id.txt_view_attachment).performClick();
        return waitForStarted(home);
    }

    private void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // connected picks CONNECTED states and the connected flag on a Wi-Fi network info; false
        // reports a disconnected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static Menu menuOf(Activity activity) {
        // The toolbar may appear after setup, so the menu is read only once one is in the view
        // tree.
        waitFor(() -> find(activity.getWindow().getDecorView(), Toolbar.class) != null);
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /**
     * Depth-first, pre-order: the view itself is checked first, then each child in order; returns
     * the first match or null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String loadedUrl(Activity activity) {
        // Reads what the first WebView in the screen last loaded; throws if the screen has none.
        return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** Waits until the download's progress dialog has closed. */
    private static void waitForDownload() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof TransparentProgressDialog && dialog.isShowing()));
    }

    private String file(String name) {
        // Served files live under files/ of the test server's base URL.
        return server.baseUrl() + "files/" + name;
    }

    private byte[] served(String name) throws Exception {
        // try-with-resources closes the stream; the whole body is read so it can be compared byte
        // for byte with the saved copy.
        try (InputStream in = new URL(file(name)).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The URL of a file whose host sends its first bytes and then drops the connection. */
    private static String cutShort(String name) throws IOException {
        // Port 0 lets the system choose a free port, which is read back for the URL.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send a chunked body of unknown size, so the client
            // cannot tell that the 512 bytes are not the whole file.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[512]);
            exchange.getResponseBody().flush();
            // Throwing ends the exchange without the closing chunk, so the client's read fails
            // part way.
            throw new IOException("connection lost");
        });
        host.start();
        return "http://127.0.0.1:" + host.getAddress().getPort() + "/" + name;
    }

    private static File downloaded(String name) {
        // Public Downloads/MyClassBoard is where the viewers' download action saves, as the
        // "Downloaded to" messages below confirm.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MyClassBoard/" + name);
    }

    private static void assertOpens(Class<?> screen, String url, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("URL"));
    }

    @Test
    public void viewingAFileLoadsImagesDirectlyOtherTypesThroughTheViewerAndDownloadsThem() throws Exception {
        NavigationActivity home = open("Announcements");
        // The row named seating_plan.png points at photo.png on the server, so the name and the
        // URL differ.
        Intent intent = attachment(home, annualDay(home), "seating_plan.png");
        assertOpens(ViewFileFromUrlActivity.class, file("photo.png"), intent);
        ViewFileFromUrlActivity viewer = Robolectric.buildActivity(ViewFileFromUrlActivity.class, intent).setup().get();
        // Images are loaded by their own URL.
        assertEquals(file("photo.png"), loadedUrl(viewer));
        Menu menu = menuOf(viewer);
        assertTrue(menu.findItem(R.id.action_download).isVisible());

        online(false);
        // Offline, the download action only shows the connection message.
        menu.performIdentifierAction(R.id.action_download, 0);
        assertEquals("Please check your internet connection", waitForDialogText());
        online(true);
        menu.performIdentifierAction(R.id.action_download, 0);
        // The success message names the absolute saved path, the bytes match the served file, and
        // the download item is hidden afterwards.
        assertEquals("Downloaded to " + downloaded("photo.png").getAbsolutePath(), waitForDialogText());
        assertArrayEquals(served("photo.png"), Files.readAllBytes(downloaded("photo.png").toPath()));
        assertFalse(menu.findItem(R.id.action_download).isVisible());

        drawerRow(home, "Messages").performClick();
        // Tab 1 of the messages pager holds the message list.
        intent = messageAttachment(home, messagesTab(home, 1, R.id.messages_lv), "Annual Day costumes");
        assertOpens(ViewFileFromUrlActivity.class, file("costumes.doc"), intent);
        viewer = Robolectric.buildActivity(ViewFileFromUrlActivity.class, intent).setup().get();
        // A .doc is not loaded directly: the viewer loads a document-viewer address with the file
        // URL appended.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + file("costumes.doc"), loadedUrl(viewer));
    }

    @Test
    public void aVideoAttachmentPlaysItsUrlAndDownloads() throws Exception {
        NavigationActivity home = open("Announcements");
        Intent intent = attachment(home, annualDay(home), "rehearsal.mp4");
        assertOpens(PlayVideoActivity.class, file("lesson.mp4"), intent);
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        // The player's source is the URL extra.
        assertEquals(file("lesson.mp4"), ((AndExoPlayerView) player.findViewById(R.id.andExoPlayerView)).getSource());
        View download = player.findViewById(R.id.img_Download);
        assertEquals(View.VISIBLE, download.getVisibility());

        online(false);
        download.performClick();
        assertEquals("Please check your internet connection", waitForDialogText());
        online(true);
        download.performClick();
        assertEquals("Downloaded to " + downloaded("lesson.mp4").getAbsolutePath(), waitForDialogText());
        assertArrayEquals(served("lesson.mp4"), Files.readAllBytes(downloaded("lesson.mp4").toPath()));
        assertEquals(View.GONE, download.getVisibility());

        // Leaving the screen while a download runs (the stand-in answers once let go) leaves no dialog behind.
        downloaded("lesson.mp4").delete();
        // A second player screen starts after the earlier copy is deleted, so this run begins with
        // no saved file.
        ActivityController<PlayVideoActivity> left = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        // Holding the server's monitor keeps its reply back until the block ends, so the screen is
        // paused, stopped and destroyed while the download is still waiting.
        synchronized (server) {
            left.get().findViewById(R.id.img_Download).performClick();
            left.pause().stop().destroy();
        }
        waitForDownload();
        // Once the download ends, its progress dialog is not left showing for the destroyed
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void attachmentsOpenTheViewerOfTheirTypeWithTheirUrl() {
        NavigationActivity home = open("Announcements");
        AlertDialog dialog = annualDay(home);
        Intent pdf = attachment(home, dialog, "annual_day.pdf");
        assertOpens(PdfViewActivity.class, file("document.pdf"), pdf);
        assertEquals("annual_day.pdf", pdf.getStringExtra("Title"));
        // The PDF row opens with its file name as Title and AllowDownload true; the viewer shows
        // Title as the screen title.
        assertTrue(pdf.getBooleanExtra("AllowDownload", false));
        // Each other type goes to its own screen: audio to LearningAudioActivity, video to
        // PlayVideoActivity, images to ViewFileFromUrlActivity.
        assertOpens(LearningAudioActivity.class, file("song.mp3"), attachment(home, dialog, "annual_day_song.mp3"));
        assertOpens(PlayVideoActivity.class, file("lesson.mp4"), attachment(home, dialog, "rehearsal.mp4"));
        assertOpens(ViewFileFromUrlActivity.class, file("photo.png"), attachment(home, dialog, "seating_plan.png"));

        PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, pdf).setup().get();
        assertEquals(file("document.pdf"), loadedUrl(viewer));
        assertEquals("annual_day.pdf", viewer.getTitle().toString());
    }

    @Test
    public void messagesAndSmsTabsListTheStudentsMessagesAndOpenAttachments() {
        NavigationActivity home = open("Messages");
        // Tab 0 is the SMS list, with two messages and a formatted date and time on the first row.
        ListView sms = messagesTab(home, 0, R.id.sms_messages_lv);
        assertEquals(2, sms.getAdapter().getCount());
        assertEquals("16 Dec 2026 08:05 AM", ((TextView) sms.getChildAt(0).findViewById(R.id.duration)).getText().toString());

        ListView messages = messagesTab(home, 1, R.id.messages_lv);
        assertEquals(5, messages.getAdapter().getCount());
        View meeting = rowWith(messages, R.id.txt_subject, "Parent-teacher meeting (Kavya N (Class Teacher, 5 A))");
        // A message without an attachment hides its view-attachment link.
        assertEquals(View.GONE, meeting.findViewById(R.id.txt_view_attachment).getVisibility());

        // Subjects end with the sender in parentheses, which the prefix match lets callers include
        // or leave out.
        Intent pdf = messageAttachment(home, messages, "Term 3 fee (Accounts Office)");
        assertOpens(PdfViewActivity.class, file("document.pdf"), pdf);
        assertEquals(file("document.pdf"), loadedUrl(Robolectric.buildActivity(PdfViewActivity.class, pdf).setup().get()));
        // Messages play a video in a web view, unlike the attachment rows of detail screens.
        assertOpens(LearningVideoWebViewActivity.class, file("lesson.mp4"), messageAttachment(home, messages, "Magnet experiment"));
        assertOpens(LearningAudioActivity.class, file("song.mp3"), messageAttachment(home, messages, "Annual Day song"));
    }

    @Test
    public void conversationGroupsListAndTheSwitchTurnsNotificationsOffOnTheServer() {
        NavigationActivity home = open("Conversations");
        RecyclerView groups = shown(home, ConversationGroupFragment.class).getView().findViewById(R.id.conversation_group_rv);
        // Waits for both group rows to be bound and the list to be shown.
        waitFor(() -> groups.getVisibility() == View.VISIBLE && groups.getChildCount() == 2);
        // Counted before the rows are read, so the checks below can show that binding sends no
        // request.
        int sent = server.stored("UpdateGroupNotificationStatus").size();
        View primary = rowWith(groups, R.id.group_name_tv, "Primary Wing");
        assertTrue(textOf(primary).contains("30 Posts"));
        Switch notifications = primary.findViewById(R.id.group_noti_switch);
        assertTrue(notifications.isChecked());
        assertTrue(((Switch) rowWith(groups, R.id.group_name_tv, "Class 5 A Parents").findViewById(R.id.group_noti_switch)).isChecked());
        // Showing the rows sends nothing.
        assertEquals(sent, server.stored("UpdateGroupNotificationStatus").size());

        // Turning the switch off sends one request with the group name, "0" for disabled and
        // enrollment id 1001.
        notifications.performClick();
        waitFor(() -> server.stored("UpdateGroupNotificationStatus").size() == sent + 1);
        assertEquals("Primary Wing", server.stored("UpdateGroupNotificationStatus").get(sent).get("GroupName"));
        assertEquals("0", server.stored("UpdateGroupNotificationStatus").get(sent).get("IsNotificationEnabled"));
        assertEquals("1001", server.stored("UpdateGroupNotificationStatus").get(sent).get("StudentEnrollmentID"));
        waitFor(() -> "Notifications for Primary Wing are off.".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast the rows are rebound with the switch off, and the count still shows one
        // request, so the rebind sends none.
        waitFor(() -> groups.getChildCount() == 2
                && !((Switch) rowWith(groups, R.id.group_name_tv, "Primary Wing").findViewById(R.id.group_noti_switch)).isChecked());
        assertEquals(sent + 1, server.stored("UpdateGroupNotificationStatus").size());
    }

    @Test
    public void announcementsListTheStudentsYearAndShowAttachments() {
        NavigationActivity home = open("Announcements");
        ListView list = filled(shown(home, AnnouncementsFragment.class).getView().findViewById(R.id.announcements_lv));
        // The two announcements are listed with the later date first, each title followed by its
        // date.
        assertEquals("Class 5 science fair\n10 Dec 2026\nAnnual Day 2026\n02 Dec 2026\n", textOf(list));

        AlertDialog dialog = annualDay(home);
        assertTrue(textOf(dialog.getWindow().getDecorView()).contains("All parents are welcome."));
        ListView rows = dialog.findViewById(R.id.announcements_detail_attachments_lv);
        shadowOf(rows).populateItems();
        // Six attachments, covering pdf, mp3, mp4, png, epub and doc.
        assertEquals("annual_day.pdf\nannual_day_song.mp3\nrehearsal.mp4\nseating_plan.png\nprogramme.epub\ncostume_list.doc\n",
                textOf(rows));
    }

    @Test
    public void epubAndDocAttachmentsDownloadOnceThenOpenFromTheLocalCopy() throws Exception {
        NavigationActivity home = open("Announcements");
        AlertDialog dialog = annualDay(home);
        assertEquals(View.VISIBLE, attachmentRow(dialog, "programme.epub").findViewById(R.id.file_download_img).getVisibility());
        // Epub and doc attachments are saved under the app's external files dir, in
        // MyClassBoard/Announcements, not in public Downloads.
        File epub = new File(app.getExternalFilesDir(null), "MyClassBoard/Announcements/programme.epub");

        online(false);
        attachmentRow(dialog, "programme.epub").findViewById(R.id.file_rows_cv).performClick();
        // Offline, the tap only shows a toast and writes nothing.
        assertEquals("Check your Network Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(epub.exists());
        online(true);
        attachmentRow(dialog, "programme.epub").findViewById(R.id.file_rows_cv).performClick();
        byte[] book = served("programme.epub");
        // The wait ends once the saved file reaches the served length; the content is then
        // compared in full.
        waitFor(() -> epub.length() == book.length);
        assertArrayEquals(book, Files.readAllBytes(epub.toPath()));
        // Once saved, the row hides its download icon, and the next tap opens the local file in
        // the epub reader instead of downloading.
        assertEquals(View.GONE, attachmentRow(dialog, "programme.epub").findViewById(R.id.file_download_img).getVisibility());
        attachmentRow(dialog, "programme.epub").findViewById(R.id.file_rows_cv).performClick();
        assertEquals(epub.getAbsolutePath(), FolioReader.getLastOpenedPath());

        // A name without an extension is saved with the path's one.
        attachmentRow(dialog, "costume_list.doc").findViewById(R.id.file_download_img).performClick();
        // The download icon, not the row, was tapped; this row's URL points at costumes.doc, so
        // that file's served bytes are compared.
        File doc = new File(app.getExternalFilesDir(null), "MyClassBoard/Announcements/costume_list.doc");
        byte[] list = served("costumes.doc");
        waitFor(() -> doc.length() == list.length);
        assertArrayEquals(list, Files.readAllBytes(doc.toPath()));
        attachmentRow(dialog, "costume_list.doc").findViewById(R.id.file_rows_cv).performClick();
        Intent open = waitForStarted(home);
        // A saved doc opens through an ACTION_VIEW intent with a FileProvider content URI for the
        // local copy.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.velvero.myclassboard.fileprovider/external_files/MyClassBoard/Announcements/costume_list.doc",
                open.getData().toString());

        // A download cut short keeps no partial copy and offers the download again.
        ((ListView) dialog.findViewById(R.id.announcements_detail_attachments_lv)).setAdapter(new DetailAdapter(home, home,
                new Gson().fromJson("[{\"FileName\": \"notes.epub\", \"FilePath\": \"" + cutShort("notes.epub") + "\"}]",
                        new TypeToken<ArrayList<FilePathModelClass>>() {}.getType()), "Announcements"));
        // The list now holds only the row parsed above, whose FilePath is the cut-short host,
        // still under the Announcements folder.
        View row = attachmentRow(dialog, "notes.epub");
        // The download task runs within the click, so the step goes on after its end, not after a
        // bind that hides the progress bar; idling then runs its onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        row.findViewById(R.id.file_rows_cv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(app.getExternalFilesDir(null), "MyClassBoard/Announcements/notes.epub").exists());
        // The failed download leaves no file, and the download icon stays visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.file_download_img).getVisibility());
    }

    @Test
    public void aFailedDownloadDoesNotSayDownloaded() throws IOException {
        // Opened as DetailAdapter opens a file, here one the host no longer has.
        String missing = server.baseUrl() + "files/removed.pdf";
        // Built by hand with the same URL, Title and AllowDownload extras an attachment row
        // passes; the server has no such file.
        Intent intent = new Intent(app, ViewFileFromUrlActivity.class).putExtra("URL", missing)
                .putExtra("Title", "removed.pdf").putExtra("AllowDownload", true);
        ViewFileFromUrlActivity viewer = Robolectric.buildActivity(ViewFileFromUrlActivity.class, intent).setup().get();
        Menu menu = menuOf(viewer);
        menu.performIdentifierAction(R.id.action_download, 0);
        waitForDownload();
        // The download item stays visible after a failed download.
        assertTrue(menu.findItem(R.id.action_download).isVisible());

        // setClass changes the same Intent in place, so the URL and the other extras carry over to
        // the player.
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class,
                intent.setClass(app, PlayVideoActivity.class)).setup().get();
        player.findViewById(R.id.img_Download).performClick();
        waitForDownload();
        assertEquals(View.VISIBLE, player.findViewById(R.id.img_Download).getVisibility());
        assertFalse(downloaded("removed.pdf").exists());
        // No AlertDialog was shown, so neither screen showed a downloaded message.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof AlertDialog));

        // Nor does one the connection cuts short, and it leaves no partial file.
        player = Robolectric.buildActivity(PlayVideoActivity.class, intent.putExtra("URL", cutShort("cut.mp4"))).setup().get();
        // putExtra replaced the URL on the shared Intent, so the viewer built after this player
        // also gets the cut-short URL.
        player.findViewById(R.id.img_Download).performClick();
        waitForDownload();
        assertEquals(View.VISIBLE, player.findViewById(R.id.img_Download).getVisibility());
        assertFalse(downloaded("cut.mp4").exists());
        viewer = Robolectric.buildActivity(ViewFileFromUrlActivity.class, intent.setClass(app, ViewFileFromUrlActivity.class)).setup().get();
        menu = menuOf(viewer);
        menu.performIdentifierAction(R.id.action_download, 0);
        waitForDownload();
        assertTrue(menu.findItem(R.id.action_download).isVisible());
        // Neither screen keeps a partial file from the broken download.
        assertFalse(downloaded("cut.mp4").exists());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof AlertDialog));
    }
}
