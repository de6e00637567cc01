/*
 * Builds one list row for a TV channel, showing its logo, the programme now on with a progress
 * bar, and a list of upcoming (time, title) pairs. While building the row it also queues text to
 * be spoken. The setters and addUpcoming fill the fields first, and getView then reads them once.
 * The built view is cached, so any later change to the fields does not reach the row.
 */
package cz.quavinor.antelli.services.tv.idnes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

import java.util.ArrayList;
import java.util.List;

public class IdnesTvMenuItem extends AntelliResponseItem {

    private String image;
    private String current;
    private int currentPercent;
    private IdnesTvChannel channel;

    private List<Pair<String, String>> upcoming;

    @Override
    public View getView(Context context, ViewGroup parent) {
        // After the first build this cached view is returned, so fields set later are not shown
        // and speech is queued only once.
        if (cachedView != null) {
            return cachedView;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_idnes_tv_menu, parent, false);

        // The channel is used here without a null check, so setChannel must be called before
        // getView; Picasso loads the logo into the view asynchronously.
        Picasso.with(context).load(channel.getLogo()).into((ImageView) view.findViewById(R.id.imageView));

        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // When there is no current programme, the title and progress bar are hidden and the
        // upcoming list is spoken instead.
        if (current != null) {
            textViewTitle.setText(getCurrent());
            progressBar.setProgress(getCurrentPercent());

            addToSpeak(current + " na " + channel.getName());
        } else {
            textViewTitle.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        view.setContentDescription(getChannel().getName());

        LinearLayout layoutContainer = view.findViewById(R.id.layoutContainer);

        if (upcoming != null) {
            // Upcoming rows are always shown but spoken only when current is null. For example,
            // with channel "X" and upcoming ("20:00", "Zprávy"), this queues "Na X budou dávat "
            // and then "Zprávy ve 20:00".
            if (current == null) {
                addToSpeak("Na " + channel.getName() + " budou dávat ");
            }
            for (Pair<String, String> upcomingItem : upcoming) {
                // The row is inflated with the container as parent but not attached, so the
                // container's layout params apply before addView.
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.horizontal_two_texts, layoutContainer, false);
                ((TextView) layout.findViewById(R.id.textFirst)).setText(upcomingItem.first);
                ((TextView) layout.findViewById(R.id.textSecond)).setText(upcomingItem.second);
                layoutContainer.addView(layout);

                if (current == null) {
                    addToSpeak(upcomingItem.second + " ve " + upcomingItem.first);
                }
            }
        }

        cachedView = view;

        return view;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }


    public int getCurrentPercent() {
        return currentPercent;
    }

    public void setCurrentPercent(int currentPercent) {
        this.currentPercent = currentPercent;
    }

    public IdnesTvChannel getChannel() {
        return channel;
    }

    public void setChannel(IdnesTvChannel channel) {
        this.channel = channel;
    }

    public List<Pair<String, String>> getUpcoming() {
        return upcoming;
    }

    /**
     * The list is created on the first add, so getUpcoming returns null until then and getView
     * skips the upcoming section. Each pair holds the time first and the text second.
     */
    public void addUpcoming(String time, String text) {
        if (this.upcoming == null) {
            this.upcoming = new ArrayList<>();
        }

        this.upcoming.add(new Pair<>(time, text));
    }
}
