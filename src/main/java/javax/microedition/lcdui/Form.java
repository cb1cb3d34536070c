/*
 * A Screen that keeps its contents in one Vector of strings, Items and Images in append order.
 * Every index-based method passes straight to the Vector, so a bad index throws
 * ArrayIndexOutOfBoundsException.
 */
package javax.microedition.lcdui;

import java.util.Vector;

public class Form extends Screen {
    protected Vector items = new Vector();
    public Form(String title) {
        super(title);
    }
    public Form(String title, Item[] items) {
        super(title);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                this.items.addElement(items[i]);
            }
        }
    }
    /**
     * Strings are also echoed to standard output without a newline; the result is the new entry's
     * index, for example 0 for the first append.
     */
    public int append(String str) {
        items.addElement(str);
        System.out.print(str);
        System.out.flush();
        return items.size() - 1;
    }
    public int append(Item item) {
        items.addElement(item);
        return items.size() - 1;
    }
    public int append(Image img) {
        items.addElement(img);
        return items.size() - 1;
    }
    public void insert(int itemNum, Item item) {
        items.insertElementAt(item, itemNum);
    }
    public void set(int itemNum, Item item) {
        items.setElementAt(item, itemNum);
    }
    public void delete(int itemNum) {
        items.removeElementAt(itemNum);
    }
    public void deleteAll() {
        items.removeAllElements();
    }
    /**
     * Strings and images give a new empty Item rather than null.
     */
    public Item get(int itemNum) {
        Object o = items.elementAt(itemNum);
        if (o instanceof Item) return (Item) o;
        else return new Item();
    }
    public int size() {
        return items.size();
    }
}
