/*
 * Binds the student's certificates to RecyclerView rows built from the platform's two-line list
 * item, with the name on the first line and the issued date on the second. Tapping a row starts
 * ViewFileFromUrlActivity, passing the certificate name as "Title" and its file path as "URL".
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvero.myclassboard.activity.ViewFileFromUrlActivity;
import com.velvero.myclassboard.model.StudentCertificatesModel;

import java.util.ArrayList;

/**
 * Shows each document with its date; tapping one opens its file.
 */
public class StudentCertificatesAdapter extends RecyclerView.Adapter<StudentCertificatesAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<StudentCertificatesModel> certificates;

    /**
     * Holds the two platform text views so onBindViewHolder does not look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv, dateTv;

        public MyViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(android.R.id.text1);
            dateTv = view.findViewById(android.R.id.text2);
        }
    }

    public StudentCertificatesAdapter(Context mContext, ArrayList<StudentCertificatesModel> certificates) {
        this.mContext = mContext;
        this.certificates = certificates;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // android.R.layout.simple_list_item_2 supplies the text1 and text2 ids that the holder
        // looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StudentCertificatesModel certificate = certificates.get(position);
        holder.nameTv.setText(certificate.getCertificateName());
        holder.dateTv.setText(certificate.getIssuedDate());
        // The listener is set on each bind so a recycled row opens the certificate it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewFileFromUrlActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Title", certificate.getCertificateName());
                intent.putExtra("URL", certificate.getFilePath());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return certificates.size();
    }
}
