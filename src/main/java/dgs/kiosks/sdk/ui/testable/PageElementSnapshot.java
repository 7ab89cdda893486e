/*
 * Describes one component for the debug server. of records the class's simple name, the
 * component's name (empty when unset), a value and id given by the caller, and its size, with the
 * position taken relative to the enclosing RaspuiPage, not the window. The setters let callers
 * such as RaspuiPage replace a field after of has filled it.
 */
package dgs.kiosks.sdk.ui.testable;

import dgs.kiosks.sdk.ui.components.RaspuiPage;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** One component as the debug server reports it; x and y are relative to its page. */
public class PageElementSnapshot {
    private String type;
    private String name;
    private String value;
    private String guid;
    private int x;
    private int y;
    private int width;
    private int height;

    public static PageElementSnapshot of(JComponent c, String value, String guid) {
        Component page = SwingUtilities.getAncestorOfClass(RaspuiPage.class, c);
        // Outside any page the position is (0, 0). For example, a button at (20, 30) inside a
        // panel at (10, 100) on the page gives x 30 and y 130.
        Point p = page == null ? new Point() : SwingUtilities.convertPoint(c, 0, 0, page);
        PageElementSnapshot s = new PageElementSnapshot();
        s.type = c.getClass().getSimpleName();
        s.name = c.getName() == null ? "" : c.getName();
        s.value = value;
        s.guid = guid;
        s.x = p.x;
        s.y = p.y;
        // Width and height are the current bounds, so a component not yet laid out reports 0 by 0.
        s.width = c.getWidth();
        s.height = c.getHeight();
        return s;
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
