/*
 * Lists messages in rows that show the subject with its sender, the creation date and the body as
 * HTML. Rows with a file path also show an attachment link. getView builds a row's views and its
 * click listener only when it inflates a new row. On every bind it updates the link's tag with the
 * current message model, and the listener reads the model from that tag when tapped. A tap chooses
 * a viewer activity from the file's extension: PDF, audio, video, or a general URL file viewer.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.velvero.myclassboard.activity.LearningAudioActivity;
import com.velvero.myclassboard.activity.LearningVideoWebViewActivity;
import com.velvero.myclassboard.activity.PdfViewActivity;
import com.velvero.myclassboard.activity.ViewFileFromUrlActivity;
import com.velvero.myclassboard.model.MessagesModelClass;
import com.velvero.myclassboard.utils.Constants;
import com.velvero.myclassboard.utils.Filename;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessagesAdapter extends BaseAdapter {

    private ArrayList<MessagesModelClass> mMessagesList = new ArrayList<>();
    private LayoutInflater inflater;
    private Typeface fontLato;
    private int pos;
    private Context mContext;
    private List<String> audioExtensions, videoExtensions;

    public MessagesAdapter(Context context, ArrayList<MessagesModelClass> list) {
        mContext = context;
        mMessagesList = list;

        // Wrapped as lists so contains can be used. Extensions are lowercased before lookup, so
        // entries must be lowercase to match.
        audioExtensions = Arrays.asList(Constants.audioExtensions);
        videoExtensions = Arrays.asList(Constants.videoExtensions);

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loaded from assets once and applied to each new row's date view.
        fontLato = Typeface.createFromAsset(mContext.getAssets(),
                "Lato-Regular.ttf");

        mContext.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        pos = position;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.message_row_item, null);

            holder.description = convertView
                    .findViewById(R.id.txt_description);
            holder.mSubject = convertView.findViewById(R.id.txt_subject);
            holder.duration = convertView.findViewById(R.id.txt_duration);
            holder.mViewAttachment = convertView.findViewById(R.id.txt_view_attachment);
            holder.icon = convertView.findViewById(R.id.img_download_icon);

            holder.duration.setTypeface(fontLato);
            // The body WebView runs no JavaScript, uses an 18 font size and hides its scrollbars.
            holder.description.getSettings().setJavaScriptEnabled(false);
            holder.description.getSettings().setDefaultFontSize(18);
            holder.description.setHorizontalScrollBarEnabled(false);
            holder.description.setVerticalScrollBarEnabled(false);

            holder.mViewAttachment.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            // Created only for newly inflated rows, so it must not capture the position. It reads
            // the model from the tag instead.
            holder.mViewAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessagesModelClass mm = (MessagesModelClass) v.getTag();
                    String path = mm.getFilePath();
                    if (path != null && path.length() > 0 && !path.equalsIgnoreCase("null")) {
                        // The extension comes from the path, with '/' as the separator and '.' as
                        // the extension mark.
                        String extension = new Filename(path, '/', '.').extension();
                        Intent intent;

                        // For example, "notes.PDF" opens the PDF viewer. "song.mp3" opens the
                        // audio screen if "mp3" is in the audio list. Anything unmatched goes to
                        // the general file viewer.
                        if (extension.equalsIgnoreCase("pdf")) {
                            intent = new Intent(mContext, PdfViewActivity.class);
                        } else if (audioExtensions.contains(extension.toLowerCase())) {
                            intent = new Intent(mContext, LearningAudioActivity.class);
                        } else if (videoExtensions.contains(extension.toLowerCase())) {
                            intent = new Intent(mContext, LearningVideoWebViewActivity.class);
                        } else {
                            intent = new Intent(mContext, ViewFileFromUrlActivity.class);
                        }
                        // startActivity is called on the adapter's context, which need not be an
                        // Activity. Starting from a non-Activity context requires this flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Every target gets the same "Title" and "URL" extras, with the raw path
                        // as the URL.
                        intent.putExtra("Title", "Attachment");
                        intent.putExtra("URL", path);
                        mContext.startActivity(intent);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessagesModelClass mm = mMessagesList.get(pos);
        // Refreshing the tag on every bind keeps the click aimed at the row's current message
        // after the view is reused.
        holder.mViewAttachment.setTag(mm);

        String filePath = mm.getFilePath();

        // Uses the same null, empty and "null" test as the click handler, so the link is only
        // visible when a tap would open something.
        if (filePath != null && filePath.length() > 0 && !filePath.equalsIgnoreCase("null")) {
            holder.mViewAttachment.setVisibility(View.VISIBLE);
        } else {
            holder.mViewAttachment.setVisibility(View.GONE);
        }

        // For example, subject "Exam" from "Principal" shows "Exam (Principal)".
        holder.mSubject.setText(mm.getSubject() + " (" + mm.getMessageFrom() + ")");

        holder.duration.setText(Html.fromHtml(mMessagesList.get(pos).getCreatedDate()));

        // The message must not be null, because getBytes is called on it directly.
        String content = mMessagesList.get(pos).getMessage();

        byte[] data;
        try {
            data = content.getBytes("UTF-8");
            // Base64 hands the HTML bytes to loadData unchanged. The declared utf-8 charset
            // matches the encoding used by getBytes.
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            holder.description.loadData(base64, "text/html; charset=utf-8", "base64");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Links tapped inside the body open in an outside app instead of the row's WebView.
        holder.description.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {   //Handle hyperlink
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starts nothing when no installed app can handle the URL.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true stops the WebView from navigating itself, even when nothing was
                // started.
                return true;
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        TextView mSubject;
        TextView duration;
        WebView description;
        ImageView icon;
        TextView mViewAttachment;
    }
}
