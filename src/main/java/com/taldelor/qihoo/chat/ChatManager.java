/*
 * Drives one user's chat session against an HTTP JSON game-chat API and a live chat client. A
 * login run on a shared background executor signs in and loads the account, the world room, the
 * user's own room, office rooms and ads. A main-looper handler schedules reconnects and retries.
 * Client callbacks (status, incoming messages, send results, room responses) update in-memory room
 * buffers, the local SQLite message table and the ChatListener, and direct messages go to the SDK
 * loop. Most public methods first call requestConnect, and login must succeed before methods that
 * read user can run.
 */
package com.taldelor.qihoo.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.taldelor.api360.ChatApi;
import com.taldelor.api360.CodeListener;
import com.taldelor.api360.ResponseListener;
import com.taldelor.api360.ResultListener;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.ChatTargetType;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.message.RichTextMessage;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.qihoo.Account;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.dao.ConfigDao;
import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.qihoo.layout.FloatPanel;
import com.taldelor.qihoo.model.Ad;
import com.taldelor.qihoo.model.AdScope;
import com.taldelor.qihoo.model.ChatConfig;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.MessageState;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.model.RoomType;
import com.taldelor.qihoo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatManager implements ResultListener, CodeListener, ResponseListener
{
  /**
   * Static, so every instance shares one worker thread; login runs from all instances execute one
   * at a time, in submission order, off the caller's thread.
   */
  private static ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Kept so the next network-lost toast can cancel the previous one instead of stacking them.
   */
  private Toast toast;
  /**
   * Package-private and set outside the shown methods; it stays null until then, which reset
   * checks before logging out.
   */
  ChatApi client;
  /**
   * Set by login from the response's top-level "token" field and sent as TOKEN by authParams; it
   * is still null when the Login request itself is sent.
   */
  private String token;
  /**
   * Null until login parses an account; most methods dereference it without a check.
   */
  Account user;
  ChatListener listener;
  Room worldRoom;
  Room userRoom;
  /**
   * Null until fetchOfficeRooms succeeds; isReady requires it non-null.
   */
  private List officeRooms;
  /**
   * Read through isAlertEnabled; onMessageReceived sets or clears it for current-room traffic, and
   * leaveCurrentRoom clears it.
   */
  private boolean alertEnabled;
  /**
   * Ad list from fetchAds; null until loaded, and isReady requires it non-null.
   */
  private List ads;
  /**
   * The room entered through switchRoom; it is re-entered on every successful reconnect and
   * cleared by reset and leaveCurrentRoom.
   */
  private Room currentRoom;
  boolean barrageEnabled;
  boolean autoPlayEnabled;
  /**
   * In-memory buffer of world-room messages, trimmed by addMessage and never written to the
   * database here.
   */
  private List worldMessages = new ArrayList();
  private List pendingMessages = new ArrayList();
  /**
   * Package-private stores, reachable by the helper runnables and callbacks in this package.
   */
  MessageDao messageStore = new MessageDao();
  ConfigStoreHolder configStore = new ConfigStoreHolder();
  UserDao userStore = new UserDao();
  /**
   * Guards login against overlapping runs; the success path returns before clearing it, so it
   * stays true, while the failure path resets it before scheduling the retry.
   */
  private boolean initializing = false;
  /**
   * Buffer for the current room's messages; cleared when that room is left or on reset.
   */
  private List roomMessages = new ArrayList();
  /**
   * Bound to the main looper, so its scheduled work runs on the UI thread. What 0 is posted after
   * a failed login, what 1 by requestConnect and by connection status and errors, and what 2 after
   * a failed world-room entry.
   */
  private Handler handler = new ConnectionHandler(this, Looper.getMainLooper());
  private String appKey;
  String accessToken;

  /**
   * Construction immediately queues a login run, so each instance begins signing in as soon as it
   * exists.
   */
  private ChatManager(String appKey, String accessToken)
  {
    this.appKey = appKey;
    this.accessToken = accessToken;
    startInit();
  }

  /**
   * Each call makes a new instance and so queues another login run; no instance is reused.
   */
  public static ChatManager create(String appKey, String accessToken)
  {
    return new ChatManager(appKey, accessToken);
  }

  // Shows a user message as a barrage line with an icon for the sender's level.
  static void showBarrage(ChatManager chatManager, TaldelorMessage message)
  {
    chatManager.requestConnect();
    // Only direct messages whose decoded data has code 2 are shown; room messages, messages
    // without data and other codes fall through silently.
    boolean direct = message.getTarget() instanceof HostInfo;
    try
    {
      if ((direct) && (message.getData() != null))
      {
        JSONObject data = new JSONObject(StringUtils.decodeString(message.getData()));
        if (data.getInt("code") == 2)
        {
          ResourceLoader loader = new ResourceLoader();
          SpannableStringBuilder text = new SpannableStringBuilder("ab " + ((TextMessage)message).getText());
          // The level picks the icon: 0 gives fuli.png, 1 gives liwu.png, and any other value, 2
          // included, gives guanli.png.
          int level = data.getInt("level");
          ImageSpan icon;
          if (level == 0)
            icon = new ImageSpan(SdkController.getInstance().getContext(), loader.loadBitmap(SdkController.getInstance().getContext(), "fuli.png"), ImageSpan.ALIGN_BASELINE);
          else if (level == 1)
            icon = new ImageSpan(SdkController.getInstance().getContext(), loader.loadBitmap(SdkController.getInstance().getContext(), "liwu.png"), ImageSpan.ALIGN_BASELINE);
          else
            icon = new ImageSpan(SdkController.getInstance().getContext(), loader.loadBitmap(SdkController.getInstance().getContext(), "guanli.png"), ImageSpan.ALIGN_BASELINE);
          // Span 0..2 covers exactly the "ab" placeholder.
          text.setSpan(icon, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          SdkController.getInstance().showMessage(text);
        }
      }
    }
    catch (Exception e)
    {
      // Bad JSON, a missing code or level, or a non-text message landing in the cast is printed
      // and the message is dropped.
      e.printStackTrace();
    }
  }

  /**
   * Trimming runs before the add, so a buffer can hold 501 entries. With 501 entries the loop
   * keeps indices 300 to 500, which is 201 messages, then the new one makes 202. The oldest
   * messages are at the front and are the ones dropped.
   */
  private static void addMessage(List buffer, ChatMessage message)
  {
    if (buffer.size() > 500)
    {
      ArrayList kept = new ArrayList();
      for (int j = 300; j < buffer.size(); j++)
        kept.add(buffer.get(j));
      buffer.clear();
      buffer.addAll(kept);
    }
    buffer.add(message);
  }

  /**
   * Static bridge to the private showChatText for code in the same package, such as the helper
   * runnables.
   */
  static void dispatchChatText(ChatManager chatManager, TaldelorMessage message)
  {
    chatManager.showChatText(message);
  }

  /**
   * Shows a received text as a plain barrage line "name says: text", using the room wording for
   * room targets and the direct wording otherwise. It does nothing while barrage is off, and the
   * cast means only TextMessage may be passed.
   */
  private void showChatText(TaldelorMessage message)
  {
    requestConnect();
    if (!this.barrageEnabled)
      return;
    String says;
    if (message.getTarget() instanceof RoomTarget)
      says = " 说:\r\n";
    else
      says = " 对你说:\r\n";
    String prefix;
    try
    {
      // With no data attached there is no nickname to read, so the sender id heads the line.
      if (message.getData() == null)
      {
        SdkController.getInstance().showMessage(new StringBuilder(String.valueOf(message.getSender().getId())).append(says).append(((TextMessage)message).getText()).toString());
        return;
      }
      JSONObject data = new JSONObject(StringUtils.decodeString(message.getData()));
      // Code 2 messages are skipped here; showBarrage is the path that draws them with a level
      // icon.
      if (data.getInt("code") == 2)
        return;
      String nickname = data.getString("nickname");
      // A blank nickname falls back to the sender id, so the line never starts with an empty name.
      String name = StringUtils.isBlank(nickname) ? message.getSender().getId() : nickname;
      prefix = new StringBuilder(String.valueOf(name)).append(says).toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Undecodable data or a missing nickname still shows the message, headed by the sender id.
      prefix = new StringBuilder(String.valueOf(message.getSender().getId())).append(says).toString();
    }
    SdkController.getInstance().showMessage(new StringBuilder(String.valueOf(prefix)).append(((TextMessage)message).getText()).toString());
  }

  /**
   * Returns null when there is no response or the status is not 200, which keeps isReady false. An
   * empty entities array gives an empty list. A missing adName or scope throws JSONException to
   * the caller.
   */
  private List fetchAds()
    throws JSONException
  {
    List list = null;
    requestConnect();
    JSONObject request = new JSONObject();
    request.put("appkey", this.appKey);
    String response = HttpUtil.post(apiUrl("GetAd"), request.toString(), authParams());
    if (response != null)
    {
      JSONObject result = new JSONObject(response);
      if (result.getInt("status") == 200)
      {
        JSONArray entities = result.getJSONArray("entities");
        list = new ArrayList();
        for (int i = 0; i < entities.length(); i++)
        {
          JSONObject entity = entities.getJSONObject(i);
          Ad ad = new Ad();
          ad.name = entity.getString("adName");
          if (entity.has("picUrl"))
            ad.imageUrl = entity.getString("picUrl");
          else
            ad.imageUrl = "";
          if (entity.has("url"))
            ad.link = entity.getString("url");
          else
            ad.link = "";
          // The ad's name, picture URL, link and scope are kept in the Ad fields name,
          // imageUrl, link and scope. A missing picture URL or link becomes an empty string.
          ad.scope = AdScope.fromValue(entity.getInt("scope"));
          list.add(ad);
        }
        return list;
      }
    }
    return list;
  }

  /**
   * Asks for the first 30 office rooms (index 0, count 30). It returns null on no response or a
   * non-200 status, and it needs user set, so it only runs after login has parsed an account.
   */
  private List fetchOfficeRooms()
    throws JSONException
  {
    requestConnect();
    JSONObject request = new JSONObject();
    request.put("appkey", this.appKey);
    request.put("type", RoomType.OFFICE.ordinal());
    request.put("index", 0);
    request.put("count", 30);
    String response = HttpUtil.post(apiUrl("GetRooms"), request.toString(), authParams());
    if (response == null)
      return null;
    JSONObject result = new JSONObject(response);
    if (result.getInt("status") != 200)
      return null;
    JSONArray entities = result.getJSONArray("entities");
    List rooms = new ArrayList();
    for (int i = 0; i < entities.length(); i++)
    {
      JSONObject entity = entities.getJSONObject(i);
      Room room = new Room();
      room.appKey = this.appKey;
      room.username = this.user.getUserId();
      room.id = Long.valueOf(entity.getLong("roomId"));
      room.name = entity.getString("roomName");
      room.type = RoomType.OFFICE;
      rooms.add(room);
    }
    return rooms;
  }

  // The game-chat API: under the "taldelor.server" setting when it is given (runs and tests point it at
  // the chat service stand-in), else under the service's own address.
  private static String apiUrl(String name)
  {
    return System.getProperty("taldelor.server", "https://chat-api.example:8443") + "/gameApi/client/" + name;
  }

  /**
   * Builds a fresh map each call, so a token set later by login is picked up by every later
   * request.
   */
  private Map authParams()
  {
    HashMap params = new HashMap();
    params.put("APP_KEY", this.appKey);
    params.put("TOKEN", this.token);
    return params;
  }

  public final int createRoom(String roomName, Room room)
    throws JSONException
  {
    // Returns 0 on status 200, -2 on status 2003 and -1 otherwise. In both accepted cases
    // room is filled in place from the response entity.
    int code = -1;
    requestConnect();
    JSONObject request = new JSONObject();
    request.put("appkey", this.appKey);
    JSONObject roomJson = new JSONObject();
    roomJson.put("qid", this.user.getUserId());
    roomJson.put("roomName", roomName);
    roomJson.put("type", RoomType.COMMON.ordinal());
    request.put("room", roomJson);
    // A malformed body or a missing entity on an accepted status throws JSONException to the
    // caller.
    String response = HttpUtil.post(apiUrl("CreateRoom"), request.toString(), authParams());
    if (response != null)
    {
      JSONObject result = new JSONObject(response);
      if ((result.getInt("status") == 200) || (result.getInt("status") == 2003))
      {
        JSONObject entity = result.getJSONObject("entity");
        room.appKey = this.appKey;
        room.username = this.user.getUserId();
        room.id = Long.valueOf(entity.getLong("roomId"));
        room.name = roomName;
        room.ownerId = this.user.getUserId();
        room.type = RoomType.COMMON;
        if (result.getInt("status") == 2003)
          code = -2;
        else if (result.getInt("status") == 200)
          code = 0;
      }
    }
    return code;
  }

  /**
   * Returns null unless the status is 200. The room is always typed COMMON and its ownerId comes
   * from the entity's qid.
   */
  public final Room getRoomInfo(String roomId)
    throws JSONException
  {
    Room room = null;
    JSONObject request = new JSONObject();
    request.put("appkey", this.appKey);
    request.put("roomId", roomId);
    request.put("type", RoomType.COMMON.ordinal());
    String response = HttpUtil.post(apiUrl("GetRoomInfo"), request.toString(), authParams());
    if (response != null)
    {
      JSONObject result = new JSONObject(response);
      if (result.getInt("status") == 200)
      {
        JSONObject entity = result.getJSONObject("entity");
        room = new Room();
        room.appKey = this.appKey;
        room.username = this.user.getUserId();
        room.id = Long.valueOf(entity.getLong("roomId"));
        room.name = entity.getString("roomName");
        room.type = RoomType.COMMON;
        room.ownerId = entity.getString("qid");
        requestConnect();
      }
    }
    return room;
  }

  /**
   * targetId is a room id or a user id. The where clause matches both directions between the user
   * and that target, scoped to this app key and the logged-in user.
   */
  public final List loadHistory(String targetId, int page, long beforeId)
  {
    requestConnect();
    String appKey = this.appKey;
    String userId = this.user.getUserId();
    Cursor cursor;
    // Pages of 15 rows, newest first. The offset is page * 15, so page 2 gives "30,15". A
    // beforeId of 0 means no upper bound; otherwise only rows with _id below beforeId are read,
    // which pages further back from a known message.
    if (beforeId == 0L)
      cursor = DatabaseManager.getInstance().getDatabase().query("client_chat_message", null, "app_key=? and username=? and ((sender=? and target=?) or (sender=? and target=?))", new String[] { appKey, userId, targetId, userId, userId, targetId }, null, null, "_id desc", page * 15 + ",15");
    else
      cursor = DatabaseManager.getInstance().getDatabase().query("client_chat_message", null, "app_key=? and username=? and ((sender=? and target=?) or (sender=? and target=?)) and _id<?", new String[] { appKey, userId, targetId, userId, userId, targetId, String.valueOf(beforeId) }, null, null, "_id desc", page * 15 + ",15");
    ArrayList messages = new ArrayList(15);
    while (cursor.moveToNext())
    {
      ChatMessage record = new ChatMessage();
      record.msgId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
      record.appKey = cursor.getString(cursor.getColumnIndex("app_key"));
      record.username = cursor.getString(cursor.getColumnIndex("username"));
      record.timestamp = cursor.getLong(cursor.getColumnIndex("create_time"));
      record.duration = cursor.getLong(cursor.getColumnIndex("duration"));
      record.data = cursor.getBlob(cursor.getColumnIndex("extra_data"));
      record.contentType = MessageType.fromValue(cursor.getInt(cursor.getColumnIndex("msg_type")));
      record.isPlayed = cursor.getInt(cursor.getColumnIndex("is_play")) == 1;
      record.sender = cursor.getString(cursor.getColumnIndex("sender"));
      // The stored state is used as an index into MessageState.values(), so the column must hold a
      // valid ordinal.
      record.state = MessageState.values()[cursor.getInt(cursor.getColumnIndex("state"))];
      record.target = cursor.getString(cursor.getColumnIndex("target"));
      // The is_unread column holds 0 for an unread message and 1 once it is read.
      record.isUnread = cursor.getInt(cursor.getColumnIndex("is_unread")) == 0;
      record.msgType = cursor.getInt(cursor.getColumnIndex("type"));
      record.voiceUrl = cursor.getString(cursor.getColumnIndex("voice_url"));
      record.voicePath = cursor.getString(cursor.getColumnIndex("voice_path"));
      record.text = cursor.getString(cursor.getColumnIndex("text_content"));
      // The msg_id column is read into roomId, not msgId; msgId comes from the row's _id.
      record.roomId = cursor.getLong(cursor.getColumnIndex("msg_id"));
      // Inserting at index 0 reverses the descending cursor, so the page is returned oldest first.
      // For example, rows 30, 29, 28 come back as 28, 29, 30.
      messages.add(0, record);
    }
    cursor.close();
    return messages;
  }

  /**
   * Only queues a LoginRunnable on the shared executor; the call returns at once and its outcome
   * arrives through the handler runnables.
   */
  public final void startInit()
  {
    executor.execute(new LoginRunnable(this));
  }

  /**
   * Status 0 is treated as connected: it cancels pending reconnects, re-enters the world room and
   * the current room, and asks for offline direct messages. Any other status schedules a reconnect
   * (what 1) in 5 s.
   */
  @Override
  public final void onStatusChanged(int status)
  {
    this.handler.removeMessages(1);
    if (status == 0)
      this.handler.removeMessages(1);
    else
      this.handler.sendEmptyMessageDelayed(1, 5000L);
    if ((status == 0) && (this.worldRoom != null))
      this.client.enterRoom(new RoomTarget(this.worldRoom.id.longValue()));
    if ((status == 0) && (this.currentRoom != null))
      this.client.enterRoom(new RoomTarget(this.currentRoom.id.longValue()));
    if (status == 0)
      this.client.fetchOfflineMessages(ChatTargetType.TALDELOR_USER);
    String appKey = this.appKey;
    String userId = this.user.getUserId();
    ContentValues values = new ContentValues();
    values.put("state", Integer.valueOf(MessageState.DISCONNETED.ordinal()));
    // Runs for every status: the user's own messages still LOADING are marked DISCONNETED, so an
    // unacked send never stays pending across a connection change.
    DatabaseManager.getInstance().getDatabase().update("client_chat_message", values, "app_key=? and username=? and sender=? and state=" + MessageState.LOADING.ordinal(), new String[] { appKey, userId, userId });
  }

  /**
   * Handles text, rich text and voice messages only. Room messages go to the world or current-room
   * buffer and the listener. Direct messages are parsed for sender details and handed to the SDK
   * loop. Nothing is written to the database here.
   */
  @Override
  public final void onMessageReceived(TaldelorMessage message)
  {
    // Default level for direct messages; it survives only on the code 2 path.
    int level = 2;
    if (((message instanceof TextMessage)) || ((message instanceof RichTextMessage)) || ((message instanceof StreamMessage)))
    {
      ChatMessage record = new ChatMessage();
      if ((message.getTarget() instanceof RoomTarget))
      {
        RoomTarget roomTarget = (RoomTarget)message.getTarget();
        record.appKey = this.appKey;
        record.username = this.user.getUserId();
        record.timestamp = message.getCreateTime();
        record.sender = message.getSender().getId();
        record.target = new StringBuilder(String.valueOf(roomTarget.getId())).toString();
        record.data = message.getData();
        record.msgType = 1;
        if ((message instanceof TextMessage))
        {
          record.text = ((TextMessage)message).getText();
          record.contentType = MessageType.EMT_MIX_TEXT;
        }
        else if ((message instanceof StreamMessage))
        {
          record.duration = ((StreamMessage)message).getDuration();
          record.contentType = MessageType.EMT_MIX_VOICEFILE_EX;
          record.voiceUrl = ((StreamMessage)message).getUrl();
        }
        else if ((message instanceof RichTextMessage))
        {
          record.text = StringUtils.decodeString(((RichTextMessage)message).getContent());
          record.contentType = MessageType.EMT_MIX_RICH_TEXT;
          try
          {
            // Rich text whose decoded JSON lacks code 1, or is not JSON, is dropped before
            // buffering or notifying.
            if (new JSONObject(record.text).getInt("code") != 1)
              return;
          }
          catch (JSONException e)
          {
            return;
          }
        }
        record.isUnread = true;
        // The world room is checked first, and worldRoom must be set by login or this line throws.
        if (roomTarget.getId() == this.worldRoom.id.longValue())
        {
          addMessage(this.worldMessages, record);
        }
        else if ((this.currentRoom != null) && (roomTarget.getId() == this.currentRoom.id.longValue()))
        {
          addMessage(this.roomMessages, record);
          // Barrage text and automatic voice download apply only in COMMON rooms, so office-room
          // messages are only buffered.
          if ((this.currentRoom.type == RoomType.COMMON) && ((message instanceof TextMessage)))
            showChatText(message);
          if ((this.currentRoom.type == RoomType.COMMON) && ((message instanceof StreamMessage)))
            FileDownloader.getInstance().enqueue(this, ((StreamMessage)message).getUrl(), new PlayCallback(this));
          // alertEnabled is cleared only while the current room's tab matches the tab
          // selected in FloatPanel, and is set otherwise.
          if ((this.currentRoom != null) && (this.currentRoom.tab.equals(FloatPanel.selectedTab)))
            this.alertEnabled = false;
          else
            this.alertEnabled = true;
        }
        // The listener hears about every accepted room message, also ones for rooms that are
        // neither world nor current.
        if (this.listener != null)
          this.listener.onMessage(record, 1);
      }
      else
      {
        UserInfo openChatUser = null;
        if ((FloatPanel.selectedTab == 1) && ((FloatPanel.openTarget instanceof UserInfo)))
          openChatUser = (UserInfo)FloatPanel.openTarget;
        record.appKey = this.appKey;
        record.username = this.user.getUserId();
        record.timestamp = message.getCreateTime();
        record.sender = message.getSender().getId();
        record.target = this.user.getUserId();
        record.data = message.getData();
        record.msgType = 0;
        String nickname = "";
        String avatar = "";
        try
        {
          // Sender details are taken as follows. With no data, or a code other than 1 or 2, the
          // name and avatar stay empty and the level is 1. Code 1 takes nickname, avatar and level
          // from the data. Code 2 keeps level 2 and needs a matching appkey. Any parse error sets
          // level 1.
          if (record.data == null)
          {
            nickname = "";
            avatar = "";
            level = 1;
          }
          else
          {
            JSONObject data = new JSONObject(StringUtils.decodeString(record.data));
            if (data.getInt("code") == 1)
            {
              nickname = data.getString("nickname");
              avatar = data.getString("avatar");
              level = data.getInt("level");
            }
            else if (data.getInt("code") != 2)
            {
              nickname = "";
              avatar = "";
              level = 1;
            }
            else
            {
              // messages of this kind from another app are ignored
              if (!data.getString("appkey").equals(SdkController.getInstance().getAppKey()))
                return;
              // With code 2, a missing nickname or avatar is only printed, so the message still
              // goes on with empty values and level 2; a missing appkey throws into the outer
              // catch and gives level 1.
              try
              {
                nickname = data.getString("nickname");
                avatar = data.getString("avatar");
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
            }
          }
        }
        catch (Exception e)
        {
          level = 1;
          e.printStackTrace();
        }
        if ((message instanceof TextMessage))
        {
          record.contentType = MessageType.EMT_MIX_TEXT;
          record.text = ((TextMessage)message).getText();
        }
        else if ((message instanceof StreamMessage))
        {
          record.duration = ((StreamMessage)message).getDuration();
          record.contentType = MessageType.EMT_MIX_VOICEFILE_EX;
          record.voiceUrl = ((StreamMessage)message).getUrl();
          // Direct voice messages are downloaded as soon as they arrive, whichever tab is open.
          // openChatUser is null unless the direct-chat tab (selectedTab 1) shows a UserInfo.
          FileDownloader.getInstance().enqueue(this, ((StreamMessage)message).getUrl(), new ConditionalPlayCallback(this, openChatUser, message));
        }
        else if ((message instanceof RichTextMessage))
        {
          record.text = StringUtils.decodeString(((RichTextMessage)message).getContent());
          record.contentType = MessageType.EMT_MIX_RICH_TEXT;
          try
          {
            if (new JSONObject(record.text).getInt("code") != 1)
              return;
          }
          catch (JSONException e)
          {
            return;
          }
        }
        // Everything the UI needs, including the open chat user at arrival time, is captured in
        // the runnable and handled on the SDK loop.
        SdkController.getInstance().postToLoop(new DirectMessageRunnable(this, record, nickname, avatar, level, message, openChatUser));
      }
    }
  }

  /**
   * The record is the one buildMessage attached as extra. Code 400 reports the room as gone, and
   * the cast assumes a room target. Code 500 shows a short toast. In the end only code 0 counts as
   * SUCCESS, and any other code leaves DISCONNETED.
   */
  @Override
  public final void onSendResult(TaldelorMessage message, int code)
  {
    Logger.log("", "on send " + code);
    ChatMessage record = (ChatMessage)message.getExtra();
    if (code == 400)
    {
      record.state = MessageState.DISCONNETED;
      if (this.listener != null)
      {
        RoomTarget roomTarget = (RoomTarget)message.getTarget();
        this.listener.onRoomGone(Long.valueOf(roomTarget.getId()));
      }
    }
    else if (code == 500)
    {
      Toast.makeText(SdkController.getInstance().getContext(), "您已被禁言", Toast.LENGTH_SHORT).show();
    }
    if (code == 0)
      record.state = MessageState.SUCCESS;
    else
      record.state = MessageState.DISCONNETED;
    // Only direct sends get a msgId from buildMessage, so room sends update only the in-memory
    // record and never the database row.
    if (record.msgId != null)
    {
      long id = record.msgId;
      MessageState state = record.state;
      ContentValues values = new ContentValues();
      values.put("state", Integer.valueOf(state.ordinal()));
      DatabaseManager.getInstance().getDatabase().update("client_chat_message", values, "_id=?", new String[] { String.valueOf(id) });
    }
    if (this.listener != null)
      this.listener.onSendResult();
  }

  /**
   * Code 400 tells the listener the room is gone. Any non-zero code for the world room also
   * schedules a new entry attempt.
   */
  @Override
  public final void onResponse(RoomTarget roomTarget, int code)
  {
    if ((code == 400) && (this.listener != null))
      this.listener.onRoomGone(Long.valueOf(roomTarget.getId()));
    // A failed entry into the world room queues message 2 (enter again) after 10 s.
    if ((code != 0) && (this.worldRoom != null) && (this.worldRoom.id.equals(roomTarget.getId())))
      this.handler.sendEmptyMessageDelayed(2, 10000L);
    requestConnect();
  }

  public final void setUserRoom(Room room)
  {
    requestConnect();
    this.userRoom = room;
  }

  public final void setListener(ChatListener listener)
  {
    this.listener = listener;
  }

  /**
   * Only a successful load (code 0) is used. The list is reversed in place, which changes the
   * caller's list, then each item goes through onMessageReceived in that order, as if it had just
   * arrived.
   */
  @Override
  public final void onMessagesLoaded(List messages, int code)
  {
    if (code == 0)
    {
      Collections.reverse(messages);
      Iterator iterator = messages.iterator();
      while (iterator.hasNext())
        onMessageReceived((TaldelorMessage)iterator.next());
    }
  }

  /**
   * Clears all pending handler messages and the shared FloatPanel selection. With clearListeners
   * true, the client's listeners are also dropped before it logs out.
   */
  public final void reset(boolean clearListeners)
  {
    this.handler.removeMessages(1);
    this.handler.removeMessages(0);
    this.handler.removeMessages(2);
    FloatPanel.selectedTab = 0;
    FloatPanel.pendingRefresh = false;
    FloatPanel.openTarget = null;
    // The current room is dropped locally without a leaveRoom call and its buffer is cleared; the
    // world buffer and the login state are kept.
    this.currentRoom = null;
    this.roomMessages.clear();
    if (this.client != null)
    {
      if (clearListeners)
      {
        this.client.clearCodeListeners();
        this.client.clearResultListeners();
        this.client.clearResponseListeners();
        this.client.clearNotifyListeners();
      }
      this.client.logout();
    }
  }

  /**
   * Only text (contentType 0) and voice (contentType 1, sent with its URL) can be reported; other
   * types return false without a request. It returns true only for status 200 with an entity.
   */
  public final boolean reportMessage(ChatMessage message)
    throws JSONException
  {
    boolean reported = false;
    requestConnect();
    JSONObject request = new JSONObject();
    request.put("appkey", this.appKey);
    request.put("reportId", this.user.getUserId());
    request.put("targetId", message.sender);
    if (message.contentType == MessageType.EMT_MIX_TEXT)
    {
      request.put("contentType", 0);
      request.put("content", message.text);
    }
    else
    {
      if (message.contentType != MessageType.EMT_MIX_VOICEFILE_EX)
        return reported;
      request.put("contentType", 1);
      request.put("content", message.voiceUrl);
    }
    String response = HttpUtil.post(apiUrl("CreateReport"), request.toString(), authParams());
    if (response != null)
    {
      JSONObject result = new JSONObject(response);
      if ((result.getInt("status") == 200) && (result.has("entity")))
        reported = true;
    }
    return reported;
  }

  public final ChatMessage buildMessage(TaldelorMessage message)
  {
    requestConnect();
    try
    {
      JSONObject data = new JSONObject();
      // code is stored as the string "1"; receivers read it with getInt, which org.json converts
      // from a numeric string.
      data.put("code", "1");
      data.put("nickname", this.user.getNickname());
      data.put("avatar", this.user.getAvatar());
      data.put("level", 1);
      message.setData(StringUtils.encodeString(data.toString()));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // The message is sent before its record is built and attached as extra at the end of this
    // method.
    this.client.sendMessage(message);
    ChatTarget target = message.getTarget();
    ChatMessage record;
    if ((target instanceof RoomTarget))
    {
      RoomTarget roomTarget = (RoomTarget)target;
      record = new ChatMessage();
      record.appKey = this.appKey;
      record.username = this.user.getUserId();
      record.timestamp = message.getCreateTime();
      record.sender = message.getSender().getId();
      record.target = new StringBuilder(String.valueOf(roomTarget.getId())).toString();
      record.data = message.getData();
      record.msgType = 1;
      if ((message instanceof TextMessage))
      {
        record.text = ((TextMessage)message).getText();
        record.contentType = MessageType.EMT_MIX_TEXT;
      }
      else if ((message instanceof StreamMessage))
      {
        record.duration = ((StreamMessage)message).getDuration();
        record.contentType = MessageType.EMT_MIX_VOICEFILE_EX;
        record.voicePath = ((StreamMessage)message).getName();
        record.voiceUrl = ((StreamMessage)message).getUrl();
      }
      record.isUnread = true;
      // Room sends start as LOADING and unread but are not stored, so their msgId stays null.
      record.state = MessageState.LOADING;
    }
    else
    {
      record = new ChatMessage();
      record.appKey = this.appKey;
      record.username = this.user.getUserId();
      record.timestamp = message.getCreateTime();
      record.sender = message.getSender().getId();
      record.target = ((HostInfo)message.getTarget()).getId();
      record.data = message.getData();
      record.msgType = 0;
      if ((message instanceof TextMessage))
      {
        record.contentType = MessageType.EMT_MIX_TEXT;
        record.text = ((TextMessage)message).getText();
      }
      else if ((message instanceof StreamMessage))
      {
        record.duration = ((StreamMessage)message).getDuration();
        record.contentType = MessageType.EMT_MIX_VOICEFILE_EX;
        record.voicePath = ((StreamMessage)message).getName();
        record.voiceUrl = ((StreamMessage)message).getUrl();
      }
      record.isUnread = true;
      record.state = MessageState.LOADING;
      // Direct sends are written to the message table as LOADING, and the row id lets onSendResult
      // and onStatusChanged update their state later.
      record.msgId = Long.valueOf(this.messageStore.saveMessage(this.appKey, this.user.getUserId(), message, false, MessageState.LOADING));
    }
    message.setExtra(record);
    return record;
  }

  /**
   * Returns null unless the status is 200 with an entity. The userId passed in is copied as given,
   * not taken from the response.
   */
  public final UserInfo fetchUser(String userId)
    throws JSONException
  {
    UserInfo profile = null;
    requestConnect();
    JSONObject request = new JSONObject();
    request.put("qid", userId);
    String response = HttpUtil.post(apiUrl("GetUser"), request.toString(), authParams());
    if (response != null)
    {
      JSONObject result = new JSONObject(response);
      if ((result.getInt("status") == 200) && (result.has("entity")))
      {
        JSONObject entity = result.getJSONObject("entity");
        profile = new UserInfo();
        profile.avatarUrl = entity.getString("avatar");
        profile.userId = userId;
        profile.nickname = entity.getString("nickname");
      }
    }
    return profile;
  }

  /**
   * One login pass. It calls Login, saves the profile, then loads the world room, the user's room,
   * office rooms and ads. When all are present, InitRunnable is posted and the method returns.
   * Otherwise StartNotifyRunnable is posted and a retry (what 0) is set for 10 s. Calls while
   * ready or already running return at once.
   */
  public final void login()
  {
    Room ownRoom = null;
    if ((isReady()) || (this.initializing))
      return;
    this.initializing = true;
    try
    {
      JSONObject loginRequest = new JSONObject();
      loginRequest.put("appkey", this.appKey);
      loginRequest.put("access_token", this.accessToken);
      String loginResponse = HttpUtil.post(apiUrl("Login"), loginRequest.toString(), authParams());
      Account account;
      if (loginResponse == null)
      {
        account = null;
      }
      else
      {
        JSONObject loginResult = new JSONObject(loginResponse);
        if (loginResult.getInt("status") != 200)
        {
          account = null;
        }
        else if (!loginResult.has("entity"))
        {
          account = null;
        }
        else
        {
          JSONObject loginEntity = loginResult.getJSONObject("entity");
          account = new Account();
          account.setAvatar(loginEntity.getString("avatar"));
          account.setUserId(loginEntity.getString("userId").trim());
          account.setNickname(loginEntity.getString("nickname"));
          this.token = loginResult.getString("token");
          Logger.log("", "init taldelor for " + loginEntity);
        }
      }
      // A null account makes the next line throw, and the catch sends the run down the retry path.
      this.user = account;
      UserInfo profile = new UserInfo();
      profile.userId = this.user.getUserId();
      profile.avatarUrl = this.user.getAvatar();
      profile.nickname = this.user.getNickname();
      profile.level = 0;
      this.userStore.saveUser(profile);
      requestConnect();
      JSONObject worldRequest = new JSONObject();
      worldRequest.put("appkey", this.appKey);
      worldRequest.put("type", RoomType.WORLD.ordinal());
      String worldResponse = HttpUtil.post(apiUrl("GetRooms"), worldRequest.toString(), authParams());
      Room world;
      if (worldResponse == null)
      {
        world = null;
      }
      else
      {
        JSONObject worldResult = new JSONObject(worldResponse);
        if (worldResult.getInt("status") != 200)
        {
          world = null;
        }
        else
        {
          JSONArray worldEntities = worldResult.getJSONArray("entities");
          world = new Room();
          // Only the first world room is used; an empty array throws JSONException, which also
          // leads to the retry.
          JSONObject worldEntity = worldEntities.getJSONObject(0);
          world.appKey = this.appKey;
          world.username = this.user.getUserId();
          world.id = Long.valueOf(worldEntity.getLong("roomId"));
          world.name = worldEntity.getString("roomName");
          world.type = RoomType.WORLD;
        }
      }
      this.worldRoom = world;
      JSONObject ownRoomRequest = new JSONObject();
      ownRoomRequest.put("appkey", this.appKey);
      ownRoomRequest.put("qid", this.user.getUserId());
      String ownRoomResponse = HttpUtil.post(apiUrl("GetUserRoom"), ownRoomRequest.toString(), authParams());
      if (ownRoomResponse != null)
      {
        JSONObject ownRoomResult = new JSONObject(ownRoomResponse);
        if (ownRoomResult.getInt("status") == 200)
        {
          // Status 200 without an entity still yields a Room with only appKey and username set, so
          // userRoom is non-null and isReady can pass without the user owning a room.
          if (!ownRoomResult.has("entity"))
          {
            ownRoom = new Room();
            ownRoom.appKey = this.appKey;
            ownRoom.username = this.user.getUserId();
          }
          else
          {
            JSONObject ownRoomEntity = ownRoomResult.getJSONObject("entity");
            ownRoom = new Room();
            ownRoom.appKey = this.appKey;
            ownRoom.username = this.user.getUserId();
            ownRoom.id = Long.valueOf(ownRoomEntity.getLong("roomId"));
            ownRoom.name = ownRoomEntity.getString("roomName");
            ownRoom.type = RoomType.COMMON;
            ownRoom.ownerId = this.user.getUserId();
            requestConnect();
          }
        }
      }
      this.userRoom = ownRoom;
      this.officeRooms = fetchOfficeRooms();
      this.ads = fetchAds();
      if (isReady())
      {
        this.handler.post(new InitRunnable(this));
        return;
      }
    }
    catch (Exception e)
    {
      // any failure falls through to the delayed retry below
    }
    this.handler.post(new StartNotifyRunnable(this));
    this.initializing = false;
    // Removing first keeps at most one pending retry of this kind, however often login fails.
    this.handler.removeMessages(0);
    this.handler.sendEmptyMessageDelayed(0, 10000L);
  }

  /**
   * Code 0 cancels every pending reconnect, entry and login retry. Code 303 does the same, shows a
   * toast only while the SDK dialog is present, and stops the SDK. Any other code replaces the
   * network toast and schedules a reconnect in 10 s.
   */
  @Override
  public final void onConnectionError(int code)
  {
    if (code == 0)
    {
      this.handler.removeMessages(1);
      this.handler.removeMessages(0);
      this.handler.removeMessages(2);
      return;
    }
    if (code == 303)
    {
      this.handler.removeMessages(1);
      this.handler.removeMessages(0);
      this.handler.removeMessages(2);
      if (SdkController.getInstance().getDialog() != null)
        Toast.makeText(SdkController.getInstance().getContext(), "您的账号在别处登录", Toast.LENGTH_SHORT).show();
      SdkController.getInstance().stop();
      return;
    }
    if (this.toast != null)
      this.toast.cancel();
    this.toast = Toast.makeText(SdkController.getInstance().getContext(), "您的网络已断开", Toast.LENGTH_SHORT);
    this.toast.show();
    this.handler.sendEmptyMessageDelayed(1, 10000L);
  }

  /**
   * Entering the room the user is already in does nothing. Otherwise the old room is left before
   * the new one is entered, and currentRoom is updated before the entry result arrives.
   */
  public final void switchRoom(Room room)
  {
    requestConnect();
    if (this.currentRoom == null)
    {
      this.currentRoom = room;
      this.client.enterRoom(new RoomTarget(room.id.longValue()));
    }
    else if ((this.currentRoom != null) && (!this.currentRoom.id.equals(room.id)))
    {
      this.client.leaveRoom(new RoomTarget(this.currentRoom.id.longValue()));
      this.currentRoom = room;
      this.client.enterRoom(new RoomTarget(room.id.longValue()));
    }
  }

  public final void setBarrageEnabled(boolean enabled)
  {
    requestConnect();
    this.barrageEnabled = enabled;
    String appKey = this.appKey;
    String userId = this.user.getUserId();
    ChatConfig config = ConfigDao.query(appKey, userId);
    // Upsert of the per-user config row. barrageEnabled is stored as barrage, and a newly created
    // row defaults autoPlay to true.
    if (config == null)
    {
      ChatConfig newConfig = new ChatConfig();
      newConfig.appKey = appKey;
      newConfig.username = userId;
      newConfig.barrage = enabled;
      newConfig.autoPlay = true;
      ConfigDao.insert(newConfig);
      return;
    }
    config.barrage = enabled;
    ConfigDao.update(config);
  }

  public final Room getUserRoom()
  {
    return this.userRoom;
  }

  public final void setAutoPlayEnabled(boolean enabled)
  {
    requestConnect();
    this.autoPlayEnabled = enabled;
    String appKey = this.appKey;
    String userId = this.user.getUserId();
    ChatConfig config = ConfigDao.query(appKey, userId);
    // Upsert of the per-user config row. autoPlayEnabled is stored as autoPlay, and a newly created
    // row defaults barrage to true.
    if (config == null)
    {
      ChatConfig newConfig = new ChatConfig();
      newConfig.appKey = appKey;
      newConfig.username = userId;
      newConfig.barrage = true;
      newConfig.autoPlay = enabled;
      ConfigDao.insert(newConfig);
      return;
    }
    config.autoPlay = enabled;
    ConfigDao.update(config);
  }

  public final Room getWorldRoom()
  {
    requestConnect();
    return this.worldRoom;
  }

  public final void setAlertEnabled(boolean enabled)
  {
    this.alertEnabled = enabled;
  }

  // Prefers a game-scoped ad, then falls back to a public one.
  public final Ad getAd()
  {
    requestConnect();
    if (this.ads != null)
    {
      Iterator gameIterator = this.ads.iterator();
      // The first GAME-scoped ad in list order wins; only if none exists is the first PUBLIC ad
      // taken. It returns null when ads are not loaded or no ad has either scope.
      while (gameIterator.hasNext())
      {
        Ad ad = (Ad)gameIterator.next();
        if (ad.scope == AdScope.GAME)
          return ad;
      }
      Iterator publicIterator = this.ads.iterator();
      while (publicIterator.hasNext())
      {
        Ad ad = (Ad)publicIterator.next();
        if (ad.scope == AdScope.PUBLIC)
          return ad;
      }
      return null;
    }
    return null;
  }

  public final String getAppKey()
  {
    return this.appKey;
  }

  /**
   * The only accessor here that tolerates a missing login, returning null instead of throwing.
   */
  public final String getUserId()
  {
    requestConnect();
    return this.user == null ? null : this.user.getUserId();
  }

  public final List getOfficeRooms()
  {
    return this.officeRooms;
  }

  public final Room getCurrentRoom()
  {
    return this.currentRoom;
  }

  /**
   * Sends leaveRoom only when a room is set, but always clears the alert flag and currentRoom.
   */
  public final void leaveCurrentRoom()
  {
    requestConnect();
    if (this.currentRoom != null)
    {
      this.client.leaveRoom(new RoomTarget(this.currentRoom.id.longValue()));
      this.roomMessages.clear();
    }
    this.alertEnabled = false;
    this.currentRoom = null;
  }

  public final ChatApi getClient()
  {
    return this.client;
  }

  /**
   * Returns the live buffer itself, so callers see later additions and trims made by addMessage.
   */
  public final List getWorldMessages()
  {
    requestConnect();
    return this.worldMessages;
  }

  /**
   * Returns true when there is no user room, since nothing is sent. Statuses 200 and 2002 count as
   * deleted. userRoom itself is not cleared here.
   */
  public final boolean deleteRoom()
    throws JSONException
  {
    boolean deleted = true;
    requestConnect();
    Room room = this.userRoom;
    if (room != null)
    {
      JSONObject request = new JSONObject();
      request.put("appkey", this.appKey);
      request.put("qid", this.user.getUserId());
      request.put("roomId", room.id);
      String response = HttpUtil.post(apiUrl("DelRoom"), request.toString(), authParams());
      if (response == null)
      {
        deleted = false;
      }
      else
      {
        JSONObject result = new JSONObject(response);
        if ((result.getInt("status") != 200) && (result.getInt("status") != 2002))
          deleted = false;
      }
    }
    return deleted;
  }

  public final Account getUser()
  {
    return this.user;
  }

  /**
   * Ready means all five login results are non-null: user, worldRoom, userRoom, officeRooms and
   * ads.
   */
  public final boolean isReady()
  {
    boolean ready = false;
    requestConnect();
    if ((this.user != null) && (this.worldRoom != null) && (this.userRoom != null) && (this.officeRooms != null) && (this.ads != null))
      ready = true;
    return ready;
  }

  /**
   * Live buffer of the current room; it is emptied by leaveCurrentRoom and reset.
   */
  public final List getRoomMessages()
  {
    requestConnect();
    return this.roomMessages;
  }

  public final boolean isBarrageEnabled()
  {
    return this.barrageEnabled;
  }

  public final boolean isAutoPlayEnabled()
  {
    return this.autoPlayEnabled;
  }

  public final void requestConnect()
  {
    // Queues message 1 (connect the client) with no delay. Most public methods call this.
    this.handler.sendEmptyMessage(1);
  }

  public final boolean isAlertEnabled()
  {
    return this.alertEnabled;
  }
}
