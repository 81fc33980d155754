/*
 * Builds the home screen's four card rows from remote settings held in AppGlobals. Each load
 * method turns a setting into a list of string keys, and onCreateView then hands each list to its
 * adapter and RecyclerView. The load methods must run first, because each adapter is given the
 * list object as it stands at construction. The playtime row scrolls horizontally, and the other
 * three rows lay their cards out two per row.
 */
package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.ads.AppGlobals;
import app.ads.InterstitialAdManager;
import app.rewards.DashboardCardAdapter;
import app.rewards.OfferWallAdapter;
import app.rewards.PlaytimeCardAdapter;
import app.rewards.SurveyAdapter;

public class HomeFragment extends Fragment {

    View rootView;
    /**
     * Raw ArrayLists of string keys, one per row. Each is rebuilt by its load method and then
     * passed, as that same object, to the row's adapter.
     */
    ArrayList playtimeItems, offerWallItems, surveyItems, menuItems;
    PlaytimeCardAdapter playtimeAdapter;
    OfferWallAdapter offerWallAdapter;
    SurveyAdapter surveyAdapter;
    DashboardCardAdapter menuAdapter;
    RecyclerView playtimeRecycler, offerWallRecycler, surveyRecycler, menuRecycler;
    public InterstitialAdManager appHelper;
    NestedScrollView scrollView;

    public void loadPlaytimeItems() {
        playtimeItems = new ArrayList<>();
        // Playtime is hidden only when both flags are "1"
        if (!AppGlobals.settings.getPlaytimeHideFlag().equals("1") || !AppGlobals.settings.getPlaytimeHideExtraFlag().equals("1")) {
            // So the playtime row holds either one "Playtime" entry or none. With none, its
            // RecyclerView is still made visible but draws no card.
            playtimeItems.add("Playtime");
        }
    }

    public void loadOfferWallItems() {
        offerWallItems = new ArrayList<>();
        // Splitting the comma-separated setting gives one item per value, in order. For example,
        // "a,b,c" gives three cards, laid out as two grid rows. Split drops trailing empty values,
        // but an empty setting still yields one empty-string item.
        offerWallItems = new ArrayList(Arrays.asList(AppGlobals.settings.getWatchVideoItems().split(",")));
    }

    public void loadSurveyItems() {
        surveyItems = new ArrayList<>();
        // The same splitting rule applies here, fed from the rank setting.
        surveyItems = new ArrayList(Arrays.asList(AppGlobals.settings.getRankItems().split(",")));
    }

    public void loadMenuItems() {
        menuItems = new ArrayList<>();

        // The "live" entry is left out for this token or when live is switched off
        if (AppGlobals.userIdentity.getToken().equals("304336deabb0168f219c3bc860ef6279") || AppGlobals.settings.getLiveStatus().equals("0")) {
            // The order added is the display order in the two-column grid. Three entries fill the
            // first row and put one card below; four entries fill two rows.
            menuItems.add("watch");
            menuItems.add("leader");
            menuItems.add("rate");
        } else {
            menuItems.add("watch");
            menuItems.add("live");
            menuItems.add("leader");
            menuItems.add("rate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_main, container, false);
        appHelper = new InterstitialAdManager(getActivity(), getContext());

        scrollView = rootView.findViewById(R.id.ns);
        playtimeRecycler = rootView.findViewById(R.id.recyclerView1);
        offerWallRecycler = rootView.findViewById(R.id.recyclerView2);
        surveyRecycler = rootView.findViewById(R.id.recyclerView3);
        menuRecycler = rootView.findViewById(R.id.recyclerView4);

        // All four lists must exist before the adapters below are constructed with them.
        loadPlaytimeItems();
        loadOfferWallItems();
        loadSurveyItems();
        loadMenuItems();

        playtimeAdapter = new PlaytimeCardAdapter(playtimeItems, getContext());
        playtimeRecycler.setVisibility(View.VISIBLE);
        // setHasFixedSize(true) lets the RecyclerView skip re-measuring itself when its adapter's
        // contents change. The three grid rows below repeat this setup with two columns.
        playtimeRecycler.setHasFixedSize(true);
        playtimeRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        playtimeRecycler.setAdapter(playtimeAdapter);

        offerWallAdapter = new OfferWallAdapter(offerWallItems, getContext());
        offerWallRecycler.setVisibility(View.VISIBLE);
        offerWallRecycler.setHasFixedSize(true);
        offerWallRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        offerWallRecycler.setAdapter(offerWallAdapter);

        surveyAdapter = new SurveyAdapter(surveyItems, getContext());
        surveyRecycler.setVisibility(View.VISIBLE);
        surveyRecycler.setHasFixedSize(true);
        surveyRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        surveyRecycler.setAdapter(surveyAdapter);

        menuAdapter = new DashboardCardAdapter(menuItems, getContext());
        menuRecycler.setVisibility(View.VISIBLE);
        menuRecycler.setHasFixedSize(true);
        menuRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        menuRecycler.setAdapter(menuAdapter);

        return rootView;

    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of HomeFragment");
        super.onResume();
    }

}
