// Stands in for the SmartFox 2X client API (replacement written from the app's callers).
package com.smartfoxserver.v2.entities.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map of typed values, and the binary codec shared by the client and the chat-server stand-in.
 *
 * Binary form of an object: int count, then per entry the key (DataOutputStream.writeUTF) and
 * a value. A value is one type byte followed by its payload (big-endian, as DataOutputStream):
 *   0 null (no payload)         1 bool (1 byte)           2 short (2 bytes)
 *   3 int (4 bytes)             4 long (8 bytes)          5 utf string (int length + UTF-8 bytes)
 *   6 byte array (int length + bytes)                     7 int array (int count + ints)
 *   8 object (as above)         9 array (int count + values, each with its own type byte)
 * A frame on the socket is an int length followed by one object in this form
 * (writeFrame / readFrame). The frame shapes are described in sfs2x.client.SmartFox.
 */
public class SFSObject implements ISFSObject {
    /**
     * These type codes, the int counts and the writeUTF keys are this stub's own layout;
     * SmartFox's binary protocol numbers its types differently and writes counts as shorts, so
     * data in this form cannot be exchanged with a real SmartFox server.
     */
    private static final byte NULL = 0, BOOL = 1, SHORT = 2, INT = 3, LONG = 4, UTF_STRING = 5,
            BYTE_ARRAY = 6, INT_ARRAY = 7, SFS_OBJECT = 8, SFS_ARRAY = 9;

    private final Map<String, Object> data = new LinkedHashMap<>();

    @Override
    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    @Override
    public Set<String> getKeys() {
        return data.keySet();
    }

    @Override
    public Object get(String key) {
        return data.get(key);
    }

    @Override
    public Integer getInt(String key) {
        return (Integer) data.get(key);
    }

    @Override
    public Short getShort(String key) {
        return (Short) data.get(key);
    }

    @Override
    public Long getLong(String key) {
        return (Long) data.get(key);
    }

    @Override
    public Boolean getBool(String key) {
        return (Boolean) data.get(key);
    }

    @Override
    public String getUtfString(String key) {
        return (String) data.get(key);
    }

    @Override
    public byte[] getByteArray(String key) {
        return (byte[]) data.get(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<Integer> getIntArray(String key) {
        return (Collection<Integer>) data.get(key);
    }

    @Override
    public ISFSObject getSFSObject(String key) {
        return (ISFSObject) data.get(key);
    }

    @Override
    public ISFSArray getSFSArray(String key) {
        return (ISFSArray) data.get(key);
    }

    @Override
    public void putInt(String key, int value) {
        data.put(key, value);
    }

    @Override
    public void putShort(String key, short value) {
        data.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        data.put(key, value);
    }

    @Override
    public void putBool(String key, boolean value) {
        data.put(key, value);
    }

    @Override
    public void putUtfString(String key, String value) {
        data.put(key, value);
    }

    @Override
    public void putByteArray(String key, byte[] value) {
        data.put(key, value);
    }

    @Override
    public void putIntArray(String key, Collection<Integer> value) {
        data.put(key, value == null ? null : new ArrayList<>(value));
    }

    @Override
    public void putSFSObject(String key, ISFSObject value) {
        data.put(key, value);
    }

    @Override
    public void putSFSArray(String key, ISFSArray value) {
        data.put(key, value);
    }

    public byte[] toBinary() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeObject(new DataOutputStream(bytes), this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static SFSObject newFromBinaryData(byte[] bytes) {
        try {
            return readObject(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad SFSObject data", e);
        }
    }

    /** Writes one length-prefixed frame and flushes. Callers sharing a stream must synchronize. */
    public void writeFrame(DataOutputStream out) throws IOException {
        // SmartFox's SFSObject has no frame methods; this length-prefixed framing exists only in
        // this stub.
        byte[] bytes = toBinary();
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
    }

    /** Reads one length-prefixed frame; blocks until it is complete. */
    public static SFSObject readFrame(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return newFromBinaryData(bytes);
    }

    private static void writeObject(DataOutputStream out, ISFSObject object) throws IOException {
        out.writeInt(object.getKeys().size());
        for (String key : object.getKeys()) {
            out.writeUTF(key);
            writeValue(out, object.get(key));
        }
    }

    private static SFSObject readObject(DataInputStream in) throws IOException {
        SFSObject object = new SFSObject();
        for (int count = in.readInt(); count > 0; count--) {
            String key = in.readUTF();
            object.data.put(key, readValue(in));
        }
        return object;
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOL);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) value);
        } else if (value instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(UTF_STRING);
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.writeByte(BYTE_ARRAY);
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof List) {
            List<?> ints = (List<?>) value;
            out.writeByte(INT_ARRAY);
            out.writeInt(ints.size());
            for (Object item : ints) {
                out.writeInt((Integer) item);
            }
        } else if (value instanceof ISFSObject) {
            out.writeByte(SFS_OBJECT);
            writeObject(out, (ISFSObject) value);
        } else if (value instanceof ISFSArray) {
            ISFSArray array = (ISFSArray) value;
            out.writeByte(SFS_ARRAY);
            out.writeInt(array.size());
            for (int i = 0; i < array.size(); i++) {
                writeValue(out, array.get(i));
            }
        } else {
            // Float, double and byte values, and SmartFox's other typed arrays (bool, short, long,
            // string and so on), are not handled here and end in this exception, while the
            // SmartFox SFSObject stores them.
            throw new IllegalArgumentException("Unsupported value " + value.getClass());
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case NULL:
                return null;
            case BOOL:
                return in.readBoolean();
            case SHORT:
                return in.readShort();
            case INT:
                return in.readInt();
            case LONG:
                return in.readLong();
            case UTF_STRING:
            case BYTE_ARRAY:
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return type == BYTE_ARRAY ? bytes : new String(bytes, StandardCharsets.UTF_8);
            case INT_ARRAY:
                int count = in.readInt();
                List<Integer> ints = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    ints.add(in.readInt());
                }
                return ints;
            case SFS_OBJECT:
                return readObject(in);
            case SFS_ARRAY:
                SFSArray array = new SFSArray();
                for (int size = in.readInt(); size > 0; size--) {
                    array.items.add(readValue(in));
                }
                return array;
            default:
                throw new IOException("Unknown value type " + type);
        }
    }
}
