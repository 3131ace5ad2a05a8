/*
 * Base class that keeps the Context each business subclass passes in and exposes it to subclasses.
 */
package com.zalrozo.app.business;

import android.content.Context;

/**
 * 业务入口基类
 * 
 */

public class BusinessBase {
	private Context mContext;

	public BusinessBase(Context mContext) {
		super();
		this.mContext = mContext;
	}

	protected Context getContext() {
		return mContext;
	}

}
