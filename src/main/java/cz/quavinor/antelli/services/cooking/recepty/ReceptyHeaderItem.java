/*
 * Holds the strings of one recipe's header, filled through setters, and turns them into a row view
 * on the first getView call. The title, author, difficulty text, time, rating and rating count go
 * into text views as they are, so a field left null shows as empty text. The difficulty id only
 * picks the icon, and Picasso loads the image link into the layout's image view. The view built on
 * that first call is kept and returned afterwards, so setters called later change nothing on
 * screen.
 */
package cz.quavinor.antelli.services.cooking.recepty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class ReceptyHeaderItem extends AntelliResponseItem{
    private String title;
    private String author;
    private String difficulty;
    /**
     * Chooses the difficulty icon, and only the exact strings "1", "2" and "3" have one; the
     * difficulty field is the text that is shown.
     */
    private String difficultyId;
    private String time;
    private String rating;
    private String ratingCount;
    private String imageLink;

    @Override
    public View getView(Context context, ViewGroup parent) {
        // Returning the cached view means the layout is inflated and filled once per item, however
        // often the list asks for it.
        if(cachedView != null) return cachedView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent without attaching gives the row the parent's layout
        // parameters and leaves adding it to the caller.
        View view = inflater.inflate(R.layout.item_recepty_header, parent, false);
        TextView textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getTitle());
        TextView textViewAuthor = (TextView)view.findViewById(R.id.textViewAuthor);
        textViewAuthor.setText(getAuthor());
        TextView textViewDifficulty = (TextView)view.findViewById(R.id.textViewDifficulty);
        textViewDifficulty.setText(getDifficulty());
        TextView textViewTime = (TextView)view.findViewById(R.id.textViewTime);
        textViewTime.setText(getTime());
        TextView textViewRating = (TextView)view.findViewById(R.id.textViewRating);
        textViewRating.setText(getRating());
        TextView textViewRatingCount = (TextView)view.findViewById(R.id.textViewRatingCount);
        textViewRatingCount.setText(getRatingCount());
        ImageView imageViewDifficulty = (ImageView)view.findViewById(R.id.imageViewDifficulty);
        // A null id or any other value, such as "01" or " 1", matches no branch, so the image view
        // keeps what the layout sets.
        if(getDifficultyId()!=null) {
            if (getDifficultyId().equals("1")) imageViewDifficulty.setImageResource(R.drawable.service_recepty_difficulty_1);
            else if (getDifficultyId().equals("2")) imageViewDifficulty.setImageResource(R.drawable.service_recepty_difficulty_2);
            else if (getDifficultyId().equals("3")) imageViewDifficulty.setImageResource(R.drawable.service_recepty_difficulty_3);
        }
        // With no link the image view keeps whatever the layout sets. An absolute link is loaded as
        // it is, a site path from the recipe host.
        if(getImageLink()!=null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            Picasso.with(context).load(getImageLink().contains("://")?getImageLink():"http://www.recepty.cz"+getImageLink()).into(imageView);
        }
        // The view is stored only after every view in it is filled, so the cached view is
        // complete.
        cachedView = view;
        return view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDifficultyId() {
        return difficultyId;
    }

    public void setDifficultyId(String difficultyId) {
        this.difficultyId = difficultyId;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
}
