/*
 * Answers a spoken query from a Czech Wikipedia article and lets the user drill into its sections.
 * getResponse strips filler words from the query, downloads the raw wiki text, parses it with the
 * JWPL MediaWiki parser, and follows one redirect. It then emits the lead text as paragraph items
 * and each titled section as a clickable item that carries its parsed Section. getItemContent
 * later expands such an item using that stored Section. Every item that contains file links also
 * starts a GetImageTask, which resolves the image URL off the main thread and calls back into the
 * item.
 */
package cz.quavinor.antelli.services.wikipedia;

import android.os.AsyncTask;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.ClickableItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import de.tudarmstadt.ukp.wikipedia.parser.Content;
import de.tudarmstadt.ukp.wikipedia.parser.Link;
import de.tudarmstadt.ukp.wikipedia.parser.NestedList;
import de.tudarmstadt.ukp.wikipedia.parser.NestedListContainer;
import de.tudarmstadt.ukp.wikipedia.parser.Paragraph;
import de.tudarmstadt.ukp.wikipedia.parser.ParsedPage;
import de.tudarmstadt.ukp.wikipedia.parser.Section;
import de.tudarmstadt.ukp.wikipedia.parser.SectionContainer;
import de.tudarmstadt.ukp.wikipedia.parser.SectionContent;
import de.tudarmstadt.ukp.wikipedia.parser.mediawiki.FlushTemplates;
import de.tudarmstadt.ukp.wikipedia.parser.mediawiki.MediaWikiParser;
import de.tudarmstadt.ukp.wikipedia.parser.mediawiki.MediaWikiParserFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches raw wiki text of a Czech Wikipedia article and turns its sections,
 * paragraphs and lists into response items.
 */
public class WikipediaApiService implements AntelliService {

    /**
     * The result is null when neither the query as trimmed nor its capitalised form can be
     * downloaded. A failed redirect fetch is not caught here, so it propagates to the caller.
     */
    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse response = new AntelliResponse();

        //Trimming query
        query = query.replace("wikipedie", "");
        // Each filler is replaced with a space and not the empty string, so neighbouring words
        // stay apart. For example, "kdo je Praha" becomes " je Praha", then "  Praha", and trims
        // to "Praha".
        query = query.replace(" to ", " ");
        query = query.replace("kdo ", " ");
        query = query.replace("je ", " ");
        query = query.replace("byla ", " ");
        query = query.replace("byl ", " ");
        query = query.replace("co ", " ");
        query = query.replace("se stalo ", " ");
        query = query.replace("v roce ", " ");
        query = query.replace("rok ", " ");
        query = query.trim();

        String wikiRaw;
        // An HTTP error status makes URLConnection.getInputStream throw, and that is what sends an
        // unknown title into the retry below.
        try {
            wikiRaw = getWikiRaw(query);
        } catch (Exception e) {
            try {
                //Maybe first letters needs to be capitalized
                StringBuilder capitalized = new StringBuilder();
                // Example: "karel čapek" becomes "Karel Čapek ", and the trailing space is
                // trimmed. An empty token, for instance from a double space, makes substring(0, 1)
                // throw, and the outer catch returns null.
                for (String s : query.split(" ")) {
                    capitalized.append(s.substring(0, 1).toUpperCase()).append(s.substring(1)).append(" ");
                }
                // The capitalised form replaces query, so the source link at the end uses it too.
                query = capitalized.toString().trim();
                wikiRaw = getWikiRaw(query);
            } catch (Exception e2) {
                return null;
            }
        }

        //Removing references
        wikiRaw = wikiRaw.replaceAll("<ref>([^<]*)</ref>", "");
        wikiRaw = wikiRaw.replaceAll("&nbsp;", " ");

        MediaWikiParserFactory pf = new MediaWikiParserFactory();

        pf.setTemplateParserClass(FlushTemplates.class);
        MediaWikiParser parser = pf.createParser();
        ParsedPage pp = parser.parse(wikiRaw);

        // Check for redirects (very dirty)
        if (pp.getSections() != null && pp.getSections().size() != 0 && pp.getSection(0).getText().contains("REDIRECT ")) {
            // The first section's text minus "REDIRECT " is used as the new title. Only one level
            // is followed, and the source link still names the original query.
            wikiRaw = getWikiRaw(pp.getSection(0).getText().replace("REDIRECT ", ""));
            // getWikiRaw never returns null, so only an empty body leads here. Such a response has
            // no items and no source.
            if (wikiRaw == null || wikiRaw.isEmpty()) return response;
            // This is the same clean-up as after the first fetch. A <ref> that has attributes or
            // inner tags does not match the pattern and is kept.
            wikiRaw = wikiRaw.replaceAll("<ref>([^<]*)</ref>", "");
            wikiRaw = wikiRaw.replaceAll("&nbsp;", " ");
            pp = parser.parse(wikiRaw);
        }

