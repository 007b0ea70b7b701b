/*
 * Supplies the fee screen's tabs to a ViewPager, building a new fragment for each position the
 * pager asks for and reporting the tab count given at construction.
 */
package com.velvero.myclassboard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvero.myclassboard.fragment.FeeDetailsFragment;
import com.velvero.myclassboard.fragment.FeeDueDetailsFragment;
import com.velvero.myclassboard.fragment.FeeTransactionDetailsFragment;
import com.velvero.myclassboard.fragment.FeeTransactionStatusFragment;

public class FeeDetailsViewPagerAdapter extends FragmentStatePagerAdapter {

    int NumbOfTabs;

    public FeeDetailsViewPagerAdapter(FragmentManager fm,int NumOfTabs)
    {

        super(fm);
        this.NumbOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position)
    {
        if (position == 0) // if the position is 0 we are returning the First tab
        {
            return new FeeDetailsFragment();
        }
        else if (position == 1)
        {
            return new FeeDueDetailsFragment();
        }
        else if (position == 2)
        {
            return new FeeTransactionDetailsFragment();
        }
        else // any further position shows the transaction status tab
        {
            return new FeeTransactionStatusFragment();
        }
    }
    @Override
    public int getCount() {
        // Positions at or beyond this count are never requested, so with a count below four the
        // later tabs never appear; positions 1 and 2 give due details and transaction details.
        return NumbOfTabs;
    }

}
