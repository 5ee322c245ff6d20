/*
 * Shows the room-history page: a title bar, a list of up to ten rooms from the client_room table
 * for the current app key and user, and a hidden Chat that takes the list's place while a room is
 * open. enterRoom records the room as the newest row, switches ChatManager to it and binds that
 * room's messages into the Chat. exitRoom swaps the views back and leaves the room only when this
 * page's room is still ChatManager's current one. onSelected brings the page in line with
 * ChatManager whenever the panel shows it, and the static FloatPanel.openTarget marks the room
 * opened here.
 */
package com.taldelor.qihoo.layout;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.taldelor.api360.message.RoomTarget;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.chat.RoomStoreHolder;
import com.taldelor.qihoo.dao.RoomDao;
import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.Group;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.model.RoomType;

import java.util.ArrayList;
import java.util.List;

public class History extends LinearLayout implements UiConstants, PanelPage {
    private TitleBarLayout titleBar;

    FloatPanel panel;
    private ChannelItemView searchView;
    private ListView roomList;
    private Chat chatView;

    private Room currentRoom;
    private ChatManager chatManager;
    ArrayAdapter roomAdapter;
    private ResourceLoader resourceLoader = new ResourceLoader();
    private RoomStoreHolder roomStorage = new RoomStoreHolder();

