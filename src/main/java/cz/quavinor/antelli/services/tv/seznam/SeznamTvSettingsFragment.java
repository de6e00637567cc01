/*
 * Dialog settings screen for choosing channels. It lists them through SeznamTvSettingsAdapter, and
 * onSaveSettings writes the adapter's selected ids back to the preference that SeznamTvService
 * reads.
 */
package cz.quavinor.antelli.services.tv.seznam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.fragment.SettingsFragment;

public class SeznamTvSettingsFragment extends SettingsFragment {

    SeznamTvSettingsAdapter adapter;

    @BindView(R.id.listView)
    ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.settings_seznam_tv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here because listView is bound only once the view exists; onSaveSettings reads
        // this adapter, so it must not run before the view is created.
        adapter = new SeznamTvSettingsAdapter(getActivity());
        listView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle("Vyberte programy");
        // Inflate the layout for this fragment and bind its views
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext());
        // Each id is followed by ';', so ids 1 and 2 give "1;2;"; the readers split on ';', which
        // drops the trailing empty piece. commit writes the value before returning.
        StringBuilder sb = new StringBuilder("");
        for(String s : adapter.getFavorites()){
            sb.append(s).append(";");
        }
        preferences.edit().putString("service_seznam_tv_channels", sb.toString()).commit();
    }
}
