/*
 * Builds the chat screen used inside the floating panel: a message list above an input bar that
 * switches between a text mode (voice button, text field, face button, send) and a voice mode
 * (keyboard button and a hold-to-talk strip). The owner sets a target with setTarget and a message
 * list with bindMessages or setMsgList. sendTextMessage then appends locally built messages to
 * that same list, and refreshMessages redraws it and queues a scroll. Package-level static helpers
 * such as showVoiceMode, showUvMeter, hideUvMeter and showReportDialog take a Chat explicitly, and
 * the listener objects built in the constructor each receive this Chat. setAds hands banner work
 * to the main thread through SdkController.
 */
package com.taldelor.qihoo.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.AsyncImageView;
import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.adapter.MessageAdapter;
import com.taldelor.qihoo.chat.AudioPlayer;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.chat.UserDao;
import com.taldelor.qihoo.model.Ad;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.UserInfo;
import com.taldelor.qihoo.util.ViewUtils;
import com.taldelor.qihoo.view.UVMeter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the chat content container view.
 */
public class Chat extends LinearLayout implements UiConstants {
    /**
     * Text input field.
     */
    EditText inputField;
    /**
     * recordButton and keyboardButton share the same left-edge slot in the input bar;
     * showInputMode and showVoiceMode keep exactly one of them visible.
     */
    ImageButton recordButton;
    ImageButton keyboardButton;

    /**
     * Null while no banner is shown; removeBanner takes it out of contentLayout and sets it back
     * to null.
     */
    AsyncImageView bannerView;
    ImageButton faceButton;
    TextView sendText;
    /**
     * Raw list that bindMessages stores and shares with the adapter and the history scroll
     * listener; sendTextMessage appends to it directly, so it must be bound first.
     */
    List messages;
    MessageAdapter adapter;
    ListView messageList;
    RelativeLayout inputBar;
    RelativeLayout rootLayout;
    LinearLayout contentLayout;
    TitleBarLayout titleBar;

    /**
     * Destination for outgoing text messages, set through setTarget; openPrivateChat refuses to
     * act while this is a HostInfo.
     */
    ChatTarget target;
    ResourceLoader resourceLoader = new ResourceLoader();
    FloatPanel panel;
    /**
     * Overlay created anew by each showUvMeter call; hideUvMeter reads its first child, so it only
     * works after a showUvMeter.
     */
    RelativeLayout uvMeterContainer;

    ChatManager chatManager;
    /**
     * Stores the user chosen in openPrivateChat before the private page is asked to open that
     * user.
     */
    private UserDao userDao = new UserDao();
    TextView holdToTalkText;
    FacePickerView facePicker;

