// Stand-in for the CycleViewPager sample's ADInfo: one banner's image URL and text.
package com.stevenhu.android.phone.bean;

public class ADInfo {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
