package dgs.kiosks.sdk.ui.testable;

/** One button action: the page it happened on and the button's snapshot. */
public class PageClickReport {
    private final String page;
    private final PageElementSnapshot element;

    public PageClickReport(String page, PageElementSnapshot element) {
        this.page = page;
        this.element = element;
    }
}
