/*
 * Hosts a two-tab pager holding an invite page and a rewards page, labelled by a TabLayout.
 * setupViewPager fills the pager's adapter before setupWithViewPager runs. The order matters
 * because the tabs are built from the adapter's pages and titles.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldavex.skapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ReferAndRewardsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_refer, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewpager2);
        setupViewPager(viewPager);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        return view;

    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        ReferAndRewardsFragment.ViewPagerAdapter adapter = new ReferAndRewardsFragment.ViewPagerAdapter(getChildFragmentManager());
        // The order of the addFragment calls fixes the tab order: position 0 is the invite page
        // and position 1 the rewards page.
        adapter.addFragment(new InviteFragment(), "Refer & Earn");
        adapter.addFragment(new RewardsFragment(), "Rewards");
        viewPager.setAdapter(adapter);
    }

    static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * These parallel lists are kept in step by addFragment, so one position indexes both the
         * page and its title.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added at that position. A position outside 0 to size-1 throws
            // from List.get.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
