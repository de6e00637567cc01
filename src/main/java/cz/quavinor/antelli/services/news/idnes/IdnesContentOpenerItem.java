/*
 * Shows an article's header, with title, lead text, lead photo and caption, as the first item
 * built by IdnesZpravyService.getItemContent. The view is inflated on the first getView call and
 * kept in the inherited cachedView; every later call returns that same view.
 */
package cz.quavinor.antelli.services.news.idnes;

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

public class IdnesContentOpenerItem extends AntelliResponseItem {

	String textTitle;
	String textOpener;
	String textFotoDescription;
	String imageLink;
	
	public IdnesContentOpenerItem(String textTitle, String textOpener, String textFotoDescription, String imageLink) {
		this.textTitle = textTitle;
		this.textOpener = textOpener;
		this.textFotoDescription = textFotoDescription;
		this.imageLink = imageLink;
	}
	
	@Override
	public View getView(Context context, ViewGroup parent) {
		// Because the cached view is returned as is, changing the fields after the first call has
		// no effect on what is shown.
		if( cachedView != null ) return cachedView;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // Inflate your view
	    View view = inflater.inflate(R.layout.item_idnes_content_opener, parent, false);

	    ((TextView) view.findViewById(R.id.textViewTitle)).setText(textTitle);
	    ((TextView) view.findViewById(R.id.textViewOpener)).setText(textOpener);
	    // An article without a lead photo has no caption.
	    ((TextView) view.findViewById(R.id.textViewDescription)).setText(textFotoDescription != null ? Html.fromHtml(textFotoDescription) : null);
	    // imageLink is null when the article had no lead photo; the image loads asynchronously
	    // after the view is returned.
	    Picasso.with(context)
        .load(imageLink)
        .into((ImageView) view.findViewById(R.id.imageViewFoto));
	    
	    cachedView = view;
		return view;
	}

}
