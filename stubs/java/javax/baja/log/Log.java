// Stand-in for the Niagara class of this name: prints each line with its log name.
package javax.baja.log;

public final class Log {
    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(String name) {
        return new Log(name);
    }

    public void message(String msg) {
        System.out.println("[" + name + "] " + msg);
    }

    public void warning(String msg) {
        System.out.println("[" + name + "] WARNING " + msg);
    }

    public void warning(String msg, Throwable t) {
        warning(msg + ": " + t);
    }
}
