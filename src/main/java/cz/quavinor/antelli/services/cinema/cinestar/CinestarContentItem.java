/*
 * Holds the details of one film and turns them into a list row showing text fields, a poster and,
 * when a trailer link exists, a tappable video preview. getView builds the row once, loads images
 * asynchronously through Picasso and stores the result in the inherited cachedView so later calls
 * return the same view. Tapping the preview hides the overlays, starts the trailer and asks
 * MainActivity to mute.
 */
package cz.quavinor.antelli.services.cinema.cinestar;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.MainActivity;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class CinestarContentItem extends AntelliResponseItem {

    private String title;
    private String description;
    private String imageLink;
    private String genre;
    private String actors;
    private String videoLink;
    private String imageVideoPreviewLink;
    private String director;
    private String premiere;
    private String access;

    @Override
    public View getView(final Context context, ViewGroup parent) {

        // A cached row may have had its overlays hidden by an earlier tap, so both are made
        // visible again before reuse; the text and images are not refreshed, so setter changes
        // after the first call do not show.
        if (this.cachedView != null) {
            cachedView.findViewById(R.id.imageViewVideoPreview).setVisibility(View.VISIBLE);
            cachedView.findViewById(R.id.imageViewVideoPlay).setVisibility(View.VISIBLE);
            return cachedView;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false so the caller decides where the row is added.
        final View rowView = inflater.inflate(R.layout.item_cinestar_content, parent, false);
        ((TextView) rowView.findViewById(R.id.textViewTitle)).setText(getTitle());
        ((TextView) rowView.findViewById(R.id.textViewGenre)).setText(getGenre());
        ((TextView) rowView.findViewById(R.id.textViewDescription)).setText(getDescription());
        ((TextView) rowView.findViewById(R.id.textViewActors)).setText(getActors());
        ((TextView) rowView.findViewById(R.id.textViewDirector)).setText(getDirector());
        ((TextView) rowView.findViewById(R.id.textViewPremiere)).setText(getPremiere());
        ((TextView) rowView.findViewById(R.id.textViewAccess)).setText(getAccess());

        final FrameLayout frameLayoutVideo = (FrameLayout) rowView.findViewById(R.id.frameLayoutVideo);
        final VideoView videoView = (VideoView) rowView.findViewById(R.id.videoView);

        // A null videoLink hides the whole video frame, so the preview image is not loaded either.
        if (videoLink != null) {

            videoView.setVideoURI(Uri.parse(videoLink));
            final ImageView imagePreview = (ImageView) rowView.findViewById(R.id.imageViewVideoPreview);
            final ImageView imagePlay = (ImageView) rowView.findViewById(R.id.imageViewVideoPlay);
            // The image views are held in final locals so the click handler can hide them.
            imagePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imagePreview.setVisibility(View.GONE);
                    imagePlay.setVisibility(View.GONE);
                    // Playback starts only on tap; the cast that follows throws ClassCastException
                    // if the context handed to getView is not a MainActivity.
                    videoView.start();
                    ((MainActivity) context).mute();


                }
            });
            // The preview image loads only in the video branch, while the poster below loads in
            // both cases.
            Picasso.with(context).load(getImageVideoPreviewLink()).into(imagePreview);
        } else {
           //Hide frame layout, because of missing media
            frameLayoutVideo.setVisibility(View.GONE);
        }

        Picasso.with(context).load(getImageLink()).into(((ImageView) rowView.findViewById(R.id.imageView)));
        // Stored only after all views are bound and listeners attached, so the early return at the
        // top always gets a complete row.
        this.cachedView = rowView;
        return rowView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getVideoLink() {
        return videoLink;
    }

    /**
     * Leaving this null before the first getView removes the trailer area from the row.
     */
    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getImageVideoPreviewLink() {
        return imageVideoPreviewLink;
    }

    public void setImageVideoPreviewLink(String imageVideoPreviewLink) {
        this.imageVideoPreviewLink = imageVideoPreviewLink;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getPremiere() {
        return premiere;
    }

    public void setPremiere(String premiere) {
        this.premiere = premiere;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }


}
