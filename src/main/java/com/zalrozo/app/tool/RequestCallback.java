/*
 * Callback that receives the WsResult of a finished request through complete.
 */
package com.zalrozo.app.tool;

import com.zalrozo.app.model.WsResult;

public interface RequestCallback {
	public void complete(WsResult wsResult);
}
