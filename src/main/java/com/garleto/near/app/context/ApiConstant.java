/*
 * Central store of the strings the app uses to talk to its server: request parameter keys and
 * values, service addresses, action names, and on/off switches and credentials for reward-wall
 * integrations. Fields marked final are compile-time constants, and the compiler copies them into
 * every class that reads them. Fields without final are plain statics that any code can reassign,
 * so at any moment they hold whatever was last written, not necessarily the literal shown here.
 */
package com.garleto.near.app.context;

public class ApiConstant {

	public final static  String HTTPREQUESTPARAM_KEY="up_add_jifen";

	/**
	 * Not final, unlike the key above it, so each read sees the current runtime value, and a
	 * change affects every later reader in the process.
	 */
	public  static  String HTTPREQUESTPARAM_NAME_VALUE="12259";
	/**
	 * 锁定城市
	 */
	public  static  String HTTPREQUESTPARAM_NAME_VALUE2="";
	
	public final static  String HTTPREQUESTPARAM_KEY2="one";

	/**
	 * 上传商品发起file==dir
	 * 用户发布服务和售卖商品分为2种不同的file，1.发起file
                        2.售买file
	 */
	public final static  String HTTPREQUESTPARAM_KEY3="dir";
	public  static  String HTTPREQUESTPARAM_NAME_VALUE3="新疆特产";

	/**
	 * Also mutable; publish_opentxt_VALUE below starts empty, so joining it to a host gives the
	 * bare host until something assigns it.
	 */
	public  static  String publish_type_VALUE="334";
	/**
	 * 公告栏 host+ publish_opentxt_VALUE
	 */
	public  static  String publish_opentxt_VALUE="";
	/**
	 * m1加密串
	 */
	public final static String _MD5 ="YOUR_MD5_KEY";
	public final static String _MD6 ="add";
	/**
	 * 服务器地址
	 */
	public final static String API_site = "http://app3.nearby-app.example";
	/**
	 * A complete address with its query string already attached, kept apart from API_BASE and not
	 * built from API_app.
	 */
	public final static String API_JIFEN = "http://jifen.nearby-app.example/ashx/jifen.ashx?get=up_jifen";

	/**
	 * HttpApiConstant
	 */
	public final static String API_app = "app3";
	/**
	 * Joining two final literals is folded at compile time, so readers of API_BASE get the full
	 * string inlined. After editing API_app, rebuild every class that uses API_BASE, or it keeps
	 * the old host.
	 */
	public final static String API_BASE = "http://" + API_app
			+ ".nearby-app.example/ashx/api4.ashx";
	/**
	 * 公共api
	 */
	public final static String APKPACKAGE = "apkpackage";//获取apk包名
	
	/**
	 * 首页物品列表
	 */
	public final static String API_GOODSLIST = "goods_list";

	/**
	 * 首页物品详情
	 */
	public final static String API_GOODSDETAIL = "goods_detail";

	/**
	 * 首页物品购买
	 */
	public final static String API_GOODSBUY = "goods_buy";

	/**
	 * 获取个人信息
	 */
	public final static String API_MYINFO = "my_info3";

	/**
	 * 更新个人信息
	 */
	public final static String API_UPDATEINFO = "update_info3";

	/**
	 * 个人信息_我的购买列表页
	 */
	public final static String API_BUYLIST = "my_message";

	/**
	 * 个人信息_我的购买列表页_取消订单
	 */
	public final static String API_BUYCANCEL = "my_buyupdate";

	/**
	 * 個人訊息_銷售訂單列表頁
	 */
	public final static String API_SALELIST = "my_salelist";

	/**
	 * 個人訊息_銷售訂單列表頁_發貨
	 */
	public final static String API_SALESHIP = "my_saleupdate";

	/**
	 * 售貨訂單詳情
	 */
	public final static String API_SALEDETAIL = "my_saledetail";

	/**
	 * 上传头像
	 */
	public final static String API_UPLOADICON = "up_pic_user";
	/**
	 * 上传发布图片
	 */
	public final static String API_UPLOADPIC = "up_pic";
	/**
	 * 發起記錄列表
	 */
	public final static String API_PUBLISHLIST = "my_publishlist";
	/**
	 * 發起記錄列表更新
	 */
	public final static String API_PUBLISHUPDATE = "my_publishupdate";
	/**
	 * 發起記錄列表刪除
	 */
	public final static String API_PUBLISHDELETE = "my_publishdelete";
	/**
	 * 結算記錄列表
	 */
	public final static String API_BILLLIST = "my_billlist";
	
	/**
	 * 用户的历史帖子记录
	 */
	public final static String API_HISGOODSLIST = "his_goods_list";
	
	/**
	 * 获取发起物品图片内容
	 */
	public final static String API_PUBLISH_PRODUCT = "publish_content";
	/**
	 * 获取发起物品类型
	 */
	public final static String API_PUBLISH_TYPE = "publish_type";
	/**
	 * 发起物品图片内容接口
	 */
	
	public final static String API_PUBLISH_ITEM = "publish_item";
	
	/**
	 * 找話題下的话题列表
	 */
	
	public final static String API_MESSAGELIST = "message_list";
	
	/**
	 * 话题留言
	 */
	
	public final static String API_MESSAGEPOST = "message_submit";
	
	
	/**
	 * 相关帖子列表
	 */
	
	public final static String API_RELATIVEGOODSLIST = "relative_goods_list";
	/**
	 * 评论列表
	 */
	
	public final static String GOOD_COMMENT = "comment_list";
	/**
	 * 话题列表
	 */
	
	public final static String GOOD_FORUMCOMMENT = "bbs_list";
	
	/**
	 * 发表话题评论
	 */
	public final static String  FORUMCOMMENT_ADD= "bbs_add";
	
	/**
	 * 发起聊天
	 */
	public final static String API_CHATSUBMIT = "chat_submit";
	/**
	 * 聊天列表
	 */
	public final static String API_CHATLIST = "chat_list";
	/**
	 * 聊天付款
	 */
	public final static String API_CHATPAY = "chat_pay";

		/**
		 * Reward-wall settings from here on are not final, so each ID, key and switch holds the
		 * value last assigned in this process.
		 */
		public static String JFQ_APPX_ID ="a";
		public static String JFQ_APPX_KEY="a";
		/**
		 * 0关闭积分墙  1开启
		 */
		public static String JFQ_APPX_ISOPEN="1";
		/**
		 * 广告页面开关
		 */
		public static String START_PAGE_ISOPEN="1";
		
		 /***jifenqiang****/
		public static String JFQ_YOUMI_ID ="a";
		public static String JFQ_YOUMI_KEY="a";
		
		public static String JFQ_QUMI_ID ="a";
		public static String JFQ_QUMI_KEY="a";
		
		/**
		 * The DIANJOY, WAPS and D7 entries have a key but no ID field, unlike the ID and key pairs
		 * around them.
		 */
		public static String JFQ_DIANJOY_KEY ="a";
		
		public static String JFQ_WAPS_KEY ="a";
		
		public static String JFQ_D7_KEY ="a";
		
		public static String JFQ_MOPAN_ID ="a";
		
		public static String JFQ_MOPAN_KEY ="a";
}
