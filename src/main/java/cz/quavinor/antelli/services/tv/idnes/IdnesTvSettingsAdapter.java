/*
 * Recycler adapter that lists every given channel with a checkbox. The favourites list starts from
 * the saved comma-separated setting of channel ids and is changed in place as boxes are clicked.
 * getFavorites hands back that same live list for saving. channelsIndex maps each id to the
 * channel object from data, so the saved ids resolve to the same instances the rows are bound
 * with.
 */
package cz.quavinor.antelli.services.tv.idnes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.SettingsManager;
import cz.quavinor.antelli.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IdnesTvSettingsAdapter extends BaseRecyclerAdapter<IdnesTvChannel> {

    /**
     * The order follows the saved ids first, then the order of later clicks.
     */
    List<IdnesTvChannel> favourites = new ArrayList<>();
    HashMap<Integer, IdnesTvChannel> channelsIndex = new HashMap<>();

    public IdnesTvSettingsAdapter(List<IdnesTvChannel> data) {
        super(R.layout.settings_item_idnes_tv, data);
        for (IdnesTvChannel channel : data) {
            channelsIndex.put(channel.getId(), channel);
        }
        loadFavourites();
    }

    private void loadFavourites() {
        // Each id is parsed as an integer, and ids with no matching channel in data are dropped.
        // For example, "3,7" with only channel 7 present yields [7].
        String[] items = SettingsManager.get().getIdnesTvChannels().split(",");
        for (String channelId : items) {
            IdnesTvChannel channel = channelsIndex.get(Integer.parseInt(channelId));
            if (channel != null) {
                favourites.add(channel);
            }
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IdnesTvSettingsViewHolder(getViewHolderView(parent));
    }

    public List<IdnesTvChannel> getFavorites() {
        return favourites;
    }

    public class IdnesTvSettingsViewHolder extends BaseRecyclerViewHolder<IdnesTvChannel> {

        @BindView(R.id.checkBox)
        CheckBox checkBox;

        @BindView(R.id.imageIcon)
        ImageView imageIcon;

        /**
         * Create a new view holder.
         *  @param itemView The view that represents an item in the list.
         *
         */
        public IdnesTvSettingsViewHolder(View itemView) {
            super(itemView);

            // The holder is its own click listener, and the channel tag set in bind tells onClick
            // which channel was toggled.
            checkBox.setOnClickListener(this);
        }

        @Override
        protected void bind(IdnesTvChannel item) {
            super.bind(item);
            Picasso.with(getContext()).load(item.getLogo()).into(imageIcon);
            checkBox.setText(item.getName());
            checkBox.setContentDescription(item.getName());
            checkBox.setTag(item);
            // The checked state is recomputed on every bind because recycled views keep the state
            // of earlier rows.
            checkBox.setChecked(favourites.contains(item));
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.checkBox) {
                // By the time the click is delivered, isChecked already holds the new state, so
                // checking adds the channel and unchecking removes it.
                if (((CheckBox) v).isChecked()) {
                    favourites.add((IdnesTvChannel) v.getTag());
                } else {
                    favourites.remove(v.getTag());
                }
            }
        }
    }
}
