// Stand-in for Minecraft's CompoundTag: named values (numbers, strings, UUIDs, long arrays, nested tags) with a binary form for saving.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128359_(String key, String value) { values.put(key, value); }

    public void m_128405_(String key, int value) { values.put(key, value); }

    public void m_128356_(String key, long value) { values.put(key, value); }

    public void m_128347_(String key, double value) { values.put(key, value); }

    public void m_128379_(String key, boolean value) { values.put(key, value); }

    public void m_128362_(String key, UUID id) { values.put(key, id); }

    public void m_128388_(String key, long[] value) { values.put(key, value.clone()); }

    public void m_128365_(String key, CompoundTag value) { values.put(key, value); }

    public boolean m_128441_(String key) { return values.containsKey(key); }

    public boolean m_128403_(String key) { return values.get(key) instanceof UUID; }

    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }

    public double m_128459_(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0D; }

    /**
     * Only a stored boolean reads true here; Minecraft stores booleans as bytes, so there any
     * nonzero number reads true too.
     */
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean b && b; }

    public UUID m_128342_(String key) { return (UUID) values.get(key); }

    public long[] m_128467_(String key) { return values.get(key) instanceof long[] a ? a : new long[0]; }

    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    public java.util.Set<String> keys() { return values.keySet(); }

    public boolean m_128456_() { return values.isEmpty(); }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.m_6426_() : v instanceof long[] a ? a.clone() : v));
        return copy;
    }

    /**
     * Equality compares the printed form, so insertion order counts and an int and a long of the
     * same value match, unlike Minecraft's comparison of typed tags.
     */
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && toString().equals(t.toString()); }

    @Override public int hashCode() { return toString().hashCode(); }

    @Override public String toString() {
        StringBuilder out = new StringBuilder("{");
        values.forEach((k, v) -> {
            if (out.length() > 1) out.append(',');
            out.append(k).append(':').append(v instanceof String ? "\"" + v + "\"" : v instanceof long[] a ? Arrays.toString(a) : v);
        });
        return out.append('}').toString();
    }

    /**
     * This is not Minecraft's NBT layout: entries follow a count instead of ending with an end
     * tag, and the type codes are this class's own.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeUTF(e.getKey());
            Object v = e.getValue();
            if (v instanceof String s) { out.writeByte(0); out.writeUTF(s); }
            else if (v instanceof Integer i) { out.writeByte(1); out.writeInt(i); }
            else if (v instanceof Long l) { out.writeByte(2); out.writeLong(l); }
            else if (v instanceof Double d) { out.writeByte(3); out.writeDouble(d); }
            else if (v instanceof Boolean b) { out.writeByte(4); out.writeBoolean(b); }
            else if (v instanceof long[] a) { out.writeByte(5); out.writeInt(a.length); for (long l : a) out.writeLong(l); }
            else if (v instanceof UUID id) { out.writeByte(7); out.writeLong(id.getMostSignificantBits()); out.writeLong(id.getLeastSignificantBits()); }
            else { out.writeByte(6); ((CompoundTag) v).write(out); }
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) {
            String key = in.readUTF();
            Object v = switch (in.readByte()) {
                case 0 -> in.readUTF();
                case 1 -> in.readInt();
                case 2 -> in.readLong();
                case 3 -> in.readDouble();
                case 4 -> in.readBoolean();
                case 5 -> { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); yield a; }
                case 7 -> new UUID(in.readLong(), in.readLong());
                default -> read(in);
            };
            tag.values.put(key, v);
        }
        return tag;
    }
}
