/*
 * Appends one line, "tag-->time:message", to logcat.txt in the app's cache directory from its own
 * thread, once the caller starts it.
 */
package britenex.ydniu.common;

import britenex.ydniu.SoftApplication;

import java.io.File;

final class LogFileWriteThread extends Thread {
    final String tag;
    final String message;

    LogFileWriteThread(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        super.run();
        File logFile = new File(SoftApplication.getInstance().getCacheDir(), "logcat.txt");
        String logPath = logFile.getPath();
        FilesUtils.writeFile(logPath, tag + "-->" + TimeUtils.getCurrentTime() + ":" + message + "\n",
                true);
    }
}
