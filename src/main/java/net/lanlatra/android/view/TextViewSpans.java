/*
 * Styles the first occurrence of a term in a TextView. For text "Set to Heat" and term "Heat",
 * indexOf gives 7, so the span covers 7 to 11; an absent term leaves the text unchanged.
 */
package net.lanlatra.android.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class TextViewSpans {
	public static void applySpan(StyleSpan styleSpan, TextView view, String term) {
		Spannable spanText = new SpannableString(view.getText());
			
		
		int start = view.getText().toString().indexOf(term);
		int end = start + term.length();
		
		if (start > -1) {
			spanText.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(spanText);
		}
		
		
	}
}
