/*
 * One programme row in a channel's schedule, built by SeznamTvService from the channel page.
 * getView inflates the row once, caches it, and shows title, channel, description and time. It
 * also wires two buttons: one opens the calendar's new-event screen for the programme, the other
 * passes "film " plus the title to Antelli.getInstance().listen. The calendar event needs date to
 * be set and time to be in "H:MM-H:MM" form.
 */
package cz.quavinor.antelli.services.tv.seznam;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.item.AntelliResponseItem;

import java.util.Calendar;

public class SeznamTvSubmenuItem extends AntelliResponseItem {

    String imageLink;
    String channel;
    String channelLink;
    String time;
    String title;
    String description;
    String descriptionlink;
    Calendar date;

    public SeznamTvSubmenuItem(){
        super();
    }

    public SeznamTvSubmenuItem(String channel, String imageLink, String channelLink, String title, String time, String description, String descriptionlink) {
        this.imageLink = imageLink;
        this.channel = channel;
        this.channelLink = channelLink;
        this.time = time;
        this.title = title;
        this.description = description;
        this.descriptionlink = descriptionlink;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelLink() {
        return channelLink;
    }

    public void setChannelLink(String channelLink) {
        this.channelLink = channelLink;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionlink() {
        return descriptionlink;
    }

    public void setDescriptionlink(String descriptionlink) {
        this.descriptionlink = descriptionlink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View getView(final Context context, ViewGroup parent) {
        if(cachedView!=null) return cachedView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.item_seznam_tv_submenu, parent, false);
        TextView titleTv = (TextView) v.findViewById(R.id.textViewTitle);
        titleTv.setText(title);

        TextView channelTv = (TextView) v.findViewById(R.id.textViewChannel);
        channelTv.setText(channel);

        TextView descriptionTv = (TextView) v.findViewById(R.id.textViewDescription);
        descriptionTv.setText(description);
        TextView timeTV = (TextView) v.findViewById(R.id.textViewTime);
        timeTV.setText(time);

        ImageButton calendarBtn = (ImageButton) v.findViewById(R.id.imageButtonEvent);
        ImageButton csfdBtn = (ImageButton) v.findViewById(R.id.imageButtonCsfd);

        // With no time there is nothing to schedule, so the calendar button is hidden but still
        // takes its space in the layout.
        if(time==null) calendarBtn.setVisibility(View.INVISIBLE);
        else {
            calendarBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_EDIT with the event MIME type opens a calendar app's new-event screen
                    // prefilled from the extras; if no app handles it, startActivity throws
                    // ActivityNotFoundException.
                    Intent eventIntent = new Intent(Intent.ACTION_EDIT);
                    eventIntent.setType("vnd.android.cursor.item/event");
                    eventIntent.putExtra(CalendarContract.Events.TITLE, title);
                    eventIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, channel);

                    // Clones are needed because date is shared with the menu item and the other
                    // rows; setting hours on it directly would change them all.
                    Calendar calendarS = (Calendar) date.clone();
                    Calendar calendarE = (Calendar) date.clone();

                    // time is split at '-' into start and end and each part at ':' into hour and
                    // minute, with trim allowing spaces, so "20:15 - 21:40" gives 20, 15 and 21,
                    // 40. A range without '-' or ':' throws ArrayIndexOutOfBoundsException, and a
                    // part that is not a number throws NumberFormatException.
                    String[] timeSplit = time.split("-");
                    String[] startTime = timeSplit[0].split(":");
                    String[] endTime = timeSplit[1].split(":");

                    int hourStart = Integer.parseInt(startTime[0].trim());
                    int minuteStart = Integer.parseInt(startTime[1].trim());

                    int hourEnd = Integer.parseInt(endTime[0].trim());
                    int minuteEnd = Integer.parseInt(endTime[1].trim());

                    // Only hour and minute are set; seconds and milliseconds keep the values they
                    // had in date.
                    calendarS.set(Calendar.HOUR_OF_DAY, hourStart);
                    calendarS.set(Calendar.MINUTE, minuteStart);

                    // An end not after the start is on the next day, so "23:30-01:00" ends at 1:00
                    // after midnight and "0:00-0:00" runs the whole day.
                    calendarE.set(Calendar.HOUR_OF_DAY, hourEnd);
                    calendarE.set(Calendar.MINUTE, minuteEnd);
                    if (!calendarE.after(calendarS)) calendarE.add(Calendar.DATE, 1);

                    // Begin and end go in as epoch milliseconds, the unit that CalendarContract's
                    // extras take.
                    eventIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarS.getTimeInMillis());
                    eventIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarE.getTimeInMillis());

                    context.startActivity(eventIntent);
                }
            });
        }

        csfdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // title is read at click time, so a later setTitle is used here even though the
                // cached row text is not refreshed.
                Antelli.getInstance().listen("film " + title);
            }
        });

        // Text and listeners are bound only on this first build; later calls return this view
        // unchanged.
        cachedView = v;
        return v;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }
}
