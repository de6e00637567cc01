/*
 * Holds one channel's current programme, parsed from the all-channels page, and renders it as a
 * list row. SeznamTvService fills it through the setters. Its channelLink becomes the content link
 * that opens the channel's schedule, and date carries the listing day on to the submenu items
 * built from it. getView builds the row once from title, time, description and the channel logo,
 * then reuses cachedView.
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

import java.util.Calendar;

public class SeznamTvMenuItem extends AntelliResponseItem {

    String imageLink;
    String channel;
    String channelLink;
    String time;
    String title;
    String description;
    String descriptionlink;
    /**
     * The service gives every item of one response the same Calendar instance, and submenu items
     * share it in turn, so it must not be changed in place; SeznamTvSubmenuItem clones it before
     * setting hours.
     */
    Calendar date;

    public SeznamTvMenuItem(){
        super();
    }

    /**
     * The parameters take channel before imageLink, unlike the field order, and date is left null;
     * the service itself uses the no-argument constructor and the setters.
     */
    public SeznamTvMenuItem(String channel, String imageLink, String channelLink, String title, String time, String description, String descriptionlink) {
        this.imageLink = imageLink;
        this.channel = channel;
        this.channelLink = channelLink;
        this.time = time;
        this.title = title;
        this.description = description;
        this.descriptionlink = descriptionlink;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelLink() {
        return channelLink;
    }

    public void setChannelLink(String channelLink) {
        this.channelLink = channelLink;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionlink() {
        return descriptionlink;
    }

    public void setDescriptionlink(String descriptionlink) {
        this.descriptionlink = descriptionlink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if(cachedView!=null) return cachedView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.item_seznam_tv_menu, parent, false);
        TextView titleTv = (TextView) v.findViewById(R.id.textViewTitle);
        titleTv.setText(title);
        // The channel name is not shown as text here; it only becomes the row's content
        // description, which accessibility services read.
        v.setContentDescription(channel);

        TextView descriptionTv = (TextView) v.findViewById(R.id.textViewDescription);
        descriptionTv.setText(description);
        TextView timeTV = (TextView) v.findViewById(R.id.textViewTime);
        timeTV.setText(time);
        ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
        // A null imageLink, as on an item whose setter was never called, leaves the image view
        // without an image.
        Picasso.with(context).load(imageLink).into(imageView);

        cachedView = v;
        return v;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }
}
