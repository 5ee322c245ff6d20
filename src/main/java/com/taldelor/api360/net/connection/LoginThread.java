/*
 * run logs in on this thread, reports the outcome, then reads the chat connection and routes each
 * packet through receive; send only queues, and loginSender's thread calls write to put packets on
 * the socket. pendingRequests, locked on itself, links sent requests to replies by sequence
 * number, and failPending empties it with a status on a timeout or on close. close is the single
 * end: finished, set under this object's lock, lets it run once, refuses new sends and ends
 * loginSender with a Marker, while closed tells an expected end from a drop.
 */
package com.taldelor.api360.net.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldelor.api360.config.RequestExecutor;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.imageloader.TripleDesUtil;
import com.taldelor.api360.net.ChannelBase;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.PacketType;
import com.taldelor.api360.net.e.holder.ConnectionStatus;
import com.taldelor.api360.net.e.holder.Marker;
import com.taldelor.api360.net.e.holder.LoginResult;
import com.taldelor.api360.net.e.holder.Wrapper;
import com.taldelor.api360.net.login.ClientPlatform;
import com.taldelor.api360.net.login.LoginType;
import com.taldelor.api360.net.packet.AuthResponse;
import com.taldelor.api360.net.packet.ChatLoginRequest;
import com.taldelor.api360.net.packet.ChatLoginResponse;
import com.taldelor.api360.net.packet.ForceLogoutResponse;
import com.taldelor.api360.net.packet.LoginRequest;
import com.taldelor.api360.net.packet.LogoutAckResponse;

import java.net.URI;
import java.util.Iterator;

/**
 * One chat connection. It logs in at the login server, which names the chat server and gives the
 * session key, logs in there and then reads packets until it is closed; loginSender writes them.
 * Results go to the handler as packets: the login result as a LoginResult, a kick (303), a requested
 * logout (0) or a drop (5) as a ConnectionStatus, and a drop first as a Wrapper.
 */
public final class LoginThread extends Thread
{
  /**
   * The protocol code. It keys the packet tables and is every packet's data.
   */
  public static byte[] defaultCode = StringUtils.encodeString("4.0");

  /**
   * The older protocol with 4-byte ids. It differs from defaultCode, so 8-byte ids are used.
   */
  public static byte[] sessionCodeA = StringUtils.encodeString("3.0");

  /**
   * Shared with the chat service. XORed with the session key, it keys the HTTP bodies.
   */
  public static final String secretKey = "taldelor-chat-http-body-key-2015";

  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  public Context context;
  final LoginSender loginSender = new LoginSender(this);
  private final ChannelBase handler;
  private final String appId;
  private final String packageName;
  private final ClientPlatform platform;
  private final String uid;
  private final RequestExecutor requestExecutor;
  private final String version;
  private final TimeoutReceiver timeoutReceiver = new TimeoutReceiver(this);
  private SocketConnection connection;
  /**
   * Null until the login server answers, so that first reply is given a null key in exchange.
   */
  private byte[] key;
  private int seq = 0;
  /**
   * Set by logout before its request is queued, and by close; it marks an end that is not reported
   * as a drop.
   */
  private volatile boolean closed = false;
  /**
   * Turned true once, by close under this object's lock; it ends the read loop and stops send and
   * write from using the connection.
   */
  private volatile boolean finished = false;

  public LoginThread(ChannelBase handler, String appId, String packageName, ClientPlatform platform, String uid, RequestExecutor requestExecutor, String version, Context context)
  {
    this.handler = handler;
    this.appId = appId;
    this.packageName = packageName;
    this.platform = platform;
    this.uid = uid;
    this.requestExecutor = requestExecutor;
    this.version = version;
    this.context = context;
  }

  /**
   * Drops the address of an earlier login; run sets it again once this one has logged in.
   */
  public final void clearAddress()
  {
    this.handler.address = null;
  }

