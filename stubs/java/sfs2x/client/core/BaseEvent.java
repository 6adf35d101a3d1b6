// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.core;

import java.util.Map;

/**
 * One client event: its type name and its named arguments (see sfs2x.client.SmartFox).
 */
public class BaseEvent {
    private final String type;
    private final Map<String, Object> arguments;

    public BaseEvent(String type, Map<String, Object> arguments) {
        this.type = type;
        this.arguments = arguments;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }
}
