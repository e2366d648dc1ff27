/*
 * Holds the Chinese message texts the app shows to users as public static String fields: map and
 * search notices, login, registration and password prompts, sharing and network errors, download
 * and cache notices, mortgage-calculator input checks and payment results. There are no methods or
 * instances, and each field gets its value once, when the class is loaded. Only the first two
 * fields are final. Any of the others can be reassigned at run time, and every reader of that
 * field then sees the new text.
 */
package com.dravilia.utils;

public class ToastText {

	/**
	 * The \n splits this message over two display lines. As a static final field set from a
	 * literal, it is a compile-time constant, so the compiler copies its value into each class
	 * that reads it; an edit takes effect there only after those classes are recompiled.
	 */
	public static final String MAP_BUILDING_NOT_FIND = "该区域暂无新开楼盘信息\n拖动或缩放地图再试试看吧";
	/**
	 * Same two-line form as the field above, shown when the visible map area holds no stores; the
	 * text asks only for dragging, not zooming.
	 */
	public static final String MAP_STORE_NOT_FIND = "该区域暂无门店\n拖动地图再找找吧";
	/**
	 * From here on the fields are not final, so reads happen at run time and pick up any
	 * reassignment.
	 */
	public static String VERSION_UPDATE_TITLE = "温馨提示";
	public static String VERSION_UPDATE_TXT = "检测到有新版本,建议您立即更新!";
	public static String VERSION_UPDATE_CONFRIM = "立即更新";
	public static String VERSION_UPDATE_CANCEL = "稍后更新";
	public static String HOME_CHANGECITY_TXT = "是否切换到定位城市？";
	public static String MAP_SEARCH = "正在为您搜索,请稍候...";
	public static String MAP_VOICE = "未检测到语音搜索的相关应用...";
	public static String MAP_CITYLOCATION = "正在定位当前城市,请稍等...";
	public static String MAP_LOADING_OK = "数据已加载完毕";
	public static String MAP_NORESULT = "未搜索到结果";
	public static String SEARCH_NORESULT = "未搜索到相关楼盘";
	public static String MAP_NO_CITYLOCATION = "没有定位到您当前的城市";
	public static String MAP_LOCATION_FAILED = "地图信息定位失败,请稍后重试";
	/**
	 * Same text as VERSION_UPDATE_TITLE; keeping separate fields lets either dialog title change
	 * without touching the other.
	 */
	public static String SHOUCANG_DIALOG_TITLE = "温馨提示";
	public static String SHOUCANG_DIALOG_TXT = "请登录i楼市账号";
	public static String CANCLE = "取消";
	public static String WEIBO_SEND = "正在发送...";
	public static String CHEWEIDAI_REQUEST_FAILED = "申请失败请重试";
	/**
	 * This success text names the parking-loan code image, while IMG_SAVED_FAIL is generic;
	 * SAVE_IMG_OK is the general success text for saving to the album.
	 */
	public static String IMG_SAVED_SUCCESS = "车位贷码已保存到相册中!";
	public static String IMG_SAVED_FAIL = "图片保存失败";
	public static String USER_UNREGIST = "用户没有注册";
	public static String USERNAME_NOT_NULL = "用户名不能为空";
	public static String PWD_NOT_NULL = "密码不能为空";
	public static String USERNAME_UNCHECKED = "对不起,您输入的帐号格式错误...";
	public static String MOBILE_HAS_REGISTER = "此手机号已被注册过";
	public static String MOBILE_HAS_BIND = "此手机号已被绑定过";
	public static String MOBILE_NOT_NULL = "手机号不能为空";
	public static String NAME_NOT_NULL = "姓名不能为空";
	/**
	 * Despite the name, the text is a validation prompt asking for a correct phone number, not a
	 * success notice.
	 */
	public static String MOBILE_OK = "请输入正确的手机号";
	public static String NICKNAME_NOT_NULL = "昵称不能为空";
	/**
	 * The text states the limit as 8 Chinese characters or 16 letters; nothing in this class
	 * checks a nickname, so the text must be kept in step with whatever check uses it.
	 */
	public static String NICKNAME_TOO_LONG = "昵称应在8个汉字或16个字母以内";
	/**
	 * States a minimum of 6 characters; the value appears only inside the text.
	 */
	public static String PWD_TOO_SHORT = "密码长度不少于6位";
	public static String PWD_NOT_COMPARED = "密码两次输入不一致";
	public static String REGISTING = "正在注册,请稍等...";
	public static String USER_HAS_REGISTER = "用户已注册";
	public static String VEFY_ERROR = "验证码输入错误,请重新获取输入";
	public static String VEFY_FAILED = "验证码获取失败,请重新获取";
	public static String PWD_EDIT_SUCC = "密码修改成功";
	public static String PWD_EDIT_FAIL = "密码修改失败";
	public static String NICKNAME_EDIT_SUCC = "昵称修改成功";
	public static String NICKNAME_EDIT_FAIL = "昵称修改失败";
	public static String TEL_BIND_FAIL = "手机号绑定失败";
	/**
	 * COMMENT_HAD holds exactly the same text, so either field can be used for the already-voted
	 * notice.
	 */
	public static String UP_OR_DOWN = "您已经顶或踩过一次,不要贪心哦";
	public static String BUILDING_OFFLINE = "此楼盘已离线下载完成!";
	public static String GONJIAO_NOWAY = "对不起,没有合适公交线路";
	public static String GONGJIAO_LOADING = "正在为您加载公交路线,请稍等...";
	public static String BUXING_LOADING = "正在为您加载步行路线,请稍等...";
	public static String JIACHE_LOADING = "正在为您加载驾车路线,请稍等...";
	public static String PINGTU_IMG = "正在努力为您拼图,请稍等...";
	public static String IMG_NOT_LOADED = "图片还未加载完成,请稍后再分享...";
	public static String FEEDBACK_SUCC = "反馈意见提交成功";
	public static String FEEDBACK_ISNULL = "反馈意见不能为空";
	public static String COUPON_LOGIN = "您需要登录i楼市帐号才能继续操作,是否登录?";
	public static String NO_SDCARD = "未检测到SD卡,请检查SD卡是否正确插入!";
	/**
	 * Says data is being requested, while COMMENT_LOADED_DATA says data is being loaded; the two
	 * differ only in that verb.
	 */
	public static String COMMON_LOADING_DATA = "正在请求数据...";
	public static String COMMON_LOADED_DATA = "正在加载数据...";
	public static String OFFLINE_NETWORK = "没有网络连接,请检查手机网络设置";
	public static String NOSDCARD = "无法检测到手机扩展卡,这会导致程序部分功能无法使用";
	public static String SHOUCANG_SUCC = "收藏成功";
	public static String SHOUCANG_CANCEL = "取消收藏";
	public static String DOWNLOAD_SUCC = "下载成功";
	/**
	 * One of three network-trouble texts, with NETWORK_TIMEOUT and REQUEST_TIMEOUT; this one asks
	 * the user to retry, the last asks them to check network settings.
	 */
	public static String NETWORK_TIIMEOUT = "网络请求超时,请重试";
	public static String NEETWORK_EXCEPTION = "网络异常";
	public static String DATA_LOADING_SUCC = "数据已加载完毕...";
	public static String LOADING_MORE = "正在加载更多...";
	public static String WEIXINNOTSUPPORT = "您没有安装微信,不能使用此功能";
	public static String WEIXINFRIENDS = "您微信的版本暂不支持分享到朋友圈";
	public static String EMAILNOTSUPPORT = "对不起,您的手机暂不支持邮件功能";
	public static String LOGINING = "正在登录,请稍待...";
	public static String REQUEST_FAILED = "请求失败";
	public static String LOGIN_SUCC = "登录成功";
	public static String LOGIN_FAIL = "登录失败";
	public static String CLEAR_CACHE = "清空数据缓存完成!";
	public static String CLEAR_OFFLINE_CACHE = "清空离线数据完成!";
	public static String UNBIND_SINA = "您确定要注销新浪微博账号吗?";
	public static String UNBIND_TECENT = "您确定要注销腾讯微博账号吗?";
	public static String UNBIND_RENREN = "您确定要注销人人网账号吗?";
	public static String BIND_CANCEL = "解绑成功";
	public static String BIND_SUCC = "绑定成功";
	public static String BIND_FAIL = "绑定失败";
	public static String SHARE_SUCC = "分享成功";
	public static String SHARE_FAIL = "分享失败";
	public static String REPORT_SUCC = "转发成功";
	public static String REPORT_FAIL = "转发失败";
	public static String COMMENT_SUCC = "评论成功";
	public static String COMMENT_FAIL = "评论失败";
	public static String SHARING = "正在努力为您分享...";
	public static String NETWORK_TIMEOUT = "网络连接超时";
	public static String VERSION_NEWEST = "已经是最新版本";
	public static String FILE_NOT_EXIST = "文件不存在";
	public static String CONTENT_NULL = "内容不能为空";
	public static String LOGING = "正在登录,请稍等...";
	public static String PWD_WRONG = "密码错误";
	public static String REGISTER_SUCC = "注册成功";
	public static String REGISTER_FAIL = "注册失败";
	public static String EDIT_SUCC = "修改成功";
	public static String EDIT_FAIL = "修改失败";
	public static String SHARE_IMG_LOADING_TOAST = "图片未加载完成,请稍等...";
	public static String SAVE_IMG_OK = "已成功保存图片到系统相册!";
	public static String UPLOAD_SUCC = "上传成功";
	public static String UPLOAD_FAIL = "上传失败";
	public static String REMOVE_SUCC = "删除成功";
	/**
	 * The 140-character limit exists only in this text.
	 */
	public static String WEIBO_MAX_SIZE = "微博发送文字不能超过140个文字";
	/**
	 * States a cap of 4 images; UPLOAD_VIDEO_MAX states the same cap for videos.
	 */
	public static String UPLOAD_IMG_MAX = "最多只能上传4张图片";
	public static String UPLOAD_VIDEO_MAX = "最多只能上传4个视频";
	public static String GRADE_SUCCESS = "评分成功";
	public static String GRADE_FAIL = "评分失败";
	public static String MAP_LOADING = "正在为您加载...";
	public static String CONFIRM = "确定";
	public static String EXITAPP = "是否退出i楼市?";
	public static String EXITLOGIN = "您确定要退出i楼市账号吗?";
	public static String LOGIN = "登录";
	public static String HADKOWN = "知道了";
	public static String DIALOGCHECK = "验证";
	public static String DIALOGSELECT = "查看";
	public static String UPDATEVERSION = "版本更新";
	public static String CLEAR_CACHE_TXT = "确认清空缓存吗？这样将会删除所有相关图片.";
	public static String CLEAR_CACHE_OFFLINE = "确认清空离线下载缓存吗?";
	public static String DOWNLOAD_FAILED = "下载新版本失败,请检查网络及手机扩展卡是否正常";
	public static String OLDPWD_IS_NULL = "原密码为空";
	public static String COMMENT_HAD = "您已经顶或踩过一次,不要贪心哦";
	public static String PWD_ISNULL = "密码为空";
	public static String MOBILE_NOT_CHECKED = "手机号码输入格式不正确!";
	/**
	 * States that a phone number must be 11 digits, while MOBILE_NOT_CHECKED covers a wrong
	 * format.
	 */
	public static String MOBILE_LENGTH = "手机号码长度必须是11位！";
	public static String HADYOUHUNQUAN = "您的手机号已经领取过该楼盘优惠券";
	/**
	 * Longer form of HADYOUHUNQUAN that also tells the user which settings page lists their
	 * coupons.
	 */
	public static String HADYOUHUNQUAN2 = "您的手机号已经领取过该楼盘优惠券,请到设置->我的优惠券页面查看。";
	public static String COUPON_OVERDUE = "此优惠券已过领取日期！";
	public static String MESSAGE_SEND_FAIL = "提示信息：该设备不支持短信功能";
	public static String WEIBOSHARING = "分享中...";
	public static String GPSOPEN = "检测到您的GPS定位没有开启,开启后定位更加准确!";
	public static String OPEN = "开启";
	public static String LOAGIN_AGIN = "请重新登录";
	public static String OLDPWDWRONG = "原密码错误!";
	public static String NEWPWDISNULL = "新密码为空";
	public static String BEGIN_DOWNLOAD = "开始下载";
	public static String DOWNLOAD_SUCCESS_OFFLINE = "下载完成,可以离线状态下查看该楼盘";
	public static String NODATA = "暂无数据";
	public static String COMMENTLOADED = "所有评论已加载完成";
	public static String NOWAYTEXT = "没有路线,请重试";
	public static String BINDNoTEL = "账号未注册";
	public static String BUILDINGFAILED = "此手机号已被绑定或注册,请到设置页登录";
	public static String NORESULT = "未找到结果";
	public static String SUGGESTIONSUCCEED = "提交成功";
	public static String EMAILNOTFROMAT = "请输入正确格式的邮箱";
	/**
	 * From here to FUNDSNULL are the mortgage-calculator prompts for empty inputs: calculation
	 * method, repayment method, area, unit price, loan ratio, total amount, years, rate, and the
	 * commercial and housing-fund loan amounts.
	 */
	public static String COUNTWAYNULL = "计算方式不能为空";
	public static String PAYWAYNULL = "还款方式不能为空";
	public static String AREANULL = "请输入购买面积";
	public static String PRICENULL = "请输入购买单价";
	public static String PAYRATENULL = "按揭成数不能为空";
	public static String MONEYNULL = "请输入购买总额";
	public static String YEARSNULL = "按揭年数不能为空";
	public static String RATENULL = "利率不能为空";
	public static String BUSSNISSNULL = "请输入商业性总额";
	public static String FUNDSNULL = "请输入公积金总额";
	public static String VERIFICATIONCOD_NULL = "请输入验证码";
	public static String YOUHUNQUANFAILED = "网络连接失败,请稍后再试…";
	public static String CHANGEPHONENUM_SUCCESS = "验证密码成功!";
	public static String CHANGEPHONENUM_FAIL = "验证密码失败!";
	public static String LOCATION_FAIL = "无法获取当前位置,请稍后再试...";
	public static String LOCATING = "正在定位...";
	public static String CLEAR_HISTORY = "清空历史搜索记录";
	public static String NULL_HISTORY = "暂无历史搜索记录";
	public static String INPUT_BUILDING_NAME = "请输入楼盘名称";
	public static String INPUT_SCHOLL_NAME = "请输入学校名称";
	/**
	 * One fixed promotional sentence used as share content; it has no placeholders, so nothing is
	 * formatted into it.
	 */
	public static String SHARE_TIPS = "我发现了一个非常好用的房地产应用#i楼市#,足不出户就能尽览在售楼盘详细数据及高清影像信息,支持在线申请优惠券和车位贷,高科技的电子多媒体楼书,不一样的看房体验.支持iPhone、iPad、Android手机,他们的官网是http://app.example";
	/**
	 * Shown when the payment settings lack a partner or seller value, before any payment is
	 * attempted.
	 */
	public static String PAY_INFO = "缺少partner或者seller，请在PartnerConfig.java中增加。";
	public static String IS_PAYING = "正在支付";
	public static String PAY_SUCC = "支付成功。";
	public static String PAY_FAIL = "支付失败。";
	public static String SINAWEIBO_20207 = "作者只允许可信用户评论";
	public static String ADD_TO_SHOUCANG = "本楼盘已加入收藏，您可以从首页“我的收藏”中直接进入本楼盘";
	/**
	 * End-of-list notice for the current area that points the user to map mode for more results;
	 * NEARBY_END is the store-list counterpart.
	 */
	public static String SCROLL_END = "当前范围内楼盘已加载完毕，查看更多楼盘请切换到地图模式拖动地图";
	/**
	 * Asks for a district-level area before a listing can be shown; STORE_AREA_TIPS asks for a
	 * city-level area for store lists instead.
	 */
	public static String MAP_AREA_TIPS = "请选择具体的区级区域以便查看楼盘列表";
	public static String STORE_AREA_TIPS = "请选择具体的市级区域以便查看中介门店列表";
	public static String ORDER_FAIL = "订单提交失败!";
	public static String REQUEST_TIMEOUT = "网络异常，请检查网络设置。";
	/**
	 * Unlike SCROLL_END, this text only reports the end of the list and suggests nothing further.
	 */
	public static String NEARBY_END = "当前范围内门店已加载完毕";
}
