/*
 * Backs the channel picker list. Each row is a checkbox labelled with a name from
 * R.array.tv_programs and tagged with the id at the same index in R.array.tv_programs_values. The
 * adapter starts from the saved favourites string and then adds or removes ids in its in-memory
 * favorites list as boxes are clicked. It writes nothing itself; SeznamTvSettingsFragment saves
 * getFavorites() when settings are saved.
 */
package cz.quavinor.antelli.services.tv.seznam;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.R;

import java.util.ArrayList;

public class SeznamTvSettingsAdapter extends BaseAdapter {

    SharedPreferences preferences;
    ArrayList<Pair<String,String>> items = new ArrayList<>();
    ArrayList<String> favorites = new ArrayList<>();
    Context context;

    public SeznamTvSettingsAdapter(Context context){
        this.context = context;

        String[] progs = context.getResources().getStringArray(R.array.tv_programs);
        String[] values = context.getResources().getStringArray(R.array.tv_programs_values);

        // Names and ids are paired by index, so values needs at least as many entries as progs or
        // values[i] throws; the order of progs is the row order.
        for(int i = 0; i<progs.length;i++){
            items.add(new Pair(progs[i], values[i]));
        }

        // Same key and default as SeznamTvService, so the picker starts with exactly the channels
        // the service filters on.
        String favoritesS = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext()).getString("service_seznam_tv_channels", "1;2;3;4;17;18;24;78;89;92;226;302;333;357");
        String[] sPreferences = favoritesS.split(";");

        for(String s : sPreferences){
            favorites.add(s);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Pair<String,String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            //create a new view from an xml layout file
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.settings_item_seznam_tv, null, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(getItem(position).first);

        // The checked state is set on every bind, because a recycled convertView still shows the
        // state of the row it last showed.
        if(favorites.contains(items.get(position).second)){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        // The tag carries this row's channel id, so the listener, which is replaced on every bind,
        // reads the id of the row now shown.
        holder.checkBox.setTag(getItem(position).second);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((CheckBox) v).isChecked()) {
                    favorites.add((String)v.getTag());
                }else{
                    favorites.remove(v.getTag());
                }
            }
        });
        return convertView;
    }

    public ArrayList<String> getFavorites() {
        return favorites;
    }

    /**
     * Adds or removes the row's id depending on whether it is present, for callers that handle a
     * row click; the checkbox is not updated, so a visible row shows the change only when it is
     * bound again.
     */
    public void onClick(int position) {
        if(!favorites.contains(this.getItem(position).second)) {
            favorites.add(this.getItem(position).second);
        }else{
            favorites.remove(this.getItem(position).second);
        }
    }


    /**
     * Kept in the row's tag so that recycled rows skip the findViewById lookup.
     */
    private static class ViewHolder {
        CheckBox checkBox;
    }
}
