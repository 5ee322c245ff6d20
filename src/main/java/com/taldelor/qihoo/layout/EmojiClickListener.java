package com.taldelor.qihoo.layout;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.taldelor.qihoo.util.SmileyParser;

/**
 * Inserts the code of the clicked smiley into the input field and re-renders its text with {@link SmileyParser}.
 */
final class EmojiClickListener implements AdapterView.OnItemClickListener {

	private FacePickerView host;

	/**
	 * The input field that receives the smiley codes
	 */
	private final EditText inputField;

	EmojiClickListener(FacePickerView host, EditText inputField) {
		this.host = host;
		this.inputField = inputField;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		int offset = inputField.getSelectionStart();
		final Editable edite = inputField.getEditableText();

		// Smiley codes are 1-based: position 0 inserts "[s1]".
		String input = "[s" + (position + 1) + "]";
		// The click is ignored if the text would pass 200 characters, for example 197 + 4 = 201.
		if ((edite.length() + input.length()) > 200) {
			return;
		}

		edite.insert(offset, input);
		// Setting the rebuilt text resets the cursor, so it is moved back to just after the
		// inserted code.
		inputField.setText(SmileyParser.buildSpans(host.getContext(), inputField.getText().toString()));

		inputField.setSelection(offset + input.length());
	}

}
