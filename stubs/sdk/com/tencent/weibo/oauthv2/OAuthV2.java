// Stand-in for Tencent Weibo's OAuthV2 sign-in state: only a serialisable type here.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;
}
