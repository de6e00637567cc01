/*
 * Declares an item type whose getView returns null, so it supplies no view of its own.
 */
package cz.quavinor.antelli.services.news.idnes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cz.quavinor.antelli.item.AntelliResponseItem;

public class IdnesContentFotoItem extends AntelliResponseItem {

	@Override
	public View getView(Context context, ViewGroup parent) {
		return null;
	}

}
