// Stand-in for the RongCloud IM kit (io.rong.imkit.model): a text view for text with links (a plain TextView).
package io.rong.imkit.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinkTextView extends TextView {

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
