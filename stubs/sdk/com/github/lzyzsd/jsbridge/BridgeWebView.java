// Stand-in for the JsBridge library's BridgeWebView: a page calls registered Java handlers by name and gets their answers.
package com.github.lzyzsd.jsbridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class BridgeWebView extends WebView {
	private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptInterface(this, "WebViewJavascriptBridge");
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		messageHandlers.put(handlerName, handler);
	}

	// The page calls WebViewJavascriptBridge.callHandler(name, data, callbackName); the answer goes to its function callbackName.
	@JavascriptInterface
	public void callHandler(final String handlerName, final String data, final String callbackName) {
		post(new Runnable() {
			@Override
			public void run() {
				BridgeHandler handler = messageHandlers.get(handlerName);
				if (handler != null) {
					handler.handler(data, new CallBackFunction() {
						@Override
						public void onCallBack(String answer) {
							loadUrl("javascript:" + callbackName + "(" + JSONObject.quote(answer) + ")");
						}
					});
				}
			}
		});
	}
}
