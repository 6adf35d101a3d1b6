// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.entities;

/**
 * A buddy list entry as the server last reported it.
 */
public class Buddy {
    private final String name;
    private final boolean online;

    public Buddy(String name, boolean online) {
        this.name = name;
        this.online = online;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }
}
