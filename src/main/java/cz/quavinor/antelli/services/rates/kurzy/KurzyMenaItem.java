/*
 * Holds one currency-rate result and turns it into a list row showing the converted amount, the
 * rate and two remote images. The service fills it through the setters, and the host UI later
 * calls getView with a Context and parent. The strings are read as HTML when shown, and the images
 * are fetched asynchronously by Picasso from the stored URLs.
 */
package cz.quavinor.antelli.services.rates.kurzy;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class KurzyMenaItem extends AntelliResponseItem {

    /**
     * All four values are plain strings set by the service: the two texts may hold HTML markup,
     * and the two image fields hold URLs.
     */
    private String multipliedRate,rate,imageLinkCurrencyIcon,imageLinkCurrencyHistory;

    @Override
    public View getView(Context pContext,
            ViewGroup pParent) {
        // Returns the view held in the base class's cachedView when one is set, skipping inflation
        // and the image loads.
        if(cachedView != null){
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false, so the parent is used only for layout parameters and
        // the caller adds the row itself.
        View ret = inflater.inflate(R.layout.item_kurzy_mena,pParent,false);
        TextView multipliedRateTextView = (TextView) ret.findViewById(R.id.textViewMultipliedRate);
        TextView rateTextView = (TextView) ret.findViewById(R.id.textViewRate);
        ImageView iconImageView = (ImageView) ret.findViewById(R.id.imageViewIcon);
        ImageView graphImageView = (ImageView) ret.findViewById(R.id.imageViewGraph);

        // Both images start transparent, so the row shows blank space until Picasso's asynchronous
        // loads finish.
        iconImageView.setImageResource(android.R.color.transparent);
        graphImageView.setImageResource(android.R.color.transparent);

        // Html.fromHtml turns markup and entities in the rate strings into styled text; a null
        // string here would fail, so both setters must have been called.
        multipliedRateTextView.setText(Html.fromHtml(getMultipliedRate()));
        rateTextView.setText(Html.fromHtml(getRate()));

        // Picasso downloads and caches each URL off the main thread, then sets the bitmap into the
        // given ImageView.
        Picasso.with(pContext)
                .load(getImageLinkCurrencyIcon())
                .into(iconImageView);

        Picasso.with(pContext)
                .load(getImageLinkCurrencyHistory())
                .into(graphImageView);

        return ret;
    }

    public String getMultipliedRate() {
        return multipliedRate;
    }

    public void setMultipliedRate(String multipliedRate) {
        this.multipliedRate = multipliedRate;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getImageLinkCurrencyIcon() {
        return imageLinkCurrencyIcon;
    }

    public void setImageLinkCurrencyIcon(String imageLinkCurrencyIcon) {
        this.imageLinkCurrencyIcon = imageLinkCurrencyIcon;
    }

    public String getImageLinkCurrencyHistory() {
        return imageLinkCurrencyHistory;
    }

    public void setImageLinkCurrencyHistory(String imageLinkCurrencyHistory) {
        this.imageLinkCurrencyHistory = imageLinkCurrencyHistory;
    }
}
