// Stand-in for the WeChat SDK's SendMessageToWX: the request to send a message to a chat or the moments.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
