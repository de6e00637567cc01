/*
 * One headline in an iDNES listing, holding its text, the article link stored through the
 * inherited setContentLink, and an optional thumbnail link. IdnesZpravyService creates these
 * headlines and later reads the link back in getItemContent. getView inflates the row once and
 * caches it. When there is no image link, it hides the image view so the row shows text only.
 */
package cz.quavinor.antelli.services.news.idnes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class IdnesHeadlineItem extends AntelliResponseItem {

	private String text;
	private String imageLink;
	
	public IdnesHeadlineItem(String text, String link, String imageLink) {
		setText(text);
		setContentLink(link);
		setImageLink(imageLink);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public View getView(Context context, ViewGroup parent) {
		// A cached view is returned unchanged, so setText or setImageLink after the first call
		// does not alter the displayed row.
		if( cachedView != null ) return cachedView;
	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // Inflate your view
	    View view = inflater.inflate(R.layout.item_idnes_headline, parent, false);
	    // Here you set the data in your views
	    ((TextView) view.findViewById(R.id.textViewTitle)).setText(getText());
	    // Text-only headlines, which IdnesZpravyService builds with a null image link, take this
	    // path.
	    if( getImageLink() != null )
	    {
		    Picasso.with(context)
	        .load(getImageLink())
	        .into((ImageView) view.findViewById(R.id.imageViewFoto));
	    }
	    else
	    {
	    	// GONE rather than INVISIBLE, so the hidden image takes no space in the row.
	    	view.findViewById(R.id.imageViewFoto).setVisibility(View.GONE);
	    }
	    
	    cachedView = view;
	    
	    // Return the view
	    return view;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}
}
