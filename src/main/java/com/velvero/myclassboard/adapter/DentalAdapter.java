/*
 * Fills a list view with one row per health entry, showing the entry date and the dental hygiene
 * text. getView inflates a row only when none is passed in for reuse. It keeps the row's views in
 * a ViewHolder stored as the row's tag, so findViewById runs only once per inflated row. Rows
 * alternate between two background colours by position. A value that is null, empty or the literal
 * text "null" is shown as "--".
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.HealthBMIModel;

import java.util.ArrayList;

public class DentalAdapter extends BaseAdapter {
  private static final String TAG = "com.velvero.myclassboard.adapter.DentalAdapter";
  private ArrayList<HealthBMIModel> mHealthBMIDetailsList;
  private Context mContext;
  private LayoutInflater inflater;


  public DentalAdapter(Context context, ArrayList<HealthBMIModel> mHealthBMIDetailsList) {
    mContext = context;
    // The list is kept by reference and may be null; getCount treats null as an empty list.
    this.mHealthBMIDetailsList = mHealthBMIDetailsList;
    inflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    // A null list yields zero rows, so getView is never asked for a position in it.
    if(mHealthBMIDetailsList==null)
      return 0;
    return mHealthBMIDetailsList.size();
  }

  @Override
  public Object getItem(int position) {
    // getItem always returns null and getItemId always returns 0, so code that needs an entry must
    // read the list itself.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }


  @Override
  public View getView(final int pos, View view, ViewGroup parent) {
    DentalAdapter.ViewHolder holder = null;
    // A null view means no recycled row is available, so a new row is inflated and its views are
    // looked up once.
    if (view == null) {
      holder = new DentalAdapter.ViewHolder();
      view = inflater.inflate(com.velvero.myclassboard.R.layout.stats_dental_rows, null);
      holder.mDate = view
              .findViewById(com.velvero.myclassboard.R.id.bmi_rows_date_tv);
      holder.mComments = view
              .findViewById(com.velvero.myclassboard.R.id.bmi_rows_comment_tv);
      holder.mMainLL = view.findViewById(com.velvero.myclassboard.R.id.top_rows_ll);
      view.setTag(holder);
    }else{
      holder = (DentalAdapter.ViewHolder) view.getTag();
    }
    holder.mComments.setText("Comments");

    // Even positions such as 0 and 2 get the dashboard colour and odd ones get white. The colour
    // is set on every bind because a recycled row keeps the colour of its previous position.
    if(pos%2==0){
      holder.mMainLL.setBackgroundColor(ContextCompat.getColor(mContext, com.velvero.myclassboard.R.color.cls_dashboard_bkg_color));
    }else{
      holder.mMainLL.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
    }
    HealthBMIModel model = mHealthBMIDetailsList.get(pos);
    String entryDate = model.getEntryDate();
    String comments = model.getDentalHygiene();

    // The check covers null, empty and the literal string "null", which all show as "--".
    if(entryDate!=null && entryDate.length()>0 && !entryDate.equalsIgnoreCase("null")){
      // Html.fromHtml interprets any markup in the stored text rather than showing the tags.
      holder.mDate.setText(Html.fromHtml(entryDate));
    }else{
      holder.mDate.setText("--");
    }

    if(comments!=null && comments.length()>0 && !comments.equalsIgnoreCase("null")){
      holder.mComments.setText(Html.fromHtml(comments));
    }else{
      holder.mComments.setText("--");
    }
    return view;
  }

  /**
   * Caches one row's views so a reused row skips findViewById.
   */
  public static class ViewHolder{
    LinearLayout mMainLL;
    TextView mDate,mComments;

  }
}