  @Override
  public final void run()
  {
    int code = login();
    LoginResult result = new LoginResult();
    result.setValue(code);
    this.handler.handle(result);
    // Started even on failure: packets queued before close still pass through write, which returns
    // them with status 5, and then the Marker ends the thread.
    this.loginSender.start();
    if (code != 0) {
      // Passing true counts a failed login as requested, so the handler sees the LoginResult but
      // no drop Wrapper or status 5.
      close(true);
      return;
    }
    this.timeoutReceiver.registerTimeoutReceiver(this.context);
    try {
      while (!this.finished) {
        Packet packet = this.connection.takePacket();
        if (packet != null)
          receive(packet);
      }
    } catch (Exception e) {
      // Any exception from reading, from receive or from the handler lands here as a drop unless
      // logout set closed; if close already ran, it returns at once.
      close(false);
    }
  }

  /**
   * The chat service's address comes from the system property "taldelor.server" (for example
   * http://127.0.0.1:9000); its host and port are the login server. Returns 0 or the failing
   * code, 304 when the servers could not be reached.
   */
  private int login()
  {
    try {
      URI server = URI.create(System.getProperty("taldelor.server"));
      SocketConnection loginConnection = new SocketConnection();
      loginConnection.connect(server.getHost(), server.getPort());
      LoginRequest request = (LoginRequest) PacketType.C2L_REQ_LOGIN_API.copyPacket();
      // Logs in by user id (ELT_USERID) with uid, app id, platform ordinal, package name and
      // version; the leading byte array and the string after uid are sent empty.
      request.setFields(new byte[0], (byte) LoginType.ELT_USERID.ordinal(), this.uid, "", this.appId, (byte) this.platform.ordinal(), this.packageName, this.version);
      AuthResponse auth = (AuthResponse) exchange(loginConnection, request);
      loginConnection.disconnect();
      if (auth.getCode() != 0)
        return auth.getCode();
      this.key = auth.getKey();
      this.connection = new SocketConnection();
      this.connection.connect(auth.getHost(), auth.getPort());
      // For uid 42 on ANDROID with app id abc, the address is 42:0:abc.
      String address = this.uid + ":" + this.platform.ordinal() + ":" + this.appId;
      ChatLoginRequest chatLogin = (ChatLoginRequest) PacketType.C2U_REQ_LOGIN_API.copyPacket();
      chatLogin.setFields(this.key, address, defaultCode);
      ChatLoginResponse reply = (ChatLoginResponse) exchange(this.connection, chatLogin);
      // Status is checked first: status 2 with code 7 returns 304, status 0 with code 7 returns 7,
      // and only both zero continue.
      if (reply.getStatus() != 0 || reply.getCode() != 0)
        return reply.getStatus() != 0 ? 304 : reply.getCode();
      this.handler.address = address;
      this.requestExecutor.setBaseUrl(auth.getBaseUrl());
      this.requestExecutor.setKeyBytes(this.key);
      this.requestExecutor.setSecretKey(TripleDesUtil.xorWithKey(secretKey, this.key));
      this.connection.sendPacket(PacketType.C2U_NOTIFY_CLIENT_ONLINE_API.copyPacket());
      return 0;
    } catch (Exception e) {
      // Any failure, such as a refused connect or a reply of another class, ends here; a chat
      // connection already opened stays in this.connection for close to disconnect.
      Logger.error("", "login failed: " + e);
      return 304;
    }
  }

  private Packet exchange(SocketConnection conn, Packet request)
  {
    request.setSeq(nextSeq());
    conn.sendPacket(request);
    Packet reply = conn.takePacket();
    reply.setKey(this.key);
    reply.decrypt();
    return reply;
  }

  private synchronized int nextSeq()
  {
    // seq 1 becomes 2, 65534 becomes 65535, and 65535 becomes 0 + 1 = 1, so numbers cycle 1 to
    // 65535 and 0 is never issued; this thread and loginSender both draw from it.
    this.seq = this.seq % 0xFFFF + 1;
    return this.seq;
  }

  /**
   * A reply (a packet with a channel id) gets the request with its sequence number and the
   * channel id as msgId for its parent; a reply that no pending request waits for is dropped.
   */
  final void receive(Packet packet)
  {
    packet.setKey(this.key);
    packet.decrypt();
    // A kick reports 303 and closes as requested; the packet itself never reaches the handler.
    if (packet instanceof ForceLogoutResponse) {
      report(303);
      close(true);
      return;
    }
    if (packet.getChannelId() != 0) {
      String seq = String.valueOf(packet.getSeq());
      Packet request = (Packet) this.loginSender.pendingRequests.get(seq);
      // A reply with seq 12 and channel id 15002 matches only the pending request stored under
      // "12" whose msgId is 15002.
      if (request == null || request.getMsgId() != packet.getChannelId()) {
        Logger.debug("", "no request for reply " + packet.getMsgId() + " seq " + seq);
        return;
      }
      this.loginSender.pendingRequests.remove(seq);
      packet.setParent(request);
    }
    this.handler.handle(packet);
    if (packet instanceof LogoutAckResponse) {
      report(0);
      close(true);
    }
  }

