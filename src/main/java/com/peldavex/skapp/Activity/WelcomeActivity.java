package com.peldavex.skapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldavex.skapp.R;
import com.peldavex.skapp.Utlis.APP;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

/**
 * Onboarding pager over three slide layouts. The "next" press on the last slide records that the
 * first launch happened and opens Splash.
 */
public class WelcomeActivity extends AppCompatActivity {

    // === UI components ===
    private ViewPager viewPager;
    private SlidePagerAdapter slidePagerAdapter;
    FloatingActionButton nextButton;
    WormDotsIndicator dotsIndicator;
    Context activityContext;

    // === Slide layout definitions ===
    private int[] slideLayouts;
    private  LinearLayout.LayoutParams dotLayoutParams;

    /**
     * Listener for page changes of the slides.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int lastPage = slideLayouts.length;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // No-op
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextCompat.getContextForLanguage(newBase));
    }

    // === Lifecycle methods ===
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        APP.setRtlLayout(getWindow(), WelcomeActivity.this);

        activityContext = this;

        // Set system UI visibility
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Load the layout
        setContentView(R.layout.activity_welcome);

        APP.setRtlLayout(getWindow(), WelcomeActivity.this);

        // Initialize views
        viewPager = findViewById(R.id.viewpager2);
        nextButton = findViewById(R.id.floating_action_button);
        dotsIndicator = findViewById(R.id.dots_indicator);
        // Set margins for the indicator layout params
        dotLayoutParams = new LinearLayout.LayoutParams(100, 100);
        dotLayoutParams.setMargins(0, 0, 50, 0);
        // === Slides layouts ===
        slideLayouts = new int[]{
                R.layout.welcome_slide_one,
                R.layout.welcome_slide_two,
                R.layout.welcome_slide_three
        };

        // Make the status bar transparent for full-screen look
        setTransparentStatusBar();

        slidePagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(slidePagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        dotsIndicator.setViewPager(viewPager);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Current index plus one. On the last slide (index 2 of 3) this equals 3, so the
                // press finishes onboarding instead of paging.
                int next = getNextPageIndex(1);
                if (next < slideLayouts.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    finishOnboarding();
                }
            }
        });

    }

    /**
     * Returns the index of the page at the given offset from the current one.
     *
     * @param offset The offset from the current page.
     * @return The current page index plus the given offset.
     */
    private int getNextPageIndex(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    /**
     * Makes the status bar transparent.
     */
    private void setTransparentStatusBar() {
        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Called after the last introduction slide.
     * Stores in shared preferences that the first launch has happened and opens the splash screen.
     */
    private void finishOnboarding() {
        // The flag is stored as the string "true" under "value". A reader must use getString,
        // because getBoolean on this key throws ClassCastException.
        SharedPreferences preferences = getSharedPreferences("isFirstTimeLaunch", MODE_PRIVATE);
        // Update the shared preferences to say that the first
        // initial launch has already happened
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("value", "true");
        editor.apply();
        // Call Splash as this activity is finished
        Intent openSplash = new Intent(getApplicationContext(), Splash.class);
        startActivity(openSplash);
        // Removes onboarding from the back stack, so back from Splash does not return here.
        finish();
    }

    // === Adapter class for slides ===
    public class SlidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // Page count follows slideLayouts, which onCreate sets before the adapter is attached.
            return slideLayouts.length;
        }

        /**
         * Creates and initializes a new view for the specified position.
         * This method is called by the ViewPager to create views for the pager.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh from slideLayouts and removed again in destroyItem. Page
            // views are not reused.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == obj;
        }
    }
}
