/*
 * Fetches the mobile TV listing pages at URL and turns their HTML into Antelli responses by
 * regular-expression scraping. getResponse loads the all-channels page for the requested day and
 * hour, keeps only channels whose id is in the saved favourites, and adds a settings item that
 * opens the channel picker. getItemContent takes one of the produced items. A link containing
 * showProgrammDetail yields one content item with the programme detail, and any other link is read
 * as a channel page and yields a header plus one submenu item per programme.
 */
package cz.quavinor.antelli.services.tv.seznam;

import android.preference.PreferenceManager;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SettingsItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeznamTvService implements AntelliService {

    /**
     * Channel ids as strings, compared with the chId parameter of each channel link; rebuilt from
     * preferences on every getResponse call.
     */
    ArrayList<String> favorites;

    private static String URL = "https://m.tv.seznam.cz";

    @Override
    public AntelliResponse getResponse(String day) throws Exception {

        // The preference holds ids joined by ';', written with a trailing ';' by
        // SeznamTvSettingsFragment; split drops trailing empty strings, so "1;2;" gives [1, 2],
        // while an empty saved string gives [""], which matches no channel.
        String favoritesS = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext()).getString("service_seznam_tv_channels", "1;2;3;4;17;18;24;78;89;92;226;302;333;357");
        favorites = new ArrayList<>();
        for(String id : favoritesS.split(";")){
            favorites.add(id);
        }

        AntelliResponse response = new AntelliResponse();

        Calendar calendar = Tools.getDayFromString(day);

        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

        Calendar now = Calendar.getInstance();
        // Only day of month and hour are compared with now. When both are equal the plain
        // /allChannels page is requested; otherwise timeFrom and date are added, with the date
        // written as d.M.yyyy without leading zeros. For example, hour 20 gives timeFrom=20.
        String url = calendar.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)
                && calendar.get(Calendar.HOUR_OF_DAY) == now.get(Calendar.HOUR_OF_DAY)
                ? URL + "/allChannels"
                : URL + "/allChannels?timeFrom=" + calendar.get(Calendar.HOUR_OF_DAY) + "&date=" + sdf.format(calendar.getTime());
        String data = HttpClientAntelli.getInstance().getSource(url, "utf-8");

        if (data != null) {
            // One match per channel block: group 1 is the channel link, 2 the channel name, 3 the
            // logo path and 4 the paragraph with the current programme. DOTALL lets .*? cross line
            // breaks, and the reluctant quantifiers keep each match within one block.
            Pattern p = Pattern.compile("<div class=\"tbe\".*?href=\"(.*?)\">(.*?)</.*?src=\"(.*?)\".*?class=\"noClear\">(.*?)</p>", Pattern.DOTALL);
            Matcher m = p.matcher(data);

            while (m.find()) {
                String channelLink = URL + Tools.unHtmlEntities(m.group(1));
                // The id is everything after "chId=", so that parameter must come last in the
                // link; without "chId=" indexOf gives -1 and the substring starts at index 4,
                // which matches no favourite.
                String id = channelLink.substring(channelLink.indexOf("chId=")+5);
                if(!favorites.contains(id)) continue;
                SeznamTvMenuItem menuItem = new SeznamTvMenuItem();
                menuItem.setChannelLink(channelLink);
                menuItem.setChannel(Tools.unHtmlEntities(m.group(2)));
                menuItem.setImageLink(URL + m.group(3));
                menuItem.setDate(calendar);
                String info = m.group(4);
                // A paragraph of 20 characters or fewer is taken to hold no programme; such items
                // keep a null title, time and description.
                if(info.length()>20) {
                    // Splits the paragraph into the detail link, the programme title, the time
                    // range after a self-closing tag, and the rest as description.
                    Pattern p2 = Pattern.compile("href=\"(.*?)\">(.*?)</.*?/>(.*?)</span>(.*)", Pattern.DOTALL);
                    Matcher m2 = p2.matcher(m.group(4));
                    if (m2.find()) {
                        menuItem.setDescriptionlink(URL + m2.group(1));
                        menuItem.setTitle(Tools.unHtmlEntities(m2.group(2)));
                        menuItem.setTime(m2.group(3).trim());
                        menuItem.setDescription(Tools.unHtmlEntities(m2.group(4)));
                    }
                }

                // Opening the item passes it to getItemContent, which loads this channel's page.
                menuItem.setContentLink(menuItem.getChannelLink());

                // The spoken text is the title, " v ", the time up to its '-', " na " and the
                // channel, so "20:00-21:30" on channel X gives "Title v 20:00 na X"; items without
                // a parsed title are listed but not spoken.
                if(menuItem.getTitle()!=null) menuItem.addToSpeak(menuItem.getTitle() + " v " + menuItem.getTime().substring(0,menuItem.getTime().indexOf("-")) + " na " + menuItem.getChannel() );
                menuItem.setService(this);

                response.addItem(menuItem);
            }
        }

        // Added even when the page gave no data, so the channel picker can always be opened.
        response.addItem(new SettingsItem("Upravit programy", new SeznamTvSettingsFragment()));

        response.setSource(R.drawable.source_seznam, url);
        response.setMenu(true);
        return response;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        String req = item.getContentLink();
        String data = HttpClientAntelli.getInstance().getSource(req, "utf-8");

        AntelliResponse response = new AntelliResponse();

        // With a null link nothing is parsed and the response carries only its source.
        if(req!=null) {

            if (req.contains("showProgrammDetail")) { // detail content
                // This pattern expects an image block. When it does not match, the pattern below
                // retries without the image. A detail that failed to load (null) matches neither.
                Pattern p = Pattern.compile("<h2>(.*?)</h2>.*?bold\">(.*?)</p>.*?\"image\".*?src=\"(.*?)\".*?\"description\">(.*?)</p>", Pattern.DOTALL);
                Matcher m = p.matcher(data == null ? "" : data);

                if (m.find()) {
                    SeznamTvContentItem contentItem = new SeznamTvContentItem();
                    contentItem.setTitle(Tools.unHtmlEntities(m.group(1)));
                    contentItem.setTime(m.group(2));
                    contentItem.setImageLink(URL + m.group(3));
                    contentItem.setDescription(Tools.unHtmlEntities(m.group(4)));
                    contentItem.addToSpeak(contentItem.getDescription());
                    response.addItem(contentItem);

                } else {
                    // Without the image group, group 3 is now the description and the content item
                    // gets no image link.
                    p = Pattern.compile("<h2>(.*?)</h2>.*?bold\">(.*?)</p>.*?\"description\">(.*?)</p>", Pattern.DOTALL);
                    m = p.matcher(data == null ? "" : data);

                    if (m.find()) {
                        SeznamTvContentItem contentItem = new SeznamTvContentItem();
                        contentItem.setTitle(Tools.unHtmlEntities(m.group(1)));
                        contentItem.setTime(m.group(2));
                        contentItem.setDescription(Tools.unHtmlEntities(m.group(3)));
                        contentItem.addToSpeak(contentItem.getDescription());
                        response.addItem(contentItem);
                    }
                }
            } else { // main page content

                if (data != null) {

                    // Any link without showProgrammDetail lands here, so the item must be a
                    // SeznamTvMenuItem or the cast throws ClassCastException.
                    SeznamTvMenuItem menuItem = (SeznamTvMenuItem) item;
                    SeznamTvChannelHeaderItem headerItem = new SeznamTvChannelHeaderItem(menuItem.getChannel(), menuItem.getImageLink());
                    response.addItem(headerItem);

                    // One match per programme: the detail link, the title, the time range in the
                    // boldNoSpace span, and the text after that span as description.
                    Pattern p = Pattern.compile("<h2>.*?href=\"(.*?)\">(.*?)</a>.*?boldNoSpace\">(.*?)</span>(.*?)</p>", Pattern.DOTALL);
                    Matcher m = p.matcher(data);

                    while (m.find()) {
                        SeznamTvSubmenuItem submenuItem = new SeznamTvSubmenuItem();
                        // Each row takes the menu item's date and channel name, which its calendar
                        // button needs to build an event.
                        submenuItem.setDate(menuItem.getDate());
                        submenuItem.setChannel(menuItem.getChannel());
                        submenuItem.setContentLink(URL + Tools.unHtmlEntities(m.group(1)));
                        submenuItem.setTitle(Tools.unHtmlEntities(m.group(2)));
                        submenuItem.setTime(m.group(3));
                        submenuItem.setDescription(Tools.unHtmlEntities(m.group(4)));
                        // Spoken text is the title, " v " and the start time, the part of the
                        // range before its '-'.
                        submenuItem.addToSpeak(submenuItem.getTitle() + " v " + submenuItem.getTime().substring(0,submenuItem.getTime().indexOf("-")));
                        submenuItem.setService(this);
                        response.addItem(submenuItem);
                    }
                }
                // A channel page is marked as a menu even when its data is null; detail responses
                // are not.
                response.setMenu(true);
            }
        }

        response.setSource(R.drawable.source_seznam, req);
        return response;
    }
}
