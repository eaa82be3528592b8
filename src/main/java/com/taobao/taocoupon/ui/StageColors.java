/*
 * An immutable pair of colours for one stage, kept with the ProgressIndicatorView it belongs to in
 * a package-visible field; the getters only return what the constructor was given.
 */
package com.taobao.taocoupon.ui;

/**
 * The background and text colour of one stage of a ProgressIndicatorView.
 */
class StageColors {
	final ProgressIndicatorView view;
	private final int backgroundColor;
	private final int textColor;

	StageColors(ProgressIndicatorView view, int backgroundColor, int textColor) {
		this.view = view;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}

	int getBackgroundColor() {
		return backgroundColor;
	}

	int getTextColor() {
		return textColor;
	}
}
