/*
 * Settings screen for choosing favourite channels. newInstance puts the channel list into the
 * arguments, onViewCreated builds the adapter from them, and onSaveSettings writes the adapter's
 * favourites back to SettingsManager.
 */
package cz.quavinor.antelli.services.tv.idnes;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.SettingsManager;
import cz.quavinor.antelli.fragment.SettingsFragment;

import java.util.ArrayList;

public class IdnesTvSettingsFragment extends SettingsFragment {

    public static final String ARG_CHANNELS = "ARG_CHANNELS";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    IdnesTvSettingsAdapter adapter;

    /**
     * Use this factory so the Parcelable list is in the arguments that onViewCreated later reads.
     */
    public static IdnesTvSettingsFragment newInstance(ArrayList<IdnesTvChannel> channels) {

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_CHANNELS, channels);

        IdnesTvSettingsFragment fragment = new IdnesTvSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new IdnesTvSettingsAdapter(getArguments().getParcelableArrayList(ARG_CHANNELS));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSaveSettings() {
        // The adapter is only assigned in onViewCreated, so this needs the view to have been
        // created first.
        SettingsManager.get().setIdnesTvChannels(adapter.getFavorites());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_idnes_tv;
    }
}
