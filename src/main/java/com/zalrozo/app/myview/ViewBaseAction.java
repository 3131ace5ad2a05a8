package com.zalrozo.app.myview;

/**
 * 控制UI 隱藏、顯示
 */
public interface ViewBaseAction {
	/** 隱藏 */
	void hide();

	/** 顯示 */
	void show();
}
