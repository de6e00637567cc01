/*
 * Answers a request with the film listing of one Cinestar cinema, scraped from its HTML page, and
 * later with the detail page of a chosen film. getResponse takes the cinema slug from keywords in
 * the text or, failing that, from the device location via getLocation. It downloads the listing
 * and splits the matches into a now-showing group and a coming-soon group, each sorted by title.
 * The items it returns carry a content link, and getItemContent expects one of them to fetch and
 * parse that film's page. Picking by location needs the fine-location permission; without it a
 * permission response is returned instead.
 */
package cz.quavinor.antelli.services.cinema.cinestar;

import android.text.Html;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliLocation;
import cz.quavinor.antelli.model.AntelliPermissionResponse;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.util.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class CinestarService implements AntelliService {

    @Override
    public AntelliResponse getResponse(String text) throws Exception {
        AntelliResponse antelliResponse = new AntelliResponse();
        // Keywords are tested in this order and the first hit wins, so "černý most v praze" gives
        // praha5 because "praze" is checked before "čern". contains is case-sensitive and nothing
        // here lowercases the text, so only lowercase keywords match. Null means no cinema was
        // named.
        String place = text.contains("praze") || text.contains("praha") || text.contains("anděl") ? "praha5" : text.contains("čern") ? "praha9" : text.contains("buděj") ? "budejovice" : text.contains
                ("hrad") ? "hradec" : text.contains("jihlav") ? "jihlava" : text.contains("liber") ? "liberec" : text.contains("boleslav") ? "boleslav" : text.contains("olomouc") ? "olomouc" : text
                .contains("opav") ? "opava" : text.contains("ostrav") ? "ostrava" : text.contains("pardubic") ? "pardubice" : text.contains("plz") ? "plzen" : null;

        String url;
        if (place != null) {
            url = "https://cinestar.cz/cz/" + place + "/filmy";
        } else {
            // No cinema named, pick the nearest one by location
            if (!App.getInstance().hasPermission(ACCESS_FINE_LOCATION)) {
                // Returned before any network call is made.
                return new AntelliPermissionResponse(ACCESS_FINE_LOCATION);
            }
            url = "https://cinestar.cz/cz/" + getLocation() + "/filmy";
        }

        String result = HttpClientAntelli.getInstance().getSource(url, "utf-8");
        // DOTALL lets each .*? span line breaks. Group 1 is the poster image, 2 the hidden
        // coming-soon flag, 3 the relative detail link, 4 the title with HTML entities and 5 the
        // description. Each find resumes after the previous film block, so films are read in page
        // order.
        Pattern patt = Pattern.compile("<div class=\"movie cine-sortable\".*?<img src=\"(.*?)\".*?csoon hidden\">(.*?)</div>.*?<a href=\"(.*?)\">.*?plaintitle\">(.*?)</span>.*?description\">(.*?)</div>",
                Pattern.DOTALL);
        Matcher matcher = patt.matcher(result);

        List<CinestarMenuItem> movieList = new ArrayList<>();
        List<CinestarMenuItem> comingSoonList = new ArrayList<>();

        // The heading goes in first, so it is present even when no film matches.
        antelliResponse.addItem(new SimpleItem("Právě promítáme"));

        while (matcher.find()) {
            CinestarMenuItem movie = new CinestarMenuItem();
            movie.setImageLink(matcher.group(1));
            movie.setTitle(Html.fromHtml(matcher.group(4)).toString());
            // The href is relative, so the host is prepended; getItemContent later downloads this
            // link.
            movie.setContentLink("http://cinestar.cz" + matcher.group(3));
            movie.setDescription(matcher.group(5).trim());
            movie.addToSpeak(movie.getTitle());
            movie.setService(this);

            // Only a flag of exactly "0" counts as now showing; any other text, including an empty
            // match, puts the film in the coming-soon list.
            if (matcher.group(2).equals("0")) {
                movieList.add(movie);
            } else {
                comingSoonList.add(movie);
            }
        }

        // String.compareTo is case-sensitive and compares char codes, so a title starting with an
        // accented letter such as "Č" sorts after one starting with "Z".
        Comparator<CinestarMenuItem> comparator = new Comparator<CinestarMenuItem>() {
            @Override
            public int compare(CinestarMenuItem o1, CinestarMenuItem o2) {
                return o1.getTitle().compareTo(o2.getTitle());
            }
        };
        Collections.sort(movieList, comparator);
        Collections.sort(comingSoonList, comparator);
        for (int i = 0; i < movieList.size(); i++) {
            antelliResponse.addItem(movieList.get(i));
        }

        // The coming-soon heading is added only when at least one such film was found.
        if (comingSoonList.size() > 0) {
            antelliResponse.addItem(new SimpleItem("Brzy uvedeme"));
            for (int i = 0; i < comingSoonList.size(); i++) {
                antelliResponse.addItem(comingSoonList.get(i));
            }
        }

        antelliResponse.setSource(R.drawable.source_cinestar, url);
        return antelliResponse;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem antelliResponseItem) throws Exception {
        AntelliResponse antelliResponse = new AntelliResponse();
        String result = HttpClientAntelli.getInstance().getSource(antelliResponseItem.getContentLink(), "utf-8");

        CinestarContentItem movie = new CinestarContentItem();
        // The item must be a CinestarMenuItem produced by getResponse; any other item type throws
        // ClassCastException here.
        movie.setImageLink(((CinestarMenuItem) antelliResponseItem).getImageLink());

        // Group 1 is the trailer poster and group 2 the video source; when the page has no video
        // tag both stay unset.
        Pattern patt = Pattern.compile("<video id.*?poster=\"(.*?)\".*?src=\"(.*?)\"", Pattern.DOTALL);
        Matcher matcher = patt.matcher(result);
        if (matcher.find()) {
            movie.setVideoLink(matcher.group(2));
            movie.setImageVideoPreviewLink(matcher.group(1));
        }

        // One pattern reads the heading, the description block, the movie-info table cells and
        // then the director and cast cells that follow their captions. If any part is missing the
        // whole match fails and the item keeps only its image and any video, yet it is still added
        // below.
        patt = Pattern.compile("<h2>(.*?)</h2>.*?\"description\">(.*?)</div>.*?<table id=\"movie-info\">.*?gapRow.*?<tr>.*?" +
                "<td>(.*?)</td>.*?<td>(.*?)</td>.*?<td>(.*?)</td>.*?<td>(.*?)</td>.*?<td>(.*?)</td>.*?caption\">Režie.*?<td>(.*?)</td>.*?caption\">Hrají.*?<td>(.*?)</td>", Pattern.DOTALL);
         matcher = patt.matcher(result);
         if (matcher.find()) {
             movie.setTitle(matcher.group(1));

             // These replacements drop the paragraph tags, the ellipsis before the read-more link
             // and the link itself; Html.fromHtml then turns the remaining markup and entities
             // into plain text.
             String description = matcher.group(2).trim().replace("<p class=\"description-more\">", "");
             description = description.replace("<p>", "").replace("</p>", "");
             description = description.replace(">…", ">").replace("<a class=\"read-more\" href=\"#read-more\">Více</a>", "");
             movie.setDescription(Html.fromHtml(description).toString());
             movie.setPremiere("Premiéra: " + matcher.group(4));
             movie.setGenre(matcher.group(6));
             movie.setAccess("Přístupnost: " + matcher.group(7));
             movie.setDirector("Režie: " + Html.fromHtml(matcher.group(8)).toString());

             // Line breaks between actor names become spaces, so the cast reads as one line.
             String actors = matcher.group(9).replace("<br>", " ");
             movie.setActors("Hrají: " + Html.fromHtml(actors).toString());

             movie.addToSpeak(movie.getTitle());
             movie.addToSpeak(movie.getDescription());
         }

        antelliResponse.addItem(movie);
        antelliResponse.setSource(R.drawable.source_cinestar, antelliResponseItem.getContentLink());
        return antelliResponse;
    }

    /**
     * Lists the twelve cinema slugs with their coordinates and returns the one
     * Tools.getNearestLocation picks for the current device location. When that call gives null,
     * praha5 is used.
     */
    private String getLocation() {
        ArrayList<AntelliLocation> list = new ArrayList<>();
        list.add(new AntelliLocation("budejovice", 48.983203, 14.441418));
        list.add(new AntelliLocation("hradec", 50.197122, 15.847422));
        list.add(new AntelliLocation("jihlava", 49.392737, 15.593327));
        list.add(new AntelliLocation("liberec", 50.741452, 15.049110));
        list.add(new AntelliLocation("boleslav", 50.420441, 14.915050));
        list.add(new AntelliLocation("olomouc", 49.602144, 17.220369));
        list.add(new AntelliLocation("opava", 49.940788, 17.900857));
        list.add(new AntelliLocation("ostrava", 49.832446, 18.265873));
        list.add(new AntelliLocation("pardubice", 50.037958, 15.776017));
        list.add(new AntelliLocation("plzen", 49.701225, 13.426138));
        list.add(new AntelliLocation("praha5", 50.071299, 14.402254));
        list.add(new AntelliLocation("praha9", 50.106378, 14.586655));

        AntelliLocation antelliLocation = Tools.getNearestLocation(App.getInstance().getLocation(), list);
        return antelliLocation != null ? antelliLocation.getName() : "praha5";
    }
}
