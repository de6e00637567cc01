/*
 * Collects a recipe's ingredients in the order they are added and shows them as one card, with one
 * inflated row per ingredient inside the card's content layout. Each row shows the name, the
 * amount and, when present, a description. The first getView call caches the finished card, so
 * ingredients added afterwards never appear.
 */
package cz.quavinor.antelli.services.cooking.recepty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

import java.util.ArrayList;

public class ReceptyIngredienceItem extends AntelliResponseItem {

    /**
     * Stays null until the first addIngredience call; with no ingredients, getView leaves the
     * content layout empty.
     */
    private ArrayList<ReceptyIngredience> ingrediences;

    public void addIngredience(ReceptyIngredience ingredience) {
        if(ingrediences==null) ingrediences = new ArrayList<ReceptyIngredience>();
        this.ingrediences.add(ingredience);
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if(cachedView != null) return cachedView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_recepty_ingredience, parent, false);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayoutContent);
        if(ingrediences!=null) {
            for (ReceptyIngredience ingredience : ingrediences) {
                View viewIngredience = inflater.inflate(R.layout.item_recepty_ingredience_item, parent, false);
                TextView textViewTitle = (TextView) viewIngredience.findViewById(R.id.textViewTitle);
                textViewTitle.setText(ingredience.getName());
                TextView textViewDescription = (TextView) viewIngredience.findViewById(R.id.textViewDescription);
                // Only null hides the description row; an empty string keeps it visible but blank.
                if(ingredience.getDescription()==null)
                    textViewDescription.setVisibility(View.GONE);
                else
                    textViewDescription.setText(ingredience.getDescription());
                TextView textViewAmount = (TextView) viewIngredience.findViewById(R.id.textViewAmount);
                textViewAmount.setText(ingredience.getAmount());
                // Rows are inflated without attaching and added here, so they stack in list order.
                linearLayout.addView(viewIngredience);
            }
        }
        cachedView = view;
        return view;
    }
}
