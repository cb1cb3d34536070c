// Stand-in for the phone's MIDP javax.microedition.lcdui.Item: only its label is kept.
package javax.microedition.lcdui;

public class Item {
    private String label;
    public void setLabel(String label) { this.label = label; }
}
