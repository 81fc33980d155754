/*
 * Runs the main screen. onCreate wires the header buttons to other activities, fills a ViewPager
 * with five fragments whose tab labels come from the adapter, and starts the playtime session
 * store. The public methods are entry points called on this activity from its pages; each opens an
 * external wall or a rewarded video for the global user's id. The coin badge is redrawn from the
 * global user's points string on every resume.
 */
package com.peldavex.skapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.PlaytimeSessionStore;

import java.util.ArrayList;
import java.util.List;

import adservice.AdService;
import app.ads.AppGlobals;
import app.fragments.CheckinFragment;
import app.fragments.HomeFragment;
import app.fragments.ReferAndRewardsFragment;
import app.fragments.RewardFragment;
import app.fragments.ScratchFragment;

/**
 * The main screen after sign-in: the five screens in tabs over a ViewPager, the user's coins, and
 * the ways to the profile, the how-to page, the spin wheel and the referral list. The offerwall
 * and survey cards of the dashboard open their services through it.
 */
public class Home extends AppCompatActivity {
    /**
     * Assigned in onCreate, so updateCoinBadge must not run before it.
     */
    private TextView coinBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        coinBadge = findViewById(R.id.home_coins);
        // Each header button starts its activity with a plain intent, leaving Home beneath it on
        // the back stack.
        findViewById(R.id.home_profile).setOnClickListener(v -> startActivity(new Intent(this, Activity_Profile.class)));
        findViewById(R.id.home_how).setOnClickListener(v -> startActivity(new Intent(this, How.class)));
        findViewById(R.id.home_spin).setOnClickListener(v -> startActivity(new Intent(this, Spin.class)));
        findViewById(R.id.home_referrals).setOnClickListener(v -> startActivity(new Intent(this, Frag_ReferList.class)));

        ViewPager viewPager = findViewById(R.id.home_pager);
        PagesAdapter adapter = new PagesAdapter(getSupportFragmentManager());
        // Tab order follows the order of the addFragment calls, and a page's position is its index
        // in both adapter lists.
        adapter.addFragment(new HomeFragment(), getString(R.string.home_tab_home));
        adapter.addFragment(new ReferAndRewardsFragment(), getString(R.string.home_tab_refer));
        adapter.addFragment(new CheckinFragment(), getString(R.string.home_tab_checkin));
        adapter.addFragment(new RewardFragment(), getString(R.string.home_tab_redeem));
        adapter.addFragment(new ScratchFragment(), getString(R.string.home_tab_scratch));
        // All pages are created up front, so a page that loads on setUserVisibleHint(true) has its
        // views when its tab is first shown.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.home_tabs);
        // setupWithViewPager builds the tabs from getPageTitle, so the titles passed to
        // addFragment become the tab labels.
        tabLayout.setupWithViewPager(viewPager);
        // the offerwall module syncs the user's campaigns in the background from the start
        PlaytimeSessionStore.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing "0" re-reads and redraws the stored balance without changing it.
        updateCoinBadge("0");
    }

    /** Adds coins (may be "0") to the user's balance and shows the balance. */
    public void updateCoinBadge(String coins) {
        // Both strings go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException; with points "120" and coins "30" the result is 150.
        int points = Integer.parseInt(AppGlobals.userIdentity.getPoints()) + Integer.parseInt(coins);
        // The sum is written back before it is shown, so the next call adds to the new total.
        AppGlobals.userIdentity.setPoints(String.valueOf(points));
        coinBadge.setText(String.valueOf(points));
    }

    public void openPlaytimeOptions() {
        // When open returns false, only a short toast is shown; the user must tap again.
        if (!PlaytimeSessionStore.open(this)) {
            Toast.makeText(this, "Playtime is loading, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    public void openCpxSurveys() {
        // Every wall method passes a fixed wall name and the user id to AdService.openWall; they
        // differ only in that name.
        AdService.openWall(this, "CPX Research", AppGlobals.userIdentity.getUserId());
    }

    public void launchSimpleOffers() {
        AdService.openWall(this, "BitLabs", AppGlobals.userIdentity.getUserId());
    }

    public void openPollfish() {
        AdService.openWall(this, "Pollfish", AppGlobals.userIdentity.getUserId());
    }

    public void showTheoremRewards() {
        AdService.openWall(this, "TheoremReach", AppGlobals.userIdentity.getUserId());
    }

    public void showOfferToroOfferwall() {
        AdService.openWall(this, "Torox", AppGlobals.userIdentity.getUserId());
    }

    public void showNbOffers() {
        AdService.openWall(this, "AdGate", AppGlobals.userIdentity.getUserId());
    }

    public void launchAlvarelOfferwall() {
        AdService.openWall(this, "Alvarel", AppGlobals.userIdentity.getUserId());
    }

    public void showAyetOfferwall() {
        AdService.openWall(this, "AyetStudio", AppGlobals.userIdentity.getUserId());
    }

    /** The user's video flag "1" means today's videos are used up; otherwise a rewarded video plays. */
    public void checkVideoLimit() {
        // equals is called on getUrlSuffix's value, so that value must not be null here.
        if (AppGlobals.userIdentity.getUrlSuffix().equals("1")) {
            Toast.makeText(this, "Today's video limit is over, come back tomorrow!", Toast.LENGTH_SHORT).show();
        } else {
            // The rewarded argument of the callback is not used on this screen.
            AdService.showRewarded(this, "watch", AppGlobals.userIdentity.getUserId(), rewarded -> {
            });
        }
    }

    public void showWarningSheet() {
        // A new sheet with the warning layout is built on each call, and its OK button only
        // dismisses it.
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(R.layout.sheet_warning);
        sheet.findViewById(R.id.warning_ok).setOnClickListener(v -> sheet.dismiss());
        sheet.show();
    }

    /**
     * Being static, the adapter keeps no reference to the activity; addFragment appends to both
     * lists together, so titles stay aligned with fragments.
     */
    static class PagesAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        PagesAdapter(FragmentManager manager) {
            super(manager);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter calls this only when the
            // FragmentManager holds no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at five after onCreate; the offscreen page limit is computed from it.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside the list throw IndexOutOfBoundsException, as in getItem.
            return titles.get(position);
        }
    }
}
