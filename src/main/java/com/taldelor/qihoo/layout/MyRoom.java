/*
 * Shows the user's own chat room inside the floating panel by switching between three bodies under
 * one title bar. The bodies are a create form (a name field capped at 10 characters and a bottom
 * button), the room chat, and an id panel with a disband row. updateRoomView picks the body from
 * chatManager.getUserRoom(). With no room, or a room without an id, it shows the form. With an id,
 * and only while FloatPanel.selectedTab is 4, it closes the history and office rooms, switches
 * chatManager into the user room and shows the chat. The static FloatPanel.openTarget is shared
 * with the other pages, and Office.enterChannel and World.onSelected call leaveChannel to close
 * this room before opening theirs.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.util.ViewUtils;

public class MyRoom extends LinearLayout implements UiConstants, PanelPage {
    /**
     * Loads drawables by asset file name, such as the divider image line.png used for every
     * separator on this page.
     */
    private ResourceLoader drawableProvider = new ResourceLoader();
    /**
     * Owner panel: supplies the search view and the history and office pages, and receives
     * updateTabCounts after the room is left.
     */
    FloatPanel panel;
    private LinearLayout createPanel;
    Chat chatView;
    TitleBarLayout titleBar;
    ChatManager chatManager;
    /**
     * Package-private like panel, chatView, titleBar, chatManager and idPanel, so other classes in
     * this package can reach it through this page.
     */
    EditText nameInput;
    private TextView idText;
    LinearLayout idPanel;
    /**
     * Created once and handed to the title bar as its profile action each time updateRoomView
     * shows the user room.
     */
    private View.OnClickListener enterListener = new RoomExpandListener(this);

    public MyRoom(Context context, ChatManager chatManager, FloatPanel panel) {
        super(context);
        this.panel = panel;
        this.chatManager = chatManager;
        // The title bar shares the panel's search view and starts with the create title;
        // updateRoomView replaces the title with the room name once a room with an id exists.
        this.titleBar = new TitleBarLayout(getContext(), this.panel.getSearchView(), this.chatManager, this.panel);
        this.titleBar.setTitle("创建频道");
        this.titleBar.setSearchBtn(true);
        // In these addView(child, width, height) calls, -1 is MATCH_PARENT and -2 is WRAP_CONTENT,
        // so the title bar spans the width at its natural height.
        addView(this.titleBar, -1, -2);
        this.chatView = new Chat(getContext(), this.chatManager, this.panel, this.titleBar);
        addView(this.chatView, -1, -1);
        // Hidden until updateRoomView finds a user room with an id while tab 4 is selected.
        this.chatView.setVisibility(GONE);

        this.createPanel = new LinearLayout(getContext());
        this.createPanel.setOrientation(LinearLayout.VERTICAL);
        // Touches on the create form go to CreatePanelTouchListener, which receives this page.
        this.createPanel.setOnTouchListener(new CreatePanelTouchListener(this));
        addView(this.createPanel, -1, -1);
        RelativeLayout layout = new RelativeLayout(getContext());
        this.createPanel.addView(layout, -1, -2);

        TextView nameLabel = new TextView(getContext());
        nameLabel.setId(ViewUtils.generateViewId());
        nameLabel.setText("频道名称");
        nameLabel.setTypeface(Typeface.SANS_SERIF);
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        nameLabel.setTextColor(COLOR_DARK_TEXT);
        nameLabel.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F));

        this.nameInput = new EditText(getContext());
        ViewUtils.tintCursorDrawable(this.nameInput);
        ViewUtils.setBackgroundCompat(this.nameInput, null);
        this.nameInput.setId(ViewUtils.generateViewId());
        this.nameInput.setHint("请输入频道名称");
        this.nameInput.setTypeface(Typeface.SANS_SERIF);
        this.nameInput.setGravity(Gravity.CENTER_VERTICAL);
        this.nameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.nameInput.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F));
        this.nameInput.setSingleLine(true);
        // LengthFilter truncates inserted text to fit 10 characters: pasting 15 characters into
        // the empty field keeps only the first 10.
        this.nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        this.nameInput.setTextColor(COLOR_DARK_TEXT);
        this.nameInput.setHintTextColor(Color.GRAY);

        // The input spans from the label's right edge to the parent's right edge, and its top and
        // bottom follow the label, so both share one row of the label's height; -1 in addRule is
        // RelativeLayout.TRUE.
        RelativeLayout.LayoutParams layoutFill = new RelativeLayout.LayoutParams(-1, -2);
        layoutFill.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutFill.addRule(RelativeLayout.RIGHT_OF, nameLabel.getId());
        layoutFill.addRule(RelativeLayout.ALIGN_BOTTOM, nameLabel.getId());
        layoutFill.addRule(RelativeLayout.ALIGN_TOP, nameLabel.getId());
        // Added before the label it refers to; RelativeLayout resolves the rules by view id, so
        // the order of addView calls does not change the placement.
        layout.addView(this.nameInput, layoutFill);
        RelativeLayout.LayoutParams leftWrap = new RelativeLayout.LayoutParams(-2, -2);
        leftWrap.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        layout.addView(nameLabel, leftWrap);

        ImageView lineView1 = new ImageView(getContext());
        ViewUtils.setBackgroundCompat(lineView1, this.drawableProvider.loadDrawable(getContext(), "line.png"));
        this.createPanel.addView(lineView1, -1, -2);

        layout = new RelativeLayout(getContext());
        // This second row fills the rest of the form, so the bottom-aligned button below sits at
        // the bottom of the page.
        this.createPanel.addView(layout, -1, -1);
        TextView createButton = new TextView(getContext());
        createButton.setId(ViewUtils.generateViewId());
        createButton.setGravity(Gravity.CENTER);
        createButton.setText("完成");
        createButton.setTextColor(Color.WHITE);
        ViewUtils.setBackgroundCompat(createButton, this.drawableProvider.loadPressedDrawable(getContext(), "btn_create_selected.9.png", "btn_create_normal.9.png"));
        // Taps on the finish button are handled by CreateRoomClickListener, which receives this
        // page.
        createButton.setOnClickListener(new CreateRoomClickListener(this));
        // Full width and HEIGHT_MEDIUM tall, pinned to the bottom with a 5 dp margin on every
        // side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, HEIGHT_MEDIUM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        int margin = DisplayUtil.dpToPx(5.0F);
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.bottomMargin = margin;
        layout.addView(createButton, layoutParams);

        ImageView lineView2 = new ImageView(getContext());
        ViewUtils.setBackgroundCompat(lineView2, this.drawableProvider.loadDrawable(getContext(), "line.png"));
        layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        // The divider is placed directly above the button by its id and stays 5 dp clear of it.
        layoutParams.addRule(RelativeLayout.ABOVE, createButton.getId());
        layoutParams.bottomMargin = DisplayUtil.dpToPx(5.0F);
        layout.addView(lineView2, layoutParams);

        // Third full-size body, added after the form; it starts hidden, and both branches of
        // updateRoomView hide it again.
        this.idPanel = new LinearLayout(getContext());
        this.idPanel.setOrientation(LinearLayout.VERTICAL);
        this.idPanel.setOnTouchListener(new IdPanelTouchListener(this));
        addView(this.idPanel, -1, -1);
        RelativeLayout layout2 = new RelativeLayout(getContext());
        this.idPanel.addView(layout2, -1, -2);
        TextView idLabel = new TextView(getContext());
        idLabel.setId(ViewUtils.generateViewId());
        idLabel.setText("频道ID");
        idLabel.setTypeface(Typeface.SANS_SERIF);
        idLabel.setGravity(Gravity.CENTER_VERTICAL);
        idLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        idLabel.setTextColor(COLOR_DARK_TEXT);
        idLabel.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F));
        leftWrap = new RelativeLayout.LayoutParams(-2, -2);
        leftWrap.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        leftWrap.addRule(RelativeLayout.CENTER_VERTICAL);
        layout2.addView(idLabel, leftWrap);

        this.idText = new TextView(getContext());
        this.idText.setId(ViewUtils.generateViewId());
        this.idText.setSingleLine(true);
        // TextView.setText also runs the filters, so an id longer than 10 characters is cut to its
        // first 10 when shown: 12345678901 becomes 1234567890.
        this.idText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // updateRoomView overwrites this with the user room's id.
        this.idText.setText("1231231");
        this.idText.setTypeface(Typeface.SANS_SERIF);
        this.idText.setGravity(Gravity.CENTER_VERTICAL);
        this.idText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.idText.setTextColor(COLOR_MEDIUM_TEXT);
        this.idText.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F));
        // Same row layout as the name field: the id text fills the space to the right of its label
        // at the label's height.
        layoutFill = new RelativeLayout.LayoutParams(-1, -2);
        layoutFill.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutFill.addRule(RelativeLayout.RIGHT_OF, idLabel.getId());
        layoutFill.addRule(RelativeLayout.ALIGN_BOTTOM, idLabel.getId());
        layoutFill.addRule(RelativeLayout.ALIGN_TOP, idLabel.getId());
        layout2.addView(this.idText, layoutFill);

        lineView2 = new ImageView(getContext());
        lineView2.setId(ViewUtils.generateViewId());
        ViewUtils.setBackgroundCompat(lineView2, this.drawableProvider.loadDrawable(getContext(), "line.png"));
        this.idPanel.addView(lineView2, -1, -2);
        // Holds the disband row and its divider, below the id row and its divider.
        LinearLayout profilePanel = new LinearLayout(getContext());
        profilePanel.setOrientation(LinearLayout.VERTICAL);
        layoutFill.addRule(RelativeLayout.BELOW, lineView2.getId());
        this.idPanel.addView(profilePanel, -1, -2);

        TextView disbandLabel = new TextView(getContext());
        disbandLabel.setId(ViewUtils.generateViewId());
        disbandLabel.setText("解散频道");
        disbandLabel.setTypeface(Typeface.SANS_SERIF);
        disbandLabel.setGravity(Gravity.CENTER_VERTICAL);
        disbandLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        disbandLabel.setTextColor(COLOR_DARK_TEXT);
        disbandLabel.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F));
        leftWrap = new RelativeLayout.LayoutParams(-2, -2);
        leftWrap.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        leftWrap.addRule(RelativeLayout.CENTER_VERTICAL);
        profilePanel.addView(disbandLabel, leftWrap);
        // Taps on the disband row are handled by DisbandClickListener, which receives this page.
        disbandLabel.setOnClickListener(new DisbandClickListener(this));
        lineView1 = new ImageView(getContext());
        ViewUtils.setBackgroundCompat(lineView1, this.drawableProvider.loadDrawable(getContext(), "line.png"));
        profilePanel.addView(lineView1, -1, -2);
        // Hidden after all its children are built, so only the title bar and the create form are
        // visible once construction ends.
        this.idPanel.setVisibility(GONE);
    }

    /**
     * Syncs the visible body, the title bar buttons and the chat target with
     * chatManager.getUserRoom(); it runs on selection and from reload.
     */
    public final void updateRoomView() {
        Room userChannel = this.chatManager.getUserRoom();
        // A missing room and a room without an id both count as no room: the form is shown, the
        // profile and back buttons are turned off, and the chat and id panel are hidden.
        if (userChannel == null || userChannel.id == null) {
            this.titleBar.setTitle("创建频道");
            this.titleBar.setProfileEnabled(false, null);
            this.titleBar.setBackEnabled(false, null);
            this.chatView.setVisibility(GONE);
            this.createPanel.setVisibility(VISIBLE);
            this.idPanel.setVisibility(GONE);
            return;
        } else if (FloatPanel.selectedTab == 4) {
            if (this.chatView != null) {
                // Ads are reloaded from chatManager each time the room is shown.
                this.chatView.setAds(this.chatManager.getAd());
            }
            // The history and official rooms are left before switchRoom, so this
            // room is the only one open. tab is set to 4 before the switch.
            this.panel.getHistoryPage().exitRoom();
            this.panel.getOfficePage().leave();
            userChannel.tab = 4;
            this.chatManager.switchRoom(userChannel);
            // Private.onSelected reopens a chat only when openTarget is a UserInfo, so storing a
            // Room here does not bring a private chat back.
            FloatPanel.openTarget = userChannel;
            // Concatenating with an empty string turns the id into its text form for the id panel.
            this.idText.setText(userChannel.id + "");
            // The chat is pointed at the user room and then given the message list that
            // chatManager returns after switchRoom has run.
            this.chatView.setTarget(new RoomTarget(userChannel.id));
            this.chatView.setMsgList(this.chatManager.getRoomMessages());
            this.titleBar.setTitle(userChannel.name);
            // The profile button is enabled with enterListener, and back stays off in this state.
            this.titleBar.setProfileEnabled(true, this.enterListener);
            this.titleBar.setBackEnabled(false, null);
            // The chat is the only visible body in this state.
            this.chatView.setVisibility(VISIBLE);
            this.idPanel.setVisibility(GONE);
            this.createPanel.setVisibility(GONE);
        }
    }

    /**
     * Leaves the current room only when it is the user's room, comparing ids with equals. If
     * another room is current, or chatManager, the user room or its id is null, nothing happens,
     * so other pages can call this safely before opening their own room.
     */
    public final void leaveChannel() {
        if (this.chatManager != null && this.chatManager.getUserRoom() != null && this.chatManager.getUserRoom().id != null && this.chatManager.getCurrentRoom() != null && this.chatManager.getCurrentRoom().id.equals(this.chatManager.getUserRoom().id)) {
            this.chatManager.leaveCurrentRoom();
            // Cleared because the room it pointed at is closed; Private.onSelected checks this
            // field the next time it is selected.
            FloatPanel.openTarget = null;
            // Tab counts are refreshed after openTarget is cleared.
            this.panel.updateTabCounts();
        }
    }

    /**
     * Same as onSelected: rebuilds the view from the current user room.
     */
    public final void reload() {
        updateRoomView();
    }

    @Override
    public final void onSelected() {
        // Runs updateRoomView on every selection, which can also switch chatManager into the user
        // room.
        updateRoomView();
    }

    @Override
    public final void onUnselected() {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void refreshChat() {
        // Redraws the chat's list through its adapter, skipped if chatView is null.
        if (this.chatView != null) {
            this.chatView.refreshAdapter();
        }

    }

    @Override
    public final void onMessage(ChatMessage message, int flags) {
        // Only flags 1 refreshes the chat messages; other flag values are ignored by this page.
        if (flags == 1) {
            this.chatView.refreshMessages();
        }
    }
}
