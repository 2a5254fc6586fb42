package com.zentafen.androiddrive.api;

import com.zentafen.androiddrive.env.ServerEnv;

/**
 * Endpoint paths of the app's server, all built from one base URL. Names that stand for the same
 * endpoint share one path; the caller's HTTP method tells the uses of a path apart.
 */
public class ApiUrls {

	/**
	 * Read once when the class loads, like BusApiUrls.
	 */
	private static final String baseUrl = ServerEnv.apiBaseUrl;

	/**
	 * OAuth token (client_credentials, password, refresh_token grants)
	 */
	public static final String TOKEN_URL = baseUrl + "/v3/oauth/token";
	public static final String tokenUrl = TOKEN_URL;
	public static final String authUrl = TOKEN_URL;
	public static final String AUTHENTICATION_URL = TOKEN_URL;
	public static final String OAUTH_TOKEN = TOKEN_URL;
	public static final String OAUTH_TOKEN_URL = TOKEN_URL;

	/**
	 * 短信验证码: POST sends one
	 */
	public static final String SEND_CODE_URL = baseUrl + "/v3/verify_code";
	public static final String SEND_VERIFY_CODE = SEND_CODE_URL;
	/**
	 * 校验验证码
	 */
	public static final String VERIFY_CODE_URL = baseUrl + "/v3/verify_code/check";
	/**
	 * 语音验证码: GET the quota, POST places the call
	 */
	public static final String VOICE_CODE_URL = baseUrl + "/v3/verify_code/voice";
	/**
	 * 图形验证码 (image)
	 */
	public static final String CAPTCHA_IMAGE_URL = baseUrl + "/v3/captcha";
	/**
	 * 注册校验 (invite code)
	 */
	public static final String REGISTER_CHECK_URL = baseUrl + "/v3/register/check";

	/**
	 * The current user: GET reads it, POST registers, PUT updates name and gender
	 */
	public static final String USER_INFO_URL = baseUrl + "/v3/user";
	public static final String USER_INFO = USER_INFO_URL;
	public static final String userInfoUrl = USER_INFO_URL;
	public static final String REGISTER_CONFIG_URL = USER_INFO_URL;
	public static final String CLIENT_INFO = USER_INFO_URL;
	public static final String LOGIN_PROTECT_URL = USER_INFO_URL;
	public static final String configUrl = USER_INFO_URL;
	public static final String balanceUrl = USER_INFO_URL;
	public static final String couponCountUrl = USER_INFO_URL;
	public static final String cardListUrl = USER_INFO_URL;
	public static final String CREDIT_REFRESH = USER_INFO_URL;
	public static final String UPDATE_USER_INFO = USER_INFO_URL;
	/**
	 * 重置密码
	 */
	public static final String RESET_PASSWORD = baseUrl + "/v3/user/password";
	/**
	 * 上传头像 (multipart)
	 */
	public static final String UPLOAD_AVATAR = baseUrl + "/v3/user/avatar";
	/**
	 * 乘车偏好 of the account (POST)
	 */
	public static final String favouriteAddUrl = baseUrl + "/v3/user/favor";
	/**
	 * 乘车偏好 of one order (PUT)
	 */
	public static final String favouriteUpdateUrl = baseUrl + "/v3/order/favor";
	/**
	 * 常用乘车人
	 */
	public static final String passengerListUrl = baseUrl + "/v3/user/passengers";
	/**
	 * 企业账户
	 */
	public static final String ACCOUNT_LIST_URL = baseUrl + "/v3/user/corporates";
	public static final String CORPORATE_ACCOUNT_LIST = ACCOUNT_LIST_URL;
	/**
	 * 充值
	 */
	public static final String rechargeUrl = baseUrl + "/v3/user/recharge";

	/**
	 * 最新版本 (the settings' update check)
	 */
	public static final String APP_VERSION_URL = baseUrl + "/v3/app/version";

	/**
	 * 启动配置
	 */
	public static final String CITY_DATA = baseUrl + "/v3/config";
	/**
	 * 城市、银行等数据版本
	 */
	public static final String DATA_VERSIONS = baseUrl + "/v3/config/data";
	/**
	 * 价格表
	 */
	public static final String PRODUCT_TYPES = baseUrl + "/v3/config/price";
	/**
	 * 客服
	 */
	public static final String SERVICE_STAFF = baseUrl + "/v3/config/staff";
	/**
	 * 银行卡 BIN 表
	 */
	public static final String binsUrl = baseUrl + "/v3/card/bins";
	public static final String CONFIG_URL = binsUrl;
	/**
	 * 定位城市
	 */
	public static final String LOCATION_CITY_URL = baseUrl + "/v3/city/locate";
	/**
	 * 首页 banner, by business_type
	 */
	public static final String bannerUrl = baseUrl + "/v3/banner";
	public static final String TEST_DRIVE_BANNER = bannerUrl;
	public static final String URL_BUS_HOME = bannerUrl;
	/**
	 * 首页订单消息
	 */
	public static final String HOME_ORDER_MSG = baseUrl + "/v3/home/orders";