    /**
     * Registers itself in the panel's chat list and builds the whole input bar and message
     * list. It finishes in text input mode.
     */
    public Chat(Context context, ChatManager chatManager, FloatPanel panel, TitleBarLayout title) {
        super(context);
        titleBar = title;
        this.panel = panel;
        this.chatManager = chatManager;
        panel.getChatList().add(this);
        ViewUtils.setBackgroundCompat(this,
                resourceLoader.loadDrawable(getContext(), "bg_chat_layout.9.png"));

        // contentLayout is a vertical column: a banner, when present, lives in it (see
        // removeBanner), and rootLayout holds the list and input bar.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        rootLayout = new RelativeLayout(getContext());
        contentLayout.addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        inputBar = new RelativeLayout(getContext());
        // Each view that a RelativeLayout rule points at gets an id from ViewUtils.generateViewId,
        // because rules such as ABOVE or RIGHT_OF resolve their anchor by id.
        inputBar.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams inputBarLayout =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bar is pinned to the bottom and the list is later placed ABOVE it, so the list ends
        // where the bar starts instead of running under it.
        inputBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rootLayout.addView(inputBar, inputBarLayout);

        int margin5dp = DisplayUtil.dpToPx(5);

        inputBar.setPadding(margin5dp, margin5dp, margin5dp, margin5dp);
        // INVISIBLE rather than GONE keeps this view measured and laid out, so it still goes
        // through size changes while drawing nothing.
        View keyboardView = new KeyboardAwareView(this, getContext());
        addView(keyboardView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        keyboardView.setVisibility(View.INVISIBLE);

        messageList = new ListView(getContext());
        messageList.setId(ViewUtils.generateViewId());
        messageList.setDivider(null);// 去掉分隔线
        messageList.setDividerHeight(0);
        messageList.setScrollingCacheEnabled(false);
        // A transparent cache hint and selector let the list's own background show while scrolling
        // and give pressed rows no highlight.
        messageList.setCacheColorHint(0);
        messageList.setSelector(new ColorDrawable(0));
        RelativeLayout.LayoutParams listLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        listLayoutParams.addRule(RelativeLayout.ABOVE, inputBar.getId());
        rootLayout.addView(messageList, listLayoutParams);
        messageList.setOnTouchListener(new ChatTouchListener(this));
        messageList.setOnItemLongClickListener(new ItemLongClickListener(this));

        ViewUtils.setBackgroundCompat(messageList,
                resourceLoader.loadDrawable(getContext(), "bg_chat_list.9.png"));

        recordButton = new ImageButton(getContext());
        recordButton.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams audioButtonLayoutParams =
                new RelativeLayout.LayoutParams(SIZE_MEDIUM, SIZE_MEDIUM);
        audioButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        audioButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        inputBar.addView(recordButton, audioButtonLayoutParams);
        // The image is cleared so the button's look comes only from its pressed/normal background
        // pair.
        recordButton.setImageDrawable(null);
        ViewUtils.setBackgroundCompat(recordButton, resourceLoader.loadPressedDrawable(getContext(),
                "btn_rec_selected.png", "btn_rec_normal.png"));

        keyboardButton = new ImageButton(getContext());
        keyboardButton.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams keyboardLayoutParams =
                new RelativeLayout.LayoutParams(SIZE_MEDIUM, SIZE_MEDIUM);
        keyboardLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        keyboardLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        inputBar.addView(keyboardButton, keyboardLayoutParams);
        keyboardButton.setImageDrawable(null);
        ViewUtils.setBackgroundCompat(keyboardButton, resourceLoader.loadPressedDrawable(getContext(),
                "btn_key_selected.png", "btn_key_normal.png"));

        recordButton.setOnClickListener(new VoiceModeClickListener(this));

        keyboardButton.setOnClickListener(new TextModeClickListener(this));

        holdToTalkText = new TextView(getContext());
        holdToTalkText.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams holdLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Taking the top and bottom of keyboardButton gives the strip that button's height; it
        // fills the width to its right and is shown only in voice mode, together with
        // keyboardButton.
        holdLayoutParams.addRule(RelativeLayout.RIGHT_OF, keyboardButton.getId());
        holdLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        holdLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, keyboardButton.getId());
        holdLayoutParams.addRule(RelativeLayout.ALIGN_TOP, keyboardButton.getId());
        holdLayoutParams.leftMargin = holdLayoutParams.rightMargin = DisplayUtil.dpToPx(5);
        inputBar.addView(holdToTalkText, holdLayoutParams);
        holdToTalkText.setGravity(Gravity.CENTER);
        holdToTalkText.setText("按下开始说话");
        holdToTalkText.setTextColor(Color.BLACK);
        ViewUtils.setBackgroundCompat(holdToTalkText,
                resourceLoader.loadDrawable(getContext(), "btn_rec_chat_normal.9.png"));
        holdToTalkText.setOnTouchListener(new VoiceTouchListener(this));
        holdToTalkText.setClickable(true);

        sendText = new TextView(getContext());
        sendText.setId(ViewUtils.generateViewId());
        sendText.setText("发送");
        sendText.setGravity(Gravity.CENTER);
        sendText.setTextColor(UiConstants.COLOR_LIGHT_TEXT);
        sendText.setTextSize(12);
        sendText.setClickable(true);
        sendText.setOnClickListener(new SendClickListener(this));
        RelativeLayout.LayoutParams sendLayoutParams =
                new RelativeLayout.LayoutParams((int) (SIZE_MEDIUM * 1.428f), SIZE_MEDIUM);
        sendLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        sendLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        inputBar.addView(sendText, sendLayoutParams);
        ViewUtils.setBackgroundCompat(sendText,
                resourceLoader.loadPressedDrawable(getContext(), "btn_send_selected.png", "btn_send_normal.png"));

        faceButton = new ImageButton(getContext());
        faceButton.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams faceLayoutParams =
                new RelativeLayout.LayoutParams(SIZE_MEDIUM, SIZE_MEDIUM);
        // faceButton sits left of send, and the text field is stretched between recordButton and
        // faceButton; both anchors are visible in text mode.
        faceLayoutParams.addRule(RelativeLayout.LEFT_OF, sendText.getId());
        faceLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        faceLayoutParams.rightMargin = DisplayUtil.dpToPx(5);
        inputBar.addView(faceButton, faceLayoutParams);
        ViewUtils.setBackgroundCompat(faceButton, resourceLoader.loadPressedDrawable(getContext(),
                "btn_face_selected.png", "btn_face_normal.png"));
        faceButton.setOnClickListener(new FaceClickListener(this));

        inputField = new EditText(getContext());

        ViewUtils.tintCursorDrawable(inputField);
        inputField.setId(ViewUtils.generateViewId());
        // The length filter cuts typed or pasted text at 200 characters.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        inputField.setTextColor(COLOR_DARK_TEXT);
        inputField.setOnTouchListener(new InputTouchListener(this));
        RelativeLayout.LayoutParams inputLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, SIZE_MEDIUM);
        inputLayoutParams.addRule(RelativeLayout.LEFT_OF, faceButton.getId());
        inputLayoutParams.addRule(RelativeLayout.RIGHT_OF, recordButton.getId());
        inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        inputLayoutParams.leftMargin = inputLayoutParams.rightMargin = DisplayUtil.dpToPx(5);
        inputBar.addView(inputField, inputLayoutParams);
        // Together with the single-line setting, the keyboard offers a send action, handled by
        // ChatEditorActionListener; NO_EXTRACT_UI stops the full-screen edit box in landscape.
        inputField.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputField.setSingleLine(true);
        ViewUtils.setBackgroundCompat(inputField,
                resourceLoader.loadDrawable(getContext(), "edit_chat.9.png"));
        inputField.setOnEditorActionListener(new ChatEditorActionListener(this));

