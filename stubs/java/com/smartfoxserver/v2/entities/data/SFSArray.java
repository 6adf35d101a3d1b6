// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

/**
 * List of typed values. Elements read from the wire keep their type, so objects come back as
 * SFSObject instances. The binary form is written by SFSObject.
 */
public class SFSArray implements ISFSArray {
    final List<Object> items = new ArrayList<>();

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public ISFSObject getSFSObject(int index) {
        return (ISFSObject) items.get(index);
    }

    @Override
    public void addSFSObject(ISFSObject value) {
        items.add(value);
    }
}