	/**
	 * 预估价格
	 */
	public static final String ESTIMATE_FARE_URL = baseUrl + "/v3/order/estimate";
	/**
	 * order: POST submits, GET reads one order, PUT changes the passenger, DELETE removes it
	 * from my orders
	 */
	public static final String orderUrl = baseUrl + "/v3/order";
	public static final String submitOrderUrl = orderUrl;
	public static final String SUBMIT_ORDER_URL = orderUrl;
	public static final String orderQueryUrl = orderUrl;
	public static final String ORDER_DETAIL = orderUrl;
	public static final String orderDetailUrl = orderUrl;
	public static final String ORDER_STATUS = orderUrl;
	public static final String getOrderInfo = orderUrl;
	/**
	 * 抢单司机列表
	 */
	public static final String CAR_LIST = baseUrl + "/v3/order/drivers";
	public static final String DRIVER_LIST = CAR_LIST;
	/**
	 * 订单状态 (polled)
	 */
	public static final String ORDER_STATE = baseUrl + "/v3/order/state";
	/**
	 * 选择司机
	 */
	public static final String SUBMIT_ORDER = baseUrl + "/v3/order/driver";
	/**
	 * 切换支付账户
	 */
	public static final String MODIFY_ORDER = baseUrl + "/v3/order/account";
	public static final String MODIFY_ORDER_URL = MODIFY_ORDER;
	public static final String checkOrderStatusUrl = MODIFY_ORDER;
	/**
	 * 订单可用优惠券
	 */
	public static final String COUPON_LIST = baseUrl + "/v3/order/coupons";
	/**
	 * 使用优惠券
	 */
	public static final String USE_COUPON = baseUrl + "/v3/order/coupon";
	/**
	 * 取消订单: DELETE, or POST with a reason
	 */
	public static final String cancelOrderUrl = baseUrl + "/v3/order/cancel";
	public static final String CANCEL_ORDER = cancelOrderUrl;
	public static final String CANCEL_TRIP = cancelOrderUrl;
	/**
	 * The order, polled once a card is bound (CreditOrderStatusCallback reads it as an order)
	 */
	public static final String queryOrderUrl = orderUrl;
	/**
	 * 行车轨迹 of an order
	 */
	public static final String ORDER_TRACK = baseUrl + "/v3/order/track";
	/**
	 * 我的行程: unfinished and history orders, a page at a time
	 */
	public static final String ORDER_LIST = baseUrl + "/v3/orders";
	/**
	 * 支付订单
	 */
	public static final String payUrl = baseUrl + "/v3/order/pay";
	/**
	 * 账单疑问
	 */
	public static final String SUBMIT_BILL_DOUBT = baseUrl + "/v3/order/doubt";
	public static final String paymentDoubtUrl = SUBMIT_BILL_DOUBT;
	/**
	 * 支付结果 (signed wallet result)
	 */
	public static final String signedPayUrl = baseUrl + "/v3/pay/result";
	public static final String ALIPAY_RESULT_URL = signedPayUrl;

	/**
	 * 航班: recent numbers, search, one flight
	 */
	public static final String flightListUrl = baseUrl + "/v3/flight/recent";
	public static final String flightSearchUrl = baseUrl + "/v3/flight/search";
	public static final String flightInfoUrl = baseUrl + "/v3/flight";

	/**
	 * 司机位置
	 */
	public static final String DRIVER_LOCATION = baseUrl + "/v3/driver/location";
	/**
	 * 聊天消息
	 */
	public static final String CHAT_SEND = baseUrl + "/v3/chat";
	public static final String CHAT_MESSAGE = CHAT_SEND;
	/**
	 * 常用语
	 */
	public static final String COMMON_WORDS = baseUrl + "/v3/chat/words";
	public static final String JOURNEY_INFO = COMMON_WORDS;

