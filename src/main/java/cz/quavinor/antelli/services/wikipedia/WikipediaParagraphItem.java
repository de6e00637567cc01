/*
 * A card showing one block of wiki text rendered from HTML, with a footer that lists the block's
 * article links and a gallery that fills in as image URLs arrive. WikipediaApiService creates the
 * item, stores the parser's links under "wikiLinks", and registers the item as the listener of its
 * image lookups. getView must run before images can appear, because it records the context and
 * gallery that onImageReceived uses.
 */
package cz.quavinor.antelli.services.wikipedia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.item.AntelliResponseItem;

import de.tudarmstadt.ukp.wikipedia.parser.Link;

import java.util.ArrayList;
import java.util.List;

public class WikipediaParagraphItem extends AntelliResponseItem implements WikiImageListener {

    private String text;
    /**
     * Both the context and the gallery stay null until getView first runs.
     */
    Context context;
    LinearLayout gallery;


    public WikipediaParagraphItem() {
    }


    public WikipediaParagraphItem(String content) {
        setText(content);
    }

    @Override
    public View getView(final Context context, ViewGroup viewGroup) {
        if (cachedView != null) {
            return cachedView;
        }
        // Saved for onImageReceived, which creates its views with this context.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.item_wikipedia_paragraph, viewGroup, false);

        ((TextView) convertView.findViewById(R.id.textViewText)).setText(Html.fromHtml(getText()));

        LinearLayout footer = (LinearLayout) convertView.findViewById(R.id.layoutFooter);
        ImageButton buttonLink = (ImageButton) convertView.findViewById(R.id.imageButtonLink);
        TextView textBadge = (TextView) convertView.findViewById(R.id.textBadge);
        gallery = (LinearLayout) convertView.findViewById(R.id.linearLayoutGallery);

        // The footer appears only when there is at least one link. A missing or empty list hides
        // it.
        if (getAttribute("wikiLinks") != null && ((List<Link>) getAttribute("wikiLinks")).size() != 0) {
            final List<Link> links = (List<Link>) getAttribute("wikiLinks");
            footer.setVisibility(View.VISIBLE);
            // The badge counts every link, image links included, while the dialog below lists only
            // non-image links, so the two numbers can differ.
            textBadge.setText(Integer.toString(links.size()));

            buttonLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Odkazy");

                    final ListView linksList = new ListView(context);
                    ArrayList<String> linksDisplayed = new ArrayList<>();
                    for (Link l : links) {
                        // File links are left out because they feed the gallery instead.
                        // Underscores are shown as spaces, so "Karel_Čapek" appears as "Karel
                        // Čapek".
                        if (!l.getTarget().startsWith("Image:") && !l.getTarget().startsWith("Soubor:"))
                            linksDisplayed.add(l.getTarget().replace("_", " "));
                    }
                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, android.R.id.text1, linksDisplayed);
                    linksList.setAdapter(adapter);
                    builder.setView(linksList);
                    final Dialog dialog = builder.create();
                    linksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a link starts a new Wikipedia query for that title and
                            // closes the dialog.
                            Antelli.getInstance().listen("wikipedie " + adapter.getItem(position));
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            footer.setVisibility(View.GONE);
        }

        cachedView = convertView;
        return convertView;
    }

    @Override
    public void onImageReceived(String url) {
        // An image whose URL arrives before getView has run is dropped, because context is still
        // null at that point.
        if (context != null) {
            ImageView imageView = new ImageView(context);
            Picasso.with(context).load(url).into(imageView);
            gallery.addView(imageView);

            View imageSpace = new View(context);
            // Each image is followed by a spacer 10 pixels wide, so the gallery has no gap before
            // its first image but has one after its last.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT);
            imageSpace.setLayoutParams(params);

            gallery.addView(imageSpace);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Every call also passes the new text to addToSpeak. buildParagraphItem sets its text only
     * through this method.
     */
    public void setText(String content) {
        this.text = content;
        addToSpeak(content);
    }

}
