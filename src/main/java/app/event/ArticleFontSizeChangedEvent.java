package app.event;

/** Posted when the article font size changes, so that every open article applies it. */
public class ArticleFontSizeChangedEvent {

    /**
     * The new text zoom in percent.
     */
    private final int percent;

    public ArticleFontSizeChangedEvent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
