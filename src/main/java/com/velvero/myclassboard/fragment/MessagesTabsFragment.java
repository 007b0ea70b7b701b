package com.velvero.myclassboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.MessagesViewPagerAdapter;

/**
 * The two message tabs: SMS first, then messages, as MessagesViewPagerAdapter orders them.
 */
public class MessagesTabsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.messages_tabs_fragment, container, false);
        TabLayout tabLayout = view.findViewById(R.id.messages_tabs_tl);
        tabLayout.addTab(tabLayout.newTab().setText("SMS"));
        tabLayout.addTab(tabLayout.newTab().setText("Messages"));
        final ViewPager viewPager = view.findViewById(R.id.messages_tabs_pager);
        // The tabs are pages of this fragment, so they live in its child fragment manager.
        viewPager.setAdapter(new MessagesViewPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount()));
        // Swiping the pager moves the tab strip, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        return view;
    }
}
