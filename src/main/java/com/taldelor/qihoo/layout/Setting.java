/*
 * Builds two toggle rows under a title bar; each row is a RelativeLayout with a label on the left
 * and a CheckBox on the right, followed by a divider. The CheckBoxes show only their background,
 * which switches between an enabled and a disabled image with the checked state. Changes on the
 * first row go to SettingCheckedListener and on the second to SettingSwitchListener. Any touch
 * that reaches the page itself clears the panel's search results.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.util.ViewUtils;

/**
 * Settings page with two toggles. Their states are reloaded from the chat manager on select and refresh.
 */
public class Setting extends LinearLayout implements UiConstants, PanelPage {
    private CheckBox voiceToggle;
    private CheckBox danmuToggle;
    ChatManager chatManager;
    private FloatPanel panel;
    private ChannelItemView searchView;
    /**
     * Static, so every Setting instance shares the label color and the transparent drawable used
     * as the CheckBox button.
     */
    private static int textColor = Color.BLACK;
    private static ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
    private ResourceLoader drawableProvider = new ResourceLoader();

    public Setting(Context context, ChannelItemView searchView, ChatManager chatManager, FloatPanel panel) {
        super(context);
        this.panel = panel;
        this.searchView = searchView;
        this.chatManager = chatManager;
        // The title bar is a local; nothing on this page changes it after construction.
        TitleBarLayout titleBar = new TitleBarLayout(getContext(), this.searchView, this.chatManager, this.panel);
        titleBar.setTitle("设置");
        addView(titleBar, -1, -2);

        RelativeLayout header = new RelativeLayout(getContext());
        addView(header, -1, -2);
        ImageView lineView = new ImageView(getContext());
        // The divider is added to the page after the row, so it sits below the row and not inside
        // it.
        ViewUtils.setBackgroundCompat(lineView, this.drawableProvider.loadDrawable(getContext(), "line.png"));
        addView(lineView, -1, -2);
        this.voiceToggle = new CheckBox(getContext());
        this.voiceToggle.setId(ViewUtils.generateViewId());
        // The background shows the enable image when checked and the disable image when unchecked.
        ViewUtils.setBackgroundCompat(this.voiceToggle, this.drawableProvider.loadCheckedDrawable(getContext(), "toggle_enable.png", "toggle_disable.png"));
        // The transparent button drawable hides the default check mark, leaving only the
        // background image.
        this.voiceToggle.setButtonDrawable(transparentDrawable);
        // setChecked in updateToggles calls this listener whenever the stored state differs from
        // the shown one, so reloading the toggles can trigger it.
        this.voiceToggle.setOnCheckedChangeListener(new SettingCheckedListener(this));
        // The toggle is HEIGHT_LARGE wide and HEIGHT_SMALL tall, pinned to the row's right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(HEIGHT_LARGE, HEIGHT_SMALL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.voiceToggle.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, this.voiceToggle.getId());
        header.addView(this.voiceToggle, layoutParams);
        TextView label = new TextView(getContext());
        label.setId(ViewUtils.generateViewId());
        label.setText("语音自动播放");
        label.setTypeface(Typeface.SANS_SERIF);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        label.setTextColor(textColor);
        layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // The label fills from the row's left edge up to the toggle, so long text wraps before it
        // reaches the toggle.
        layoutParams.addRule(RelativeLayout.LEFT_OF, this.voiceToggle.getId());
        header.addView(label, layoutParams);
        // 20 dp padding on the left and 10 dp on the other sides.
        header.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), DisplayUtil.dpToPx(10.0F),
                DisplayUtil.dpToPx(10.0F));

        // The second row repeats the first row's layout for the other setting.
        RelativeLayout footer = new RelativeLayout(getContext());
        addView(footer, -1, -2);
        lineView = new ImageView(getContext());
        ViewUtils.setBackgroundCompat(lineView, this.drawableProvider.loadDrawable(getContext(), "line.png"));
        addView(lineView, -1, -2);
        this.danmuToggle = new CheckBox(getContext());
        this.danmuToggle.setId(ViewUtils.generateViewId());
        layoutParams = new RelativeLayout.LayoutParams(HEIGHT_LARGE, HEIGHT_SMALL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.danmuToggle.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, this.danmuToggle.getId());
        footer.addView(this.danmuToggle, layoutParams);
        this.danmuToggle.setButtonDrawable(transparentDrawable);
        ViewUtils.setBackgroundCompat(this.danmuToggle, this.drawableProvider.loadCheckedDrawable(getContext(), "toggle_enable.png", "toggle_disable.png"));
        // The second toggle reports to SettingSwitchListener, a different class from the first
        // row's listener.
        this.danmuToggle.setOnCheckedChangeListener(new SettingSwitchListener(this));
        label = new TextView(getContext());
        label.setId(ViewUtils.generateViewId());
        label.setText("新消息弹幕显示");
        label.setTypeface(Typeface.SANS_SERIF);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        label.setTextColor(textColor);
        RelativeLayout.LayoutParams fillLayout = new RelativeLayout.LayoutParams(-1, -2);
        fillLayout.addRule(RelativeLayout.LEFT_OF, this.danmuToggle.getId());
        footer.addView(label, fillLayout);
        footer.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), DisplayUtil.dpToPx(10.0F),
                DisplayUtil.dpToPx(10.0F));
    }

    /**
     * Copies both flags from chatManager onto the toggles: the first toggle follows
     * isAutoPlayEnabled and the second follows isBarrageEnabled.
     */
    private void updateToggles() {
        this.voiceToggle.setChecked(this.chatManager.isAutoPlayEnabled());
        this.danmuToggle.setChecked(this.chatManager.isBarrageEnabled());
    }

    @Override
    public final void onSelected() {
        updateToggles();
    }

    @Override
    public final void onUnselected() {
    }

    @Override
    public final void refreshChat() {
    }

    @Override
    public final void onRefresh() {
        updateToggles();
    }

    @Override
    public final void onMessage(ChatMessage message, int flags) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event the page receives clears the search results first, and then the
        // default handling decides whether the event is consumed; touches a child view consumes
        // never reach this method.
        panel.clearSearchResults();
        return super.onTouchEvent(event);
    }
}
