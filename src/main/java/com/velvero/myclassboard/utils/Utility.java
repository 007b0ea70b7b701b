/*
 * Static helpers used across the app's screens. Most read session values from one private
 * SharedPreferences file: user, enrollment and organisation ids, API keys and service URLs.
 * Sign-out goes through the AuthState held by AuthStateManager and the static activity references
 * in NavigationActivity and ProfileActivity. The size-chart builders append rows to a LinearLayout
 * the caller supplies. Server calls are asynchronous Retrofit requests whose callbacks only log or
 * ignore the result. The Ably subscribe and unsubscribe helpers chain into SaveSubscribedChannels
 * on success and sendExceptionMail on error, so each push subscription change is also recorded on
 * the school server.
 */
package com.velvero.myclassboard.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.R;
import com.chinalwb.are.styles.toolbar.IARE_Toolbar;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentCenter;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentLeft;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_AlignmentRight;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_At;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_BackgroundColor;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Bold;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontColor;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontSize;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Hr;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Image;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Italic;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Link;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_ListBullet;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_ListNumber;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Quote;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Strikethrough;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Subscript;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Superscript;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Underline;
import com.velvero.myclassboard.activity.LauncherActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.ProfileActivity;
import com.velvero.myclassboard.activity.ValidatePasswordActivity;
import com.velvero.myclassboard.activity.ValidateUserNameActivity;
import com.velvero.myclassboard.auth.AuthStateManager;
import com.velvero.myclassboard.model.NotificationChannelModel;
import com.velvero.myclassboard.model.SchoolStoreBeltSizesModel;
import com.velvero.myclassboard.model.SchoolStoreItemsCatsModelClass;
import com.velvero.myclassboard.model.SchoolStoreItemsModelClass;
import com.velvero.myclassboard.model.SchoolStoreKitCatVendorsModelClass;
import com.velvero.myclassboard.model.SchoolStorePantSizesModel;
import com.velvero.myclassboard.model.SchoolStorePinosSizesModel;
import com.velvero.myclassboard.model.SchoolStoreShirtSizesModel;
import com.velvero.myclassboard.model.SchoolStoreShoeSizeTypeModel;
import com.velvero.myclassboard.model.SchoolStoreShoeSizesModel;
import com.velvero.myclassboard.model.SchoolStoreSkirtSizesModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;

import io.ably.lib.realtime.AblyRealtime;
import io.ably.lib.realtime.CompletionListener;
import io.ably.lib.types.AblyException;
import io.ably.lib.types.ClientOptions;
import io.ably.lib.types.ErrorInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static and the class declares no fields, so each method takes its inputs from
 * its arguments, from SharedPreferences or from AuthStateManager.
 */
public class Utility {
    /**
     * Builds a prefill object with two nested objects, student_details and customer_details, from
     * stored profile values, with student_type fixed to EXISTING. A JSONException is printed and
     * the object built so far is returned, so callers always get a non-null JSONObject, though it
     * may be only partly filled.
     */
    public static JSONObject getGQPrefill(Context context) {
        // Opens the same private preferences file, by the same name, that getSharedPrefs returns.
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        JSONObject gqPrefillTxt = new JSONObject();
        try {
            String studentFirstName = prefs.getString("Name", "");
            String fatherFirstName = prefs.getString("Father_name", "");
            String fatherEmail = prefs.getString("Father_email_id", "");
            prefs.getString("Parent_address", "");

            JSONObject student_details = new JSONObject();
            student_details.put("student_first_name", studentFirstName);
            student_details.put("student_type", "EXISTING");

            JSONObject customer_details = new JSONObject();
            customer_details.put("customer_first_name", fatherFirstName);
            customer_details.put("customer_gender", "MALE");
            // The email key is left out entirely, rather than set blank, when the stored value is
            // null, empty or the literal text null in any case.
            if (fatherEmail != null && fatherEmail.length() > 0 && !fatherEmail.equalsIgnoreCase("null"))
                customer_details.put("customer_email", fatherEmail);

            gqPrefillTxt.put("student_details", student_details);
            gqPrefillTxt.put("customer_details", customer_details);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        return gqPrefillTxt;
    }

    /**
     * Ends the user's session. If the stored AuthState has a service configuration with an
     * end-session endpoint, the identity provider's logout is started through AppAuth and
     * LauncherActivity is reached through a PendingIntent. Otherwise the method falls back to
     * clearAuthSessions, which only resets the local state and restarts the launcher itself.
     */
    public static void signOut(Context context, Activity mAct) {
        AuthStateManager mStateManager = AuthStateManager.getInstance(context);
        AuthState mAuthState = mStateManager.getCurrent();
        // A password sign-in leaves no service configuration: then only the local session is cleared.
        AuthorizationServiceConfiguration serviceConfig = mAuthState.getAuthorizationServiceConfiguration();
        if (serviceConfig != null && serviceConfig.endSessionEndpoint != null) {
            EndSessionRequest endSessionRequest = new EndSessionRequest.Builder(serviceConfig)
                    .setIdTokenHint(mAuthState.getIdToken())
                    .setPostLogoutRedirectUri(Uri.parse("com.velvero.myclassboard.activity://oauth"))
                    .build();
            AppAuthConfiguration appAuthConfig = new AppAuthConfiguration.Builder()
                    .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
                    .build();
            AuthorizationService mAuthService = new AuthorizationService(mAct, appAuthConfig);
            // The replacement state keeps the service configuration and the last client
            // registration response, but none of the tokens or authorization results of the old
            // state.
            AuthState clearedState = new AuthState(mAuthState.getAuthorizationServiceConfiguration());
            if (mAuthState.getLastRegistrationResponse() != null) {
                clearedState.update(mAuthState.getLastRegistrationResponse());
            }
            // Local state is replaced before the end-session request is sent, so the app is
            // already signed out locally even if the browser step never completes.
            mStateManager.replace(clearedState);
            Intent intent = new Intent(context, LauncherActivity.class);
            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE exists only from API 23, so older devices pass flags 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }
            // AppAuth opens the provider's end-session page and fires pendingIntent when that flow
            // completes, which opens LauncherActivity.
            mAuthService.performEndSessionRequest(endSessionRequest, pendingIntent);
            // Each static activity reference is null-checked before finish, so no signed-in screen
            // is left behind on the back stack. The calling activity is finished last.
            if (NavigationActivity.mActivityObj != null)
                NavigationActivity.mActivityObj.finish();
            if (ProfileActivity.mActivityObj != null)
                ProfileActivity.mActivityObj.finish();
            mAct.finish();
        } else {
            clearAuthSessions(context, mAct);
        }
    }

    /**
     * Resets the stored AuthState to a new one that carries only the service configuration and any
     * last registration response, dropping all tokens. It does not touch activities; the
     * two-argument overload adds the navigation.
     */
    public static void clearAuthSessions(Context context) {
        AuthStateManager mStateManager = AuthStateManager.getInstance(context);
        AuthState mAuthState = mStateManager.getCurrent();
        AuthState clearedState = new AuthState(mAuthState.getAuthorizationServiceConfiguration());
        if (mAuthState.getLastRegistrationResponse() != null) {
            clearedState.update(mAuthState.getLastRegistrationResponse());
        }
        mStateManager.replace(clearedState);
    }

    /**
     * Clears local auth state, finishes the tracked NavigationActivity and ProfileActivity, starts
     * LauncherActivity and finishes the caller.
     */
    public static void clearAuthSessions(Context context, Activity mAct) {
        clearAuthSessions(context);
        if (NavigationActivity.mActivityObj != null)
            NavigationActivity.mActivityObj.finish();
        if (ProfileActivity.mActivityObj != null)
            ProfileActivity.mActivityObj.finish();
        Intent intent = new Intent(context, LauncherActivity.class);
        // NEW_TASK together with CLEAR_TASK wipes the current task before the launcher starts, so
        // Back cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mAct.startActivity(intent);
        mAct.finish();
    }

