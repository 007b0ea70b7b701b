package com.velvero.myclassboard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvero.myclassboard.fragment.ParentDetailsFragment;
import com.velvero.myclassboard.fragment.PersonalDetailsFragment;

/**
 * Tabs of the profile screen, in the order ProfileTabsActivity adds them: "Personal Details",
 * then "Parent Details".
 */
public class ProfileViewPagerAdapter extends FragmentStatePagerAdapter {

    int NumbOfTabs;

    public ProfileViewPagerAdapter(FragmentManager fm, int NumOfTabs)
    {

        super(fm);
        this.NumbOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position)
    {
        if (position == 0) // if the position is 0 we are returning the First tab
        {
            return new PersonalDetailsFragment();
        }
        else
        {
            return new ParentDetailsFragment();
        }
    }
    @Override
    public int getCount() {
        return NumbOfTabs;
    }

}
