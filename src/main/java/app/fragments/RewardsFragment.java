/*
 * Inflates the rewards layout and fills its RecyclerView with a list built by
 * RewardTimelineAdapter. The adapter receives a fixed list of the strings "1" to "10" and the
 * fragment's context.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavex.skapp.R;

import java.util.Arrays;

import app.rewards.RewardTimelineAdapter;

/**
 * The "Rewards" tab of ReferAndRewardsFragment: the ladder of invite milestones, drawn by
 * RewardTimelineAdapter from the user's invite count.
 */
public class RewardsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_rewards, container, false);
        RecyclerView timeline = view.findViewById(R.id.rewards_timeline);
        // LinearLayoutManager defaults to a vertical list.
        timeline.setLayoutManager(new LinearLayoutManager(getContext()));
        // The context is available here because onCreateView runs while the fragment is attached.
        timeline.setAdapter(new RewardTimelineAdapter(
                Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), getContext()));
        return view;
    }
}
