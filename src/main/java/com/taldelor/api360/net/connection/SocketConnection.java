/*
 * Frames packets over a TCP socket, where each message is a 7-byte header followed by an encoded
 * body. The header holds the mode byte, then three 2-byte fields (length, message id and
 * sequence), and takePacket reads each field low byte first. connect must run before takePacket or
 * sendPacket, because it creates the streams they use. Incoming headers are resolved to a Packet
 * through PacketType and filled with the body, while outgoing packets are encoded and written
 * header-first. Both byte counters count header plus body for each packet.
 */
package com.taldelor.api360.net.connection;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.net.NetConnection;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.PacketType;
import com.taldelor.api360.net.login.BodyMode;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public final class SocketConnection
  implements NetConnection
{
  private Socket socket;
  private OutputStream output;
  private InputStream input;
  private DataInputStream dataInput;
  private long bytesSent = 0L;

  private long bytesReceived = 0L;

  /**
   * Reused by every takePacket call; its length of 7 is also what sendPacket adds to bytesSent for
   * each header.
   */
  private byte[] header = new byte[7];

  public SocketConnection()
  {
    this.socket = new Socket();
    try {
      this.socket.setReuseAddress(true);
      // Linger on with a timeout of 0 makes close reset the connection at once instead of waiting
      // to flush unsent data.
      this.socket.setSoLinger(true, 0);
    } catch (SocketException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final Packet takePacket() {
    try {
      this.dataInput.readFully(this.header);
      this.bytesReceived += this.header.length;

      int msgId = (this.header[4] & 0xFF) << 8 | this.header[3] & 0xFF;

      byte mode = this.header[0];

      // The length field counts the body plus 2. For example, bytes 0x0C and 0x00 give 12 - 2 = 10
      // body bytes, and a field below 2 gives a negative length, which is rejected.
      int bodyLen = ((this.header[2] & 0xFF) << 8) + (this.header[1] & 0xFF) - 2;

      int seq = (this.header[6] & 0xFF) << 8 | this.header[5] & 0xFF;
      Logger.debug("", new StringBuilder("receive seq --> ").append(seq).toString());
      if (bodyLen < 0) {
        throw new IOException("invalid packet length: " + bodyLen);
      }
      byte[] body = new byte[bodyLen];
      try {
        this.dataInput.readFully(body, 0, bodyLen);
        this.bytesReceived += bodyLen;
      }
      catch (Exception e) {
        throw e;
      }
      Packet packet = null;
      try {
        BodyMode[] modes = BodyMode.values();
        // The mode byte indexes BodyMode.values(). An out-of-range mode drops the packet by
        // returning null, but only after its body has been read, so the stream stays aligned on
        // the next header.
        if (mode < 0 || mode >= modes.length) {
          Logger.debug("", new StringBuilder("invalid packet mode: ").append(mode).toString());
          return null;
        }
        // Returns null when no packet type matches msgId, and in that case null is passed to the
        // caller.
        packet = PacketType.findPacket(msgId, new String(LoginThread.defaultCode));
        if (packet != null)
          packet.reset(modes[mode], bodyLen, seq, body);
      }
      catch (Exception e) {
        Logger.debug("", new StringBuilder().append(e.getMessage()).toString());
        packet = null;
      }
      return packet;
    } catch (Throwable t) {
      // sneakyThrow rethrows the original Throwable, such as an IOException from readFully,
      // unchanged and undeclared.
      throw sneakyThrow(t);
    }
  }

  @Override
  public final synchronized void sendPacket(Packet packet)
  {
    try {
      byte[] body;
      try
      {
        body = packet.encode();
      } catch (Exception e) {
        throw new Exception("encrypt failed." + e.getMessage());
      }

      // The header is written in the order takePacket reads it: mode, then body length plus 2,
      // message id and sequence, each as the first 2 bytes from intToBytes.
      this.output.write(packet.getMode().ordinal());
      this.output.write(MiscUtils.intToBytes(body.length + 2), 0, 2);
      this.output.write(MiscUtils.intToBytes(packet.getMsgId()), 0, 2);
      this.output.write(MiscUtils.intToBytes(packet.getSeq()), 0, 2);
      this.output.write(body, 0, body.length);
      this.bytesSent += this.header.length;
      this.bytesSent += body.length;
      this.output.flush();
      // The recorded length is header plus body, so a 10-byte body gives 17.
      packet.setLength(body.length + this.header.length);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public final void connect(String host, int port)
    throws IOException
  {
    SocketAddress remoteAddr = new InetSocketAddress(host.trim(), port);
    // The connect attempt fails after 10000 ms.
    this.socket.connect(remoteAddr, 10000);
    this.output = this.socket.getOutputStream();
    this.input = this.socket.getInputStream();
    this.dataInput = new DataInputStream(this.input);
  }

  @Override
  public final void disconnect() {
    // Each close step has its own try, so a failure in one still lets the later steps run.
    try {
      this.dataInput.close();
    } catch (Exception ignored) {
    }
    try {
      this.socket.shutdownInput();
    } catch (Exception ignored) {
    }
    try {
      this.socket.shutdownOutput();
    } catch (Exception ignored) {
    }
    try {
      this.socket.close();
    } catch (Exception ignored) {
    }
  }

  @Override
  public final long getSentCount() {
    return this.bytesSent;
  }

  @Override
  public final long getRecvCount() {
    return this.bytesReceived;
  }

  @Override
  protected final void finalize()
    throws Throwable
  {
    super.finalize();
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
