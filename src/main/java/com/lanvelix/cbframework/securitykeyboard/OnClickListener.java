package com.lanvelix.cbframework.securitykeyboard;

/** Click listener of the keyboard's keys (the view's own View.OnClickListener). */
public interface OnClickListener extends android.view.View.OnClickListener {
}
