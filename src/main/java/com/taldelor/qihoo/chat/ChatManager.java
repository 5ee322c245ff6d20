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
import com.taldelor.api360.message.Message2;
import com.taldelor.api360.message.RichTextMessage;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.qihoo.ItemInfo;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.dao.ConfigDao;
import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.qihoo.layout.FloatPanel;
import com.taldelor.qihoo.model.AdScope;
import com.taldelor.qihoo.model.ChatConfig;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.MessageState;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.model.RoomType;
import com.taldelor.qihoo.model.Session;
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
   * One thread shared by every instance, so initialisation tasks run one at a time in submission
   * order.
   */
  private static ExecutorService executor = Executors.newSingleThreadExecutor();
  private Toast toast;
  ChatApi client;
  private String token;
  ItemInfo user;
  ChatListener listener;
  Room worldRoom;
  Room userRoom;
  private List officeRooms;
  private boolean alertEnabled;
  private List ads;
  private Room currentRoom;
  boolean barrageEnabled;
  boolean autoPlayEnabled;
  private List worldMessages = new ArrayList();
  private List pendingMessages = new ArrayList();
  MessageDao messageStore = new MessageDao();
  ConfigStoreHolder configStore = new ConfigStoreHolder();
  UserDao userStore = new UserDao();
  private boolean initializing = false;
  private List roomMessages = new ArrayList();
  private Handler handler = new RequestHandler(this, Looper.getMainLooper());
  private String appKey;
  String accessToken;

  private ChatManager(String paramString1, String paramString2)
  {
    this.appKey = paramString1;
    this.accessToken = paramString2;
    // Initialisation starts as soon as the object is built.
    startInit();
  }

  public static ChatManager create(String paramString1, String paramString2)
  {
    return new ChatManager(paramString1, paramString2);
  }

  // Shows a user message as a barrage line with an icon for the sender's level.
  static void showBarrage(ChatManager paramChatManager, Message2 paramMessage2)
  {
    paramChatManager.pingHandler();
    boolean bool = paramMessage2.getTarget() instanceof HostInfo;
    try
    {
      if ((bool) && (paramMessage2.getData() != null))
      {
        // Barrage applies only to direct (HostInfo) messages with a payload whose decoded JSON has
        // code 2. Other messages and parse errors, including a non-text message failing the cast,
        // show nothing.
        JSONObject localJSONObject = new JSONObject(StringUtils.decodeString(paramMessage2.getData()));
        if (localJSONObject.getInt("code") == 2)
        {
          ResourceLoader localResourceLoader = new ResourceLoader();
          // The two leading characters "ab" are placeholders that the level icon covers. The space
          // that follows separates icon and text.
          SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder("ab " + ((TextMessage)paramMessage2).getText());
          int i = localJSONObject.getInt("level");
          ImageSpan localImageSpan;
          // Level 0, level 1 and any other level each map to their own icon file.
          if (i == 0)
            localImageSpan = new ImageSpan(SdkController.getInstance().getContext(), localResourceLoader.loadBitmap(SdkController.getInstance().getContext(), "fuli.png"), ImageSpan.ALIGN_BASELINE);
          else if (i == 1)
            localImageSpan = new ImageSpan(SdkController.getInstance().getContext(), localResourceLoader.loadBitmap(SdkController.getInstance().getContext(), "liwu.png"), ImageSpan.ALIGN_BASELINE);
          else
            localImageSpan = new ImageSpan(SdkController.getInstance().getContext(), localResourceLoader.loadBitmap(SdkController.getInstance().getContext(), "guanli.png"), ImageSpan.ALIGN_BASELINE);
          // Span 0..2 covers exactly the "ab" placeholder.
          localSpannableStringBuilder.setSpan(localImageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          SdkController.getInstance().showMessage(localSpannableStringBuilder);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Caps the buffer so it never grows without bound. Once it holds more than 500 entries, only the
   * entries from index 300 onward are kept before the new one is added. For example, 501 entries
   * leave 201, and then 202 after the add.
   */
  private static void addMessage(List paramList, ChatMessage paramMessage2)
  {
    if (paramList.size() > 500)
    {
      ArrayList localArrayList = new ArrayList();
      for (int j = 300; j < paramList.size(); j++)
        localArrayList.add(paramList.get(j));
      paramList.clear();
      paramList.addAll(localArrayList);
    }
    paramList.add(paramMessage2);
  }

  static void dispatchChatText(ChatManager paramChatManager, Message2 paramMessage2)
  {
    paramChatManager.showChatText(paramMessage2);
  }

  private void showChatText(Message2 paramMessage2)
  {
    pingHandler();
    // Nothing is shown while notifications are off.
    if (!this.barrageEnabled)
      return;
    String str1;
    if (paramMessage2.getTarget() instanceof RoomTarget)
      str1 = " 说:\r\n";
    else
      str1 = " 对你说:\r\n";
    String str;
    try
    {
      if (paramMessage2.getData() == null)
      {
        SdkController.getInstance().showMessage(new StringBuilder(String.valueOf(paramMessage2.getSender().getId())).append(str1).append(((TextMessage)paramMessage2).getText()).toString());
        return;
      }
      JSONObject localJSONObject = new JSONObject(StringUtils.decodeString(paramMessage2.getData()));
      // Code-2 payloads are left to showBarrage and are not shown as chat text.
      if (localJSONObject.getInt("code") == 2)
        return;
      String str2 = localJSONObject.getString("nickname");
      // A blank nickname falls back to the sender id, as does any parse failure below.
      String str3 = StringUtils.isBlank(str2) ? paramMessage2.getSender().getId() : str2;
      str = new StringBuilder(String.valueOf(str3)).append(str1).toString();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      str = new StringBuilder(String.valueOf(paramMessage2.getSender().getId())).append(str1).toString();
    }
    SdkController.getInstance().showMessage(new StringBuilder(String.valueOf(str)).append(((TextMessage)paramMessage2).getText()).toString());
  }

  private List fetchAds()
    throws JSONException
  {
    List localList = null;
    pingHandler();
    JSONObject localJSONObject1 = new JSONObject();
    localJSONObject1.put("appkey", this.appKey);
    String str = HttpUtil.post(apiUrl("GetAd"), localJSONObject1.toString(), authParams());
    // Returns null when there is no response or the status is not 200, leaving ads unset, which
    // isReady rejects.
    if (str != null)
    {
      JSONObject localJSONObject2 = new JSONObject(str);
      if (localJSONObject2.getInt("status") == 200)
      {
        JSONArray localJSONArray = localJSONObject2.getJSONArray("entities");
        localList = new ArrayList();
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject localJSONObject3 = localJSONArray.getJSONObject(i);
          Session localSession = new Session();
          localSession.appKey = localJSONObject3.getString("adName");
          if (localJSONObject3.has("picUrl"))
            localSession.title = localJSONObject3.getString("picUrl");
          else
            localSession.title = "";
          if (localJSONObject3.has("url"))
            localSession.username = localJSONObject3.getString("url");
          else
            localSession.username = "";
          // The ad's name, picture URL, link and scope are kept in the Session fields appKey,
          // title, username and detail. A missing picture URL or link becomes an empty string.
          localSession.detail = AdScope.fromValue(localJSONObject3.getInt("scope"));
          localList.add(localSession);
        }
        return localList;
      }
    }
    return localList;
  }

  private List fetchOfficeRooms()
    throws JSONException
  {
    pingHandler();
    JSONObject localJSONObject1 = new JSONObject();
    localJSONObject1.put("appkey", this.appKey);
    localJSONObject1.put("type", RoomType.OFFICE.ordinal());
    localJSONObject1.put("index", 0);
    // Only the first 30 office rooms are requested.
    localJSONObject1.put("count", 30);
    String str = HttpUtil.post(apiUrl("GetRooms"), localJSONObject1.toString(), authParams());
    if (str == null)
      return null;
    JSONObject localJSONObject2 = new JSONObject(str);
    if (localJSONObject2.getInt("status") != 200)
      return null;
    JSONArray localJSONArray = localJSONObject2.getJSONArray("entities");
    List localList = new ArrayList();
    for (int i = 0; i < localJSONArray.length(); i++)
    {
      JSONObject localJSONObject3 = localJSONArray.getJSONObject(i);
      Room localRoom = new Room();
      localRoom.description = this.appKey;
      localRoom.notice = this.user.getTitle();
      localRoom.id = Long.valueOf(localJSONObject3.getLong("roomId"));
      localRoom.name = localJSONObject3.getString("roomName");
      localRoom.type = RoomType.OFFICE;
      localList.add(localRoom);
    }
    return localList;
  }

  // The game-chat API: under the "taldelor.server" setting when it is given (runs and tests point it at
  // the chat service stand-in), else under the service's own address.
  private static String apiUrl(String paramString)
  {
    return System.getProperty("taldelor.server", "https://chat-api.example:8443") + "/gameApi/client/" + paramString;
  }

  private Map authParams()
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("APP_KEY", this.appKey);
    localHashMap.put("TOKEN", this.token);
    return localHashMap;
  }

  public final int createRoom(String paramString, Room paramRoom)
    throws JSONException
  {
    // Returns 0 on status 200, -2 on status 2003 and -1 otherwise. In both accepted cases
    // paramRoom is filled in place from the response entity.
    int k = -1;
    pingHandler();
    JSONObject localJSONObject1 = new JSONObject();
    localJSONObject1.put("appkey", this.appKey);
    JSONObject localJSONObject2 = new JSONObject();
    localJSONObject2.put("qid", this.user.getTitle());
    localJSONObject2.put("roomName", paramString);
    localJSONObject2.put("type", RoomType.COMMON.ordinal());
    localJSONObject1.put("room", localJSONObject2);
    String str = HttpUtil.post(apiUrl("CreateRoom"), localJSONObject1.toString(), authParams());
    if (str != null)
    {
      JSONObject localJSONObject3 = new JSONObject(str);
      if ((localJSONObject3.getInt("status") == 200) || (localJSONObject3.getInt("status") == 2003))
      {
        JSONObject localJSONObject4 = localJSONObject3.getJSONObject("entity");
        paramRoom.description = this.appKey;
        paramRoom.notice = this.user.getTitle();
        paramRoom.id = Long.valueOf(localJSONObject4.getLong("roomId"));
        paramRoom.name = paramString;
        paramRoom.avatar = this.user.getTitle();
        paramRoom.type = RoomType.COMMON;
        if (localJSONObject3.getInt("status") == 2003)
          k = -2;
        else if (localJSONObject3.getInt("status") == 200)
          k = 0;
      }
    }
    return k;
  }

  public final Room getRoomInfo(String paramString)
    throws JSONException
  {
    Room localRoom = null;
    JSONObject localJSONObject1 = new JSONObject();
    localJSONObject1.put("appkey", this.appKey);
    localJSONObject1.put("roomId", paramString);
    localJSONObject1.put("type", RoomType.COMMON.ordinal());
    String str = HttpUtil.post(apiUrl("GetRoomInfo"), localJSONObject1.toString(), authParams());
    if (str != null)
    {
      JSONObject localJSONObject2 = new JSONObject(str);
      if (localJSONObject2.getInt("status") == 200)
      {
        JSONObject localJSONObject3 = localJSONObject2.getJSONObject("entity");
        localRoom = new Room();
        localRoom.description = this.appKey;
        localRoom.notice = this.user.getTitle();
        localRoom.id = Long.valueOf(localJSONObject3.getLong("roomId"));
        localRoom.name = localJSONObject3.getString("roomName");
        localRoom.type = RoomType.COMMON;
        localRoom.avatar = localJSONObject3.getString("qid");
        pingHandler();
      }
    }
    return localRoom;
  }

  public final List loadHistory(String paramString, int paramInt, long paramLong)
  {
    pingHandler();
    String str1 = this.appKey;
    String str2 = this.user.getTitle();
    Cursor localCursor;
    // Pages of 15 rows, newest first. The offset is paramInt * 15, so page 2 gives "30,15". A
    // paramLong of 0 means no upper bound; otherwise only rows with _id below paramLong are read,
    // which pages further back from a known message.
    if (paramLong == 0L)
      localCursor = DatabaseManager.getInstance().getDatabase().query("client_chat_message", null, "app_key=? and username=? and ((sender=? and target=?) or (sender=? and target=?))", new String[] { str1, str2, paramString, str2, str2, paramString }, null, null, "_id desc", paramInt * 15 + ",15");
    else
      localCursor = DatabaseManager.getInstance().getDatabase().query("client_chat_message", null, "app_key=? and username=? and ((sender=? and target=?) or (sender=? and target=?)) and _id<?", new String[] { str1, str2, paramString, str2, str2, paramString, String.valueOf(paramLong) }, null, null, "_id desc", paramInt * 15 + ",15");
    ArrayList localArrayList = new ArrayList(15);
    while (localCursor.moveToNext())
    {
      ChatMessage localMessage2 = new ChatMessage();
      localMessage2.msgId = Long.valueOf(localCursor.getLong(localCursor.getColumnIndex("_id")));
      localMessage2.appKey = localCursor.getString(localCursor.getColumnIndex("app_key"));
      localMessage2.username = localCursor.getString(localCursor.getColumnIndex("username"));
      localMessage2.timestamp = localCursor.getLong(localCursor.getColumnIndex("create_time"));
      localMessage2.duration = localCursor.getLong(localCursor.getColumnIndex("duration"));
      localMessage2.data = localCursor.getBlob(localCursor.getColumnIndex("extra_data"));
      localMessage2.contentType = MessageType.fromValue(localCursor.getInt(localCursor.getColumnIndex("msg_type")));
      localMessage2.isPlayed = localCursor.getInt(localCursor.getColumnIndex("is_play")) == 1;
      localMessage2.sender = localCursor.getString(localCursor.getColumnIndex("sender"));
      // The state column holds a MessageState ordinal, so reordering or inserting enum constants
      // changes the meaning of rows already stored.
      localMessage2.state = MessageState.values()[localCursor.getInt(localCursor.getColumnIndex("state"))];
      localMessage2.target = localCursor.getString(localCursor.getColumnIndex("target"));
      // The is_unread column holds 0 for an unread message and 1 once it is read.
      localMessage2.isUnread = localCursor.getInt(localCursor.getColumnIndex("is_unread")) == 0;
      localMessage2.msgType = localCursor.getInt(localCursor.getColumnIndex("type"));
      localMessage2.voiceUrl = localCursor.getString(localCursor.getColumnIndex("voice_url"));
      localMessage2.voicePath = localCursor.getString(localCursor.getColumnIndex("voice_path"));
      localMessage2.text = localCursor.getString(localCursor.getColumnIndex("text_content"));
      localMessage2.roomId = localCursor.getLong(localCursor.getColumnIndex("msg_id"));
      // Inserting at index 0 turns the newest-first cursor order into oldest-first for the caller.
      localArrayList.add(0, localMessage2);
    }
    localCursor.close();
    return localArrayList;
  }

  public final void startInit()
  {
    executor.execute(new FetchRunnable(this));
  }

  @Override
  public final void onStatusChanged(int paramInt)
  {
    // Clears any pending message 1 first so at most one is queued. A nonzero status re-queues it
    // after 5 s; status 0 leaves none pending.
    this.handler.removeMessages(1);
    if (paramInt == 0)
      this.handler.removeMessages(1);
    else
      this.handler.sendEmptyMessageDelayed(1, 5000L);
    // After a successful status, the world room, the current room and direct user messages are
    // subscribed again.
    if ((paramInt == 0) && (this.worldRoom != null))
      this.client.enterRoom(new RoomTarget(this.worldRoom.id.longValue()));
    if ((paramInt == 0) && (this.currentRoom != null))
      this.client.enterRoom(new RoomTarget(this.currentRoom.id.longValue()));
    if (paramInt == 0)
      this.client.fetchOfflineMessages(ChatTargetType.TALDELOR_USER);
    String str1 = this.appKey;
    String str2 = this.user.getTitle();
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("state", Integer.valueOf(MessageState.DISCONNETED.ordinal()));
    // Runs on every status change, including a successful one. Any of this user's own outgoing
    // messages still LOADING are marked DISCONNETED, because their send results will not arrive.
    DatabaseManager.getInstance().getDatabase().update("client_chat_message", localContentValues, "app_key=? and username=? and sender=? and state=" + MessageState.LOADING.ordinal(), new String[] { str1, str2, str2 });
  }

  @Override
  public final void onMessageReceived(Message2 paramMessage2)
  {
    // Sender level passed on for direct messages. It starts at 2 and stays 2 for code-2 payloads.
    // It becomes 1 when data is missing, unparsable or of an unknown code, and comes from the
    // payload when the code is 1.
    int i = 2;
    if (((paramMessage2 instanceof TextMessage)) || ((paramMessage2 instanceof RichTextMessage)) || ((paramMessage2 instanceof StreamMessage)))
    {
      ChatMessage localMessage2 = new ChatMessage();
      if ((paramMessage2.getTarget() instanceof RoomTarget))
      {
        RoomTarget localRoomTarget = (RoomTarget)paramMessage2.getTarget();
        localMessage2.appKey = this.appKey;
        localMessage2.username = this.user.getTitle();
        localMessage2.timestamp = paramMessage2.getCreateTime();
        localMessage2.sender = paramMessage2.getSender().getId();
        localMessage2.target = new StringBuilder(String.valueOf(localRoomTarget.getId())).toString();
        localMessage2.data = paramMessage2.getData();
        localMessage2.msgType = 1;
        if ((paramMessage2 instanceof TextMessage))
        {
          localMessage2.text = ((TextMessage)paramMessage2).getText();
          localMessage2.contentType = MessageType.EMT_MIX_TEXT;
        }
        else if ((paramMessage2 instanceof StreamMessage))
        {
          localMessage2.duration = ((StreamMessage)paramMessage2).getTimestamp();
          localMessage2.contentType = MessageType.EMT_MIX_VOICEFILE_EX;
          localMessage2.voiceUrl = ((StreamMessage)paramMessage2).getUrl();
        }
        else if ((paramMessage2 instanceof RichTextMessage))
        {
          localMessage2.text = StringUtils.decodeString(((RichTextMessage)paramMessage2).getContent());
          localMessage2.contentType = MessageType.EMT_MIX_RICH_TEXT;
          try
          {
            // Rich text is kept only when its decoded JSON has code 1. Any other code, or text
            // that is not JSON, drops the message before it is stored or passed to the listener.
            if (new JSONObject(localMessage2.text).getInt("code") != 1)
              return;
          }
          catch (JSONException localJSONException)
          {
            return;
          }
        }
        localMessage2.isUnread = true;
        // worldRoom must already be set here, since it is dereferenced for every room message.
        // Messages for a room that is neither the world room nor the current room are not
        // buffered, but they still reach the listener below.
        if (localRoomTarget.getId() == this.worldRoom.id.longValue())
        {
          addMessage(this.worldMessages, localMessage2);
        }
        else if ((this.currentRoom != null) && (localRoomTarget.getId() == this.currentRoom.id.longValue()))
        {
          addMessage(this.roomMessages, localMessage2);
          if ((this.currentRoom.type == RoomType.COMMON) && ((paramMessage2 instanceof TextMessage)))
            showChatText(paramMessage2);
          if ((this.currentRoom.type == RoomType.COMMON) && ((paramMessage2 instanceof StreamMessage)))
            FileDownloader.getInstance().enqueue(this, ((StreamMessage)paramMessage2).getUrl(), new PlayCallback(this));
          // alertEnabled is cleared only while the current room's capacity matches the tab
          // selected in FloatPanel, and is set otherwise.
          if ((this.currentRoom != null) && (this.currentRoom.capacity.equals(FloatPanel.selectedTab)))
            this.alertEnabled = false;
          else
            this.alertEnabled = true;
        }
        if (this.listener != null)
          this.listener.onMessage(localMessage2, 1);
      }
      else
      {
        UserInfo localUserInfo = null;
        if ((FloatPanel.selectedTab == 1) && ((FloatPanel.sharedObject instanceof UserInfo)))
          localUserInfo = (UserInfo)FloatPanel.sharedObject;
        localMessage2.appKey = this.appKey;
        localMessage2.username = this.user.getTitle();
        localMessage2.timestamp = paramMessage2.getCreateTime();
        localMessage2.sender = paramMessage2.getSender().getId();
        localMessage2.target = this.user.getTitle();
        localMessage2.data = paramMessage2.getData();
        localMessage2.msgType = 0;
        String str1 = "";
        String str2 = "";
        try
        {
          if (localMessage2.data == null)
          {
            str1 = "";
            str2 = "";
            i = 1;
          }
          else
          {
            JSONObject localJSONObject = new JSONObject(StringUtils.decodeString(localMessage2.data));
            if (localJSONObject.getInt("code") == 1)
            {
              str1 = localJSONObject.getString("nickname");
              str2 = localJSONObject.getString("avatar");
              i = localJSONObject.getInt("level");
            }
            else if (localJSONObject.getInt("code") != 2)
            {
              str1 = "";
              str2 = "";
              i = 1;
            }
            else
            {
              // messages of this kind from another app are ignored
              if (!localJSONObject.getString("appkey").equals(SdkController.getInstance().getAppKey()))
                return;
              try
              {
                str1 = localJSONObject.getString("nickname");
                str2 = localJSONObject.getString("avatar");
              }
              catch (Exception localException2)
              {
                localException2.printStackTrace();
              }
            }
          }
        }
        catch (Exception localException1)
        {
          // A parse failure forces level 1, but any nickname or avatar read before the failure is
          // kept.
          i = 1;
          localException1.printStackTrace();
        }
        if ((paramMessage2 instanceof TextMessage))
        {
          localMessage2.contentType = MessageType.EMT_MIX_TEXT;
          localMessage2.text = ((TextMessage)paramMessage2).getText();
        }
        else if ((paramMessage2 instanceof StreamMessage))
        {
          localMessage2.duration = ((StreamMessage)paramMessage2).getTimestamp();
          localMessage2.contentType = MessageType.EMT_MIX_VOICEFILE_EX;
          localMessage2.voiceUrl = ((StreamMessage)paramMessage2).getUrl();
          // Direct voice messages are downloaded as soon as they arrive, whichever tab is open.
          // localUserInfo is null unless the direct-chat tab (selectedTab 1) shows a UserInfo.
          FileDownloader.getInstance().enqueue(this, ((StreamMessage)paramMessage2).getUrl(), new ConditionalPlayCallback(this, localUserInfo, paramMessage2));
        }
        else if ((paramMessage2 instanceof RichTextMessage))
        {
          localMessage2.text = StringUtils.decodeString(((RichTextMessage)paramMessage2).getContent());
          localMessage2.contentType = MessageType.EMT_MIX_RICH_TEXT;
          try
          {
            if (new JSONObject(localMessage2.text).getInt("code") != 1)
              return;
          }
          catch (JSONException localJSONException2)
          {
            return;
          }
        }
        // The stored record, profile fields and level are handed to the SDK's loop rather than
        // processed on the callback thread.
        SdkController.getInstance().postToLoop(new ResultRunnable(this, localMessage2, str1, str2, i, paramMessage2, localUserInfo));
      }
    }
  }

  @Override
  public final void onSendResult(Message2 paramMessage2, int paramInt)
  {
    Logger.log("", "on send " + paramInt);
    ChatMessage localMessage2 = (ChatMessage)paramMessage2.getExtra();
    // 400 and 500 only add side effects: 400 notifies the listener with the room id, and 500 shows
    // a muted notice. The final state is set below for every code.
    if (paramInt == 400)
    {
      localMessage2.state = MessageState.DISCONNETED;
      if (this.listener != null)
      {
        RoomTarget localRoomTarget = (RoomTarget)paramMessage2.getTarget();
        this.listener.onRoomGone(Long.valueOf(localRoomTarget.getId()));
      }
    }
    else if (paramInt == 500)
    {
      Toast.makeText(SdkController.getInstance().getContext(), "您已被禁言", Toast.LENGTH_SHORT).show();
    }
    // Only a result of 0 counts as success; every other code leaves the message DISCONNETED.
    if (paramInt == 0)
      localMessage2.state = MessageState.SUCCESS;
    else
      localMessage2.state = MessageState.DISCONNETED;
    // Only records with a database id are updated. Room messages built by buildMessage are never
    // saved, so their msgId stays null.
    if (localMessage2.msgId != null)
    {
      long l = localMessage2.msgId;
      MessageState localMessageState = localMessage2.state;
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("state", Integer.valueOf(localMessageState.ordinal()));
      DatabaseManager.getInstance().getDatabase().update("client_chat_message", localContentValues, "_id=?", new String[] { String.valueOf(l) });
    }
    // Called on every send result, success included.
    if (this.listener != null)
      this.listener.onSendResult();
  }

  @Override
  public final void onResponse(RoomTarget paramRoomTarget, int paramInt)
  {
    if ((paramInt == 400) && (this.listener != null))
      this.listener.onRoomGone(Long.valueOf(paramRoomTarget.getId()));
    // A failed entry into the world room queues message 2 (enter again) after 10 s.
    if ((paramInt != 0) && (this.worldRoom != null) && (this.worldRoom.id.equals(paramRoomTarget.getId())))
      this.handler.sendEmptyMessageDelayed(2, 10000L);
    pingHandler();
  }

  public final void setUserRoom(Room paramRoom)
  {
    pingHandler();
    this.userRoom = paramRoom;
  }

  public final void setListener(ChatListener paramChatListener)
  {
    this.listener = paramChatListener;
  }

  @Override
  public final void onMessagesLoaded(List paramList, int paramInt)
  {
    if (paramInt == 0)
    {
      // Reverses the caller's list in place before replaying it through onMessageReceived. Only
      // result 0 replays anything.
      Collections.reverse(paramList);
      Iterator localIterator = paramList.iterator();
      while (localIterator.hasNext())
        onMessageReceived((Message2)localIterator.next());
    }
  }

  /**
   * Clears all pending handler messages and the shared FloatPanel selection. With paramBoolean
   * true, the client's listeners are also dropped before it logs out.
   */
  public final void reset(boolean paramBoolean)
  {
    this.handler.removeMessages(1);
    this.handler.removeMessages(0);
    this.handler.removeMessages(2);
    FloatPanel.selectedTab = 0;
    FloatPanel.pendingRefresh = false;
    FloatPanel.sharedObject = null;
    this.currentRoom = null;
    this.roomMessages.clear();
    if (this.client != null)
    {
      if (paramBoolean)
      {
        this.client.clearCodeListeners();
        this.client.clearResultListeners();
        this.client.clearResponseListeners();
        this.client.clearNotifyListeners();
      }
      this.client.open();
    }
  }

  public final boolean reportMessage(ChatMessage paramMessage2)
    throws JSONException
  {
    boolean bool = false;
    pingHandler();
    JSONObject localJSONObject1 = new JSONObject();
    localJSONObject1.put("appkey", this.appKey);
    localJSONObject1.put("reportId", this.user.getTitle());
    localJSONObject1.put("targetId", paramMessage2.sender);
    if (paramMessage2.contentType == MessageType.EMT_MIX_TEXT)
    {
      localJSONObject1.put("contentType", 0);
      localJSONObject1.put("content", paramMessage2.text);
    }
    else
    {
      // Only text (contentType 0, the text) and voice (contentType 1, the voice URL) can be
      // reported. Other types return false without a request.
      if (paramMessage2.contentType != MessageType.EMT_MIX_VOICEFILE_EX)
        return bool;
      localJSONObject1.put("contentType", 1);
      localJSONObject1.put("content", paramMessage2.voiceUrl);
    }
    String str = HttpUtil.post(apiUrl("CreateReport"), localJSONObject1.toString(), authParams());
    if (str != null)
    {
      JSONObject localJSONObject2 = new JSONObject(str);
      if ((localJSONObject2.getInt("status") == 200) && (localJSONObject2.has("entity")))
        bool = true;
    }
    return bool;
  }

  public final ChatMessage buildMessage(Message2 paramMessage2)
  {
    pingHandler();
    try
    {
      JSONObject localJSONObject = new JSONObject();
      // The code is written as the string "1". Readers use getInt, which org.json coerces from a
      // numeric string, so it reads as 1 there. The level is always 1 for messages sent from here.
      localJSONObject.put("code", "1");
      localJSONObject.put("nickname", this.user.getUrl());
      localJSONObject.put("avatar", this.user.getSubtitle());
      localJSONObject.put("level", 1);
      paramMessage2.setData(StringUtils.encodeString(localJSONObject.toString()));
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    // The message is sent before the local record exists, and the record is attached through
    // setExtra at the end so onSendResult can find it.
    this.client.sendMessage(paramMessage2);
    ChatTarget localChatTarget = paramMessage2.getTarget();
    ChatMessage localMessage2;
    if ((localChatTarget instanceof RoomTarget))
    {
      RoomTarget localRoomTarget = (RoomTarget)localChatTarget;
      localMessage2 = new ChatMessage();
      localMessage2.appKey = this.appKey;
      localMessage2.username = this.user.getTitle();
      localMessage2.timestamp = paramMessage2.getCreateTime();
      localMessage2.sender = paramMessage2.getSender().getId();
      localMessage2.target = new StringBuilder(String.valueOf(localRoomTarget.getId())).toString();
      localMessage2.data = paramMessage2.getData();
      localMessage2.msgType = 1;
      if ((paramMessage2 instanceof TextMessage))
      {
        localMessage2.text = ((TextMessage)paramMessage2).getText();
        localMessage2.contentType = MessageType.EMT_MIX_TEXT;
      }
      else if ((paramMessage2 instanceof StreamMessage))
      {
        localMessage2.duration = ((StreamMessage)paramMessage2).getTimestamp();
        localMessage2.contentType = MessageType.EMT_MIX_VOICEFILE_EX;
        localMessage2.voicePath = ((StreamMessage)paramMessage2).getName();
        localMessage2.voiceUrl = ((StreamMessage)paramMessage2).getUrl();
      }
      localMessage2.isUnread = true;
      localMessage2.state = MessageState.LOADING;
    }
    else
    {
      localMessage2 = new ChatMessage();
      localMessage2.appKey = this.appKey;
      localMessage2.username = this.user.getTitle();
      localMessage2.timestamp = paramMessage2.getCreateTime();
      localMessage2.sender = paramMessage2.getSender().getId();
      localMessage2.target = ((HostInfo)paramMessage2.getTarget()).getId();
      localMessage2.data = paramMessage2.getData();
      localMessage2.msgType = 0;
      if ((paramMessage2 instanceof TextMessage))
      {
        localMessage2.contentType = MessageType.EMT_MIX_TEXT;
        localMessage2.text = ((TextMessage)paramMessage2).getText();
      }
      else if ((paramMessage2 instanceof StreamMessage))
      {
        localMessage2.duration = ((StreamMessage)paramMessage2).getTimestamp();
        localMessage2.contentType = MessageType.EMT_MIX_VOICEFILE_EX;
        localMessage2.voicePath = ((StreamMessage)paramMessage2).getName();
        localMessage2.voiceUrl = ((StreamMessage)paramMessage2).getUrl();
      }
      localMessage2.isUnread = true;
      localMessage2.state = MessageState.LOADING;
      // Only direct messages are written to the database, with state LOADING. Room messages stay
      // in memory only.
      localMessage2.msgId = Long.valueOf(this.messageStore.saveMessage(this.appKey, this.user.getTitle(), paramMessage2, false, MessageState.LOADING));
    }
    paramMessage2.setExtra(localMessage2);
    return localMessage2;
  }

  public final UserInfo fetchUser(String paramString)
    throws JSONException
  {
    UserInfo localUserInfo = null;
    pingHandler();
    JSONObject localJSONObject1 = new JSONObject();
    localJSONObject1.put("qid", paramString);
    String str = HttpUtil.post(apiUrl("GetUser"), localJSONObject1.toString(), authParams());
    if (str != null)
    {
      JSONObject localJSONObject2 = new JSONObject(str);
      // Returns null unless the status is 200 and an entity is present.
      if ((localJSONObject2.getInt("status") == 200) && (localJSONObject2.has("entity")))
      {
        JSONObject localJSONObject3 = localJSONObject2.getJSONObject("entity");
        localUserInfo = new UserInfo();
        localUserInfo.avatarUrl = localJSONObject3.getString("avatar");
        localUserInfo.userId = paramString;
        localUserInfo.nickname = localJSONObject3.getString("nickname");
      }
    }
    return localUserInfo;
  }

  public final void login()
  {
    Room localRoom1 = null;
    // Re-entry guard: a second call while one is running, or after everything has loaded, does
    // nothing. On success the flag stays set.
    if ((isReady()) || (this.initializing))
      return;
    this.initializing = true;
    try
    {
      String str2 = this.accessToken;
      JSONObject localJSONObject1 = new JSONObject();
      localJSONObject1.put("appkey", this.appKey);
      localJSONObject1.put("access_token", str2);
      String str3 = HttpUtil.post(apiUrl("Login"), localJSONObject1.toString(), authParams());
      ItemInfo localItemInfo;
      if (str3 == null)
      {
        localItemInfo = null;
      }
      else
      {
        JSONObject localJSONObject4 = new JSONObject(str3);
        if (localJSONObject4.getInt("status") != 200)
        {
          localItemInfo = null;
        }
        else if (!localJSONObject4.has("entity"))
        {
          localItemInfo = null;
        }
        else
        {
          JSONObject localJSONObject5 = localJSONObject4.getJSONObject("entity");
          localItemInfo = new ItemInfo();
          localItemInfo.setSubtitle(localJSONObject5.getString("avatar"));
          localItemInfo.setTitle(localJSONObject5.getString("userId").trim());
          localItemInfo.setUrl(localJSONObject5.getString("nickname"));
          this.token = localJSONObject4.getString("token");
          Logger.log("", "init taldelor for " + localJSONObject5);
        }
      }
      // A failed login leaves user null. The dereference on the next line then throws, and the
      // catch sends control to the failure path below.
      this.user = localItemInfo;
      UserInfo localUserInfo = new UserInfo();
      localUserInfo.userId = this.user.getTitle();
      localUserInfo.avatarUrl = this.user.getSubtitle();
      localUserInfo.nickname = this.user.getUrl();
      localUserInfo.status = 0;
      this.userStore.saveUser(localUserInfo);
      pingHandler();
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("appkey", this.appKey);
      localJSONObject2.put("type", RoomType.WORLD.ordinal());
      String str4 = HttpUtil.post(apiUrl("GetRooms"), localJSONObject2.toString(), authParams());
      Room localRoom2;
      if (str4 == null)
      {
        localRoom2 = null;
      }
      else
      {
        JSONObject localJSONObject6 = new JSONObject(str4);
        if (localJSONObject6.getInt("status") != 200)
        {
          localRoom2 = null;
        }
        else
        {
          JSONArray localJSONArray = localJSONObject6.getJSONArray("entities");
          localRoom2 = new Room();
          // The world room is taken from the first entry only; an empty list throws and goes to
          // the failure path.
          JSONObject localJSONObject7 = localJSONArray.getJSONObject(0);
          localRoom2.description = this.appKey;
          localRoom2.notice = this.user.getTitle();
          localRoom2.id = Long.valueOf(localJSONObject7.getLong("roomId"));
          localRoom2.name = localJSONObject7.getString("roomName");
          localRoom2.type = RoomType.WORLD;
        }
      }
      this.worldRoom = localRoom2;
      JSONObject localJSONObject3 = new JSONObject();
      localJSONObject3.put("appkey", this.appKey);
      localJSONObject3.put("qid", this.user.getTitle());
      String str5 = HttpUtil.post(apiUrl("GetUserRoom"), localJSONObject3.toString(), authParams());
      if (str5 != null)
      {
        JSONObject localJSONObject8 = new JSONObject(str5);
        if (localJSONObject8.getInt("status") == 200)
        {
          // A 200 response without an entity still yields a Room, one with no id, name or type.
          // That satisfies isReady even though the user owns no room.
          if (!localJSONObject8.has("entity"))
          {
            localRoom1 = new Room();
            localRoom1.description = this.appKey;
            localRoom1.notice = this.user.getTitle();
          }
          else
          {
            JSONObject localJSONObject9 = localJSONObject8.getJSONObject("entity");
            localRoom1 = new Room();
            localRoom1.description = this.appKey;
            localRoom1.notice = this.user.getTitle();
            localRoom1.id = Long.valueOf(localJSONObject9.getLong("roomId"));
            localRoom1.name = localJSONObject9.getString("roomName");
            localRoom1.type = RoomType.COMMON;
            localRoom1.avatar = this.user.getTitle();
            pingHandler();
          }
        }
      }
      this.userRoom = localRoom1;
      this.officeRooms = fetchOfficeRooms();
      this.ads = fetchAds();
      // All five lookups must succeed. Otherwise the failure path runs even when no exception was
      // thrown.
      if (isReady())
      {
        this.handler.post(new InitRunnable(this));
        return;
      }
    }
    catch (Exception localException)
    {
      // any failure falls through to the delayed retry below
    }
    // Failure path: the initializing flag is cleared so a later call can run again, and message 0
    // is re-queued after 10 s, replacing any pending one.
    this.handler.post(new NotifyRunnable(this));
    this.initializing = false;
    this.handler.removeMessages(0);
    this.handler.sendEmptyMessageDelayed(0, 10000L);
  }

  @Override
  public final void onConnectionError(int paramInt)
  {
    // Status 0 cancels every pending handler message: 0, 1 and 2.
    if (paramInt == 0)
    {
      this.handler.removeMessages(1);
      this.handler.removeMessages(0);
      this.handler.removeMessages(2);
      return;
    }
    // Status 303 stops the whole SDK. The notice is shown only while the SDK dialog is open.
    if (paramInt == 303)
    {
      this.handler.removeMessages(1);
      this.handler.removeMessages(0);
      this.handler.removeMessages(2);
      if (SdkController.getInstance().getDialog() != null)
        Toast.makeText(SdkController.getInstance().getContext(), "您的账号在别处登录", Toast.LENGTH_SHORT).show();
      SdkController.getInstance().stop();
      return;
    }
    // A single toast is reused; the previous one is cancelled so repeated disconnects do not queue
    // notices.
    if (this.toast != null)
      this.toast.cancel();
    this.toast = Toast.makeText(SdkController.getInstance().getContext(), "您的网络已断开", Toast.LENGTH_SHORT);
    this.toast.show();
    // Any status other than 0 or 303 queues message 1 after 10 s.
    this.handler.sendEmptyMessageDelayed(1, 10000L);
  }

  public final void switchRoom(Room paramRoom)
  {
    pingHandler();
    // Selecting the room already current does nothing. When switching, the old room is
    // unsubscribed before the new one is subscribed.
    if (this.currentRoom == null)
    {
      this.currentRoom = paramRoom;
      this.client.enterRoom(new RoomTarget(paramRoom.id.longValue()));
    }
    else if ((this.currentRoom != null) && (!this.currentRoom.id.equals(paramRoom.id)))
    {
      this.client.leaveRoom(new RoomTarget(this.currentRoom.id.longValue()));
      this.currentRoom = paramRoom;
      this.client.enterRoom(new RoomTarget(paramRoom.id.longValue()));
    }
  }

  public final void setBarrageEnabled(boolean paramBoolean)
  {
    pingHandler();
    this.barrageEnabled = paramBoolean;
    String str1 = this.appKey;
    String str2 = this.user.getTitle();
    ChatConfig localChatConfig = ConfigDao.query(str1, str2);
    // Upsert of the per-user config row. barrageEnabled is stored as barrage, and a newly created
    // row defaults autoPlay to true.
    if (localChatConfig == null)
    {
      ChatConfig localChatConfig2 = new ChatConfig();
      localChatConfig2.appKey = str1;
      localChatConfig2.username = str2;
      localChatConfig2.barrage = paramBoolean;
      localChatConfig2.autoPlay = true;
      ConfigDao.insert(localChatConfig2);
      return;
    }
    localChatConfig.barrage = paramBoolean;
    ConfigDao.update(localChatConfig);
  }

  public final Room getUserRoom()
  {
    return this.userRoom;
  }

  public final void setAutoPlayEnabled(boolean paramBoolean)
  {
    pingHandler();
    this.autoPlayEnabled = paramBoolean;
    String str1 = this.appKey;
    String str2 = this.user.getTitle();
    ChatConfig localChatConfig = ConfigDao.query(str1, str2);
    // Upsert of the per-user config row. autoPlayEnabled is stored as autoPlay, and a newly created
    // row defaults barrage to true.
    if (localChatConfig == null)
    {
      ChatConfig localChatConfig2 = new ChatConfig();
      localChatConfig2.appKey = str1;
      localChatConfig2.username = str2;
      localChatConfig2.barrage = true;
      localChatConfig2.autoPlay = paramBoolean;
      ConfigDao.insert(localChatConfig2);
      return;
    }
    localChatConfig.autoPlay = paramBoolean;
    ConfigDao.update(localChatConfig);
  }

  public final Room getWorldRoom()
  {
    pingHandler();
    return this.worldRoom;
  }

  public final void setAlertEnabled(boolean paramBoolean)
  {
    this.alertEnabled = paramBoolean;
  }

  // Prefers a game-scoped ad, then falls back to a public one.
  public final Session getAd()
  {
    pingHandler();
    // Returns null when ads are not loaded or none has a GAME or PUBLIC scope. A GAME ad wins even
    // if a PUBLIC one comes earlier in the list.
    if (this.ads != null)
    {
      Iterator localIterator1 = this.ads.iterator();
      while (localIterator1.hasNext())
      {
        Session localSession1 = (Session)localIterator1.next();
        if (localSession1.detail == AdScope.GAME)
          return localSession1;
      }
      Iterator localIterator2 = this.ads.iterator();
      while (localIterator2.hasNext())
      {
        Session localSession2 = (Session)localIterator2.next();
        if (localSession2.detail == AdScope.PUBLIC)
          return localSession2;
      }
      return null;
    }
    return null;
  }

  public final String getAppKey()
  {
    return this.appKey;
  }

  public final String getUserId()
  {
    pingHandler();
    return this.user == null ? null : this.user.getTitle();
  }

  public final List getOfficeRooms()
  {
    return this.officeRooms;
  }

  public final Room getCurrentRoom()
  {
    return this.currentRoom;
  }

  public final void leaveCurrentRoom()
  {
    pingHandler();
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

  public final List getWorldMessages()
  {
    pingHandler();
    return this.worldMessages;
  }

  public final boolean deleteRoom()
    throws JSONException
  {
    // Having no user room counts as success, since there is nothing to delete. Status 200 and 2002
    // both count as success.
    boolean bool = true;
    pingHandler();
    Room localRoom = this.userRoom;
    if (localRoom != null)
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("appkey", this.appKey);
      localJSONObject.put("qid", this.user.getTitle());
      localJSONObject.put("roomId", localRoom.id);
      String str = HttpUtil.post(apiUrl("DelRoom"), localJSONObject.toString(), authParams());
      if (str == null)
      {
        bool = false;
      }
      else
      {
        JSONObject localJSONObject1 = new JSONObject(str);
        if ((localJSONObject1.getInt("status") != 200) && (localJSONObject1.getInt("status") != 2002))
          bool = false;
      }
    }
    return bool;
  }

  public final ItemInfo getUser()
  {
    return this.user;
  }

  public final boolean isReady()
  {
    boolean bool = false;
    pingHandler();
    // Ready only once the user, world room, user room, office rooms and ads are all loaded.
    if ((this.user != null) && (this.worldRoom != null) && (this.userRoom != null) && (this.officeRooms != null) && (this.ads != null))
      bool = true;
    return bool;
  }

  public final List getRoomMessages()
  {
    pingHandler();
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

  public final void pingHandler()
  {
    // Queues message 1 with no delay. Most public methods call this.
    this.handler.sendEmptyMessage(1);
  }

  public final boolean isAlertEnabled()
  {
    return this.alertEnabled;
  }
}