    public History(Context context, ChatManager chatManager, FloatPanel panel) {
        super(context);
        this.chatManager = chatManager;
        this.panel = panel;
        searchView = panel.getSearchView();
        titleBar = new TitleBarLayout(getContext(), searchView, this.chatManager, panel);
        titleBar.setTitle("历史聊天室");
        titleBar.setSearchBtn(true);
        addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        chatView = new Chat(getContext(), this.chatManager, panel, titleBar);
        addView(chatView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chatView.setVisibility(View.GONE);
        roomList = new ListView(getContext());
        addView(roomList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        roomList.setScrollingCacheEnabled(false);
        roomList.setCacheColorHint(0);
        roomList.setDivider(resourceLoader.loadDrawable(getContext(), "line.png"));
        roomList.setOnTouchListener(new HistoryTouchListener(this));
        List rooms = new ArrayList();
        roomAdapter = new HistoryListAdapter(getContext(), rooms);
        roomList.setAdapter(roomAdapter);
        roomList.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    private void loadRooms() {
        String appKey = chatManager.getAppKey();
        String userId = chatManager.getUserId();
        List<Group> rooms = new ArrayList<>();
        // The limit "0,10" means offset 0 and ten rows, and "_id desc" puts the latest insert
        // first; with twelve stored rows only the ten newest appear.
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query("client_room", null, "app_key=? and username=?", new String[]{appKey, userId}, null, null,
                        "_id desc", "0,10");
        while (cursor.moveToNext()) {
            Group room = new Group();
            room.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
            room.appKey = cursor.getString(cursor.getColumnIndex("app_key"));
            room.username = cursor.getString(cursor.getColumnIndex("username"));
            room.name = cursor.getString(cursor.getColumnIndex("name"));
            room.groupId = cursor.getLong(cursor.getColumnIndex("im_room_id"));
            room.category = RoomType.fromValue(cursor.getInt(cursor.getColumnIndex("type")));
            // The owner_id column is read into ownerId, matching what enterRoom writes.
            room.ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
            rooms.add(room);
        }
        cursor.close();
        // The adapter is emptied and refilled, so the list always mirrors the query result.
        roomAdapter.clear();
        for (Group item : rooms) {
            roomAdapter.add(item);
        }
        roomAdapter.notifyDataSetChanged();
    }

    public final void exitRoom() {
        // Ids are compared so that a room ChatManager has since switched away from is not torn
        // down from this page.
        if (currentRoom != null && chatManager.getCurrentRoom() != null
                && currentRoom.id.equals(chatManager.getCurrentRoom().id)) {
            titleBar.setBackEnabled(false, null);
            roomList.setVisibility(View.VISIBLE);
            chatView.setVisibility(View.GONE);
            titleBar.setTitle("历史聊天室");
            loadRooms();
            chatManager.leaveCurrentRoom();
            FloatPanel.openTarget = null;
            panel.updateTabCounts();
        }
    }

    @Override
    public final void onMessage(ChatMessage item, int index) {
        // Only index 1 triggers a redraw; other indexes are ignored here.
        if (index == 1) {
            chatView.refreshMessages();
        }
    }

    public final void enterRoom(Group chatRoom) {
        if(chatView!=null) chatView.setAds(chatManager.getAd());
        // The office and my-room pages leave their rooms first, so only this page holds an open
        // room.
        panel.getOfficePage().leave();
        panel.getMyRoomPage().leaveChannel();

        FloatPanel.openTarget = chatRoom;
        titleBar.setBackEnabled(true, new HistoryButtonListener(this));
        titleBar.setTitle(chatRoom.name);
        roomList.setVisibility(View.GONE);
        chatView.setVisibility(View.VISIBLE);
        String appKey = chatManager.getAppKey();
        String userId = chatManager.getUserId();
        // A room with a row id came from this list; its old row is deleted by groupId so that the
        // insert below leaves it as the newest entry.
        if (chatRoom.getId() != null) {
            RoomDao.deleteRoom(appKey, userId, chatRoom.groupId);
        }
        ContentValues values = new ContentValues();
        values.put("app_key", chatRoom.appKey);
        values.put("username", chatRoom.username);
        values.put("name", chatRoom.name);
        values.put("im_room_id", chatRoom.groupId);
        values.put("owner_id", chatRoom.ownerId);
        // The room type is stored as its enum ordinal.
        values.put("type", Integer.valueOf(chatRoom.category.ordinal()));
        DatabaseManager.getInstance().getDatabase().insert("client_room", null, values);
        loadRooms();

        // appKey and username go into the room's fields of those names. onSelected copies them back.
        Room module = new Room();
        module.appKey = chatRoom.appKey;
        module.username = chatRoom.username;
        module.id = chatRoom.groupId;
        module.name = chatRoom.name;
        module.type = chatRoom.category;
        module.ownerId = chatRoom.ownerId;
        module.tab = 3;

        // switchRoom runs before getRoomMessages, so the bound list belongs to the new room.
        chatManager.switchRoom(module);
        chatView.setTarget(new RoomTarget(module.id));
        chatView.setMsgList(chatManager.getRoomMessages());
        // currentRoom is what exitRoom and removeRoom compare against.
        currentRoom = module;

        loadRooms();
    }

    public final void removeRoom(Long chatRoomId) {
        // Acts only when the removed id is the open room; chatRoomId must be non-null here, since
        // equals is called on it. The toast tells the user the room no longer exists, the row is
        // deleted, and exitRoom closes the chat view.
        if (currentRoom != null && chatRoomId.equals(currentRoom.id)) {
            Toast.makeText(getContext(), "聊天室不存在", Toast.LENGTH_SHORT).show();

            String appKey = chatManager.getAppKey();
            String userId = chatManager.getUserId();
            long roomId = chatRoomId;
            RoomDao.deleteRoom(appKey, userId, roomId);
            exitRoom();
            loadRooms();
        }
    }

    @Override
    public final void onUnselected() {

    }


    @Override
    public final void onRefresh() {

    }

    @Override
    public final void refreshChat() {
        if (chatView != null) {
            chatView.refreshAdapter();
        }
    }

    @Override
    public final void onSelected() {

        Room room = chatManager.getCurrentRoom();
        if (room == null) {
            exitRoom();
        } else if (room.type == RoomType.COMMON && !room.ownerId.equals(chatManager.getUserId())) {
            Group chatRoom = new Group();
            chatRoom.appKey = room.appKey;
            chatRoom.username = room.username;
            chatRoom.name = room.name;
            chatRoom.category = room.type;
            chatRoom.ownerId = room.ownerId;
            chatRoom.groupId = room.id;

            enterRoom(chatRoom);
        }
        // In every case the list is reloaded.
        loadRooms();
    }
}
