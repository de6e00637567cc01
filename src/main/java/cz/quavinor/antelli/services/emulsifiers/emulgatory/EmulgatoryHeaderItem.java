/*
 * Shows the header of one food additive: its title, a danger level whose label is coloured by its
 * value, a description of that level, and one row per icon with its label and a Picasso-loaded
 * image. Values arrive through the setters and addIcon, which EmulgatoryService fills from the
 * additive's page. The view built on the first getView call is cached and returned afterwards.
 */
package cz.quavinor.antelli.services.emulsifiers.emulgatory;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

import java.util.ArrayList;

public class EmulgatoryHeaderItem extends AntelliResponseItem{
    private String title;
    private String danger;
    private String dangerDescription;
    /**
     * Pairs of icon label (first) and image link (second), in the order added; stays null until
     * addIcon is first called.
     */
    ArrayList<Pair<String, String>> icons;

    @Override
    public View getView(Context context, ViewGroup parent) {
        if(cachedView != null) return cachedView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_emulgatory_header, parent, false);
        TextView textViewTitle = (TextView)view.findViewById(R.id.textTitle);
        textViewTitle.setText(title);
        TextView textDanger = (TextView)view.findViewById(R.id.textDanger);
        TextView textDescription = (TextView)view.findViewById(R.id.textDescription);
        // When EmulgatoryService sets it, the description is null for a danger level outside "0"
        // to "7", and it then shows as empty text.
        textDescription.setText(dangerDescription);
        textDanger.setText(getDanger());
        // The danger must be set before getView, because equals is called on it. Levels run from
        // pure green at "0" through yellow to pure red at "7"; any other string keeps the layout's
        // background.
        if(getDanger().equals("0")) textDanger.setBackgroundColor(Color.argb(255, 0, 255, 0));
        else if(getDanger().equals("1")) textDanger.setBackgroundColor(Color.argb(255, 127, 255, 0));
        else if(getDanger().equals("2")) textDanger.setBackgroundColor(Color.argb(255, 212, 255, 0));
        else if(getDanger().equals("3")) textDanger.setBackgroundColor(Color.argb(255, 242, 255, 0));
        else if(getDanger().equals("4")) textDanger.setBackgroundColor(Color.argb(255, 255, 215, 0));
        else if(getDanger().equals("5")) textDanger.setBackgroundColor(Color.argb(255, 255, 133, 0));
        else if(getDanger().equals("6")) textDanger.setBackgroundColor(Color.argb(255, 255, 71, 0));
        else if(getDanger().equals("7")) textDanger.setBackgroundColor(Color.argb(255, 255, 0, 0));
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.layoutContainer);
        if(icons!=null) {
            for (int i = 0; i < icons.size(); i++) {
                // Each row is inflated against the container for its layout parameters but
                // attached only by addView below, so icons appear in list order.
                View iconView = inflater.inflate(R.layout.item_emulgatory_table, linearLayout, false);
                TextView textViewIcon = (TextView) iconView.findViewById(R.id.textView);
                textViewIcon.setText(icons.get(i).first);
                ImageView imageView = (ImageView) iconView.findViewById(R.id.imageView);
                // The link is loaded as stored; EmulgatoryService already prefixes the site host
                // to it.
                Picasso.with(context).load(icons.get(i).second).into(imageView);
                linearLayout.addView(iconView);
            }
        }
        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDanger(String danger) {
        this.danger = danger;
    }
    public void addIcon(String title, String link){
        if(icons==null) icons = new ArrayList<Pair<String,String>>();
        icons.add(new Pair<String,String>(title, link));
    }

    public String getDangerDescription() {
        return dangerDescription;
    }

    public void setDangerDescription(String dangerDescription) {
        this.dangerDescription = dangerDescription;
    }

    public String getDanger() {
        return danger;
    }
}
