package app.faq.model;

/**
 * One question and answer of the FAQ, with the name of a drawable to show, or "" for none.
 */
public class FaqItem {

    public String title;
    public String body;
    /**
     * An empty string means no image, and the FAQ list then hides its image view.
     */
    private final String imageUrl;

    public FaqItem(String title, String body, String imageUrl) {
        this.title = title;
        this.body = body;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
