/*
 * Represents a title plus a list of time and link pairs, rendered as a row with one clickable
 * entry per time that opens its link through an ACTION_VIEW intent. The row is built once and kept
 * in the inherited cachedView, so later getView calls return it unchanged.
 */
package cz.quavinor.antelli.services.cinema.cinestar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.ClickableHorizontalItem;
import cz.quavinor.antelli.listener.AntelliListener;

import java.util.ArrayList;

public class CinestarReserveItem extends AntelliResponseItem {

    private String title;
    /**
     * Created lazily by addTime, so it stays null until the first time is added.
     */
    ArrayList<Pair<String, String>> times;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addTime(String time, final String link) {
        if (times == null) {
            times = new ArrayList<>();
        }
        times.add(new Pair<String, String>(time, link));
    }

    @Override
    public View getView(final Context context, ViewGroup parent) {

        if (this.cachedView != null) {
            return cachedView;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_cinestar_day, parent, false);
        ((TextView) rowView.findViewById(R.id.textViewTitle)).setText(title);
        LinearLayout layoutContainer = (LinearLayout) rowView.findViewById(R.id.layoutContainer);

        FrameLayout frameLayoutVideo = (FrameLayout) rowView.findViewById(R.id.frameLayoutVideo);
        VideoView videoView = (VideoView) rowView.findViewById(R.id.videoView);

        // times is read without a null check, so addTime must be called at least once before the
        // first getView.
        for (int i = 0; i < times.size(); i++) {
            // Copied into a final local so each anonymous item captures its own link.
            final String link = times.get(i).second;
            ClickableHorizontalItem clickableHorizontalItem = new ClickableHorizontalItem(times.get(i).first) {
                @Override
                public void getContent(AntelliListener listener) {
                    super.getContent(listener);
                    // After the base handling, opens the stored link with an ACTION_VIEW intent.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

                }
            };

            // Each entry's view is created against this row's parent but added to layoutContainer.
            layoutContainer.addView(clickableHorizontalItem.getView(context, parent));
        }
        this.cachedView = rowView;
        return rowView;
    }
}
