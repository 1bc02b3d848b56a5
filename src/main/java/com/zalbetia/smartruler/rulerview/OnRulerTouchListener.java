package com.zalbetia.smartruler.rulerview;

/**
 * Interface definition for a callback to be invoked when a ruler view is touched
 */
public interface OnRulerTouchListener {
	/**
	 * Called when a ruler view is touched.
	 */
	void onRulerTouched();
}
