package cz.quavinor.antelli.model;

/**
 * One photo of a gallery: its caption and the link to the picture.
 */
public class AntelliImage {

    private String caption;
    private String link;

    public AntelliImage(String caption, String link) {
        this.caption = caption;
        this.link = link;
    }

    public String getCaption() {
        return caption;
    }

    public String getLink() {
        return link;
    }
}
