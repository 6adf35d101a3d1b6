// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

/**
 * Receives client events. SmartFox calls it on its own reader thread.
 */
public interface IEventListener {

    void dispatch(BaseEvent event) throws SFSException;
}
