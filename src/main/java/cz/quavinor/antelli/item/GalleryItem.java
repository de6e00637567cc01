/*
 * Builds a row of image cells in code each time a fresh view is needed. For each AntelliImage, in
 * list order, it creates a vertical cell holding a square ImageView that Picasso fills from the
 * image link, plus a caption of at most three lines. Each cell is added to layoutContainer.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.model.AntelliImage;

import java.util.ArrayList;

/**
 * A horizontal row of images, each with its caption below. Nothing is spoken.
 */
public class GalleryItem extends AntelliResponseItem {

    private ArrayList<AntelliImage> images;

    public GalleryItem(ArrayList<AntelliImage> images) {
        this.images = images;
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_gallery, parent, false);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.layoutContainer);

        // 160 dp wide images with an 8 dp gap between them.
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are converted from dp to pixels with the screen density and truncated to int. For
        // example, at a density of 2.625, 160 dp becomes 420 px and 8 dp becomes 21 px.
        int size = (int) (160 * density);
        int gap = (int) (8 * density);

        // An empty list leaves the container empty; a null list throws NullPointerException in
        // this loop.
        for (AntelliImage image : images) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gap is only a right margin, so the last cell also carries one trailing gap.
            cellParams.rightMargin = gap;
            cell.setLayoutParams(cellParams);

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(context).load(image.getLink()).into(imageView);
            cell.addView(imageView);

            TextView caption = new TextView(context);
            caption.setText(image.getCaption());
            caption.setMaxLines(3);
            cell.addView(caption);

            container.addView(cell);
        }

        cachedView = view;
        return view;
    }
}