    /**
     * Returns the stored school API key, or an empty string if none was saved. Every Retrofit call
     * in this class sends it as its apikey value.
     */
    public static String getSchoolApiKey(Context context) {
        return Utility.getSharedPrefs(context).getString("SchoolApiKey", "");
    }

    public static String getDBUrl(Context context) {
        return Utility.getSharedPrefs(context).getString("DatabaseURL", "");
    }

    /**
     * Returns the currency label with one trailing space, so callers can put it straight before an
     * amount. A missing key yields Rs through the getString default. A stored empty or null text
     * reaches the else branch and also gives Rs with a space.
     */
    public static String getCurrency(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String currencyType = prefs.getString("Currency", "Rs");
        if (currencyType != null && currencyType.length() != 0 && !currencyType.equalsIgnoreCase("null")) {
            return currencyType + " ";
        } else {
            return "Rs ";
        }
    }

    /**
     * Formats an amount with the number of decimals stored under CurrencyDecimalValue, which
     * defaults to 2. With 2, String.format turns 12.5 into 12.50. With 0 or a negative setting the
     * DecimalFormat pattern is kept, which shows at most two decimals and drops trailing zeros, so
     * 12.5 stays 12.5 and 12.0 becomes 12.
     */
    public static String currencyFormat(Context context, double value) {

        // The pattern result is computed first so it is already in place when decimalValue is not
        // positive, and it serves again as the fallback in the catch.
        DecimalFormat df = new DecimalFormat("###.##");
        int decimalValue = Utility.getSharedPrefs(context).getInt("CurrencyDecimalValue", 2);
        String formatted = df.format(value);
        if (decimalValue > 0) {
            try {
                // For decimalValue 3 this builds the pattern %.3f. String.format uses the default
                // locale, so the decimal separator follows the device's locale.
                formatted = String.format("%." + decimalValue + "f", value);
            } catch (Exception ev) {
                ev.printStackTrace();
                formatted = df.format(value);
            }
        }
        return formatted;
    }

    /**
     * Prefers the app-specific directory on the primary external volume, which is the first entry
     * of getExternalFilesDirs. That entry can be null when the volume is unavailable. In that case
     * the external storage root is used, and an empty string is the last resort, so callers never
     * receive null.
     */
    public static String getStorageDir(Context context) {
        String finalStoragePath = null;
        File[] allStoragePaths = context.getExternalFilesDirs(null);
        if (allStoragePaths != null && allStoragePaths.length > 0 && allStoragePaths[0] != null)
            finalStoragePath = allStoragePaths[0].getAbsolutePath();
        if (finalStoragePath == null)
            finalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (finalStoragePath == null)
            finalStoragePath = "";
        return finalStoragePath;
    }

    /**
     * Returns the public Downloads directory, falling back to the external storage root and then
     * to an empty string. Unlike getStorageDir, this location is shared with other apps and is not
     * removed when the app is uninstalled.
     */
    public static String getDownloadStorageDir(Context context) {
        String downloadPath = null;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (file != null) {
            downloadPath = file.getAbsolutePath();
        }
        if (downloadPath == null)
            downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (downloadPath == null)
            downloadPath = "";
        return downloadPath;
    }

    /**
     * Creates the rich-text tool items, registers them on the toolbar in a fixed order, binds the
     * toolbar to the editor, and sets UploadFileToCDN as the editor's image strategy. The image
     * item is created and returned in every case, so the caller always gets a usable reference.
     */
    public static ARE_ToolItem_Image initToolbar(IARE_Toolbar toolbar, AREditText areEditText, boolean noToolbar) {
        ARE_ToolItem_Bold mToolItemBold = new ARE_ToolItem_Bold();
        ARE_ToolItem_Italic mToolItemItalic = new ARE_ToolItem_Italic();
        ARE_ToolItem_Underline mToolItemUnderline = new ARE_ToolItem_Underline();
        ARE_ToolItem_Strikethrough mToolItemStrikethrough = new ARE_ToolItem_Strikethrough();
        ARE_ToolItem_FontSize mToolItemFontSize = new ARE_ToolItem_FontSize();
        ARE_ToolItem_FontColor mToolItemFontColor = new ARE_ToolItem_FontColor();
        ARE_ToolItem_BackgroundColor mToolItemBackgroundColor = new ARE_ToolItem_BackgroundColor();
        ARE_ToolItem_Quote mToolItemBlockQuote = new ARE_ToolItem_Quote();
        ARE_ToolItem_ListNumber mToolItemListNumber = new ARE_ToolItem_ListNumber();
        ARE_ToolItem_ListBullet mToolItemListBullet = new ARE_ToolItem_ListBullet();
        ARE_ToolItem_Hr mToolItemHorizontalLine = new ARE_ToolItem_Hr();
        ARE_ToolItem_Link mToolItemLink = new ARE_ToolItem_Link();
        ARE_ToolItem_Subscript mToolItemSubscript = new ARE_ToolItem_Subscript();
        ARE_ToolItem_Superscript mToolItemSuperscript = new ARE_ToolItem_Superscript();
        ARE_ToolItem_AlignmentLeft mToolItemAlignLeft = new ARE_ToolItem_AlignmentLeft();
        ARE_ToolItem_AlignmentCenter mToolItemAlignCenter = new ARE_ToolItem_AlignmentCenter();
        ARE_ToolItem_AlignmentRight mToolItemAlignRight = new ARE_ToolItem_AlignmentRight();
        ARE_ToolItem_Image mToolItemImage = new ARE_ToolItem_Image();
        ARE_ToolItem_At mToolItemAt = new ARE_ToolItem_At();

        toolbar.addToolbarItem(mToolItemBold);
        toolbar.addToolbarItem(mToolItemItalic);
        toolbar.addToolbarItem(mToolItemUnderline);
        toolbar.addToolbarItem(mToolItemStrikethrough);
        toolbar.addToolbarItem(mToolItemFontSize);
        toolbar.addToolbarItem(mToolItemFontColor);
        toolbar.addToolbarItem(mToolItemBackgroundColor);
        toolbar.addToolbarItem(mToolItemBlockQuote);
        toolbar.addToolbarItem(mToolItemListNumber);
        toolbar.addToolbarItem(mToolItemListBullet);
        toolbar.addToolbarItem(mToolItemHorizontalLine);
        toolbar.addToolbarItem(mToolItemLink);
        toolbar.addToolbarItem(mToolItemSubscript);
        toolbar.addToolbarItem(mToolItemSuperscript);
        toolbar.addToolbarItem(mToolItemAlignLeft);
        toolbar.addToolbarItem(mToolItemAlignCenter);
        toolbar.addToolbarItem(mToolItemAlignRight);
        // When noToolbar is true the image item is left off the toolbar, but the mention item
        // after it is still added.
        if (!noToolbar)
            toolbar.addToolbarItem(mToolItemImage);

        toolbar.addToolbarItem(mToolItemAt);
        areEditText.setToolbar(toolbar);
        areEditText.setImageStrategy(new UploadFileToCDN());
        return mToolItemImage;
    }

