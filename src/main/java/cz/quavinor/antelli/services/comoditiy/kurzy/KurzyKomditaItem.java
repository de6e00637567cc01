/*
 * Holds one commodity price quote and shows it as a title line, a rate line and a graph image. All
 * fields are set once in the constructor, which also queues a spoken sentence for the quote.
 * getView builds the row from those fields and leaves the graph to Picasso.
 */
package cz.quavinor.antelli.services.comoditiy.kurzy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class KurzyKomditaItem extends AntelliResponseItem {

    private String title;
    private String date;
    private String rate;
    private String currency;
    private String unit;
    private String imageLinkGraph;
    private String quantity;

    public KurzyKomditaItem(String title, String imageLinkGraph, String date, String unit, String currency, String quantity, String rate){
        setTitle(title);
        setDate(date);
        setRate(rate);
        setCurrency(currency);
        setUnit(unit);
        setImageLinkGraph(imageLinkGraph);
        setQuantity(quantity);
        // The sentence reads the quantity, the unit, "stojí", the rate and a spoken word for CZK,
        // USD, EUR or GBP. The currency is compared by exact code and equals is called on it, so
        // it must not be null.
        addToSpeak(quantity + " " + unit + " stojí " + rate + " " + (currency.equals("CZK") ? "Kč" : (currency.equals("USD") ? "Dolarů" : (currency.equals("EUR") ?
                "Euro" : (currency.equals("GBP") ? "Liber" : null)))));
    }
    @Override
    public View getView(Context context, ViewGroup parent) {
        // When cachedView is set, it is returned without inflating the layout again.
        if (cachedView != null) {
            return cachedView;
        }
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_kurzy_komodita, parent, false);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textTitle);
        TextView textViewRate = (TextView) view.findViewById(R.id.textViewRate);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewGraph);
        // The image is cleared first, so nothing shows until Picasso finishes loading the graph
        // asynchronously.
        imageView.setImageResource(android.R.color.transparent);

        textViewTitle.setText(getTitle() + " - " + getDate());
        // For example, quantity "1", unit "oz", rate "1234,56" and currency "USD" show as "1 oz =
        // 1234,56 USD".
        textViewRate.setText(getQuantity() + " " + getUnit() + " = " + getRate() + " " + getCurrency());

        Picasso.with(context).load(getImageLinkGraph()).into(imageView);

        return view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImageLinkGraph() {
        return imageLinkGraph;
    }

    public void setImageLinkGraph(String imageLinkGraph) {
        this.imageLinkGraph = imageLinkGraph;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
