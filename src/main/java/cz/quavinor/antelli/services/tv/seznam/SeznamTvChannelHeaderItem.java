/*
 * A list row that heads a channel's programme list with the channel name and logo. getView
 * inflates the header layout, sets the title text and has Picasso load imageLink into the image
 * view, then keeps the view in cachedView.
 */
package cz.quavinor.antelli.services.tv.seznam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class SeznamTvChannelHeaderItem extends AntelliResponseItem {

    String title;
    String imageLink;

    public SeznamTvChannelHeaderItem(){
        super();
    }

    public SeznamTvChannelHeaderItem(String title, String imageLink) {
        this.title = title;
        this.imageLink = imageLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        // Once a view is cached it is returned as is, so changing title with setTitle after the
        // first call does not update what is shown.
        if(cachedView!=null) return cachedView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.item_seznam_tv_channel_header, parent, false);
        TextView titleTv = (TextView) v.findViewById(R.id.textViewTitle);
        titleTv.setText(title);

        // Picasso loads the image asynchronously, so the view is returned before the logo appears.
        Picasso.with(context).load(imageLink).into((ImageView) v.findViewById(R.id.imageView));

        cachedView = v;
        return v;
    }
}
