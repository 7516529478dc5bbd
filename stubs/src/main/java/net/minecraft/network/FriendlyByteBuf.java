// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer with the host's wire forms (var-ints, length-bounded UTF-8 strings, big-endian ints, booleans).
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] data;
    private int readIndex;

    public FriendlyByteBuf() {
    }

    public FriendlyByteBuf(byte[] data) { this.data = data; }

    /**
     * Gives only the written bytes, never those passed to the constructor.
     */
    public byte[] array() { return written.toByteArray(); }

    /**
     * A write drops the read snapshot, so on a buffer built from a byte array those bytes are
     * lost, unlike a wrapped Netty buffer.
     */
    public FriendlyByteBuf writeByte(int value) { written.write(value); data = null; return this; }

    public byte readByte() {
        if (data == null) data = written.toByteArray();
        if (readIndex >= data.length) throw new IndexOutOfBoundsException("Read past the end of the buffer at " + readIndex);
        return data[readIndex++];
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(value >>> shift & 0xFF);
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | readByte() & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeBoolean(boolean value) { return writeByte(value ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    /** Seven bits a byte, low bits first, the high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Minecraft throws Netty's EncoderException here, and its read checks below throw
        // DecoderException.
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        written.writeBytes(bytes);
        data = null;
        return this;
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) bytes[i] = readByte();
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }
}
