/*
 * Supplies fragments for a message tab pager. Position 0 gets an SMS message list and every other
 * position gets a general message list. The tab count comes from the caller. Fragments are created
 * new on each getItem call and their state is kept by the state pager base class.
 */
package com.velvero.myclassboard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvero.myclassboard.fragment.MessagesFragment;
import com.velvero.myclassboard.fragment.SMSMessagesFragment;

public class MessagesViewPagerAdapter extends FragmentStatePagerAdapter {
    int NumbOfTabs;

    public MessagesViewPagerAdapter(FragmentManager fragmentManager, int numbOfTabs) {
        super(fragmentManager);
        this.NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // With two tabs, position 0 is SMS and position 1 is general messages. With three tabs,
        // positions 1 and 2 both get the general list.
        if (position == 0) {
            fragment = new SMSMessagesFragment();
        } else {
            fragment = new MessagesFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
