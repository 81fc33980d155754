/*
 * Supplies the fragments for a tabbed pager: position 0 gets a RewardHistoryFragment, position 1
 * gets a LazyRewardHistoryFragment, and any other position gets null. FragmentPagerAdapter calls
 * getItem only when it has no fragment kept for a position.
 */
package app.rewards;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.LazyRewardHistoryFragment;
import app.fragments.RewardHistoryFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count from the constructor, returned unchanged by getCount.
     */
    int pageCount;

    Context context;

    public HomePagerAdapter(Context context, FragmentManager fm, int count) {
        super(fm);
        this.context = context;
        this.pageCount = count;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new RewardHistoryFragment();
                break;

            case 1:
                fragment = new LazyRewardHistoryFragment();
                break;



        }
        return fragment;
    }
}
