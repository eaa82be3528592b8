/*
 * Enforces digit limits on a decimal number typed into an EditText, trimming the text in
 * onTextChanged and showing a toast on each violation. Text before the first dot is limited to
 * maxIntegerDigits, and text after it to maxDecimalDigits.
 */
package com.taobao.taocoupon.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class DecimalInputWatcher implements TextWatcher {
	private Context context;
	private EditText editText;
	private int maxIntegerDigits;
	private int maxDecimalDigits;

	public DecimalInputWatcher(Context context, EditText editText, int maxIntegerDigits, int maxDecimalDigits) {
		this.context = context;
		this.editText = editText;
		this.maxIntegerDigits = maxIntegerDigits;
		this.maxDecimalDigits = maxDecimalDigits;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String inputString = s.toString();
		int inputLen = inputString.length();
		int dotIndex = inputString.indexOf(".");
		// dotIndex <= 0 covers both no dot and a leading dot; in those cases the whole length
		// counts as integer digits and the last character is removed. Example: with a limit of 4,
		// 12345 becomes 1234.
		if (dotIndex <= 0) {
			if (inputLen > maxIntegerDigits) {
				editText.getEditableText().delete(inputLen - 1, inputLen);
				Toast.makeText(context,"\u6574\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc7" + maxIntegerDigits + "\u4f4d" , Toast.LENGTH_SHORT ).show();
			}
		} else {
			// Example: with a limit of 2, 3.1415 has four decimals. Deleting at dotIndex+3 gives
			// 3.145, and the edit re-enters this callback, which trims it again to 3.14.
			if (inputLen - dotIndex - 1 > maxDecimalDigits) {
				editText.getEditableText().delete(dotIndex + maxDecimalDigits + 1, dotIndex + maxDecimalDigits + 2);
				Toast.makeText(context,"\u5c0f\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc7"+maxDecimalDigits+"\u4f4d", Toast.LENGTH_SHORT).show();
			} else if (dotIndex > maxIntegerDigits) {
				editText.getEditableText().delete(start, start+1);
				Toast.makeText(context,"\u6574\u6570\u4f4d\u4e0d\u80fd\u8d85\u8fc74\u4f4d", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
