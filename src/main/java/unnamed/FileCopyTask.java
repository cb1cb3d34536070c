/*
 * Copies a list of files from one directory to another on a worker thread, showing each file's
 * progress on a Gauge. When every name has been tried, it builds a new "Projects" screen, stores
 * it on the panel and makes it current. The source side reuses the panel's shared fileAccess
 * handle, while each destination gets its own handle from FileAccess.newInstance(). Names are
 * appended directly to the directory strings, so both directories must already end with a
 * separator.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Gauge;

final class FileCopyTask implements Runnable {
    private final String[] fileNames;
    private final String sourceDirectory;
    private final String destinationDirectory;
    private final Gauge progressGauge;
    private final FilePanel backScreen;
    private final FilePanel panel;

    FileCopyTask(FilePanel panel, String[] fileNames, String sourceDirectory, String destinationDirectory, Gauge progressGauge, FilePanel backScreen) {
        this.panel = panel;
        this.fileNames = fileNames;
        this.sourceDirectory = sourceDirectory;
        this.destinationDirectory = destinationDirectory;
        this.progressGauge = progressGauge;
        this.backScreen = backScreen;
    }

    public final void run() {
        for (int i = 0; i < this.fileNames.length; ++i) {
            FileAccess destinationFileAccess = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                this.panel.fileAccess.open(new StringBuffer().append(this.sourceDirectory).append(this.fileNames[i]).toString(), this.panel.fileAccess.readMode);

                // The handle is closed here because continue jumps past the cleanup at the end of
                // the loop body.
                if (!this.panel.fileAccess.exists()) {
                    this.panel.fileAccess.close();
                    continue;
                } else {
                    // The int size becomes the gauge maximum and the divisor for the percentage.
                    // For a zero-byte file, read returns -1 at once, so the division never runs.
                    int fileSize = (int)this.panel.fileAccess.fileSize();
                    inputStream = this.panel.fileAccess.openInputStream();

                    destinationFileAccess = FileAccess.newInstance();
                    destinationFileAccess.open(new StringBuffer().append(this.destinationDirectory).append(this.fileNames[i]).toString(), destinationFileAccess.writeMode);

                    // An old destination is removed and recreated so that the copy starts from an
                    // empty file.
                    if (destinationFileAccess.exists()) {
                        destinationFileAccess.delete();
                    }
                    destinationFileAccess.create();
                    outputStream = destinationFileAccess.openOutputStream();

                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    int totalBytesRead = 0;

                    this.progressGauge.setMaxValue(fileSize);

                    // The copy moves up to 1024 bytes per read and flushes after each write. For
                    // example, with 512 of 2048 bytes copied, the gauge is set to 512 and the
                    // label becomes "name: 25%" (512*100/2048).
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        outputStream.flush();
                        totalBytesRead += bytesRead;
                        this.progressGauge.setValue(totalBytesRead);
                        this.progressGauge.setLabel(new StringBuffer().append(this.fileNames[i]).append(": ").append((totalBytesRead * 100) / fileSize).append("%").toString());
                    }
                }
            } catch (IOException e) {
            }

            // An IOException abandons only the current file. This cleanup still runs, each close on
            // its own so one that fails does not skip the rest, and the loop moves on to the next name.
            if (outputStream != null) {
                try { outputStream.close(); } catch (Exception e) {}
            }
            if (destinationFileAccess != null) {
                try { destinationFileAccess.close(); } catch (Exception e) {}
            }
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception e) {}
            }
            if (this.panel.fileAccess != null) {
                try { this.panel.fileAccess.close(); } catch (Exception e) {}
            }
        }

        // This runs even when every copy failed, because per-file IOExceptions are caught inside
        // the loop.
        FilePanel.setScreen(this.panel, FilePanel.getMidlet(this.panel).createScreen("Projects", this.backScreen));

        Display.getDisplay(FilePanel.getMidlet(this.panel)).setCurrent(FilePanel.getScreen(this.panel));
        System.gc();
    }
}
