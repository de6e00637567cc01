/*
 * Represents one product hit from the shopping search: its title, price text, product link and
 * thumbnail URL. The constructor queues the title and then the price for speech. getView builds
 * the row once and caches it in cachedView, and getContent opens the product link in another app
 * through a VIEW intent.
 */
package cz.quavinor.antelli.services.shopping.heureka;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.listener.AntelliListener;

public class HeurekaItem extends AntelliResponseItem {
    private String title,price,imageLink;

    public HeurekaItem(String title, String price, String link, String imageLink){
        setTitle(title);
        setPrice(price);
        setContentLink(link);
        setImageLink(imageLink);
        // Speech order is title first, then price.
        addToSpeak(title);
        addToSpeak(price);
    }

    @Override
    public View getView(Context pContext,
            ViewGroup pParent) {
        // Returns the view stored by an earlier call, so the row is inflated and its image is
        // requested only once.
        if(cachedView != null){
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ret = inflater.inflate(R.layout.item_heureka_menu,pParent,false);
        TextView caption = (TextView) ret.findViewById(R.id.textViewTitle);
        caption.setText(getTitle());

        TextView priceTextView = (TextView) ret.findViewById(R.id.textViewPrice);
        priceTextView.setText(getPrice());

        ImageView imageView = (ImageView) ret.findViewById(R.id.imageViewFoto);
        Picasso.with(pContext)
                .load(getImageLink())
                .into(imageView);
        // Stored so that later getView calls reuse this same view.
        cachedView = ret;

        return ret;
    }

    @Override
    public void getContent(AntelliListener pListener) {
        ((Context) pListener).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContentLink())));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
}
