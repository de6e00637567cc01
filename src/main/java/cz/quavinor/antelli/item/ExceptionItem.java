/*
 * Builds the card for a failed query. The fixed Czech sentence in ERROR is both passed to
 * addToSpeak and shown in textViewError. The query text goes into textViewQuery below it.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.quavinor.antelli.R;

/**
 * Error card shown when answering a query failed. It shows the query and speaks only the error
 * sentence.
 */
public class ExceptionItem extends AntelliResponseItem {

    /**
     * One constant feeds both the spoken text and the error label, so what is heard always matches
     * what is shown.
     */
    private static final String ERROR = "Při zpracování dotazu nastala chyba.";

    private String query;

    public ExceptionItem(String query) {
        this.query = query;
        addToSpeak(ERROR);
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_exception, parent, false);
        ((TextView) view.findViewById(R.id.textViewError)).setText(ERROR);
        ((TextView) view.findViewById(R.id.textViewQuery)).setText(getQuery());

        cachedView = view;
        return view;
    }

    public String getQuery() {
        return query;
    }
}
