/*
 * Holds one match between a home and an away side and renders it as a single result row. getView
 * builds the row once from the fields, caches it and returns that same View on every later call,
 * so setters called after the first getView do not change what is shown. SportResultLeague reads
 * the getters and the upcomming flag to build its spoken text. The constructor leaves upcomming
 * false until setUpcomming is called.
 */
package cz.quavinor.antelli.services.sport.sport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class SportResultItem extends AntelliResponseItem {

    String home;
    String away;
    String logoHomeLink;
    String logoAwayLink;
    String score;
    String date;
    String event;

    /**
     * Set only through setUpcomming and false by default, so the league treats the entry as a
     * played match with a score.
     */
    boolean upcomming;

    public SportResultItem(String home, String away, String logoHomeLink, String logoAwayLink,
                           String score, String date, String event) {
        this.home = home;
        this.away = away;
        this.logoHomeLink = logoHomeLink;
        this.logoAwayLink = logoAwayLink;
        this.score = score;
        this.date = date;
        this.event = event;
    }

    @Override
    public View getView(Context context, ViewGroup viewGroup) {
        // The cached row is returned as is, so the context and parent of any later call are
        // ignored.
        if(cachedView != null) {
            return cachedView;
        }
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the caller adds the row to its parent itself.
        View v = li.inflate(R.layout.item_sport_results_row, viewGroup, false);
        TextView teams = (TextView)v.findViewById(R.id.textTeams);
        teams.setText(home + " - " + away);

        TextView scoreView = (TextView)v.findViewById(R.id.textScore);
        // A null score shows the placeholder "-:-" instead.
        if(score != null) {
            scoreView.setText(score);
        } else {
            scoreView.setText("-:-");
        }

        TextView eventView = (TextView)v.findViewById(R.id.textEvent);
        if(event != null) {
            eventView.setText(event + " (" + date + ")");
        } else {
            // Without an event the whole line is removed from the layout, so the date is not shown
            // either.
            eventView.setVisibility(View.GONE);
        }

        ImageView logoHomeView = (ImageView)v.findViewById(R.id.imageHome);
        // Picasso loads each logo asynchronously into its ImageView, so the row is returned before
        // the images appear.
        Picasso.with(context).load(logoHomeLink).into(logoHomeView);
        ImageView logoAwayView = (ImageView)v.findViewById(R.id.imageAway);
        Picasso.with(context).load(logoAwayLink).into(logoAwayView);

        cachedView = v;

        return v;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getAway() {
        return away;
    }

    public void setAway(String away) {
        this.away = away;
    }

    public String getLogoHomeLink() {
        return logoHomeLink;
    }

    public void setLogoHomeLink(String logoHomeLink) {
        this.logoHomeLink = logoHomeLink;
    }

    public String getLogoAwayLink() {
        return logoAwayLink;
    }

    public void setLogoAwayLink(String logoAwayLink) {
        this.logoAwayLink = logoAwayLink;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public boolean isUpcomming() {
        return upcomming;
    }

    public void setUpcomming(boolean upcomming) {
        this.upcomming = upcomming;
    }
}
