// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Set;

/**
 * A map of typed values. SFSObject is the only implementation.
 */
public interface ISFSObject {

    boolean containsKey(String key);

    Set<String> getKeys();

    /** The stored value as it is (Integer, Short, Long, Boolean, String, byte[], List, SFSObject, SFSArray or null). */
    Object get(String key);

    Integer getInt(String key);

    Short getShort(String key);

    Long getLong(String key);

    Boolean getBool(String key);

    String getUtfString(String key);

    byte[] getByteArray(String key);

    Collection<Integer> getIntArray(String key);

    ISFSObject getSFSObject(String key);

    ISFSArray getSFSArray(String key);

    void putInt(String key, int value);

    void putShort(String key, short value);

    void putLong(String key, long value);

    void putBool(String key, boolean value);

    void putUtfString(String key, String value);

    void putByteArray(String key, byte[] value);

    void putIntArray(String key, Collection<Integer> value);

    void putSFSObject(String key, ISFSObject value);

    void putSFSArray(String key, ISFSArray value);
}
