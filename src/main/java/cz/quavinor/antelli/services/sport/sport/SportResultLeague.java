/*
 * Groups the result rows of one league under a title and renders them as one block. getView
 * inflates the block, appends the View of each added SportResultItem in insertion order, and
 * passes the title and a short text for each entry to addToSpeak. The block is cached after the
 * first call, so results added later are neither shown nor passed to addToSpeak.
 */
package cz.quavinor.antelli.services.sport.sport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

import java.util.ArrayList;

public class SportResultLeague extends AntelliResponseItem {

    private String title;

    private ArrayList<SportResultItem> results = new ArrayList<>();

    public SportResultLeague(String title) {
        setTitle(title);
    }

    @Override
    public View getView(Context context, ViewGroup viewGroup) {
        if(cachedView != null) {
            return cachedView;
        }
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.item_sport_results_league, viewGroup, false);
        TextView textViewTitle = (TextView)v.findViewById(R.id.textTitle);
        textViewTitle.setText(getTitle());

        LinearLayout layoutContainer = (LinearLayout)v.findViewById(R.id.layoutContainer);

        // Runs only on the first getView, since later calls return the cached block early.
        addToSpeak(getTitle());

        for(SportResultItem item : getResults()) {
            layoutContainer.addView(item.getView(context, layoutContainer));
            // Played matches use the score with the colon replaced by a space, so "2:1" becomes "2
            // 1"; upcoming ones use the date instead.
            if(!item.isUpcomming()) {
                addToSpeak(item.getHome() + " " + item.getAway() + " " + item.getScore().replace(":", " "));
            } else {
                addToSpeak(item.getHome() + " " + item.getAway() + " " + item.getDate());
            }
        }

        cachedView = v;

        return v;
    }

    public void addResult(SportResultItem item) {
        getResults().add(item);
    }

    public ArrayList<SportResultItem> getResults() {
        return results;
    }

    public void setResults(ArrayList<SportResultItem> results) {
        this.results = results;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
