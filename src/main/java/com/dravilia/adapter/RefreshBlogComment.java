/*
 * A single callback passes a BlogItemBean2 so dialog content is refilled.
 */
package com.dravilia.adapter;

import com.dravilia.model.bean.BlogItemBean2;

/**
 * 评论之后刷新博客
 *
 */
public interface RefreshBlogComment {
	public void initDialogContent(BlogItemBean2 blogItemBean);

}