	/**
	 * bound card: GET reads it, DELETE unbinds
	 */
	public static final String CREDIT_CARD_INFO = baseUrl + "/v3/card";
	public static final String payInfoUrl = CREDIT_CARD_INFO;
	public static final String creditInfoUrl = CREDIT_CARD_INFO;
	public static final String verifiedStatusUrl = CREDIT_CARD_INFO;
	public static final String bindStatusUrl = CREDIT_CARD_INFO;
	public static final String unbindCardUrl = CREDIT_CARD_INFO;
	public static final String CREDIT_CARD_UNBIND = CREDIT_CARD_INFO;
	/**
	 * foreign card: POST binds, GET reads the verification
	 */
	public static final String ABROAD_CARD_BIND = baseUrl + "/v3/card/abroad";
	public static final String BIND_ABROAD_CREDIT_CARD = ABROAD_CARD_BIND;
	public static final String ABROAD_CARD_INFO = ABROAD_CARD_BIND;
	public static final String ABROAD_CREDIT_INFO = ABROAD_CARD_BIND;

	/**
	 * 我的优惠券
	 */
	public static final String couponListUrl = baseUrl + "/v3/coupon";
	public static final String couponRedeemUrl = baseUrl + "/v3/coupon/redeem";
	public static final String couponPresentUrl = baseUrl + "/v3/coupon/present";

	/**
	 * 发票: GET the history, POST requests one
	 */
	public static final String INVOICE_HISTORY = baseUrl + "/v3/invoice";
	public static final String INVOICE_SUBMIT = INVOICE_HISTORY;
	public static final String INVOICE_CONTENTS = baseUrl + "/v3/invoice/contents";

	/**
	 * 评价
	 */
	public static final String GET_COMMENT_TAGS = baseUrl + "/v3/comment/tags";
	public static final String COMMENT_TAGS = GET_COMMENT_TAGS;
	public static final String SUBMIT_COMMENT = baseUrl + "/v3/comment";

	/**
	 * 司机详情
	 */
	public static final String DRIVER_INFO = baseUrl + "/v3/driver";
	public static final String DRIVER_DETAIL = DRIVER_INFO;
	public static final String driverInfoUrl = DRIVER_INFO;
	/**
	 * 司机评价 (limit 1 for the latest)
	 */
	public static final String DRIVER_COMMENTS = baseUrl + "/v3/driver/comments";
	public static final String latestCommentUrl = DRIVER_COMMENTS;
	public static final String DRIVER_COMMENT_LIST = DRIVER_COMMENTS;
	public static final String TEST_DRIVE_COMMENT_LIST = DRIVER_COMMENTS;
	/**
	 * 收藏司机: POST adds, DELETE removes
	 */
	public static final String COLLECT_DRIVER = baseUrl + "/v3/driver/favorite";
	public static final String favoriteUrl = COLLECT_DRIVER;
	public static final String favoriteDriverUrl = COLLECT_DRIVER;
	public static final String driverCollectUrl = COLLECT_DRIVER;
	/**
	 * 黑名单: POST adds, GET lists, DELETE removes
	 */
	public static final String BLACKLIST_DRIVER = baseUrl + "/v3/driver/blacklist";
	public static final String ADD_BLACKLIST = BLACKLIST_DRIVER;
	public static final String blackListUrl = BLACKLIST_DRIVER;
	public static final String blackListDeleteUrl = BLACKLIST_DRIVER;

	/**
	 * 常用地址: GET, POST, PUT, DELETE
	 */
	public static final String userAddressUrl = baseUrl + "/v3/user/address";
	public static final String commonAddressUrl = userAddressUrl;
	/**
	 * 历史地址: GET, DELETE
	 */
	public static final String historyUrl = baseUrl + "/v3/user/address/history";
	public static final String historyAddressUrl = historyUrl;
	/**
	 * 快捷方式: GET, POST creates, DELETE
	 */
	public static final String SHORTCUT_URL = baseUrl + "/v3/shortcut";
	public static final String CREATE_SHORTCUT_URL = SHORTCUT_URL;

	/**
	 * 推送设备注册
	 */
	public static final String URL_REGISTER_DEVICE = baseUrl + "/v3/device";
	/**
	 * 待收消息
	 */
	public static final String PERIODIC_REQUEST = baseUrl + "/v3/message/list";
	public static final String URL_SYNC_NEW_ORDER = PERIODIC_REQUEST;
	/**
	 * 消息详情 (marks it read)
	 */
	public static final String URL_MARK_MESSAGE_READ = baseUrl + "/v3/message";
}
