/*
 * Holds one country's population figures as display strings and turns them into a list row with a
 * flag image and two action buttons. The constructor stores every value through its setter and
 * queues a Czech sentence for speech. getView builds the row only once and then reuses it. One
 * button sends a new Wikipedia query back into the assistant, and the other opens a map app at the
 * country.
 */
package cz.quavinor.antelli.services.wikipedia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class WikipediaPopulationItem extends AntelliResponseItem {

    private String country;
    private String wikiCountry;
    private String order;
    private String population;
    private String populationPercent;
    private String date;
    private String flag;

    public WikipediaPopulationItem(String order, String flag, String country, String wikiCountry, String population, String populationPercent, String date) {
        setCountry(country);
        setWikiCountry(wikiCountry);
        setOrder(order);
        setPopulation(population);
        setPopulationPercent(populationPercent);
        setDate(date);
        setFlag(flag);
        // The spoken sentence joins the raw country and population strings, so a null value would
        // be read out as the text "null".
        addToSpeak(country + " má " + population + " obyvatel.");
    }

    @Override
    public View getView(final Context context, ViewGroup parent) {
        // Once a view is cached, later calls ignore their context and parent. The click listeners
        // therefore keep the context from the first call.
        if (cachedView != null) return cachedView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing false to inflate sizes the row against the parent without attaching it; the
        // caller adds the returned view itself.
        View view = inflater.inflate(R.layout.item_wikipedia_population, parent, false);
        ((TextView) view.findViewById(R.id.textCountry)).setText(getCountry());
        ((TextView) view.findViewById(R.id.textPopulation)).setText(getPopulation() + " obyvatel");
        ((TextView) view.findViewById(R.id.textPopulationPercent)).setText(getPopulationPercent() + " světové populace");
        ((TextView) view.findViewById(R.id.textDate)).setText("(Údaj z  " + getDate() + ")");
        ((ImageButton) view.findViewById(R.id.buttonWiki)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses wikiCountry, not the displayed country, so the Wikipedia search term can
                // differ from the label shown in the row.
                Antelli.getInstance().listen("wikipedie " + wikiCountry);
            }
        });
        ((ImageButton) view.findViewById(R.id.buttonGeo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A geo URI centred at 0,0 with a query lets the map app search for the place by
                // name. Spaces become '+', and other characters go in unencoded. For example,
                // "Czech Republic" becomes "geo:0,0?q=Czech+Republic".
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + country.replace(" ", "+")));
                context.startActivity(intent);
            }
        });
        Picasso.with(context).load(Uri.parse("http:" + getFlag())).into((ImageView) view.findViewById(R.id.imageFlag));
        cachedView = view;
        return view;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPopulation() {
        return population;
    }

    public void setPopulation(String population) {
        this.population = population;
    }

    public String getPopulationPercent() {
        return populationPercent;
    }

    public void setPopulationPercent(String populationPercent) {
        this.populationPercent = populationPercent;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWikiCountry() {
        return wikiCountry;
    }

    public void setWikiCountry(String wikiCountry) {
        this.wikiCountry = wikiCountry;
    }
}
