/*
 * Logger that discards every message and exception and ignores setLevel, so getLevel always
 * reports 5 whatever level was set.
 */
package app.main;

public class NoOpLogger implements ILogger {

    @Override
    public void debug(String msg) {

    }

    @Override
    public void verbose(String msg) {

    }

    @Override
    public void info(String msg) {

    }

    @Override
    public void warning(String msg) {

    }

    @Override
    public void error(String msg) {

    }

    @Override
    public int getLevel() {
        return 5;
    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public void logException(String message, Throwable ex) {

    }

    @Override
    public void trace(String message) {

    }
}
