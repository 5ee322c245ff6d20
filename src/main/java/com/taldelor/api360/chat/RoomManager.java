/*
 * Implements the chat API in two ways: entering a room, leaving it and sending messages become
 * packets sent over a ChannelBase connection, while offline-message lists and file downloads are
 * queued on a RequestExecutor and returned as a ResultFuture. The room table and four listener
 * lists are created here and handed by reference to the connection, which a subclass may swap
 * through setConnection. The manager registers itself as code and response listener, and the
 * matching clear methods put it back. On its first status change it reads a per-app-and-user flag
 * from shared preferences and, if unset, runs an HTTP registration check on a new thread; a status
 * of 0 also starts a keyword request.
 */
package com.taldelor.api360.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.taldelor.api360.ChatApi;
import com.taldelor.api360.CodeListener;
import com.taldelor.api360.ResponseListener;
import com.taldelor.api360.ResultListener;
import com.taldelor.api360.FileResultListener;
import com.taldelor.api360.config.ConfigSource;
import com.taldelor.api360.config.Executor;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.config.RequestExecutor;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.ChatTargetType;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.net.ChannelBase;
import com.taldelor.api360.net.PacketType;
import com.taldelor.api360.net.ResultFuture;
import com.taldelor.api360.net.packet.EnterRoomRequest;
import com.taldelor.api360.net.packet.LeaveRoomRequest;
import com.taldelor.api360.net.packet.MessageSendRequest;
import com.taldelor.api360.net.packet.ShortMessageRequest;
import com.taldelor.api360.net.request.FileDownloadRequest;
import com.taldelor.api360.net.request.KeywordRequest;
import com.taldelor.api360.net.request.OfflineMsgListRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomManager implements ChatApi, CodeListener, ResponseListener {
    /**
     * Executor passed to the connection as its handler; RegistrationCheckTask also posts its
     * PrefSaveTask here.
     */
    protected Executor target;

    private ConfigSource configSource;

    private RequestExecutor requestQueue;

    protected ChannelBase connection;

    /**
     * Shared with the connection by reference; this class only creates it and passes it on.
     */
    protected Hashtable enteredRooms;

    /**
     * Each listener list is locked on itself by the add and clear methods here and is the same
     * object the connection receives.
     */
    protected ArrayList codeListeners;

    protected ArrayList responseListeners;

    protected ArrayList resultListeners;

    protected ArrayList notifyListeners;

    private Executor statsTarget;

    protected String uid;

    protected String appId;

    private MiscUtils helper;

    /**
     * Becomes true on the first onStatusChanged call and stays true, so the preference lookup runs
     * once per manager.
     */
    protected boolean initialized;

    public RoomManager(MiscUtils helper, String appId, String uid, ConfigSource cfg, Executor handler,
            RequestExecutor requestQueue, Executor statTarget) {
        this.initialized = false;
        this.enteredRooms = new Hashtable();
        this.codeListeners = new ArrayList();
        this.responseListeners = new ArrayList();
        this.resultListeners = new ArrayList();
        this.notifyListeners = new ArrayList();
        // Registered before any connection exists, so the manager is already in both lists when
        // ChatHandler receives them.
        this.addResponseListener(this);
        this.addCodeListener(this);

        this.helper = helper;
        this.configSource = cfg;
        this.requestQueue = requestQueue;
        this.connection = new ChatHandler(helper, this,
                cfg, this.enteredRooms, this.codeListeners,
                this.responseListeners, this.resultListeners, this.notifyListeners,
                requestQueue, handler);

        this.appId = appId;
        this.uid = uid;
        this.target = handler;
        this.statsTarget = statTarget;
    }

    @Override
    public final void addCodeListener(CodeListener listener) {
        // Null is ignored, and contains uses equals, so a listener already present is not added
        // twice.
        if (listener != null) {
            synchronized (this.codeListeners) {
                if (!this.codeListeners.contains(listener)) {
                    this.codeListeners.add(listener);
                }
            }
        }
    }

    @Override
    public final void addResponseListener(ResponseListener listener) {
        if (listener != null) {
            synchronized (this.responseListeners) {
                if (!this.responseListeners.contains(listener)) {
                    this.responseListeners.add(listener);
                }
            }
        }
    }

    /**
     * Affects every later send, connect and logout; the previous connection is not disconnected by
     * this method.
     */
    public final void setConnection(ChannelBase connection) {
        this.connection = connection;
    }

    @Override
    public final ResultFuture fetchOfflineMessages(ChatTargetType target) {
        OfflineMsgListRequest request = new RoomOfflineRequest(this);
        // The request is aimed at the given target type for this user, using the connection's
        // current address.
        request.setTarget(target, uid, connection.address);
        ResultFuture future = null;
        // Holding the request's lock across enqueueCached and setListener keeps any other code
        // that synchronizes on the same request from running between the two calls.
        synchronized (request) {
            future = this.requestQueue.enqueueCached(request);
            request.setListener(future);
        }

        return future;
    }

    public final String getAppId() {
        return this.appId;
    }

    @Override
    public final String getUid() {
        return this.uid;
    }

    /**
     * Called by the listener tasks before each callback. The manager has all it needs from its
     * constructor, so there is nothing left to prepare.
     */
    final void ensureReady() {
    }

    @Override
    public final ResultFuture requestFile(String url, String fileName, byte[] userData, FileResultListener listener) {
        // Same pattern as fetchOfflineMessages: the future from the queue becomes the request's
        // listener under the request's lock, and that future is returned.
        FileDownloadRequest request = new FileRequest(this.appId, this.uid, url, fileName, listener, userData);
        ResultFuture future = null;
        synchronized (request) {
            future = this.requestQueue.enqueueCached(request);
            request.setListener(future);
        }

        return future;
    }

    @Override
    public final void connect() {
        this.connection.connect();
    }

    @Override
    public final void logout() {
        this.connection.logout();
    }

    @Override
    public final void clearCodeListeners() {
        synchronized (this.codeListeners) {
            // Clearing and re-adding happen under one lock, and Java monitors are reentrant, so
            // addCodeListener's own lock on the list does not block; other code locking the list
            // never sees it without the manager.
            this.codeListeners.clear();
            this.addCodeListener(this);
        }
    }

    @Override
    public final void clearResultListeners() {
        synchronized (this.resultListeners) {
            // Emptied completely, since the manager never adds itself to the result or notify
            // lists.
            this.resultListeners.clear();
        }
    }

    @Override
    public final void clearResponseListeners() {
        synchronized (this.responseListeners) {
            this.responseListeners.clear();
            this.addResponseListener(this);
        }
    }

    @Override
    public final void clearNotifyListeners() {
        synchronized (this.notifyListeners) {
            this.notifyListeners.clear();
        }
    }

    @Override
    public final void addResultListener(ResultListener listener) {
        if (listener != null) {
            synchronized (this.resultListeners) {
                if (!this.resultListeners.contains(listener)) {
                    this.resultListeners.add(listener);
                }
            }
        }
    }

    @Override
    public void enterRoom(RoomTarget room) {
        // A null room or an id of zero or below throws InvalidParameterException; StringBuilder
        // prints a null room as "null", giving the message "invalid room.null".
        if (room == null || room.getId() <= 0) {
            throw new InvalidParameterException((new StringBuilder(
                    "invalid room.").append(room).toString()));
        }

        EnterRoomRequest request = (EnterRoomRequest) PacketType.C2U_REQ_ENTER_ROOM_API
                .copyPacket();

        request.setId(room.getId());
        RoomHolder holder = new RoomHolder();
        holder.room = room;
        request.setAttachment(holder);

        this.connection.send(request);
    }

    @Override
    public final void leaveRoom(RoomTarget room) {
        // Same validation as enterRoom; only the packet type differs.
        if (room == null || room.getId() <= 0) {
            throw new InvalidParameterException((new StringBuilder(
                    "invalid room.").append(room).toString()));
        }

        LeaveRoomRequest request = (LeaveRoomRequest) PacketType.C2U_REQ_LEAVE_ROOM_API
                .copyPacket();

        request.setId(room.getId());
        RoomHolder holder = new RoomHolder();
        holder.room = room;
        request.setAttachment(holder);

        this.connection.send(request);
    }

    @Override
    public final void onConnectionError(int status) {
    }

    @Override
    public final void sendMessage(TaldelorMessage message) {
        ChatTarget target = message.getTarget();
        // Only the user and room types send anything; a null type or any other value returns
        // without sending or reporting.
        ChatTargetType fromTarget = ChatTargetType.fromTarget(target);
        if (fromTarget != null) {
            switch (fromTarget) {
                case TALDELOR_USER: {
                    ShortMessageRequest request = (ShortMessageRequest) PacketType.C2U_REQ_SHORT_MSG_API
                            .copyPacket();

                    // In both branches the message is attached in a HashMap under the key
                    // "message".
                    HashMap map = new HashMap();
                    map.put("message", message);
                    request.setAttachment(map);

                    this.connection.send(request);
                    break;
                }
                case TALDELOR_ROOM: {
                    MessageSendRequest request2 = (MessageSendRequest) PacketType.C2U_REQ_ROOM_SENDMSG_API
                            .copyPacket();

                    HashMap map2 = new HashMap();
                    map2.put("message", message);
                    request2.setAttachment(map2);

                    this.connection.send(request2);
                    break;
                }
            }
        }
    }

    @Override
    public final void onResponse(RoomTarget room, int code) {
    }

    @Override
    public final void onStatusChanged(int result) {
        // Checked again under the lock, so two threads making the first call at once still run the
        // preference lookup only once.
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    this.initialized = true;
                    SharedPreferences pref = this.helper.context.getSharedPreferences("taldelor_api_config", Context.MODE_PRIVATE);
                    // The flag key joins appId and uid with a hyphen: appId "a1" and uid "u9" read
                    // the key "a1-u9" in the private file taldelor_api_config, defaulting to
                    // false.
                    final boolean registered = pref.getBoolean(
                            String.valueOf(this.appId) + "-" + this.uid, false);
                    if (!registered) {
                        // checkRegistration blocks on network I/O, so it runs on a new plain
                        // thread; its outcome comes back through target in a PrefSaveTask.
                        new Thread(new RegistrationCheckTask(this, pref)).start();
                    }
                }
            }
        }

        // The one-time check above runs whatever the status; only a status of 0 goes on to start
        // KeywordRequest with the context, queue and stats executor.
        if (result != 0) {
            return;
        }

        KeywordRequest.start(this.helper.context, this.requestQueue, this.statsTarget);
    }

    /**
     * Asks the portal whether this device is registered: builds a GET URL from appId, device
     * model, OS release, android_id and uid, reads the whole body and parses it as JSON. Returns
     * true only when its "status" is 200; a failure to build, connect, read or parse, or a missing
     * status, gives false.
     */
    final boolean checkRegistration() {
        URL url = null;
        HttpURLConnection connection = null;
        InputStream in = null;

        try {
            // Every value is URL-encoded as UTF-8. String.valueOf turns a null android_id into
            // "null", so encoding never sees null.
            // The system property taldelor.server, when given, replaces the portal's address.
            url = new URL((new StringBuilder(System.getProperty("taldelor.server", "http://portal.example:8080")
                    + "/AppPortlet_V2/RegMachine?")).append(
                            "AppKey=").append(URLEncoder.encode(this.appId, "utf-8"))
                    .append("&PhoneType=").append(URLEncoder.encode(Build.MODEL, "utf-8"))
                    .append("&Platform=android").append("&SysVer=")
                    .append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"))
                    .append("&IMEI=")
                    .append(URLEncoder.encode(
                            String.valueOf(Settings.Secure.getString(this.helper.context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID)),
                            "utf-8"))
                    .append("&UID=").append(URLEncoder.encode(this.uid, "utf-8")).toString());
            URLConnection urlConnection = url.openConnection();
            // If taldelor.server names a non-HTTP scheme this cast throws ClassCastException,
            // which the catch turns into false.
            connection = (HttpURLConnection) urlConnection;
            connection.setRequestMethod("GET");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }

            return false;
        }

        // Reads in 1024-byte chunks until read returns -1, so a body of any size ends up whole in
        // out.
        byte[] buff = new byte[1024];
        int readed = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while ((readed = in.read(buff)) != -1) {
                out.write(buff, 0, readed);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }

            return false;
        }

        String result = StringUtils.decodeString(out.toByteArray());
        try {
            JSONObject obj = new JSONObject(result);
            // getInt throws JSONException when status is absent or cannot be read as a number,
            // which falls through to the false below.
            return obj.getInt("status") == 200;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after both the successful return and a JSON error, so both of those paths
            // disconnect.
            connection.disconnect();
        }
        return false;
    }
}
