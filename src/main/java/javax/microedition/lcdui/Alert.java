/*
 * A Screen that keeps only its text, turning null into an empty string; the image, type and
 * timeout passed in are not stored, so the getters return 0 and null.
 */
package javax.microedition.lcdui;

public class Alert extends Screen {
    public static final int FOREVER = -2;
    private String text = "";
    public Alert(String title) {
        super(title);
    }
    public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
        super(title);
        text = alertText != null ? alertText : "";
    }
    public void setString(String text) {
        this.text = text != null ? text : "";
    }
    public String getString() {
        return text;
    }
    public void setTimeout(int timeout) {}
    public int getTimeout() { return 0; }
    public void setType(AlertType type) {}
    public AlertType getType() { return null; }
}
