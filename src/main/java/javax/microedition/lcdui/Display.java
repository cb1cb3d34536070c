/*
 * Returns a fresh Display for each getDisplay call and a new empty Displayable from getCurrent, so
 * nothing set is remembered; the setters do nothing, and the queries report a colour screen with
 * 65536 colours and 256 alpha levels.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

public class Display {
    public static final int COLOR = 1;
    public static final int MONOCHROME = 2;
    public static Display getDisplay(MIDlet m) { return new Display(); }
    public Displayable getCurrent() { return new Displayable(); }
    public void setCurrent(Displayable next) {}
    public void setCurrent(Alert alert, Displayable next) {}
    public void setCurrentItem(Item item) {}
    public int getColor(int index) { return 0; }
    public boolean isColor() { return true; }
    public int numColors() { return 65536; }
    public int numAlphaLevels() { return 256; }
    public void setCurrentItem(Item item, boolean animate) {}
}
