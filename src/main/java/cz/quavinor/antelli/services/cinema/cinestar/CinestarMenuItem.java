package cz.quavinor.antelli.services.cinema.cinestar;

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

/**
 * One film in a cinema's programme: poster, title and short description. The service adds what
 * is spoken; tapping asks the service for the film's detail.
 */
public class CinestarMenuItem extends AntelliResponseItem {

    private String title;
    private String description;
    private String imageLink;

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_cinestar_menu, parent, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getTitle());
        // The description is taken from the page as it is and may hold tags or entities.
        ((TextView) view.findViewById(R.id.textViewDescription)).setText(Html.fromHtml(getDescription()));
        Picasso.with(context).load(getImageLink()).into((ImageView) view.findViewById(R.id.imageView));

        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
}
