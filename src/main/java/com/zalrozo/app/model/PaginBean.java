/*
 * Generic page of results with a page count. Both values are read-only and stay 0 or null unless
 * written directly.
 */
package com.zalrozo.app.model;

import java.util.List;

/**
 * 分页信息 {pageCount, results}
 */
public class PaginBean<T> {
	private int pageCount;
	private List<T> results;

	public int getPageCount() {
		return pageCount;
	}

	public List<T> getResults() {
		return results;
	}
}
