/*
 * A Displayable with an optional title set at construction and a ticker that is stored and
 * returned.
 */
package javax.microedition.lcdui;

public class Screen extends Displayable {
    protected Ticker ticker;
    public Screen(String title) {
        setTitle(title);
    }
    public Screen() {}
    public void setTicker(Ticker ticker) { this.ticker = ticker; }
    public Ticker getTicker() { return ticker; }
}
