/*
 * Shows one row per chat partner, taken from a list of user id strings. Each row is built in code
 * on first use and reused through a ViewHolder tag. It shows the partner's avatar, the nickname or
 * the id when the nickname is blank, and a badge with the count of matching messages. User details
 * come from UserDao, and the count comes from a direct query on client_chat_message filtered by
 * app key, current user and sender. clear and addSessions change the shared list and refresh the
 * view at once.
 */
package com.taldelor.qihoo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.AsyncImageView;
import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.chat.MessageDao;
import com.taldelor.qihoo.chat.UserDao;
import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.qihoo.model.UserInfo;
import com.taldelor.qihoo.util.ViewUtils;

import java.util.List;

public final class SessionAdapter extends BaseAdapter implements UiConstants {
	private Context context;
	/**
	 * Holds sender id strings; getSession casts each element to String.
	 */
	private List sessions;
	private ChatManager chatManager;
	private ResourceLoader loader;
	private UserDao userDao;
	private MessageDao messageDao;

	public SessionAdapter(Context context, List sessions, ChatManager chatManager) {
		this.loader = new ResourceLoader();
		this.userDao = new UserDao();
		this.messageDao = new MessageDao();
		this.context = context;
		this.sessions = sessions;
		this.chatManager = chatManager;
	}

	public String getSession(int position) {
		return (String) this.sessions.get(position);
	}

	public void clear() {
		this.sessions.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Appends after the existing entries without removing duplicates, so a sender added twice
	 * shows two rows.
	 */
	public void addSessions(List sessions) {
		this.sessions.addAll(sessions);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getSession(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when the list is cleared or extended.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// 布局管理
		if (view == null) {
			view = new RelativeLayout(this.context);
			RelativeLayout layout = (RelativeLayout) view;
			// Sets left, top and bottom padding only, so rows reach the right edge.
			layout.setPadding(DisplayUtil.dpToPx(15), DisplayUtil.dpToPx(10), 0, DisplayUtil.dpToPx(10));
			holder = new ViewHolder();

			// 联系人头像
			holder.avatar = new AsyncImageView(this.context);
			// Generated ids let the name view be placed RIGHT_OF the avatar by id.
			holder.avatar.setId(ViewUtils.generateViewId());
			holder.avatar.setPlaceholder(this.loader.loadBitmap(this.context, "default.png"));

			// 联系人昵称
			holder.nameView = new TextView(this.context);
			holder.nameView.setId(ViewUtils.generateViewId());
			holder.nameView.setTextColor(COLOR_DARK_TEXT);
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.nameView.setTypeface(Typeface.SANS_SERIF);

			// 未读数目
			holder.unreadView = new TextView(this.context);
			holder.unreadView.setId(ViewUtils.generateViewId());
			holder.unreadView.setTextColor(Color.WHITE);
			holder.unreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.unreadView.setTypeface(Typeface.SANS_SERIF);
			holder.unreadView.setGravity(Gravity.CENTER);
			ViewUtils.setBackgroundCompat(holder.unreadView, loader.loadDrawable(context, "unread.png"));

			RelativeLayout.LayoutParams params = new LayoutParams(DisplayUtil.dpToPx(40), DisplayUtil.dpToPx(40));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addView(holder.avatar, params);

			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = DisplayUtil.dpToPx(10);
			layout.addView(holder.nameView, params);

			// The badge has no vertical rule, so it sits at the top of the row; at 27dp from the
			// left it spans 27 to 42dp and overlaps the right side of the 40dp avatar.
			params = new LayoutParams(DisplayUtil.dpToPx(15), DisplayUtil.dpToPx(15));
			params.leftMargin = DisplayUtil.dpToPx(27);
			layout.addView(holder.unreadView, params);

			// The holder is kept in the view's tag so that recycled rows skip building the layout.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String sender = this.getSession(position);
		UserInfo userInfo = this.userDao.loadUser(sender, false, this.chatManager);
		if (StringUtils.isBlank(userInfo.nickname)) {
			holder.nameView.setText(sender);
		} else {
			holder.nameView.setText(userInfo.nickname);
		}
		
		holder.avatar.setUrl(userInfo.avatarUrl);
		// The cached avatar file name is derived from the URL, so the same URL maps to the same
		// file.
		holder.avatar.setFilePath(FileCache.getImageDir() + "/" + MiscUtils.digestString(userInfo.avatarUrl));
		holder.avatar.load();

		// 设置未读消息数目
		String appKey = this.chatManager.getAppKey();
		String username = this.chatManager.getUserId();
		// Counts rows that match the app key, the current user id, this sender and is_unread=0;
		// the query runs on every getView call.
		Cursor cursor = DatabaseManager.getInstance().getDatabase().query("client_chat_message",
				new String[] {"count(_id) as count"}, "app_key=? and username=? and sender=? and is_unread=0",
				new String[] {appKey, username, sender}, null, null, null, null);
		int unreadCount;
		// An empty cursor gives a count of 0.
		if (cursor.moveToNext()) {
			unreadCount = cursor.getInt(cursor.getColumnIndex("count"));
		} else {
			unreadCount = 0;
		}
		cursor.close();
		if (unreadCount == 0) {
			holder.unreadView.setVisibility(View.GONE);
		} else if (unreadCount >= 100) {
			holder.unreadView.setText("99+");
			holder.unreadView.setVisibility(View.VISIBLE);
		} else {
			holder.unreadView.setText(String.valueOf(unreadCount));
			holder.unreadView.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
