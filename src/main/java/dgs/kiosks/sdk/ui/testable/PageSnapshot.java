package dgs.kiosks.sdk.ui.testable;

import java.util.ArrayList;
import java.util.List;

/** The page on screen and its listed components. */
public class PageSnapshot {
    private String name;
    private List<PageElementSnapshot> elements = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<PageElementSnapshot> getElements() { return elements; }
}
