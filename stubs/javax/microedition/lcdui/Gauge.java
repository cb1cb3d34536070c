// Stand-in for the phone's MIDP javax.microedition.lcdui.Gauge: keeps its value and maximum.
package javax.microedition.lcdui;

public class Gauge extends Item {
    private int maxValue, value;
    public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
        setLabel(label);
        this.maxValue = maxValue;
        this.value = initialValue;
    }
    public void setMaxValue(int maxValue) { this.maxValue = maxValue; }
    public void setValue(int value) { this.value = value; }
}
