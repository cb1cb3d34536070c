/*
 * Application object that carries the current build settings and tracks the build stages. done,
 * failed and nextStage are volatile, so a write by one thread is seen by others. autorun records
 * the stage to run next and marks done, buildFailed marks failure, and reset returns all three to
 * their starting values before a new run.
 */
package sdk;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

import unnamed.FilePanel;

public class SDK extends MIDlet {
    /**
     * Stage codes passed to autorun and stored in nextStage; -1 means none is pending.
     */
    public static final byte EDITOR    = 0;
    public static final byte COMPILER  = 1;
    public static final byte PREVERIFY = 2;
    public static final byte JAR       = 3;
    public Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    public String projectFolder = "";
    public String encoding = "ISO-8859-1";
    public String jarName = "", jadName = "";
    public boolean compressedFlag = true;
    public String activeFile = "";
    public long startBuildTime = 0;
    public volatile boolean done  = false;
    public volatile boolean failed   = false;
    public volatile byte nextStage = -1;

    public SDK(String projectFolder, String encoding, String jarName, String jadName, boolean compressedFlag) {
        this.projectFolder = projectFolder;
        this.encoding = encoding;
        this.jarName = jarName;
        this.jadName = jadName;
        this.compressedFlag = compressedFlag;
        startBuildTime = System.currentTimeMillis();
    }
    protected void startApp() {}
    protected void pauseApp() {}
    protected void destroyApp(boolean unconditional) {}
    public void autorun(byte stage) { this.nextStage = stage; done = true; }
    public void reset() { done = false; failed  = false; nextStage = -1; }
    /**
     * A new screen titled title, which FileCopyTask shows when a copy ends.
     */
    public Screen createScreen(String title, FilePanel back) {
        return new Form(title);
    }
    public void buildFailed(Form messageForm) {
        // Time counts from construction; integer division drops the fraction, so 12500 ms prints
        // 12 seconds.
        long buildTimeUsed = System.currentTimeMillis() - startBuildTime;
        System.out.println("BUILD FAILED (total time: " + (buildTimeUsed / 1000) + " seconds)");
        failed = true; done = true;
    }
}
