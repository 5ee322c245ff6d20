/*
 * Grid of smileys from SmileyAdapter, nine to a row with 5dp spacing and padding on white; item
 * clicks go to EmojiClickListener together with the field it edits.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.adapter.SmileyAdapter;

/**
 * The smiley grid under a chat's input bar. A click inserts "[sN]" into the input field.
 */
final class FacePickerView extends GridView {

    FacePickerView(Context context, EditText inputField) {
        super(context);
        setNumColumns(9);
        setVerticalSpacing(DisplayUtil.dpToPx(5f));
        setPadding(DisplayUtil.dpToPx(5f), DisplayUtil.dpToPx(5f), DisplayUtil.dpToPx(5f), DisplayUtil.dpToPx(5f));
        setBackgroundColor(Color.WHITE);
        setAdapter(new SmileyAdapter(context, new ResourceLoader()));
        // Both the grid and the input field are handed over so the click handler can reach each of
        // them.
        setOnItemClickListener(new EmojiClickListener(this, inputField));
    }
}
