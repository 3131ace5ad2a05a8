/*
 * Text watcher whose three callbacks do nothing, so a subclass overrides only the one it needs;
 * since the class is abstract, it must be subclassed.
 */
package com.zalrozo.app.zstyle.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
