/*
 * Holds one protocol message: header fields, a little-endian ByteBuffer body, and optional
 * encryption through TripleDesUtil chosen by the BodyMode. Outgoing packets are written into the
 * body buffer and turned into wire bytes by encode(). Incoming ones are loaded with reset() and
 * then decrypt(), after which subclasses parse the body with the protected read helpers. The
 * status field records the outcome: 1 initially, 0 after a successful decrypt, 3 after an
 * encryption or decryption failure. copy() produces the per-message instances that PacketType
 * hands out from its prototypes.
 */
package com.taldelor.api360.net;

import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.imageloader.TripleDesUtil;
import com.taldelor.api360.net.login.BodyMode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet implements Decryptable {
    /**
     * Key given to TripleDesUtil by both encode() and decrypt() on non-UNECRYPT packets.
     */
    private byte[] key;
    /**
     * 标记
     */
    private boolean encrypted = false;
    /**
     * 发送时间
     */
    private long timestamp = 0;
    private BodyMode mode;
    private int msgId;
    private int length;
    private Object attachment;
    private int channelId;
    private int status = 1;
    private Packet parent;
    /**
     * Body buffer; during building its position is the count of bytes written, which encode()
     * relies on.
     */
    public ByteBuffer buffer;
    protected byte[] data;
    private int seq;
    /**
     * Backing array of buffer; decrypt() passes the whole array, not just the written part, and
     * drops the reference afterwards.
     */
    private byte[] rawBuffer;

    /**
     * Leaves buffer null, so reset() must run before any read, encode or decrypt.
     */
    public Packet() {
    }

    /**
     * Outgoing constructor: allocates a fresh 10240-byte body, so writing past that size throws
     * BufferOverflowException; little-endian order applies to every multi-byte read and write.
     */
    public Packet(int msgId, int channelId, BodyMode mode, boolean encrypted, byte[] data) {
        this.channelId = channelId;
        this.encrypted = encrypted;
        this.msgId = msgId;
        this.mode = mode;
        this.data = data;
        rawBuffer = new byte[10240];
        buffer = ByteBuffer.wrap(rawBuffer);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).clear();
    }

    /**
     * Same as the other constructor except that channelId stays 0.
     */
    public Packet(int msgId, BodyMode mode, boolean encrypted, byte[] data) {
        this.encrypted = encrypted;
        this.msgId = msgId;
        this.mode = mode;
        this.data = data;
        rawBuffer = new byte[10240];
        buffer = ByteBuffer.wrap(rawBuffer);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).clear();
    }

    public final void setTimestamp(long ts) {
        timestamp = ts;
    }

    /**
     * Loads a received body: b becomes both the decrypt input and the read buffer, with position
     * reset to 0; mode, length and seq are stored as given.
     */
    public final void reset(BodyMode mode, int length, int seq, byte[] b) {
        this.mode = mode;
        this.length = length;
        this.seq = seq;
        rawBuffer = b;
        buffer = ByteBuffer.wrap(b);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).clear();
    }

    public final void setParent(Packet parent) {
        this.parent = parent;
    }

    public final void setAttachment(Object attach) {
        attachment = attach;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public final int getMsgId() {
        return msgId;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    public final BodyMode getMode() {
        return this.mode;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    public String getHost() {
        return null;
    }

    public final int getLength() {
        return length;
    }

    public final void setStatus(int flag) {
        status = flag;
    }

    public final int getSeq() {
        return seq;
    }

    /**
     * Advances the position by count and throws BufferUnderflowException if fewer bytes remain.
     */
    protected final byte[] readBytes(int count) {
        byte[] array = new byte[count];
        buffer.get(array);
        return array;
    }

    public byte[] encode() {
        if (mode == BodyMode.UNECRYPT) {
            // Plain path: copies bytes 0 up to the position, then clear() resets the position so
            // the packet can be refilled.
            byte[] data = new byte[buffer.position()];
            ((Buffer) buffer).flip();
            buffer.get(data);
            ((Buffer) buffer).clear();
            return data;
        } else {
            try {
                // pad the body up to a multiple of 8 bytes before encrypting
                int k = 8 - buffer.position() % 8;
                buffer.put(new byte[k]);
                byte[] data = new byte[buffer.position()];
                ((Buffer) buffer).flip();
                buffer.get(data);
                ((Buffer) buffer).clear();
                return TripleDesUtil.encrypt(key, data, k);
            } catch (Exception e) {
                // Failure marks status 3 and leaves as an unchecked exception with no message.
                status = 3;
                e.printStackTrace();
                byte[] data = new byte[buffer.position()];
                ((Buffer) buffer).flip();
                buffer.get(data);
                ((Buffer) buffer).clear();
                throw new RuntimeException();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Only non-UNECRYPT packets are changed; the decrypted array replaces buffer, and the order is
     * set again because wrap() defaults to big-endian. rawBuffer is set to null whether or not
     * decryption worked, and this is returned either way.
     */
    public Decryptable decrypt() {
        if (mode != BodyMode.UNECRYPT) {
            try {
                buffer = ByteBuffer.wrap(TripleDesUtil.decrypt(key, rawBuffer));
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                status = 0;
            } catch (Exception e) {
                e.printStackTrace();
                status = 3;
            }
            rawBuffer = null;
        }
        return this;
    }

    public int getPort() {
        return 0;
    }

    /**
     * Object.clone copies field by field; any exception is printed and null is returned.
     */
    public final Packet copy() {
        Packet obj;
        try {
            obj = (Packet) super.clone();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Masks off the sign, so byte 0xFF reads as 255 rather than -1.
     */
    protected final int readUnsignedByte() {
        return buffer.get() & 0xFF;

    }

    protected final int readUnsignedShort() {
        return buffer.getShort() & 0xFFFF;
    }

    /**
     * Reads a signed 32-bit value; widening to long keeps it signed, so bytes FF FF FF FF yield
     * -1.
     */
    protected final long readInt() {
        return buffer.getInt();
    }

    /**
     * Length-prefixed string: one unsigned byte (0 to 255), then that many bytes decoded by
     * StringUtils; a zero prefix yields an empty array.
     */
    protected final String readByteString() {
        byte[] data = new byte[readUnsignedByte()];
        buffer.get(data);
        return StringUtils.decodeString(data);
    }

    /**
     * Same layout with a two-byte little-endian prefix, so up to 65535 bytes.
     */
    protected final String readShortString() {
        byte[] data = new byte[readUnsignedShort()];
        buffer.get(data);
        return StringUtils.decodeString(data);
    }

    /**
     * Always consumes exactly 16 bytes, whatever the text inside.
     */
    protected final String readFixedString() {
        byte[] data = new byte[16];
        buffer.get(data);
        return StringUtils.decodeString(data);
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public byte[] getKey() {
        return key;
    }

    public final Object getAttachment() {
        return attachment;
    }

    public final Packet getParent() {
        return parent;
    }

    public final int getChannelId() {
        return channelId;
    }

    public final byte[] getData() {
        return data;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
