/*
 * Shows a title row with one button that streams link through a MediaPlayer. The click listener
 * and play share the mediaPlayer and prepared fields as a small state machine: a null player means
 * idle, a player that is not prepared means preparing, and a prepared player means playing or
 * paused. play creates the player and starts asynchronous preparation. onPrepared starts the
 * sound, and onCompletion releases the player and goes back to idle, so the next tap builds a
 * fresh player.
 */
package cz.quavinor.antelli.item;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cz.quavinor.antelli.R;

import java.io.IOException;

/**
 * Plays an audio stream. The first tap prepares and starts it, later taps pause and resume; the
 * player is released when the stream ends. The title is spoken.
 */
public class AudioPlayerItem extends AntelliResponseItem {

    private String title;
    private String link;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared and cleared in play and onCompletion; the resume branch calls start only
     * when it is true.
     */
    private boolean prepared;

    public AudioPlayerItem(String title, String link) {
        this.title = title;
        this.link = link;
        addToSpeak(title);
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        if (cachedView != null) {
            return cachedView;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_audio_player, parent, false);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getTitle());

        final ImageButton buttonPlay = (ImageButton) view.findViewById(R.id.imageButtonPlay);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No player means either nothing has played yet or the last stream finished and
                // released it, so a new player is built.
                if (mediaPlayer == null) {
                    play(buttonPlay);
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    buttonPlay.setImageResource(android.R.drawable.ic_media_play);
                } else if (prepared) {
                    mediaPlayer.start();
                    buttonPlay.setImageResource(android.R.drawable.ic_media_pause);
                }
                // While the stream is still being prepared a tap does nothing.
            }
        });

        cachedView = view;
        return view;
    }

    private void play(final ImageButton buttonPlay) {
        mediaPlayer = new MediaPlayer();
        // Starts false so the listener's resume branch stays off until onPrepared runs for this
        // new player.
        prepared = false;
        try {
            mediaPlayer.setDataSource(link);
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
            }
        });
        // Also called after an error, since no error listener is set.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                mediaPlayer = null;
                prepared = false;
                buttonPlay.setImageResource(android.R.drawable.ic_media_play);
            }
        });
        // prepareAsync returns at once, so the pause icon appears straight away even though sound
        // starts only later in onPrepared.
        mediaPlayer.prepareAsync();
        buttonPlay.setImageResource(android.R.drawable.ic_media_pause);
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
