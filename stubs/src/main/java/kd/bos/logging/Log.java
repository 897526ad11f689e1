// Stand-in for the business platform: a logger writing to stderr.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String msg) {
        System.err.println("INFO " + this.name + ": " + msg);
    }
}
