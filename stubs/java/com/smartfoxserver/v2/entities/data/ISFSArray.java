// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package com.smartfoxserver.v2.entities.data;

/**
 * An ordered list of typed values. SFSArray is the only implementation.
 */
public interface ISFSArray {

    int size();

    /** The stored element as it is (same value kinds as ISFSObject.get). */
    Object get(int index);

    ISFSObject getSFSObject(int index);

    void addSFSObject(ISFSObject value);
}