    /**
     * Parses HTML into styled text. From API 24 it passes FROM_HTML_MODE_LEGACY, the mode that
     * matches the older one-argument behaviour, so the output is the same on old and new devices.
     */
    public static Spanned fromHtml(final String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            @SuppressWarnings("deprecation")
            Spanned result = Html.fromHtml(html);
            return result;
        }
    }

    /**
     * Resolves a color resource. From API 23 the context theme is passed so theme-dependent colors
     * resolve; older devices use the one-argument form.
     */
    public static int getColor(Context mContext, int colorId) {
        int color = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = mContext.getResources().getColor(colorId, mContext.getTheme());
        } else {
            color = mContext.getResources().getColor(colorId);
        }
        return color;
    }

    // Swaps the private cursor drawable of the TextView via reflection; the color argument is not used.
    public static void setCursorColor(EditText view, int color) {
        // Writes the editor library's R.drawable.cursor id into TextView's private
        // mCursorDrawableRes field. Any exception, for example when the field is absent, is
        // swallowed and the default cursor remains.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(view, R.drawable.cursor);
        } catch (Exception e) {
        }
    }

    /**
     * Title-cases each space-separated word and writes the result to the TextView. For example,
     * hello WORLD a becomes Hello World a followed by a space. One-character words are kept as
     * they are, and every word, including the last, gets a trailing space. Runs of spaces survive,
     * because split yields empty words that are each appended as a single space.
     */
    public static void setTextViewText(TextView tvPortraitModeQuestionText, String questionText) {
        String[] words = questionText.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (w.length() > 1) {
                w = w.substring(0, 1).toUpperCase() + w.substring(1).toLowerCase();
            }
            sb.append(w + " ");
        }
        tvPortraitModeQuestionText.setText(sb.toString());
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. With no active network, for example in airplane mode, it returns false. It does
     * not test whether the network actually reaches the server.
     */
    public static boolean hasNetworkConnection(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
            return true;
        return false;
    }

    /**
     * Shows the app's alert layout as an untitled, cancelable dialog. Tapping its OK text
     * dismisses the dialog and also finishes mAct. Cancelling with Back only dismisses it and
     * leaves the activity open. Any exception while building or showing the dialog is printed and
     * ignored.
     */
    public static void showAlertDialog(Activity mAct) {
        try {
            final Dialog dialog = new Dialog(mAct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.velvero.myclassboard.R.layout.dialog_alert);
            dialog.setCancelable(true);
            TextView mDialogClose = dialog.findViewById(com.velvero.myclassboard.R.id.txtvw_dialog_alert_ok);
            mDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mAct.finish();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable message dialog with the platform alert icon and one positive button,
     * so the user must tap the button to close it. The button only cancels the dialog and the
     * activity stays open.
     */
    public static void showInfoDialog(Activity mAct, String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mAct);
        builder.setMessage(message).setCancelable(false).setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Counts the items across all categories that are selected, or whose
     * getIsEnableItemSelection() is 0; items of the second kind count whatever isSelected returns.
     * For example, categories {selected, unselected} and {unselected with selection disabled} give
     * 2. The total is written to mCartCountTxt as text.
     */
    public static void updateCartCount(ArrayList<SchoolStoreItemsCatsModelClass> mSchoolStoreItemsCats, TextView mCartCountTxt) {
        int cartCount = 0;
        for (SchoolStoreItemsCatsModelClass category : mSchoolStoreItemsCats) {
            for (SchoolStoreItemsModelClass item : category.getSchoolStoreItems()) {

                if (item.isSelected() || item.getIsEnableItemSelection() == 0) {
                    cartCount = cartCount + 1;
                }
            }
        }
        mCartCountTxt.setText(String.valueOf(cartCount));
    }

    /**
     * Several methods below open the same file by name instead of calling this one, so the name
     * must stay identical in all of them.
     */
    public static SharedPreferences getSharedPrefs(Context mContext) {
        return mContext.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    /**
     * Applies the same counting rule as updateCartCount to the vendor groups of a kit category
     * instead of to item categories.
     */
    public static void updateCatVendorCartCount(ArrayList<SchoolStoreKitCatVendorsModelClass> mSchoolStoreKitCatVendors, TextView mCartCountTxt) {
        int cartCount = 0;
        for (SchoolStoreKitCatVendorsModelClass category : mSchoolStoreKitCatVendors) {
            for (SchoolStoreItemsModelClass item : category.getSchoolStoreItems()) {

                if (item.isSelected() || item.getIsEnableItemSelection() == 0) {
                    cartCount = cartCount + 1;
                }
            }
        }
        mCartCountTxt.setText(String.valueOf(cartCount));
    }

    /**
     * Appends a four-column shirt table (size, chest, front length, across shoulder): one bold
     * header row, then one row per model in list order. Rows are only appended, never removed, so
     * the caller must clear mSizeChartSection before a second call or the table repeats. An empty
     * list hides the section and shows mNoDataFoundTxt.
     */
    public static void showShirtSizeChart(Context mContext, ArrayList<SchoolStoreShirtSizesModel> mSchoolStoreShirtSizes, LinearLayout mSizeChartSection, TextView mNoDataFoundTxt, Dialog mSizeChartDialog) {

        if (mSchoolStoreShirtSizes.size() > 0) {
            //Header Row
            LinearLayout headerRow = new LinearLayout(mContext);
            LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
            headerRow.setLayoutParams(headerRowParams);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);

            // Each cell has zero width and weight 1, so the cells of a row share its width equally
            // however long their text is.
            TextView sizeTxt = getHeaderElementTextView(mContext, "Size", 1f);
            TextView chestTxt = getHeaderElementTextView(mContext, "Chest (in)", 1f);
            TextView frontLTxt = getHeaderElementTextView(mContext, "Front Length (in)", 1f);
            TextView shoulderTxt = getHeaderElementTextView(mContext, "Across Shoulder (in)", 1f);

            headerRow.addView(sizeTxt);
            headerRow.addView(chestTxt);
            headerRow.addView(frontLTxt);
            headerRow.addView(shoulderTxt);

            mSizeChartSection.addView(headerRow);

            // Other rows
            for (SchoolStoreShirtSizesModel item : mSchoolStoreShirtSizes) {

                LinearLayout otherRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams otherRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
                otherRow.setLayoutParams(otherRowParams);
                otherRow.setGravity(Gravity.CENTER_VERTICAL);

                // Numeric measurements are turned into text with String.valueOf, so they show
                // exactly as that conversion prints them.
                TextView sizeElementTxt = getElementTextView(mContext, item.getSize(), 1f);

                TextView chestInch = getElementTextView(mContext, String.valueOf(item.getChestInch()), 1f);

                TextView frontLengthInch = getElementTextView(mContext, String.valueOf(item.getFrontLengthInch()), 1f);

                TextView acrossShoulder = getElementTextView(mContext, String.valueOf(item.getAcrossShoulderInch()), 1f);


                otherRow.addView(sizeElementTxt);

                otherRow.addView(chestInch);

                otherRow.addView(frontLengthInch);

                otherRow.addView(acrossShoulder);
                // Add to layout.
                mSizeChartSection.addView(otherRow);


            }
            mSizeChartSection.setVisibility(View.VISIBLE);
            mNoDataFoundTxt.setVisibility(View.GONE);
        } else {
            mSizeChartSection.setVisibility(View.GONE);
            mNoDataFoundTxt.setVisibility(View.VISIBLE);
        }
        // A null dialog is accepted and then only the views change. The isShowing check keeps show
        // from being called on a dialog that is already visible.
        if (mSizeChartDialog != null) {
            if (!mSizeChartDialog.isShowing())
                mSizeChartDialog.show();
        }
    }

    /**
     * A three-column variant (size, waist, inseam length) of the shirt chart. It follows the same
     * rules for appending, empty lists and the dialog.
     */
    public static void showPantSizeChart(Context mContext, ArrayList<SchoolStorePantSizesModel> mSchoolStorePantSizes, LinearLayout mSizeChartSection, TextView mNoDataFoundTxt, Dialog mSizeChartDialog) {

        if (mSchoolStorePantSizes.size() > 0) {
            //Header Row
            LinearLayout headerRow = new LinearLayout(mContext);
            LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
            headerRow.setLayoutParams(headerRowParams);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView sizeTxt = getHeaderElementTextView(mContext, "Size", 1f);
            TextView waistTxt = getHeaderElementTextView(mContext, "To Fit Waist (in)", 1f);
            TextView lengthTxt = getHeaderElementTextView(mContext, "Inseam Length (in)", 1f);

            headerRow.addView(sizeTxt);
            headerRow.addView(waistTxt);
            headerRow.addView(lengthTxt);

            mSizeChartSection.addView(headerRow);

            // Other rows
            for (SchoolStorePantSizesModel item : mSchoolStorePantSizes) {

                LinearLayout otherRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams otherRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
                otherRow.setLayoutParams(otherRowParams);
                otherRow.setGravity(Gravity.CENTER_VERTICAL);

                TextView sizeElementTxt = getElementTextView(mContext, item.getSize(), 1f);

                TextView waistInchTxt = getElementTextView(mContext, String.valueOf(item.getWaistInch()), 1f);

                TextView length = getElementTextView(mContext, String.valueOf(item.getInseamLengthInch()), 1f);


                otherRow.addView(sizeElementTxt);

                otherRow.addView(waistInchTxt);

                otherRow.addView(length);
                // Add to layout.
                mSizeChartSection.addView(otherRow);


            }
            mSizeChartSection.setVisibility(View.VISIBLE);
            mNoDataFoundTxt.setVisibility(View.GONE);
        } else {
            mSizeChartSection.setVisibility(View.GONE);
            mNoDataFoundTxt.setVisibility(View.VISIBLE);
        }
        if (mSizeChartDialog != null) {
            if (!mSizeChartDialog.isShowing())
                mSizeChartDialog.show();
        }
    }

    /**
     * Builds one block per shoe size type: a full-width title with the type name, a two-column
     * header (size, foot length), one row per size showing its UK size, and a divider. For
     * example, two types with 3 and 4 sizes add 2 titles, 2 headers, 7 rows and 2 dividers. A type
     * with no sizes still gets its title, header and divider. The no-data text appears only when
     * the list of types itself is empty.
     */
    public static void showShoeSizeChart(Context mContext, ArrayList<SchoolStoreShoeSizeTypeModel> mSchoolStoreShoeSizeTypes, LinearLayout mSizeChartSection, TextView mNoDataFoundTxt, Dialog mSizeChartDialog) {

        if (mSchoolStoreShoeSizeTypes.size() > 0) {
            for (SchoolStoreShoeSizeTypeModel shoeSizeType : mSchoolStoreShoeSizeTypes) {

                TextView typeTxt = getTypeHeaderElementTextView(mContext, shoeSizeType.getType());
                //Header Row
                LinearLayout headerRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
                headerRow.setLayoutParams(headerRowParams);
                headerRow.setGravity(Gravity.CENTER_VERTICAL);

                TextView sizeTxt = getHeaderElementTextView(mContext, "Size", 1f);
                TextView footLengthTxt = getHeaderElementTextView(mContext, "To Fit Foot Length (Inches)", 1f);

                headerRow.addView(sizeTxt);
                headerRow.addView(footLengthTxt);

                // The title goes in before the header row, so each block reads title, column
                // names, rows.
                mSizeChartSection.addView(typeTxt);
                mSizeChartSection.addView(headerRow);

                for (SchoolStoreShoeSizesModel shoeSize : shoeSizeType.getShoeSizes()) {
                    String ukSize = shoeSize.getUkSize();

                    LinearLayout otherRow = new LinearLayout(mContext);
                    LinearLayout.LayoutParams otherRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
                    otherRow.setLayoutParams(otherRowParams);
                    otherRow.setGravity(Gravity.CENTER_VERTICAL);

                    TextView sizeElementTxt = getElementTextView(mContext, ukSize, 1f);

                    TextView footLengthInchTxt = getElementTextView(mContext, String.valueOf(shoeSize.getFootLengthInch()), 1f);

                    otherRow.addView(sizeElementTxt);

                    otherRow.addView(footLengthInchTxt);

                    // Add to layout.
                    mSizeChartSection.addView(otherRow);

                }

                // The divider is a full-width view fixed at 1 pixel high and colored lightgray2.
                // It is added after every type block, including the last one.
                View view = new View(mContext);
                // Setting the parameters here
                LinearLayout.LayoutParams lprms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

                // Setting the parameters
                view.setLayoutParams(lprms);
                view.setPadding(5, 5, 5, 5);

                // Set the color
                view.setBackgroundColor(mContext.getResources().getColor(com.velvero.myclassboard.R.color.lightgray2));

                mSizeChartSection.addView(view);

            }
            mSizeChartSection.setVisibility(View.VISIBLE);
            mNoDataFoundTxt.setVisibility(View.GONE);
        } else {
            mSizeChartSection.setVisibility(View.GONE);
            mNoDataFoundTxt.setVisibility(View.VISIBLE);
        }
        if (mSizeChartDialog != null) {
            if (!mSizeChartDialog.isShowing())
                mSizeChartDialog.show();
        }

    }

    /**
     * A four-column variant (size, brand size, skirt length, waist) with the shirt chart's rules.
     */
    public static void showSkirtSizeChart(Context mContext, ArrayList<SchoolStoreSkirtSizesModel> mSchoolStoreSkirtSizes, LinearLayout mSizeChartSection, TextView mNoDataFoundTxt, Dialog mSizeChartDialog) {

        if (mSchoolStoreSkirtSizes.size() > 0) {

            //Header Row
            LinearLayout headerRow = new LinearLayout(mContext);
            LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
            headerRow.setLayoutParams(headerRowParams);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView sizeTxt = getHeaderElementTextView(mContext, "Size", 1f);
            TextView brandSizeTxt = getHeaderElementTextView(mContext, "Brand Size", 1f);
            TextView skirtLTxt = getHeaderElementTextView(mContext, "Skirt Length (in)", 1f);
            TextView waistTxt = getHeaderElementTextView(mContext, "To Fit Waist (in)", 1f);

            headerRow.addView(sizeTxt);
            headerRow.addView(brandSizeTxt);
            headerRow.addView(skirtLTxt);
            headerRow.addView(waistTxt);

            mSizeChartSection.addView(headerRow);

            // Other rows
            for (SchoolStoreSkirtSizesModel item : mSchoolStoreSkirtSizes) {

                LinearLayout otherRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams otherRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
                otherRow.setLayoutParams(otherRowParams);
                otherRow.setGravity(Gravity.CENTER_VERTICAL);

                TextView sizeElementTxt = getElementTextView(mContext, item.getSize(), 1f);

                TextView brandTxt = getElementTextView(mContext, item.getBrandSize(), 1f);

                TextView length = getElementTextView(mContext, String.valueOf(item.getSkirtLengthInch()), 1f);

                // waistTxt first held the header cell. It is reassigned here only after the header
                // row has taken that view, so the header keeps its label while each row gets its
                // own waist cell.
                waistTxt = getElementTextView(mContext, String.valueOf(item.getWaistInch()), 1f);

                otherRow.addView(sizeElementTxt);

                otherRow.addView(brandTxt);

                otherRow.addView(length);

                otherRow.addView(waistTxt);
                // Add to layout.
                mSizeChartSection.addView(otherRow);


            }
            mSizeChartSection.setVisibility(View.VISIBLE);
            mNoDataFoundTxt.setVisibility(View.GONE);
        } else {
            mSizeChartSection.setVisibility(View.GONE);
            mNoDataFoundTxt.setVisibility(View.VISIBLE);
        }
        if (mSizeChartDialog != null) {
            if (!mSizeChartDialog.isShowing())
                mSizeChartDialog.show();
        }
    }

    /**
     * A two-column chart (size, brand size) with the shirt chart's rules. The two weight-1 cells
     * split each row equally.
     */
    public static void showBeltSizeChart(Context mContext, ArrayList<SchoolStoreBeltSizesModel> mSchoolStoreBeltSizes, LinearLayout mSizeChartSection, TextView mNoDataFoundTxt, Dialog mSizeChartDialog) {

        if (mSchoolStoreBeltSizes.size() > 0) {

            //Header Row
            LinearLayout headerRow = new LinearLayout(mContext);
            LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
            headerRow.setLayoutParams(headerRowParams);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView sizeTxt = getHeaderElementTextView(mContext, "Size", 1f);
            TextView brandTxt = getHeaderElementTextView(mContext, "Brand Size", 1f);

            headerRow.addView(sizeTxt);
            headerRow.addView(brandTxt);

            mSizeChartSection.addView(headerRow);

            // Other rows
            for (SchoolStoreBeltSizesModel item : mSchoolStoreBeltSizes) {

                LinearLayout otherRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams otherRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
                otherRow.setLayoutParams(otherRowParams);
                otherRow.setGravity(Gravity.CENTER_VERTICAL);

                TextView sizeElementTxt = getElementTextView(mContext, item.getSize(), 1f);

                TextView brandSizeTxt = getElementTextView(mContext, item.getBrandSize(), 1f);

                otherRow.addView(sizeElementTxt);

                otherRow.addView(brandSizeTxt);

                // Add to layout.
                mSizeChartSection.addView(otherRow);


            }
            mSizeChartSection.setVisibility(View.VISIBLE);
            mNoDataFoundTxt.setVisibility(View.GONE);
        } else {
            mSizeChartSection.setVisibility(View.GONE);
            mNoDataFoundTxt.setVisibility(View.VISIBLE);
        }
        if (mSizeChartDialog != null) {
            if (!mSizeChartDialog.isShowing())
                mSizeChartDialog.show();
        }
    }

    /**
     * A five-column chart (size, brand size, bust, waist, hip) with the same rules as the shirt
     * chart.
     */
    public static void showPinosSizeChart(Context mContext, ArrayList<SchoolStorePinosSizesModel> mSchoolStorePinosSizes, LinearLayout mSizeChartSection, TextView mNoDataFoundTxt, Dialog mSizeChartDialog) {

        if (mSchoolStorePinosSizes.size() > 0) {

            //Header Row
            LinearLayout headerRow = new LinearLayout(mContext);
            LinearLayout.LayoutParams headerRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5f);
            headerRow.setLayoutParams(headerRowParams);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView sizeTxt = getHeaderElementTextView(mContext, "Size", 1f);
            TextView brandTxt = getHeaderElementTextView(mContext, "Brand Size", 1f);
            TextView bustTxt = getHeaderElementTextView(mContext, "To Fit Bust (in)", 1f);
            TextView waistTxt = getHeaderElementTextView(mContext, "To Fit Waist (in)", 1f);
            TextView hipTxt = getHeaderElementTextView(mContext, "To Fit Hip (in)", 1f);

            headerRow.addView(sizeTxt);
            headerRow.addView(brandTxt);
            headerRow.addView(bustTxt);
            headerRow.addView(waistTxt);
            headerRow.addView(hipTxt);

            mSizeChartSection.addView(headerRow);

            // Other rows
            for (SchoolStorePinosSizesModel item : mSchoolStorePinosSizes) {

                LinearLayout otherRow = new LinearLayout(mContext);
                LinearLayout.LayoutParams otherRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5f);
                otherRow.setLayoutParams(otherRowParams);
                otherRow.setGravity(Gravity.CENTER_VERTICAL);

                TextView sizeElementTxt = getElementTextView(mContext, item.getSize(), 1f);

                TextView brandSizeTxt = getElementTextView(mContext, item.getBrandSize(), 1f);

                TextView bustInchTxt = getElementTextView(mContext, String.valueOf(item.getBustInch()), 1f);

                TextView waistInchTxt = getElementTextView(mContext, String.valueOf(item.getWaistInch()), 1f);

                TextView hipInchTxt = getElementTextView(mContext, String.valueOf(item.getHipInch()), 1f);


                otherRow.addView(sizeElementTxt);

                otherRow.addView(brandSizeTxt);

                otherRow.addView(bustInchTxt);

                otherRow.addView(waistInchTxt);

                otherRow.addView(hipInchTxt);
                // Add to layout.
                mSizeChartSection.addView(otherRow);


            }
            mSizeChartSection.setVisibility(View.VISIBLE);
            mNoDataFoundTxt.setVisibility(View.GONE);
        } else {
            mSizeChartSection.setVisibility(View.GONE);
            mNoDataFoundTxt.setVisibility(View.VISIBLE);
        }
        if (mSizeChartDialog != null) {
            if (!mSizeChartDialog.isShowing())
                mSizeChartDialog.show();
        }
    }

    /**
     * Creates the full-width title shown above each shoe size type block: bold 18sp white text,
     * centred on a colored background. setTextSize takes sp, while setPadding takes raw pixels.
     */
    static TextView getTypeHeaderElementTextView(Context mContext, String typeName) {
        Typeface tf = getFontStyle(mContext);
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);

        tv.setText(typeName);
        tv.setTextSize(18);
        tv.setTextColor(mContext.getResources().getColor(com.velvero.myclassboard.R.color.white));
        tv.setTypeface(tf, Typeface.BOLD);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(20, 10, 10, 10);
        tv.setBackgroundColor(mContext.getResources().getColor(2131099650));

        return tv;
    }

    /**
     * Creates a header cell: zero width with the given weight, so inside a horizontal LinearLayout
     * its width comes only from its weight share. The text is bold, black, 14sp, with 10-pixel
     * padding.
     */
    static TextView getHeaderElementTextView(Context mContext, String headerName, float totalW) {
        Typeface tf = getFontStyle(mContext);
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, totalW);
        tv.setLayoutParams(params);

        tv.setText(headerName);
        tv.setTextSize(14);
        tv.setTextColor(mContext.getResources().getColor(com.velvero.myclassboard.R.color.black));
        tv.setTypeface(tf, Typeface.BOLD);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 10, 10, 10);

        return tv;
    }

    /**
     * Creates a data cell sized like a header cell, but with regular, dim-gray text.
     * TableRow.LayoutParams extends LinearLayout.LayoutParams, so the plain LinearLayout rows it
     * is added to accept it.
     */
    static TextView getElementTextView(Context mContext, String headerName, float totalW) {
        Typeface tf = getFontStyle(mContext);
        TextView tv = new TextView(mContext);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, totalW);
        tv.setLayoutParams(params);

        tv.setText(headerName);
        tv.setTextSize(14);
        tv.setTextColor(mContext.getResources().getColor(com.velvero.myclassboard.R.color.color_dimgray));
        tv.setTypeface(tf);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 10, 10, 10);

        return tv;
    }

    /**
     * Loads the Lato-Regular.ttf asset. The chart builders call this once per cell, and nothing
     * here caches the result. If the asset is missing, createFromAsset throws.
     */
    public static Typeface getFontStyle(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "Lato-Regular.ttf");
    }

    public static String formURL(Context mContext, String requestURL) {
        SharedPreferences prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
        String username = prefs.getString("usernamekey", "");
        String password = prefs.getString("passwordkey", "");
        String orgName = prefs.getString("OrganisationNameKey", "");
        String orgId = prefs.getString("orgnizationIdKey", "");
        String BGUID = prefs.getString("BranchGUID", "");
        String ORGGUID = prefs.getString("OrgGUID", "");
        String STUGUID = prefs.getString("StudentGUID", "");

        String serviceUrl = prefs.getString("RestApiURL", "");

        String webUrl = Utility.getDBUrl(mContext);

        // The replacements run in sequence on the growing string. A value substituted early that
        // itself contains a later placeholder, such as @WEBURL, is therefore expanded as well.
        requestURL = requestURL.replace("@UNAME", username).replace("@PWD", password)
                .replace("@SERVICEURL", serviceUrl).replace("@ORGNAME", orgName)
                .replace("@ORGID", orgId).replace("@BGUID", BGUID)
                .replace("@ORGGUID", ORGGUID).replace("@STUGUID", STUGUID)
                .replace("@WEBURL", webUrl);
        return requestURL;

    }

    // Replaces every character except the last three with 'X'.
    public static String maskPhoneNo(String tempInput) {
        // For example, 9876543210 becomes XXXXXXX210. A three-character input is returned
        // unchanged, because the loop runs zero times.
        String tempOutput = "";
        for (int i = 0; i < tempInput.length() - 3; i++) {
            tempOutput = tempOutput + "X";
        }
        tempOutput = tempOutput + tempInput.substring(tempInput.length() - 3, tempInput.length());
        return tempOutput;
    }

    /**
     * Keeps the first two characters of the part before @, turns the rest of that part into X, and
     * reattaches the domain. A seven-character local part becomes its first two characters plus
     * five X. Input without @, or with a local part of two characters or fewer, is returned
     * unchanged.
     */
    public static String maskEmail(String email) {
        if (email.contains("@")) {
            String[] parts = email.split("@");
            int startIndex = 2;
            if (parts[0].length() > startIndex){
                email = email.substring(0, startIndex);

                for (int i = startIndex; i < parts[0].length(); i++){
                    email += "X";
                }
                // The check covers input ending in @: abc@ splits into one part and becomes abX
                // with no @. With several @ signs, only the segment after the first @ is
                // reattached, and anything after a second @ is dropped.
                if(parts.length > 1)
                    email = email + "@" + parts[1];
            }
        }
        return email;
    }
    /**
     * Builds the default thumbnail image URL for a YouTube video from the id that
     * getVideoIDFromYoutubeURL extracts.
     */
    public static String getThumbnailFromYoutubeURL(String youtubeURL) {
        return "https://img.youtube.com/vi/" + getVideoIDFromYoutubeURL(youtubeURL) + "/default.jpg";
    }
    /**
     * Extracts a YouTube video id. For URLs containing v= it takes the text after the first v=.
     * Otherwise it strips one of several fixed prefixes, and each number passed to substring is
     * the length of the prefix just tested; for example, 17 is the length of the short-link
     * prefix. Unknown forms return an empty string, and any exception is printed with whatever id
     * was set so far returned.
     */
    public static String getVideoIDFromYoutubeURL(String url) {
        String vid = "";
        try {
            if (url.contains("v=")) {
                String temp[] = url.split("v=");
                if (temp.length > 1)
                    vid = temp[1];
            } else if (url.startsWith("https://youtu.be/")) {
                vid = url.substring(17);
            } else if (url.startsWith("https://www.youtube.com/embed/")) {
                vid = url.substring(30);
            } else if (url.startsWith("http://www.youtube.com/user/IngridMichaelsonVEVO#p/a/u/1/")) {
                vid = url.substring(57);
            } else if (url.startsWith("http://www.youtube.com/v/")) {
                vid = url.substring(25);
            }

            // The id is cut at the first &, then the first #, then the first ?. For example, the
            // text after v= in v=abc123&t=10 gives abc123.
            if (vid.contains("&")) {
                vid = vid.substring(0, vid.indexOf("&"));
            }

            if (vid.contains("#")) {
                vid = vid.substring(0, vid.indexOf("#"));
            }
            if (vid.contains("?")) {
                vid = vid.substring(0, vid.indexOf("?"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vid;
    }

    /**
     * Returns false for null, for an empty string, and for the literal text null in any letter
     * case. A whitespace-only string counts as having a value. Several methods here repeat this
     * same test inline.
     */
    public static boolean isStringHasValue(String strValue){
        boolean value = true;
        if(strValue == null || strValue.length() <= 0 || strValue.equalsIgnoreCase("null"))
            value = false;

        return value;
    }

    /**
     * Returns ANDROID_ID prefixed with 02 or, when that is null, Build.SERIAL prefixed with 03, so
     * the prefix shows which source was used.
     */
    public static String getDeviceId(Context mContext) {
        String deviceId = "";
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialnumber = null;
        // Build.SERIAL exists only from API 9, one level above FROYO, which is why the version is
        // checked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            serialnumber = Build.SERIAL;
        }

        if (android_id != null) {
            deviceId = "02" + android_id;
        } else if (serialnumber != null) {
            deviceId = "03" + serialnumber;
        } else {
            deviceId = android_id;
        }
        return deviceId;
    }

    /**
     * Subscribes this device to Ably push on every channel in mNotificationChannels. It does
     * nothing unless AblyActivated is true and both the Ably key and AblyDeviceId are stored. A
     * new AblyRealtime client is built on each call. Each channel subscribes asynchronously; on
     * success the change is recorded through SaveSubscribedChannels, and on error the reason is
     * reported through sendExceptionMail. Both follow-ups are skipped when hasNetworkConnection is
     * false.
     */
    public static void subscribeAblyChannel(Context mContext, Activity mAct, int StudentEnrollmentID, ArrayList<NotificationChannelModel> mNotificationChannels) {

        SharedPreferences prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
        Boolean ablyActivated = prefs.getBoolean("AblyActivated", false);

        if (ablyActivated) {

            String AblyApiKey = prefs.getString("AblyApiKey", "");
            String RestApiUrl = prefs.getString("RestApiURL", "");
            String SchoolName = prefs.getString("OrganisationNameKey", "");
            String usernamekey = prefs.getString("usernamekey", "");

            String AblyDeviceId = prefs.getString("AblyDeviceId", "");
            String Userid = prefs.getString("UseridKey", "0");
            String OrgId = prefs.getString("orgnizationIdKey", "0");
            String registerId = prefs.getString("RegisterId", "");
            String Platform = "Android" + "," + android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL;
            String deviceId = getDeviceId(mAct);
            String packageName = mContext.getPackageName();

            // The context string sent with any error report for this call: device id, service URL,
            // school and username.
            String loggerParamsForException = "AblyDeviceId: " + AblyDeviceId + ", Url: " + RestApiUrl + ", School: " + SchoolName + ", Credentials: " + usernamekey;

            try {
                if (AblyApiKey != null && AblyApiKey.length() > 0 && AblyDeviceId != null && AblyDeviceId.length() > 0) {
                    ClientOptions options = new ClientOptions();
                    options.key = AblyApiKey;
                    // The clientId is the raw ANDROID_ID, not the prefixed value that getDeviceId
                    // returns.
                    options.clientId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    options.logLevel = io.ably.lib.util.Log.INFO;
                    // queryTime makes the library ask the Ably service for the current time when
                    // it signs token requests, instead of trusting the device clock.
                    options.queryTime = true;

                    AblyRealtime ablyClient = new AblyRealtime(options);

                    // Push operations need the Android context set on the client. Both this call
                    // and the constructor above can throw AblyException, which the catch below
                    // reports.
                    ablyClient.setAndroidContext(mContext);

                    for (NotificationChannelModel notificationChannel : mNotificationChannels) {

                        String ChannelName = notificationChannel.getChannelName();
                        // ChannelName is a fresh local on each pass of the loop, so each callback
                        // reports its own channel.
                        ablyClient.channels.get(ChannelName).push.subscribeDeviceAsync(new CompletionListener() {
                            @Override
                            public void onSuccess() {
                                Log.v("Ably", "ON SUCCESS");

                                if (hasNetworkConnection(mContext)) {
                                    // The channel goes in the subscribe slot and the unsubscribe
                                    // slot is empty. OrgId is parsed inside the callback and
                                    // defaults to 0 when not stored.
                                    SaveSubscribedChannels(mContext, usernamekey, Userid, StudentEnrollmentID, AblyDeviceId, deviceId, "Android", registerId, Integer.parseInt(OrgId), packageName, AblyApiKey, Platform, ChannelName, "");
                                }
                            }

                            @Override
                            public void onError(ErrorInfo reason) {
                                if (reason != null) {
                                    String serverMsg = reason.message;
                                    String MethodName = "Subscribe Channel: " + ChannelName + ", " + loggerParamsForException;
                                    if (hasNetworkConnection(mContext)) {
                                        String pageName = mContext.getString(com.velvero.myclassboard.R.string.app_name);
                                        sendExceptionMail(mContext, serverMsg, MethodName, pageName);
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (AblyException e) {
                // A client setup failure is reported with only the context string as its method
                // name, and then printed.
                if (hasNetworkConnection(mContext)) {
                    String exceptionError = e.getMessage();
                    String pageName = mContext.getString(com.velvero.myclassboard.R.string.app_name);
                    sendExceptionMail(mContext, exceptionError, loggerParamsForException, pageName);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors subscribeAblyChannel with the same preconditions and client setup, but removes the
     * device's push subscription from each channel. On success the change is recorded with an
     * empty subscribe slot and the channel in the last, unsubscribe slot; errors are reported with
     * an UnSubscribe prefix.
     */
    public static void unsubscribeAblyChannel(Context mContext, Activity mAct, int StudentEnrollmentID, ArrayList<NotificationChannelModel> mNotificationChannels) {

        SharedPreferences prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
        Boolean ablyActivated = prefs.getBoolean("AblyActivated", false);

        if (ablyActivated) {

            String AblyApiKey = prefs.getString("AblyApiKey", "");
            String RestApiUrl = prefs.getString("RestApiURL", "");
            String SchoolName = prefs.getString("OrganisationNameKey", "");
            String usernamekey = prefs.getString("usernamekey", "");

            String AblyDeviceId = prefs.getString("AblyDeviceId", "");
            String Userid = prefs.getString("UseridKey", "0");
            String OrgId = prefs.getString("orgnizationIdKey", "0");
            String registerId = prefs.getString("RegisterId", "");
            String Platform = "Android" + "," + android.os.Build.MANUFACTURER + "," + android.os.Build.MODEL;
            String deviceId = getDeviceId(mAct);
            String packageName = mContext.getPackageName();

            String loggerParamsForException = "AblyDeviceId: " + AblyDeviceId + ", Url: " + RestApiUrl + ", School: " + SchoolName + ", Credentials: " + usernamekey;

            try {
                if (AblyApiKey != null && AblyApiKey.length() > 0 && AblyDeviceId != null && AblyDeviceId.length() > 0) {
                    ClientOptions options = new ClientOptions();
                    options.key = AblyApiKey;
                    options.clientId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    options.logLevel = io.ably.lib.util.Log.INFO;
                    options.queryTime = true;

                    AblyRealtime ablyClient = new AblyRealtime(options);

                    ablyClient.setAndroidContext(mContext);

                    for (NotificationChannelModel notificationChannel : mNotificationChannels) {

                        String ChannelName = notificationChannel.getChannelName();
                        ablyClient.channels.get(ChannelName).push.unsubscribeDeviceAsync(new CompletionListener() {
                            @Override
                            public void onSuccess() {
                                Log.v("Ably", "ON SUCCESS");

                                if (hasNetworkConnection(mContext)) {
                                    SaveSubscribedChannels(mContext, usernamekey, Userid, StudentEnrollmentID, AblyDeviceId, deviceId, "Android", registerId, Integer.parseInt(OrgId), packageName, AblyApiKey, Platform, "", ChannelName);
                                }
                            }

                            @Override
                            public void onError(ErrorInfo reason) {
                                if (reason != null) {
                                    String serverMsg = reason.message;
                                    String MethodName = "UnSubscribe Channel: " + ChannelName + ", " + loggerParamsForException;
                                    if (hasNetworkConnection(mContext)) {
                                        String pageName = mContext.getString(com.velvero.myclassboard.R.string.app_name);
                                        sendExceptionMail(mContext, serverMsg, MethodName, pageName);
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (AblyException e) {
                if (hasNetworkConnection(mContext)) {
                    String exceptionError = e.getMessage();
                    String pageName = mContext.getString(com.velvero.myclassboard.R.string.app_name);
                    sendExceptionMail(mContext, exceptionError, loggerParamsForException, pageName);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the server the student is logging out, sending the stored user id, enrollment id and
     * Ably device id, which defaults to 0 here. Both callbacks are empty, so the response and any
     * failure are ignored, and no local state is changed by this method.
     */
    public static void LogoutStudent(Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
        String Userid = prefs.getString("UseridKey", "0");
        String enrollId = prefs.getString("studentEnrollmentIdKey", "0");
        String AblyDeviceId = prefs.getString("AblyDeviceId", "0");

        ApiInterface apiService = ApiClient.getClient1(mContext).create(ApiInterface.class);
        Call<String> Calllogout = apiService.LogoutStudent(Integer.parseInt(Userid), Integer.parseInt(enrollId), AblyDeviceId, getSchoolApiKey(mContext));
        Calllogout.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> Calllogout, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> Calllogout, Throwable t) {

            }
        });
    }

    /**
     * Posts an error report made of the message, a context string, a page title and the school API
     * key. The callbacks are empty, so a failed report never triggers another report.
     */
    public static void sendExceptionMail(Context mContext, String exceptionMsg, String MethodName, String AppbarTitle) {
        // An empty MethodName is replaced by the service URL, username and school name joined by
        // colons, so every report still says where it came from.
        if (MethodName.length() == 0) {
            SharedPreferences prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
            String SchoolName = prefs.getString("OrganisationNameKey", "");
            String usernamekey = prefs.getString("usernamekey", "");
            String RestApiUrl = prefs.getString("RestApiURL", "");

            MethodName = RestApiUrl + ": " + usernamekey + ": " + SchoolName;
        }

        HashMap<String, String> sendExceptionMAilValues = new HashMap<>();
        sendExceptionMAilValues.put("ErrorMessage", exceptionMsg);
        sendExceptionMAilValues.put("Paramas", MethodName);
        sendExceptionMAilValues.put("PageName", AppbarTitle);
        sendExceptionMAilValues.put("apikey", getSchoolApiKey(mContext));

        ApiInterface apiService = ApiClient.getClient1(mContext).create(ApiInterface.class);
        Call<String> CallSendExceptionMail = apiService.SendExceptionMail(sendExceptionMAilValues);
        CallSendExceptionMail.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> CallSendExceptionMail, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> CallSendExceptionMail, Throwable t) {

            }
        });
    }

    /**
     * Records a push subscription change on the school server. The subscribe path passes the
     * channel as ChannelName with an empty UnSubChannelName, and the unsubscribe path does the
     * reverse. The response code or failure message is only logged, and an exception while
     * building the call is printed.
     */
    public static void SaveSubscribedChannels(Context mContext, String SchoolName, String Userid, int StudentEnrollID, String AblyDevieId, String IMEI,
                                              String Platform, String RegId, int OrganisationId, String PackageName, String AblyApiKey, String DeviceType, String ChannelName, String UnSubChannelName) {

        try {
            ApiInterface apiService = ApiClient.getClient1(mContext).create(ApiInterface.class);
            Call<String> callSaveSubscribedChannels = apiService.SaveSubscribedChannels(SchoolName, Userid, StudentEnrollID, AblyDevieId, IMEI, Platform, RegId,
                    OrganisationId, PackageName, AblyApiKey, DeviceType, ChannelName, UnSubChannelName, getSchoolApiKey(mContext));

            callSaveSubscribedChannels.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    Log.v("onResponse", String.valueOf(response.code()));

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    Log.v("onFailure", String.valueOf(t.getMessage()));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the next sign-in screen. If UserDetails holds a value (not empty and not the text
     * null) it opens password validation, otherwise username validation. NEW_TASK with CLEAR_TASK
     * starts that screen on a fresh task so Back cannot return to earlier screens, and mAct is
     * finished.
     */
    public static void navigateScreenBasedOnUserName(Context mContext, Activity mAct) {

        SharedPreferences prefs = mContext.getSharedPreferences("", Context.MODE_PRIVATE);
        String UserDetail = prefs.getString("UserDetails", "");

        Intent i;
        if (UserDetail != null && UserDetail.length() > 0 && !UserDetail.equalsIgnoreCase("null")) {
            i = new Intent(mContext, ValidatePasswordActivity.class);

        } else {
            i = new Intent(mContext, ValidateUserNameActivity.class);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mAct.startActivity(i);
        mAct.finish();

    }

    /**
     * Reports a video view to the server. User, enrollment, organisation and class ids come from
     * preferences, each defaulting to 0, and the content ids come from the arguments. All values
     * are sent as strings in one map along with the API key. isEnd is passed through unchanged,
     * and the outcome is only logged.
     */
    public static void saveVideoViewLog(Context context, String schoolSubjectGUID, int subjectChapterId, int topicsId, int videoLinkId, int isEnd) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String orgId = prefs.getString("orgnizationIdKey", "0");
        String userId = prefs.getString("UseridKey", "0");
        String enrollId = prefs.getString("studentEnrollmentIdKey", "0");
        String strClassID = prefs.getString("ClassidKey", "0");

        // Every value is put as a String, so ints are converted with String.valueOf and 5 is sent
        // as the text 5.
        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", userId);
        map.put("StudentEnrollmentID", enrollId);
        map.put("OrganisationID", orgId);
        map.put("ClassID", strClassID);
        map.put("ChapterID", String.valueOf(subjectChapterId));
        map.put("TopicID", String.valueOf(topicsId));
        map.put("SubjectGUID", schoolSubjectGUID);
        map.put("VideoLinkID", String.valueOf(videoLinkId));
        map.put("IsEnd", String.valueOf(isEnd));
        map.put("apikey", getSchoolApiKey(context));

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> callSaveVideoViewLog = apiService.SaveVideoViewLog(map);

        callSaveVideoViewLog.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("SaveVideoViewLog", "onResponse");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("SaveVideoViewLog", "onFailure");
            }

        });
    }

    /**
     * Sends the same payload as saveVideoViewLog, with SubjectFileID in place of VideoLinkID,
     * through SaveFileViewLog.
     */
    public static void saveFileViewLog(Context context, String schoolSubjectGUID, int subjectChapterId, int topicsId, int subjectFileId, int isEnd) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String orgId = prefs.getString("orgnizationIdKey", "0");
        String userId = prefs.getString("UseridKey", "0");
        String enrollId = prefs.getString("studentEnrollmentIdKey", "0");
        String strClassID = prefs.getString("ClassidKey", "0");

        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", userId);
        map.put("StudentEnrollmentID", enrollId);
        map.put("OrganisationID", orgId);
        map.put("ClassID", strClassID);
        map.put("ChapterID", String.valueOf(subjectChapterId));
        map.put("TopicID", String.valueOf(topicsId));
        map.put("SubjectGUID", schoolSubjectGUID);
        map.put("SubjectFileID", String.valueOf(subjectFileId));
        map.put("IsEnd", String.valueOf(isEnd));
        map.put("apikey", getSchoolApiKey(context));

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> callSaveFileViewLog = apiService.SaveFileViewLog(map);

        callSaveFileViewLog.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("SaveFileViewLog", "onResponse");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("SaveFileViewLog", "onFailure");
            }

        });
    }

    /**
     * Sends the same payload as saveVideoViewLog, with SubjectLinkID in place of VideoLinkID,
     * through SaveLinkViewLog.
     */
    public static void saveLinkViewLog(Context context, String schoolSubjectGUID, int subjectChapterId, int topicsId, int subjectLinkId, int isEnd) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String orgId = prefs.getString("orgnizationIdKey", "0");
        String userId = prefs.getString("UseridKey", "0");
        String enrollId = prefs.getString("studentEnrollmentIdKey", "0");
        String strClassID = prefs.getString("ClassidKey", "0");

        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", userId);
        map.put("StudentEnrollmentID", enrollId);
        map.put("OrganisationID", orgId);
        map.put("ClassID", strClassID);
        map.put("ChapterID", String.valueOf(subjectChapterId));
        map.put("TopicID", String.valueOf(topicsId));
        map.put("SubjectGUID", schoolSubjectGUID);
        map.put("SubjectLinkID", String.valueOf(subjectLinkId));
        map.put("IsEnd", String.valueOf(isEnd));
        map.put("apikey", getSchoolApiKey(context));

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> callSaveLinkViewLog = apiService.SaveLinkViewLog(map);

        callSaveLinkViewLog.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("SaveLinkViewLog", "onResponse");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("SaveLinkViewLog", "onFailure");
            }

        });
    }

    /**
     * Sends the same payload as saveVideoViewLog, with SubjectTopicsNoteID in place of
     * VideoLinkID, through SaveNoteViewLog.
     */
    public static void saveNoteViewLog(Context context, String schoolSubjectGUID, int subjectChapterId, int topicsId, int subjectTopicsNoteId, int isEnd) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String orgId = prefs.getString("orgnizationIdKey", "0");
        String userId = prefs.getString("UseridKey", "0");
        String enrollId = prefs.getString("studentEnrollmentIdKey", "0");
        String strClassID = prefs.getString("ClassidKey", "0");

        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", userId);
        map.put("StudentEnrollmentID", enrollId);
        map.put("OrganisationID", orgId);
        map.put("ClassID", strClassID);
        map.put("ChapterID", String.valueOf(subjectChapterId));
        map.put("TopicID", String.valueOf(topicsId));
        map.put("SubjectGUID", schoolSubjectGUID);
        map.put("SubjectTopicsNoteID", String.valueOf(subjectTopicsNoteId));
        map.put("IsEnd", String.valueOf(isEnd));
        map.put("apikey", getSchoolApiKey(context));

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> callSaveNoteViewLog = apiService.SaveNoteViewLog(map);

        callSaveNoteViewLog.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("SaveNoteViewLog", "onResponse");
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("SaveNoteViewLog", "onFailure");
            }

        });
    }
}
