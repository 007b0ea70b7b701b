package com.velvero.myclassboard.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A screen with no content of its own yet: it shows the title its host gave it.
 */
public class TitledFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(getActivity().getTitle());
        return titleView;
    }
}
