package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import sdk.SDK;

/**
 * The phone's file panel: the screen it shows, its own file handle, and the copy action.
 */
public class FilePanel {
    FileAccess fileAccess = FileAccess.newInstance();
    private final SDK midlet;
    private Displayable screen;

    public FilePanel(SDK midlet) {
        this.midlet = midlet;
    }

    static void setScreen(FilePanel panel, Displayable screen) { panel.screen = screen; }
    static Displayable getScreen(FilePanel panel) { return panel.screen; }
    static SDK getMidlet(FilePanel panel) { return panel.midlet; }

    /**
     * Shows a progress Form and copies the named files from one folder to another on a new
     * thread, which is returned. Both folders end with a slash.
     */
    public Thread copyFiles(String[] names, String fromFolder, String toFolder, FilePanel back) {
        Gauge gauge = new Gauge("Copying", false, 100, 0);
        Form progress = new Form("Copy");
        progress.append(gauge);
        this.screen = progress;
        Display.getDisplay(this.midlet).setCurrent(progress);
        Thread worker = new Thread(new FileCopyTask(this, names, fromFolder, toFolder, gauge, back));
        worker.start();
        return worker;
    }
}
