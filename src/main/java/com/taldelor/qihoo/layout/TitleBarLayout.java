/*
 * Builds the panel's title bar: a centred title, back and profile buttons at the left, a search
 * button at the right, and a numeric channel-ID field that starts hidden. The constructor
 * registers the bar with the panel, then calls initViews, which subclasses override. A button's
 * background doubles as its visibility flag. The set*Enabled methods install or clear a listener
 * and a drawable together, then updateButtons shows each button that has a background and removes
 * each one that has none. The search button toggles visibility through ToggleVisibilityListener,
 * and the field's search key goes to ChannelSearchActionListener.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.util.ViewUtils;

public class TitleBarLayout extends RelativeLayout
  implements UiConstants
{
  protected FloatPanel panel;
  protected ChatManager chatManager;
  protected TextView titleText;
  protected ImageButton backButton;
  protected ImageButton searchButton;
  protected ImageButton profileButton;
  EditText idInput;
  /**
   * This can be null, because ChannelItemView passes null when it builds itself.
   */
  protected ChannelItemView searchView;
  protected ResourceLoader resourceLoader;

  public TitleBarLayout(Context context, ChannelItemView searchView, ChatManager chatManager, FloatPanel panel)
  {
    super(context);
    // This is created before initViews, because initViews and its overrides load drawables through
    // it.
    this.resourceLoader = new ResourceLoader();
    this.chatManager = chatManager;
    this.panel = panel;
    // The bar registers itself in the panel's title list, so panel must not be null.
    panel.getTitles().add(this);
    this.searchView = searchView;
    ViewUtils.setBackgroundCompat(this, this.resourceLoader.loadDrawable(getContext(), "bg_banner.9.png"));
    // initViews is overridable and called from here, so a subclass's override runs before that
    // subclass's own constructor body.
    initViews();
  }

  protected void initViews()
  {
    this.titleText = new TextView(getContext());
    this.titleText.setId(ViewUtils.generateViewId());
    this.titleText.setText("世界频道");
    // DIP units keep the title at a fixed size regardless of the user's font-scale setting.
    this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    this.titleText.setTextColor(COLOR_DARK_TEXT);
    this.titleText.setGravity(Gravity.CENTER);
    this.titleText.setPadding(0, DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F));
    addView(this.titleText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.backButton = new ImageButton(getContext());
    ViewUtils.setBackgroundCompat(this.backButton, null);
    RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(SIZE_SMALL / 2, SIZE_SMALL);
    backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    backParams.leftMargin = DisplayUtil.dpToPx(20.0F);
    addView(this.backButton, backParams);
    this.profileButton = new ImageButton(getContext());
    ViewUtils.setBackgroundCompat(this.profileButton, null);
    RelativeLayout.LayoutParams profileParams = new RelativeLayout.LayoutParams(SIZE_SMALL, SIZE_SMALL);
    profileParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    profileParams.leftMargin = DisplayUtil.dpToPx(20.0F);
    addView(this.profileButton, profileParams);
    this.searchButton = new ImageButton(getContext());
    ViewUtils.setBackgroundCompat(this.searchButton, null);
    RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(SIZE_SMALL, SIZE_SMALL);
    searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    searchParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    searchParams.rightMargin = DisplayUtil.dpToPx(20.0F);
    addView(this.searchButton, searchParams);
    this.idInput = new EditText(getContext());
    // The id lets RelativeLayout rules, such as ChannelItemView's ALIGN and BELOW, refer to this
    // field.
    this.idInput.setId(ViewUtils.generateViewId());
    ViewUtils.tintCursorDrawable(this.idInput);
    ViewUtils.setBackgroundCompat(this.idInput, this.resourceLoader.loadDrawable(getContext(), "edit_search.9.png"));
    this.idInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    this.idInput.setHint("请输入频道ID");
    this.idInput.setSingleLine();
    RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, SIZE_MEDIUM);
    inputParams.leftMargin = DisplayUtil.dpToPx(20.0F);
    inputParams.rightMargin = DisplayUtil.dpToPx(20.0F);
    inputParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    addView(this.idInput, inputParams);
    // The field accepts at most 15 characters of numeric input.
    this.idInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
    this.idInput.setTextColor(COLOR_DARK_TEXT);
    this.idInput.setHintTextColor(Color.GRAY);
    this.idInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    this.idInput.setOnEditorActionListener(new ChannelSearchActionListener(this));
    // The field starts GONE and is shown only when something changes its visibility later.
    this.idInput.setVisibility(View.GONE);
    // At this point all three buttons have null backgrounds, so the base updateButtons makes them
    // all GONE. A subclass override is called here instead.
    updateButtons();
  }

  /**
   * The listener and the pressed/normal drawable change together, and updateButtons then turns the
   * background into the button's visibility.
   */
  public final void setBackEnabled(boolean enabled, View.OnClickListener listener)
  {
    if (enabled)
    {
      this.backButton.setOnClickListener(listener);
      ViewUtils.setBackgroundCompat(this.backButton, this.resourceLoader.loadPressedDrawable(getContext(), "btn_back_selected.png", "btn_back_normal.png"));
    }
    else
    {
      this.backButton.setOnClickListener(null);
      ViewUtils.setBackgroundCompat(this.backButton, null);
    }
    updateButtons();
  }

  /**
   * A null background means GONE and any other background means VISIBLE, so a button is never
   * visible without a drawable.
   */
  protected void updateButtons()
  {
    if (this.backButton.getBackground() == null)
      this.backButton.setVisibility(View.GONE);
    else
      this.backButton.setVisibility(View.VISIBLE);
    if (this.profileButton.getBackground() == null)
      this.profileButton.setVisibility(View.GONE);
    else
      this.profileButton.setVisibility(View.VISIBLE);
    if (this.searchButton.getBackground() == null)
      this.searchButton.setVisibility(View.GONE);
    else
      this.searchButton.setVisibility(View.VISIBLE);
  }

  public final void setProfileEnabled(boolean enabled, View.OnClickListener listener)
  {
    if (enabled)
    {
      this.profileButton.setOnClickListener(listener);
      ViewUtils.setBackgroundCompat(this.profileButton, this.resourceLoader.loadPressedDrawable(getContext(), "btn_profile_selected.png", "btn_profile_normal.png"));
    }
    else
    {
      this.profileButton.setOnClickListener(null);
      ViewUtils.setBackgroundCompat(this.profileButton, null);
    }
    updateButtons();
  }

  public final void hideKeyboard()
  {
    // The window token comes from idInput, so the field must be attached to a window for the
    // keyboard to be hidden.
    InputMethodManager manager = (InputMethodManager)this.idInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // HIDE_NOT_ALWAYS leaves up a keyboard the user forced open.
    manager.hideSoftInputFromWindow(this.idInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    // Clearing focus stops the field from keeping the cursor after the keyboard closes.
    this.idInput.clearFocus();
  }

  public void setSearchBtn(boolean enabled)
  {
    if (enabled)
    {
      // Each enabling call installs a new ToggleVisibilityListener for this bar.
      this.searchButton.setOnClickListener(new ToggleVisibilityListener(this));
      ViewUtils.setBackgroundCompat(this.searchButton, this.resourceLoader.loadPressedDrawable(getContext(), "btn_search_selected.png", "btn_search_normal.png"));
    }
    else
    {
      this.searchButton.setOnClickListener(null);
      ViewUtils.setBackgroundCompat(this.searchButton, null);
    }
    updateButtons();
  }
  
  public void setTitle(String title)
  {
      this.titleText.setText(title);
  }
}
