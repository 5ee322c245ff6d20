package com.taldelor.qihoo.layout;

import android.content.Context;
import android.os.IBinder;
import android.text.InputFilter;
import android.view.View;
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

/**
 * Base title bar with a centred title, back, profile and search buttons, and a numeric id field. A
 * button is visible only while it has a background drawable.
 */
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
  protected ChannelItemView searchView;
  protected ResourceLoader resourceLoader;

  public TitleBarLayout(Context paramContext, ChannelItemView paramSearchView, ChatManager paramChatManager, FloatPanel paramHost)
  {
    super(paramContext);
    this.resourceLoader = new ResourceLoader();
    this.chatManager = paramChatManager;
    this.panel = paramHost;
    // The bar registers itself in the panel's title list, so paramHost must not be null.
    paramHost.getTitles().add(this);
    this.searchView = paramSearchView;
    Context localContext = getContext();
    ViewUtils.setBackgroundCompat(this, this.resourceLoader.loadDrawable(getContext(), "bg_banner.9.png"));
    // This is called from the constructor, so a subclass override runs before the subclass's own
    // fields are assigned.
    initViews();
  }

  protected void initViews()
  {
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
    this.titleText = new TextView(getContext());
    this.titleText.setId(ViewUtils.generateViewId());
    this.titleText.setText("世界频道");
    this.titleText.setTextSize(1, 18.0F);
    this.titleText.setTextColor(COLOR_DARK_TEXT);
    this.titleText.setGravity(17);
    TextView localTextView1 = this.titleText;
    int i = DisplayUtil.dpToPx(10.0F);
    TextView localTextView3 = this.titleText;
    localTextView1.setPadding(0, i, 0, DisplayUtil.dpToPx(10.0F));
    // The title spans the full width with centred text. Buttons added after it are drawn over its
    // sides.
    addView(this.titleText, -1, -2);
    this.backButton = new ImageButton(getContext());
    Context localContext1 = getContext();
    ViewUtils.setBackgroundCompat(this.backButton, null);
    // The back button is half as wide as it is tall. For example, SIZE_SMALL 40 gives 20 x 40.
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(SIZE_SMALL / 2, SIZE_SMALL);
    localLayoutParams2.addRule(15, -1);
    localLayoutParams2.leftMargin = DisplayUtil.dpToPx(20.0F);
    addView(this.backButton, localLayoutParams2);
    this.profileButton = new ImageButton(getContext());
    Context localContext2 = getContext();
    ViewUtils.setBackgroundCompat(this.profileButton, null);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(SIZE_SMALL, SIZE_SMALL);
    localLayoutParams3.addRule(15, -1);
    localLayoutParams3.leftMargin = DisplayUtil.dpToPx(20.0F);
    addView(this.profileButton, localLayoutParams3);
    this.searchButton = new ImageButton(getContext());
    Context localContext3 = getContext();
    ViewUtils.setBackgroundCompat(this.searchButton, null);
    RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(SIZE_SMALL, SIZE_SMALL);
    localLayoutParams4.addRule(11, -1);
    localLayoutParams4.addRule(15, -1);
    localLayoutParams4.rightMargin = DisplayUtil.dpToPx(20.0F);
    addView(this.searchButton, localLayoutParams4);
    this.idInput = new EditText(getContext());
    // The id is needed because ChannelItemView aligns its box to idInput through this id.
    this.idInput.setId(ViewUtils.generateViewId());
    ViewUtils.tintCursorDrawable(this.idInput);
    Context localContext4 = getContext();
    ViewUtils.setBackgroundCompat(this.idInput, this.resourceLoader.loadDrawable(getContext(), "edit_search.9.png"));
    // Digits only; the length filter below caps input at 15 characters.
    this.idInput.setInputType(2);
    this.idInput.setHint("请输入频道ID");
    this.idInput.setSingleLine();
    RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(-1, SIZE_MEDIUM);
    localLayoutParams5.leftMargin = DisplayUtil.dpToPx(20.0F);
    localLayoutParams5.rightMargin = DisplayUtil.dpToPx(20.0F);
    localLayoutParams5.addRule(13, -1);
    addView(this.idInput, localLayoutParams5);
    this.idInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
    this.idInput.setTextColor(COLOR_DARK_TEXT);
    this.idInput.setHintTextColor(-7829368);
    // The search IME action is delivered to the editor action listener set next.
    this.idInput.setImeOptions(3);
    this.idInput.setOnEditorActionListener(new ChannelSearchActionListener(this));
    // The field starts hidden. updateButtons does not touch it here, so it stays hidden until
    // something shows it.
    this.idInput.setVisibility(View.GONE);
    // No button has a background yet, so this makes all three GONE.
    updateButtons();
  }

  public final void setBackEnabled(boolean paramBoolean, View.OnClickListener paramOnClickListener)
  {
    if (paramBoolean)
    {
      this.backButton.setOnClickListener(paramOnClickListener);
      Context localContext = getContext();
      ViewUtils.setBackgroundCompat(this.backButton, this.resourceLoader.loadPressedDrawable(getContext(), "btn_back_selected.png", "btn_back_normal.png"));
    }
    else
    {
      this.backButton.setOnClickListener(null);
      Context localContext = getContext();
      ViewUtils.setBackgroundCompat(this.backButton, null);
    }
    // Must run after the background change, because visibility is derived from the background.
    updateButtons();
  }

  /**
   * Rule: a null background means GONE, otherwise VISIBLE. Subclasses may override this to force a
   * fixed layout.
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

  public final void setProfileEnabled(boolean paramBoolean, View.OnClickListener paramOnClickListener)
  {
    if (paramBoolean)
    {
      this.profileButton.setOnClickListener(paramOnClickListener);
      Context localContext = getContext();
      ViewUtils.setBackgroundCompat(this.profileButton, this.resourceLoader.loadPressedDrawable(getContext(), "btn_profile_selected.png", "btn_profile_normal.png"));
    }
    else
    {
      this.profileButton.setOnClickListener(null);
      Context localContext = getContext();
      ViewUtils.setBackgroundCompat(this.profileButton, null);
    }
    updateButtons();
  }

  public final void hideKeyboard()
  {
    // "input_method" is Context.INPUT_METHOD_SERVICE.
    InputMethodManager localInputMethodManager = (InputMethodManager)this.idInput.getContext().getSystemService("input_method");
    IBinder localIBinder = this.idInput.getWindowToken();
    // Flag 2 is HIDE_NOT_ALWAYS, so a keyboard the user forced open stays up.
    localInputMethodManager.hideSoftInputFromWindow(localIBinder, 2);
    this.idInput.clearFocus();
  }

  public void setSearchBtn(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      // Each enable call installs a new toggle listener on the search button.
      this.searchButton.setOnClickListener(new ToggleVisibilityListener(this));
      Context localContext = getContext();
      ViewUtils.setBackgroundCompat(this.searchButton, this.resourceLoader.loadPressedDrawable(getContext(), "btn_search_selected.png", "btn_search_normal.png"));
    }
    else
    {
      this.searchButton.setOnClickListener(null);
      Context localContext = getContext();
      ViewUtils.setBackgroundCompat(this.searchButton, null);
    }
    updateButtons();
  }
  
  public void setTitle(String titlestring)
  {
      this.titleText.setText(titlestring);
  }
}