  /**
   * Run by loginSender for each queued packet. Requests marked as awaiting a reply (the packet's
   * flag) stay pending until it comes.
   */
  final void write(Packet packet)
  {
    // Read before the lock; finished is checked again inside it because close can run in between.
    boolean accepted = !this.finished && this.handler.accepts(packet);
    packet.setKey(this.key);
    packet.setSeq(nextSeq());
    packet.setTimestamp(System.currentTimeMillis());
    // Under the lock that failPending takes, so a request is either failed by close or not kept.
    synchronized (this.loginSender.pendingRequests) {
      if (this.finished) {
        packet.setStatus(5);
        accepted = false;
      }
      if (accepted && packet.isEncrypted())
        this.loginSender.pendingRequests.put(String.valueOf(packet.getSeq()), packet);
    }
    if (!accepted) {
      // A packet the handler does not accept is handed back unsent with its status unchanged; only
      // the finished case sets 5.
      this.handler.handle(packet);
      return;
    }
    try {
      this.connection.sendPacket(packet);
    } catch (Exception e) {
      close(false);
    }
  }

  /**
   * Queues the packet for loginSender and returns at once. Once closed, the packet goes back to
   * the handler with status 5.
   */
  public final void send(Packet packet)
  {
    // This is the lock close takes to set finished and queue the Marker, so no packet can land in
    // the queue after the Marker.
    synchronized (this) {
      if (!this.finished) {
        this.loginSender.queue.offer(packet);
        return;
      }
    }
    packet.setStatus(5);
    this.handler.handle(packet);
  }

  /**
   * Asks the server to log out; the connection closes on its answer.
   */
  public final void logout()
  {
    // Set before the request is queued, so any failure from now on closes as requested and reports
    // no drop.
    this.closed = true;
    send(PacketType.C2U_REQ_LOGOUT_API.copyPacket());
  }

  public final boolean isClosed()
  {
    return this.closed;
  }

  /**
   * Hands every request still waiting for its reply back to the handler with status 3.
   */
  public final void noticePackageTimeout()
  {
    failPending(3);
  }

  /**
   * The handler is called while holding the Hashtable's lock, so write and receive's lookup wait
   * until every request is handed back.
   */
  private void failPending(int status)
  {
    synchronized (this.loginSender.pendingRequests) {
      Iterator it = this.loginSender.pendingRequests.values().iterator();
      while (it.hasNext()) {
        Packet packet = (Packet) it.next();
        packet.setStatus(status);
        this.handler.handle(packet);
      }
      this.loginSender.pendingRequests.clear();
    }
  }

  private void report(int code)
  {
    ConnectionStatus status = new ConnectionStatus();
    status.setValue(code);
    this.handler.handle(status);
  }

  /**
   * Ends the connection once. Unless it was requested (a logout, a kick, a failed login) and the
   * connection was still open, it is a drop: the handler gets a Wrapper before isClosed turns
   * true, then a ConnectionStatus with 5. Queued packets and pending requests go back with status 5.
   */
  public final void close(boolean requested)
  {
    synchronized (this) {
      // Only the first call gets past here; the check, the flag and the Marker share the lock send
      // uses.
      if (this.finished)
        return;
      this.finished = true;
      this.loginSender.queue.offer(new Marker());
    }
    // A read error after login finds requested false and closed false, so it is a drop; the same
    // error after logout finds closed true, so no drop.
    boolean dropped = !requested && !this.closed;
    if (dropped) {
      Marker marker = new Marker();
      marker.setStatus(5);
      this.handler.handle(new Wrapper(marker));
    }
    this.closed = true;
    this.timeoutReceiver.unregisterTimeoutReceiver(this.context);
    if (this.connection != null)
      this.connection.disconnect();
    failPending(5);
    if (dropped)
      report(5);
  }
}
