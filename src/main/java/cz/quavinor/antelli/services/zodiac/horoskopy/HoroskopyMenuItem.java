/*
 * A menu row for one zodiac sign, showing its name, its date range and a small icon. The
 * constructor stores the URL of the sign's full horoscope as the item's content link. It also
 * stores the owning service, so choosing the row can fetch that page through the service's
 * getItemContent. getView inflates the layout once and caches it for later calls.
 */
package cz.quavinor.antelli.services.zodiac.horoskopy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.services.AntelliService;

public class HoroskopyMenuItem extends AntelliResponseItem {

    private String title;
    private String date;
    private String imageLink;

    public HoroskopyMenuItem(String title, String date, String imageLink, String url, AntelliService service) {
        this.title = title;
        this.date = date;
        this.imageLink = imageLink;
        setContentLink(url);
        // Only the title is spoken; the date range appears only in the view.
        addToSpeak(title);
        setService(service);
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) return cachedView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_horoskopy_menu, parent, false);
        ((TextView) view.findViewById(R.id.textTitle)).setText(title);
        ((TextView) view.findViewById(R.id.textDate)).setText(date);
        Picasso.with(context).load("https://www.horoskopy.cz/" + getImageLink()).into((ImageView) view.findViewById(R.id.imageIcon));
        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
}
