/*
 * Shows a list of Alias entries as rows with name, command and a type icon, and deletes an alias
 * when its row is tapped. getView stores the row index as the row's tag and registers the adapter
 * as the click listener. onClick reads that index back and calls remove, which drops the alias
 * from the adapter and from the Antelli instance by its alias name.
 */
package cz.quavinor.antelli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.quavinor.antelli.Alias;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.core.Antelli;

import java.util.ArrayList;

public class AliasAdapter extends ArrayAdapter<Alias> implements View.OnClickListener{
    private final Context context;
    ArrayList<Alias> items;

    public AliasAdapter(Context context, ArrayList<Alias> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_alias, parent, false);
        rowView.setTag(position);
        rowView.setOnClickListener(this);
        TextView textViewName = (TextView) rowView.findViewById(R.id.textViewName);
        TextView textViewCommand = (TextView) rowView.findViewById(R.id.textViewCommand);
        ImageView iconView = (ImageView) rowView.findViewById(R.id.imageView);

        textViewName.setText(items.get(position).getAlias());
        textViewCommand.setText(items.get(position).getCommand());

        // Types 1 to 4 each pick a drawable; any other type leaves whatever image the item layout
        // itself declares.
        switch(items.get(position).getType()){
            case 1:
                iconView.setImageResource(R.drawable.alias_contact);
                break;
            case 2:
                iconView.setImageResource(R.drawable.alias_apk);
                break;
            case 3:
                iconView.setImageResource(R.drawable.alias_geo);
                break;
            case 4:
                iconView.setImageResource(R.drawable.alias_web);
                break;
        }

        return rowView;
    }

    @Override
    public void onClick(View view) {
        // The view tag must hold the row index as an Integer.
        Alias alias = items.get((Integer) view.getTag());
        remove(alias);
        notifyDataSetChanged();
    }

    @Override
    public void remove(Alias alias) {
        // Removal happens in two places, the adapter's list and the Antelli store keyed by the
        // alias text, so both stay in step for every caller of remove, not only row clicks.
        super.remove(alias);
        Antelli.getInstance().removeAlias(alias.getAlias());
    }
}
