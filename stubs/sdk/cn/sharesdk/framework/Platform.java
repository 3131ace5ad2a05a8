// Stand-in for ShareSDK's Platform: takes the share, sends nothing and reports it done to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;

public class Platform {
	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls onComplete at once on the caller's thread with an empty map and sends nothing, whereas
	 * ShareSDK sends the share to the platform and reports back later.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			// 9 is the share action
			listener.onComplete(this, 9, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		private String title, titleUrl, text, imageUrl, site, siteUrl;
		private Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