        for (Section section : pp.getSections()) {
            // A titled section is not expanded here. Its Section object rides along in the
            // "wikiSection" attribute until getItemContent is called for the item.
            if (section.getTitle() != null) {
                ClickableItem item = new ClickableItem(section.getTitle());
                item.getAttributes().put("wikiSection", section);

                item.setService(this);
                response.addItem(item);
            } else {
                // Only the untitled lead section is shown inline. Paragraphs and nested lists
                // become items, and all other content types are skipped.
                for (Content content : section.getContentList()) {
                    if (content instanceof Paragraph) {
                        // Paragraphs whose text is only whitespace would produce blank cards, so
                        // they are dropped.
                        if (!content.getText().trim().equals("")) {
                            response.addItem(buildParagraphItem((Paragraph) content));
                        }
                    } else if (content instanceof NestedListContainer) {
                        response.addItems(recursiveNestedList((NestedListContainer) content));

                    }
                }
            }
        }


        response.setSource(R.drawable.source_wikipedia, "http://cs.wikipedia.org/wiki/" + query);
        return response;
    }

    /**
     * Cleans image-caption markup left in the paragraph text. Example: "thumb|250px|Most" becomes
     * "Na obrázku: 250px|Most", and then "Na obrázku: Most". The "upright" pattern is greedy, so
     * it removes everything from "upright" to the last pipe.
     */
    private String removeThumbGlitches(String original) {
        return original.replace("thumb|", "Na obrázku: ")
                .replace("náhled|", "Na obrázku: ")
                .replace("right|","")
                .replaceAll("\\d\\d\\dpx\\|", "")
                .replaceAll("upright.*\\|", "")
                .trim();
    }

    /**
     * The caption clean-up runs only when getImages found at least one file link, so ordinary text
     * is left untouched. The item is passed in as the listener for any images that are found.
     */
    private WikipediaParagraphItem buildParagraphItem(Paragraph theParagraph) {
        WikipediaParagraphItem item = new WikipediaParagraphItem();
        item.getAttributes().put("wikiLinks", theParagraph.getLinks());
        if (getImages(theParagraph.getLinks(), item))
            item.setText(removeThumbGlitches(theParagraph.getText()));
        else
            item.setText(theParagraph.getText());
        return item;
    }

    /**
     * Same as the Paragraph overload, but it takes the whole text and links of a section without a
     * title, as used by getItemContent.
     */
    private WikipediaParagraphItem buildParagraphItem(Section section) {
        WikipediaParagraphItem item = new WikipediaParagraphItem();
        item.getAttributes().put("wikiLinks", section.getLinks());
        if (getImages(section.getLinks(), item))
            item.setText(removeThumbGlitches(section.getText()));
        else
            item.setText(section.getText());
        return item;
    }

    private String getWikiRaw(String query) throws IOException {
        // URLEncoder encodes spaces as '+', and these become %20 to suit the title parameter. For
        // example, "Nová Paka" becomes "Nov%C3%A1%20Paka". The action=raw parameter returns wiki
        // markup, not HTML.
        URL url = new URL("https://cs.wikipedia.org/w/index.php?title="+URLEncoder.encode(query, "utf-8").replace("+", "%20")+"&action=raw");

        URLConnection urlConnection = url.openConnection();
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.155 Safari/537.36");
        StringBuilder sb = new StringBuilder();
        String line;
        // This call happens outside the try block, so if it throws, is stays unassigned and the
        // finally block is never reached.
        InputStream is = urlConnection.getInputStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8192);
            while ((line = reader.readLine()) != null) {
                // Each line, including the last, gets a '\n', so the text always ends with a
                // newline when it is not empty.
                sb.append(line).append("\n");
            }
        } finally {
            // Closed also when the read fails partway.
            if (is != null) {
                is.close();
            }
        }
        return sb.toString();
    }

    /**
     * Returns null for items that lack a "wikiSection" attribute. A SectionContainer is expanded
     * one level into its subsections. Any other section has its content list turned into items.
     */
    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        AntelliResponse response = new AntelliResponse();
        if (item.getAttribute("wikiSection") != null) {
            Section section = (Section) item.getAttribute("wikiSection");
            // Both here and below, exact class equality is used instead of instanceof, so
            // subclasses of these parser types are not matched.
            if (section.getClass().equals(SectionContainer.class)) { //produce clickable items
                for (Section se : ((SectionContainer) section).getSubSections()) {
                    if (se.getTitle() != null) {
                        ClickableItem theItem = new ClickableItem(se.getTitle());
                        theItem.setAttribute("wikiSection", se);
                        theItem.setService(this);
                        response.addItem(theItem);
                    } else {
                        // A subsection without a title is shown in full as a single paragraph item
                        // rather than as something to click.
                        response.addItem(buildParagraphItem(se));
                    }
                }
            } else {
                for (Content co : section.getContentList()) {
                    if (co.getClass().equals(SectionContainer.class)) {
                        if (((SectionContainer) co).getTitle() != null) {
                            // A titled container nested in the content list becomes a SimpleItem
                            // rather than a ClickableItem, although it still stores its Section.
                            SimpleItem theItem = new SimpleItem(((SectionContainer) co).getTitle());
                            theItem.setAttribute("wikiSection", co);
                            theItem.setService(this);
                            response.addItem(theItem);
                        }
                    }
                    if (co.getClass().equals(SectionContent.class)) {
                        response.addItem(buildParagraphItem((Section) co));
                    }
                    if (co.getClass().equals(Paragraph.class)) {
                        response.addItem(buildParagraphItem((Paragraph) co));
                    }
                    if (co.getClass().equals(NestedListContainer.class)) {
                        response.addItems(recursiveNestedList((NestedListContainer) co));
                    }
                }
            }
            // The source is the link of the clicked item, not a link built from the section.
            response.setSource(R.drawable.source_wikipedia, item.getContentLink());
        } else {
            return null;
        }
        return response;
    }

    /**
     * Starts one GetImageTask for each link whose target begins with "Soubor:" or "Image:". It
     * returns whether any task was started, and buildParagraphItem uses that value to decide on
     * the caption clean-up. Null links mean no tasks are started and the result is false.
     */
    private boolean getImages(List<Link> links, WikiImageListener listener) {
        boolean used = false;
        if (links != null) {
            for (Link l : links) {
                if (l.getTarget().startsWith("Soubor:") || l.getTarget().startsWith("Image:")) {
                    new GetImageTask(listener).execute(l.getTarget());
                    used = true;
                }
            }
        }
        return used;
    }

    /**
     * Flattens a list tree depth-first into one paragraph item per leaf, so the nesting is not
     * shown. Unlike buildParagraphItem, image lookups start here but the leaf text is not cleaned.
     */
    public ArrayList<AntelliResponseItem> recursiveNestedList(NestedListContainer nested) {
        ArrayList<AntelliResponseItem> items = new ArrayList<>();
        for (NestedList item : nested.getNestedLists()) {
            if (item.getClass().equals(NestedListContainer.class)) {
                items.addAll(recursiveNestedList((NestedListContainer) item));
            } else {
                WikipediaParagraphItem theItem = new WikipediaParagraphItem(item.getText());
                theItem.setAttribute("wikiLinks", item.getLinks());
                getImages(item.getLinks(), theItem);
                items.add(theItem);
            }
        }

        return items;
    }

    /**
     * Turns a file-page title into a direct image URL by fetching the mobile file page in the
     * background. The result is then delivered on the main thread.
     */
    private class GetImageTask extends AsyncTask<String, Void, String> {

        WikiImageListener listener;

        private GetImageTask(WikiImageListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            try {
                String source = HttpClientAntelli.getInstance().getSource("http://cs.m.wikipedia.org/wiki/" + params[0], "utf-8");
                // DOTALL lets the lazy ".*?" cross line breaks. Only the first src after the
                // fullImageLink div is taken.
                Pattern pattern = Pattern.compile("div class=\"fullImageLink\".*?src=\"(.*?)\"", Pattern.DOTALL);
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    // The captured src has no scheme, so "http:" is put in front of it.
                    res = "http:" + matcher.group(1);
                }

            } catch (Exception e) {
                // Any failure, whether network or parsing, leaves res null, so no callback is
                // made.
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            // onPostExecute runs on the main thread, so the listener is free to change views. A
            // lookup that found nothing is ignored.
            if (res != null) {
                listener.onImageReceived(res);
            }
        }
    }
}
