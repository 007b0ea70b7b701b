/*
 * Shows SMS-style messages in a list, one row per message, with its date text and the message body
 * rendered as HTML in a WebView. getView inflates and configures each row once. On every call it
 * then reloads the body as base64-encoded UTF-8 and installs a WebViewClient that hands tapped
 * links to an outside app. Rows are read from the list by position, and the adapter keeps no
 * selection state.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.SMSMessagesModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SMSMessagesAdapter extends BaseAdapter {

	private Context mContext;
    private LayoutInflater inflater;
    /**
     * Overwritten with the position on each getView call and then used for the list lookups in
     * that call.
     */
    private int pos;
    private Typeface fontLato;
    private ArrayList<SMSMessagesModel> mMessagesList = new ArrayList<SMSMessagesModel>();

    public SMSMessagesAdapter(Context context, ArrayList<SMSMessagesModel> arrayList) {
        mContext = context;
        mMessagesList = arrayList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loaded once per adapter from the app's assets and shared by the date view of every row.
        fontLato = Typeface.createFromAsset(mContext.getAssets(), "Lato-Regular.ttf");
        mContext.getSharedPreferences("", Context.MODE_PRIVATE);

    }

    @Override
    public int getCount() {
        // The list passed to the constructor replaces the default empty one, so it must be
        // non-null.
        return mMessagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        pos = position;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sms_messages_row, null);
            viewHolder.description = convertView.findViewById(R.id.description);
            viewHolder.duration = convertView.findViewById(R.id.duration);
            viewHolder.icon = convertView.findViewById(R.id.homeworkicon);

            viewHolder.duration.setTypeface(fontLato);
            // WebView settings are applied only when the row is inflated, because they stay with
            // the view when the row is recycled.
            viewHolder.description.getSettings().setJavaScriptEnabled(true);
            viewHolder.description.getSettings().setDefaultFontSize(18);
            viewHolder.description.setHorizontalScrollBarEnabled(false);
            viewHolder.description.setVerticalScrollBarEnabled(false);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();


        // The date goes through Html.fromHtml, so any markup in it is rendered rather than shown
        // as text.
        viewHolder.duration.setText(Html.fromHtml(mMessagesList.get(pos).getDate()));
        String desc = mMessagesList.get(pos).getMessage();

        try {
            // Encoding the body as base64 stops characters such as # or % from being read as URL
            // syntax by loadData, and the charset in the MIME type tells the WebView to decode the
            // bytes as UTF-8. A null message fails at getBytes.
            byte[] data = desc.getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            viewHolder.description.loadData(base64, "text/html; charset=utf-8", "base64");

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }

        // open links from the message in an external app instead of the WebView
        viewHolder.description.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    // The resolveActivity check avoids ActivityNotFoundException when no installed
                    // app can open the link.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true keeps the WebView from loading the URL itself, so a link with no
                // handling app does nothing.
                return true;
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        WebView description;
        TextView duration;
        ImageView icon;
    }
}