        // The input bar starts in text mode.
        showInputMode();
    }

    /**
     * Offers reporting only for messages whose sender differs from message.username and that are
     * not mixed rich text. If message.data decodes to text that is not valid JSON, the error is
     * printed and the dialog is still shown.
     */
    static void showReportDialog(Chat chat, ChatMessage message) {
        if (!message.sender.equals(message.username) && message.contentType != MessageType.EMT_MIX_RICH_TEXT) {
            if (message.data != null) {
                String extra = StringUtils.decodeString(message.data);
                try {
                    JSONObject object = new JSONObject(extra);
                    // messages marked with level 0 cannot be reported
                    if (object.has("level") && object.getInt("level") == 0) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only the negative button carries ReportConfirmListener; the positive button has no
            // listener and just dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(chat.getContext()).setPositiveButton("取消", null)
                    .setNegativeButton("确定", new ReportConfirmListener(chat, message))
                    .setTitle("是否举报该用户").create();
            // A TYPE_SYSTEM_ALERT window lets the dialog open from a context that is not an
            // activity, and it depends on the app holding the overlay permission.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
    }

    public static void release() {
    }

    static void removeBanner(Chat chat) {
        // The null check makes repeated calls do nothing after the first removal.
        if (chat.bannerView != null) {
            chat.contentLayout.removeView(chat.bannerView);
            chat.bannerView = null;
        }
    }

    /**
     * Every visibility here is the opposite of the one showVoiceMode sets, so switching either way
     * leaves one consistent set of controls.
     */
    final void showInputMode() {
        keyboardButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        sendText.setVisibility(View.VISIBLE);
        faceButton.setVisibility(View.VISIBLE);
        inputField.setVisibility(View.VISIBLE);
        holdToTalkText.setVisibility(View.GONE);
    }

    static void showVoiceMode(Chat chat) {
        chat.keyboardButton.setVisibility(View.VISIBLE);
        chat.recordButton.setVisibility(View.GONE);
        chat.sendText.setVisibility(View.GONE);
        chat.faceButton.setVisibility(View.GONE);
        chat.inputField.setVisibility(View.GONE);
        chat.holdToTalkText.setVisibility(View.VISIBLE);
    }

    static void hideUvMeter(Chat chat) {
        ((UVMeter) chat.uvMeterContainer.getChildAt(0)).setRecorder(null);
        chat.rootLayout.removeView(chat.uvMeterContainer);
    }

    /**
     * Each call builds a new container and meter. It is added to rootLayout after the list, so it
     * draws over the messages in the space above the input bar. The caller drives the returned
     * meter.
     */
    static UVMeter showUvMeter(Chat chat) {
        chat.uvMeterContainer = new RelativeLayout(chat.getContext());
        UVMeter meter = new UVMeter(chat.getContext());
        meter.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams meterLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        meterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        chat.uvMeterContainer.addView(meter, meterLayoutParams);
        RelativeLayout.LayoutParams containerLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerLayoutParams.addRule(RelativeLayout.ABOVE, chat.inputBar.getId());
        chat.rootLayout.addView(chat.uvMeterContainer, containerLayoutParams);
        return meter;
    }

    static void sendTextMessage(Chat chat) {
        // Empty or whitespace-only input is ignored.
        if (!StringUtils.isBlank(chat.inputField.getEditableText().toString())) {
            // The message carries the current time in seconds and the current target, with the
            // user's id used for both HostInfo values; chatManager.buildMessage turns it into the
            // list entry.
            TextMessage message = new TextMessage("", MiscUtils.currentTimeSeconds(), chat.target,
                    new HostInfo(chat.chatManager.getUserId(), chat.chatManager.getUserId()));
            message.setText(chat.inputField.getEditableText().toString());
            chat.messages.add(chat.chatManager.buildMessage(message));
            chat.refreshMessages();
            // Clearing the text and the tag resets the field for the next message.
            chat.inputField.setText("");
            chat.inputField.setTag(null);
        }
    }

    public final void hideKeyboard() {
        InputMethodManager manager =
                (InputMethodManager) inputField.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open; clearFocus then removes
        // the cursor from the field.
        manager.hideSoftInputFromWindow(inputField.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        inputField.clearFocus();
    }

    public final void openPrivateChat(String userId, String avatar, String nickname, int level) {
        // Nothing happens when level is 0 or when the chat target is a HostInfo.
        if (level == 0 || target instanceof HostInfo) {
            return;
        }
        // The static selected tab and the panel's selected tab are both set to 1. The user is
        // saved through userDao before the private page opens the chat.
        FloatPanel.selectedTab = 1;
        panel.selectTab(1);

        UserInfo newUser = new UserInfo();
        newUser.userId = userId;
        newUser.avatarUrl = avatar;
        newUser.nickname = nickname;
        userDao.saveUser(newUser);
        panel.getPrivatePage().openChat(newUser);
    }

    public final void refreshMessages() {
        // Returns quietly until both an adapter and the list exist.
        if (adapter == null || messageList == null || adapter == null) {
            return;
        }
        // Stack-from-bottom is chosen by comparing the span of visible rows with the item count.
        if (messageList.getLastVisiblePosition() - messageList.getFirstVisiblePosition() <= messageList
                .getCount()) {
            messageList.setStackFromBottom(false);
        } else {
            messageList.setStackFromBottom(true);
        }
        adapter.notifyDataSetChanged();
        // Posting with zero delay puts the scroll task on the list's queue, so it runs after the
        // data-change notification has been handled.
        messageList.postDelayed(new ScrollToBottomTask(this), 0);
    }

    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final EditText getInputField() {
        return inputField;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setAds(Ad ad) {
        // The task is posted to the main thread, so callers may invoke this from any thread.
        SdkController.getInstance().postToMain(new BannerUpdateTask(this, ad));
    }

    public void setChatAdapter(MessageAdapter adapter) {
        // Only stores the adapter; it is not attached to messageList, which bindMessages does.
        this.adapter = adapter;
    }

    public void setMsgList(List temp) {
        bindMessages(temp);
    }

    public final void bindMessages(List messages) {
        this.messages = messages;
        // Each call builds a new adapter around the given list, and that adapter becomes the audio
        // player's listener at the end, so only the latest binding receives playback callbacks.
        adapter = new MessageAdapter(getContext(), messages, resourceLoader, chatManager, this);
        messageList.setAdapter(adapter);
        // An empty list gets no HistoryScrollListener here.
        if (messages.size() != 0) {
            messageList.setOnScrollListener(new HistoryScrollListener(this, messages));
        }
        refreshMessages();

        AudioPlayer.getInstance().setListener(adapter);
    }

    public void setTarget(ChatTarget target) {
        this.target = target;
    }
}
