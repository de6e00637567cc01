/*
 * Shows one country from the capital-city table as a card with its flag, continent, capital and
 * capital population. Buttons on the card search Wikipedia or open a map for either the country or
 * its capital. The fields are set in the constructor from one matched table row, and getView reads
 * them once to build the view, which is cached for later calls.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class WikipediaCountryItem extends AntelliResponseItem {

    /**
     * This is display text, and the map button also uses it as the search term.
     */
    private String country;
    /**
     * This is the article title for the country. The wiki button submits it instead of the display
     * name.
     */
    private String wikiCountry;
    private String capitalCity;
    private String wikiCapital;
    /**
     * This is an image URL without a scheme, and getView adds "http:" in front of it.
     */
    private String flag;
    private String continent;
    /**
     * This is raw cell text, and getView appends " obyvatel" to it.
     */
    private String capitalPopulation;

    public WikipediaCountryItem(String country, String wikiCountry, String capitalCity, String wikiCapital, String flag, String continent, String capitalPopulation) {
        this.country = country;
        this.wikiCountry = wikiCountry;
        this.capitalCity = capitalCity;
        this.wikiCapital = wikiCapital;
        this.flag = flag;
        this.continent = continent;
        this.capitalPopulation = capitalPopulation;
        // The spoken text is fixed here. The setters below change neither this text nor any view
        // already built.
        addToSpeak(country + " má hlavní město " + capitalCity);
    }

    @Override
    public View getView(final Context context, ViewGroup viewGroup) {
        // The first view built is reused for every later call, even with a different context or
        // parent.
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.item_wikipedia_capital_city, viewGroup, false);

        ((TextView) convertView.findViewById(R.id.textCountry)).setText(country);
        ((TextView) convertView.findViewById(R.id.textContinent)).setText(continent);
        ((TextView) convertView.findViewById(R.id.textCapitalCity)).setText("Hlavní město: " + capitalCity);
        ((TextView) convertView.findViewById(R.id.textCapitalCityPopulation)).setText(capitalPopulation + " obyvatel");
        // Picasso loads the flag image asynchronously into the ImageView.
        Picasso.with(context).load(Uri.parse("http:" + flag)).into((ImageView) convertView.findViewById(R.id.imageFlag));

        LinearLayout countryLayout = (LinearLayout) convertView.findViewById(R.id.layoutCountry);
        ((ImageButton) countryLayout.findViewById(R.id.buttonWiki)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits "wikipedie " plus the title through Antelli.listen. This is the same
                // prefix that WikipediaApiService.getResponse removes from its query.
                Antelli.getInstance().listen("wikipedie " + wikiCountry);
            }
        });
        ((ImageButton) countryLayout.findViewById(R.id.buttonGeo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the platform's geo URI search. Spaces become '+', so "Spojené státy" is
                // sent as q=Spojené+státy.
                Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + country.replace(" ", "+")));
                context.startActivity(geo);
            }
        });

        LinearLayout cityLayout = (LinearLayout) convertView.findViewById(R.id.layoutCity);
        ((ImageButton) cityLayout.findViewById(R.id.buttonCityWiki)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Antelli.getInstance().listen("wikipedie " + wikiCapital);
            }
        });
        ((ImageButton) cityLayout.findViewById(R.id.buttonCityGeo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + capitalCity.replace(" ", "+")));
                context.startActivity(geo);
            }
        });

        // The listeners capture this context, so the cached view and its buttons stay bound to it.
        cachedView = convertView;

        return convertView;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The setters only change the fields. A view that is already cached keeps showing the old
     * values.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public String getWikiCountry() {
        return wikiCountry;
    }

    public void setWikiCountry(String wikiCountry) {
        this.wikiCountry = wikiCountry;
    }

    public String getCapitalCity() {
        return capitalCity;
    }

    public void setCapitalCity(String capitalCity) {
        this.capitalCity = capitalCity;
    }

    public String getWikiCapital() {
        return wikiCapital;
    }

    public void setWikiCapital(String wikiCapital) {
        this.wikiCapital = wikiCapital;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getCapitalPopulation() {
        return capitalPopulation;
    }

    public void setCapitalPopulation(String capitalPopulation) {
        this.capitalPopulation = capitalPopulation;
    }
}
