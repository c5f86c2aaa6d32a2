/*
 * Central store of static values: service endpoint URLs, request and storage keys, status codes,
 * message codes and local cache paths. Most URLs are built once, when the class initializes, as
 * HOST plus a path plus SYS_KEY or SYS_KEY_MEMBER, so each one already carries a query string and
 * further parameters are added with "&". Static fields initialize in textual order, and an
 * initializer cannot name a later field by simple name, so the base pieces must stay above the
 * URLs and paths built from them. Initialization also reads ExitAplication.language and calls
 * FileUtils.getSDPath(); if either throws, this class fails to initialize.
 */
package com.cydetia.trace.sp.common.constant;

import com.cydetia.trace.sp.application.ExitAplication;
import com.cydetia.trace.sp.common.utils.FileUtils;

import java.io.File;

public class FinalConstant {
	
	public static final String MDCCode="MDCCode";
	/**
	 * Read from the trace.host system property once, at class initialization; setting the property
	 * after that changes neither HOST nor any URL built from it, so it must be set before this
	 * class is first used.
	 */
	public static final  String HOST=System.getProperty("trace.host", "http://api.trace-platform.example");
	
	
	public static final  String REST="/rest/external/";
	
	public static final  String PROXY="";
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final  String SECREKEY="YOUR_SECRET_KEY";
	
	public static final String TOKENID ="tokenId";
	/**
	 * Concatenated a single time when the class initializes, so every URL ending in SYS_KEY
	 * carries whatever ExitAplication.language held at that moment. The leading "?" opens the
	 * query string, which is why later parameters such as IS_BAKC begin with "&".
	 */
	public static final  String SYS_KEY="?identificateKey=DJ-mc&language="+ExitAplication.language;
	
	/**
	 * Same shape as SYS_KEY with a different identificateKey; in this class only MEMBERBALANCE and
	 * MEMBER_CHANGE_BALANCE use it, and both are rooted at /rest/common rather than REST.
	 */
	public static final  String SYS_KEY_MEMBER="?identificateKey=mms&language="+ExitAplication.language;
		
	//中奖信息接口
	public static final String GETWINNINGINFO = HOST+REST+"winning/getWinningInfo"+SYS_KEY;
	//用户领取礼品后提交至服务器的接口
	public static final String ACCEPTPRIZE = HOST+REST+"winning/receivePrizeInfo"+SYS_KEY;
	
	/**
	 * 热门活动
	 */
	public static final String POPULARACTIVITIES=HOST+REST+"activities/getActivitiesList"+SYS_KEY;
	
	/**
	 * 会员专区订单
	 */
	public static final String MEMBERORDER=HOST+REST+"member/getMemberOrderList"+SYS_KEY;
	/**
	 * 会员信息
	 */
	public static final String MEMBERINFO=HOST+REST+"member/getMemberInfoByCcNo"+SYS_KEY;
	
	/**
	 * 获取会员金额，积分，等级
	 */
	public static final String MEMBERBALANCE=HOST+"/rest/common/selectBalance"+SYS_KEY_MEMBER;
	
	/**
	 * 获取会员余额变动列表
	 */
	public static final String  MEMBER_CHANGE_BALANCE=HOST+"/rest/common/selectBalanceList"+SYS_KEY_MEMBER;
	/**
	 * 积分专区订单
	 */
	public static final String INTEGRAL_THE_ORDER=HOST+REST+"points/getPointList"+SYS_KEY;
	/**
	 * 积分专区订单图片轮播
	 */
	public static final String BY_THE_PICTURE=HOST+REST+"points/getPointCarouselImg"+SYS_KEY;
	
	/**
	 * 溯源接口 商品详情
	 */
	public static final String TRACE_GOODSTRACEINFO = HOST+REST+"goods/getGoodsTraceInfo"+SYS_KEY;
	
	/**
	 * 溯源接口 商品详情 商品信息
	 */
	public static final String TRACE_GOODSBASEINFO =  HOST+REST+"goods/getGoodsInfo"+SYS_KEY;
	/**
	 * 溯源接口 厂商信息
	 */
	public static final String TRACE_COMPANYBASEINFO=HOST+REST+"company/getCompanyDetailInfo"+SYS_KEY;
	
	/**
	 * 溯源接口 上游信息
	 */
	public static final String TRACE_UPSTREAMINFO = HOST+REST+"company/getUpstreamInfo"+SYS_KEY;
	
	
	public static final String COMPLAINT = HOST+REST+"complaint/submitComplaintNative"+SYS_KEY;
	
	public static final String MANGO = HOST+REST+"cc/getBatchCcInfo"+SYS_KEY;
	
	/**
	 * 版本更新接口
	 */
	public static final  String VERSION_URL = HOST+REST+"base/getLatestVersionInfo"+SYS_KEY;
    /**
     * 获取颜色码是商品码还是厂商码
     */
    public static final  String TRACE_GOODSORCOMPANY = HOST+REST+"cc/getCcInfo"+SYS_KEY;
    
    public static final  String TRACE_COLORCODE_CATEGORY = HOST+REST+"cc/getCategoryIdByCcNo"+SYS_KEY;
    
    /**
	 * 上传图片
	 */
    public static final String UPLOADING_PICTURE= HOST+REST+"complaint/submitImageFile"+SYS_KEY;
    
    /** 商品类型列表接口*/
    
    public static final String GOODS_CATEGORY_LIST=HOST+"/templates/rootType"+SYS_KEY;
		
    
    /**
        * 我的收藏链接  和  我的讨论区链接
        * */
	   public static final  String MY_COLLECT=HOST+"/templates/com"+SYS_KEY+"&param.typeEngName=store_my&param.memberNo=";
	    
	    /**
	     * Like MY_COLLECT, this ends with an empty param.memberNo value, so callers must append
	     * the member number: for member M12 the result ends
	     * "...typeEngName=comment_my&param.memberNo=M12". The two URLs differ only in typeEngName.
	     */
	    public static final  String MY_COMMENT=HOST+"/templates/com"+SYS_KEY+"&param.typeEngName=comment_my&param.memberNo=";

     	    
    /**
     *    CATEGORYID="categoryId";
     */
    
    public static   String CATEGORYID="categoryId";
	
    /**
     * 最新资讯接口
     */
    public static final String NEWS_URL = HOST+REST+"news/getNewsList"+SYS_KEY;

    /**
     * Unlike most fields here, READNEWS and CATEGORYID are not final, so they are not compile-time
     * constants and any code can reassign them; readers always see the current value.
     */
    public static   String  READNEWS="readnews";


	/* 注册验证码 获取URL */
    public static final String GET_CHECK_CODE_URL = HOST+REST+"member/getAuthCode"+ SYS_KEY;
	// 会员注册获取验证码失败
	public static final String GET_PHONE_CHECK_CODE_ERROR = "0004";
	// 会员注册获取验证码失败 邮箱已经注册
	public static final String GET_EMAIL_CHECK_CODE_ERROR = "0020";
	// 会员注册获取验证码失败 会员与母婴证相绑定和手机号已经注册
	public static final String GET_NOT_PHONE_CHECK_CODE_ERROR = "0012";
	//会员注册获取验证码失败 邮箱无效
	public static final String GET_NOT_EMAIL_CHECK_CODE_ERROR = "0009";
	//会员注册获取验证码失败 母婴证无效
	public static final String GET_CHECK_CODE_ERROR1 = "0001";
	//会员注册获取验证码失败 母婴证已经被使用
	public static final String GET_CHECK_CODE_ERROR2 = "0007";
   /*会员注册接口*/
	public static final String REGISTER_MEMBER_URL =HOST+REST+"member/insMember"+SYS_KEY;
	/* 会员登录接口  */
	public static final String LOGIN_MEMBER_URL = HOST+REST+"member/memberLogin"+SYS_KEY;
	/* 找回密码	 */
 	public static final String FINDPASSWORD_MEMBER_URL = HOST+REST+"member/findMemberPassword"+SYS_KEY;
 	/* 会员密码修改	 */
 	public static final String CHANGE_PW_URL = HOST+REST+"member/updMemberPassword"+SYS_KEY;
 	
 	/* 会员信息更新	 */
 	public static final String UPDATE_MEMBER_URL = HOST+REST+"member/updMember"+SYS_KEY;
 	
 	//会员中心查看余额等级积分树
 	public static final String MEMBER_CARDNO ="member_cardno";
 	//会员中心余额树
 	public static final String ACTIVATE="activecode";
 	//会员中心用户验证树
     public static final String VIP_TYPE="vietype";
     //会员中心等级树
     public static final String MEMBER_LEVEL="member_level";
     //会员中心调用id
     public static final String MEMBERINFORMATION="member_information";
     //会员信息
     public static final String MEMBER_GENDER="gender";
     public static final String MEMBER_EMAIL="email";
     public static final String MEMBER_BIRTHDAY="birthday";
     public static final String MEMBER_CODE_ID="code_id";
     public static final String MEMBER_PHONENUMBER="phone_number";
     public static final String MEMBER_NICKNAME="member_nickname";
     public static final String MEMBER_CODIMG="member_codimg";
     
     //会员一码双证
     public static final String QR_CODE="QRCODE";
     //颜色码均有两码合一界面
     public static final String COLORCODE="COLORCODE";
     public static final String COLORCODE_V2="COLORCODE_V2";
     /**
 	 * 是会员还是游客common中 true 是会员 false是游客
 	 */
 	public static final String MEMBER = "member";
 	//游客专车码去login 传递 registerType
 	public static final String REGISTER_TYPE_PHONE ="0";
 	/**
 	 * The register types are the strings "0", "1" and "2", not ints, so comparisons must use
 	 * equals rather than numeric checks.
 	 */
 	public static final String REGISTER_TYPE_EMAIL ="1";
 	public static final String REGISTER_TYPE_MEMBER_CAR ="2";
 	
 	//注册是为了传uuid 用的登录没有uuid
 	public static final String REGISTER_UUID = "uuid";
 
 	
 	public static final String USER_PERMISSIONS ="user_permissions";

     /**
      * Starts with "&" because it is appended after SYS_KEY's query. It must stay declared above
      * ZSA_USER_PROTOCOL and the other ZSA_USER_ URLs, because their initializers use it by simple
      * name.
      */
     public static final String IS_BAKC="&isback=1";
     public static final String JOINT="&";
     public static final String PAGE_VALUE="002";
     public static final String PAGE_URL="001";
     public static final String ISCLICKCOMPLAINTS="isclickcomplaints";
     public static final String DIFFERENCE="difference";
     public static final String COMMPANYID="commpanyid";
    
    // 奖品领取状态代码: 
  	 
  	  public static final String PRIZE_RESULT_CODE_0000="0000" ;//操作成功
  	  
  	  public static final String PRIZE_RESULT_CODE_CJ001="CJ001";//无此优惠码
  	  
  	  public static final String PRIZE_RESULT_CODE_CJ002="CJ002";//此优惠码已被领用  	    	
  	
  	/**
  	 * 奖品是否被领取的  标识码
  	 */
  	public static final int GET_PRIZE_FLG_ONE=1;//已经领取
  	/**
  	 * These use the same 1 and 0 codes as WinningInfo's getPrizeFlg, and 0 is also that field's
  	 * value in a newly built WinningInfo.
  	 */
  	public static final int GET_PRIZE_FLG_ZERO=0;//没有领取
     
   public static final int IMAGE_CODE = 14;
   public static final String GUIDANCE = "guidance";
   public static final String GOODS = "good";
   public static final int image_pager_com = 215;
   public static final int image_pager_good = 216;
   public static final int upstreadmimage_pager_good = 218;
   
   /* 保密  */
   public static final String PRIVATE = "private";
   /* 公开  */
   public static final String PUBLIC = "public";
   public static final int LEVEL_ONE = 1;
   public static final int LEVEL_TWO = 2;
//   VIP级别
   public static final String DIAMOND_MEMBER = "003";
   /**
    * VIP levels are compared as text, so leading zeros matter: a level of "3" does not match
    * DIAMOND_MEMBER's "003".
    */
   public static final String GOLD_MEMBER = "002";
   public static final String SILVER_MEMBER = "001";
   public static final String COPPER_MEMBER = "000";
     
 	public static final int LEVEL_THREE = 3;
 	public static final int LEVEL_FOUR = 4;
 	public static final int LEVEL_ZERO = 0;
 	
 	
 	/** 商品扫码最新状态查询 */
 	public static final String CODE_STATUS_already="102";
 	
 	/**
 	 * Fixed gateway hosts, not derived from HOST, so the trace.host property does not affect them.
 	 */
 	public static final  String TW_HOST = "http://gateway-tw.trace-platform.example";
 	public static final  String CN_HOST = "http://gateway-cn.trace-platform.example";
 	/** 两个平台的币种   * */
 	public static final String CN = "￥";
 	public static final String TW = "NT$";
 	/**  平台的类型 */
 	public static final String ZH_CN = "zh-CN";
 	/**
 	 * Written as standard language tags, with a hyphen, so the exact spelling matters in any
 	 * comparison.
 	 */
 	public static final String ZH_TW = "zh-TW";
 	/** 条码类型 */
 	public static final String EAN_13 = "EAN-13";
 	public static final String EAN_8 = "EAN-8";
 	/**
 	 * Barcode format names held as text; a check against them must match the exact spelling, case
 	 * and hyphen included.
 	 */
 	public static final String UPC_E = "UPC-E";
 	/**
 	 * The handler_ constants in this class take the values 1 to 9 with no repeats, so a receiver
 	 * can switch on them; a new one needs a value not already used.
 	 */
 	public static final int handler_toCutImageFragMent = 1;
 	public static final int handler_toScanFragMent = 2;
 	/** 扫描到溯源 扫描到信息传递 */
 	public static final int handler_TracetoScanFragMent = 3;
 	public static final int handler_ScantoTraceFragMent = 4;
 	/** 溯源到商品厂商界面信息传递  */
 	public static final int handler_TracetoGoodsInfoFragMent = 5;
 	/** 溯源到会员界面信息传递    */
 	public static final int handler_EnterpriseMessageFragMent = 6 ;
 	
 	/** 图片上传的请求码 */
 	public static final int PHOTO_REQUEST_CUT = 15;
 	/** 新闻每页条数 */
 	public static final int NEWS_PAGE_SIZE = 15;
 	public static final String EXTENSION = "YUEFTE";
    /**  后退按钮判断 */
 	public static final int handler_trace2complaints = 7;
 	public static final int handler_traceToScanFragment1 = 8;
 	public static final int handler_traceToUpstreamFragment1 = 9;
 	public static final String SP_SETTING = "user_setting";
 	public static final String SP_SETTING_PLAY_SOUND = "play_sound";
 	public static final String SP_SETTING_PLAY_VIBRATE = "play_vibrate";
 	/**图片类型*/
 	public static final  String IMAGE_TYPE = "image/*";
 	/**失效时间   **/
 	public static final int LOSE_EFFICACY_TIME = 120;
 
 	
 	/*************<数据库静态变量表>**************/
 	// 数据库名
 	public static final String FILENAME = "mcts";

 	// 数据类型
 	public static final String VANISH = "vanishcode";
 	
 	/**
 	 * Complete URLs built from templates/com, SYS_KEY, a fixed typeEngName and IS_BAKC, giving a
 	 * query of the form
 	 * "?identificateKey=DJ-mc&language=<lang>&param.typeEngName=protocol&isback=1". Unlike
 	 * MY_COLLECT, nothing needs to be appended.
 	 */
 	public static final String ZSA_USER_PROTOCOL = HOST+"/templates/com"+SYS_KEY+"&param.typeEngName=protocol"+IS_BAKC;//会员协议
 	public static final String ZSA_USER_ABOUTUS = HOST+"/templates/com"+SYS_KEY+"&param.typeEngName=aboutus"+IS_BAKC;//会员区与我们
 	public static final String ZSA_USER_HELPER = HOST+"/templates/com"+SYS_KEY+"&param.typeEngName=helper"+IS_BAKC;//会员区帮助
 	
 	public static final int RESULT_NICKNAME = 1; // 昵称
 	public static final int RESULT_GENDER = 2; // 性别
 	/**
 	 * WINNINGFLG/UNWINNINGFLG and GET_PRIZE_MODE_ZERO/ONE mirror the 1/0 codes of WinningInfo's
 	 * winningFlg and getPrizeMode. Both fields default to 0, so a freshly built WinningInfo reads
 	 * as not won, with pickup at the retail terminal.
 	 */
 	public static final int WINNINGFLG=1;//中奖标识  具有中奖权限
 	public static final int UNWINNINGFLG=0;//不具有中奖权限
 	public static final int GET_PRIZE_MODE_ZERO=0;//零售终端领取 
 	public static final int GET_PRIZE_MODE_ONE=1;//快递领取
 	public static final String VANISHCODE_GOODS=HOST+REST+"vanishcode/getSuccessCodeList"+SYS_KEY;//冰点请求接口
 	public static final String ACTIVATECODE_GOODS=HOST+REST+"activecode/getSuccessCodeList"+SYS_KEY;//激活请求接口
 	public static final String VANISHCODE=HOST+REST+"vanishcode/sendVanishcodeDatas"+SYS_KEY;//冰点确认接口
 	public static final String ACTIVATECODE=HOST+REST+"activecode/sendActivecodeDatas"+SYS_KEY;//激活确认接口
 	public static final String COLOR_CODE_RANGE=HOST+REST+"company/getCompanyCcSectionListInfo"+SYS_KEY;
 	/**金额对应的余额 类型*/
 	public static final String BALANCE_TYPE_ZERO = "0";
 	public static final String BALANCE_TYPE_ONE="1";
 	public static final String BALANCE_TYPE_TWO="2";
 	public static final String BALANCE_TYPE_THREE="3";
 	public static final String BALANCE_TYPE_FOUR = "4";
	/** 颜色码类型*/
 	public static final String COLORTYPE_55="55"; //厂商码
 	public static final String COLORTYPE_58="58"; //零售码
 	
 	/**
 	 * Ends with an empty acticleUrl parameter; callers append the article address directly after
 	 * the "=".
 	 */
 	public static final String NEWS_DETAILS = HOST+"/templates/newscont"+SYS_KEY+"&acticleUrl=";
 	public static final String SEARCH_NEWS_URL = HOST+REST+"news/getSearchResultByKeyword"+SYS_KEY;
 	public static final String SEARCH_HISTORY = "search_history";
 	
 	//商品扫码成功
 	public static final String SCUESS_VANISHCODE="0";
 	//商品扫码失败
 	public static final String FAIL_VANISHCODE="1";
 	//商品码连接
 	public static final String MANUFACTURER_CODE= "002";
 	//零售码连接
 	public static final String RETAIL_TERMINAL_CODE= "006";
 	//物流码的连接
 	public static final String LOGISTICS_CODE= "005";
 	//加工商的连接
 	public static final String PROCESS_CODE= "003";
 	//渠道商
 	public static final String LEVEL_AGENCY_CODE= "004";
 	//运营商
 	public static final String GENERAL_AGENT_CODE = "001";
 	//服务中心码
 	public static final String SERVICECENTERCODE = "000";
 	/**
 	 * These share the "0" and "1" values of SCUESS_VANISHCODE and FAIL_VANISHCODE, so a status
 	 * string that equals one pair's value also equals the other's.
 	 */
 	public static final String SUCCESS = "0";		//成功
	public static final String FAILURE = "1";		//失败
 	public static final String BROADCAST_ACTION = "com.gov.trace.sp";
 	public static final String BROADCAST_EXTRA_KEY = "name";

 	//图片文件地址
 	public static String SD_PATH = "/com.cydetia.trace.sp";
 	// 本地缓存路径
 	public static String SDcard_PATH = FileUtils.getSDPath();
 	// 应用程序存储文件夹
 	public static String APP_DIR = SDcard_PATH + File.separator + ".zsa";
 	/**
 	 * SDcard_PATH and the directories under it are computed once at class initialization and are
 	 * not final, so reassigning SDcard_PATH later does not update APP_DIR or these paths. If
 	 * FileUtils.getSDPath() returned null, concatenation would produce paths starting with the
 	 * text "null" rather than failing. Each path ends with File.separator, so a file name is
 	 * appended directly: on a '/' system, APK_IMG + "a.png" gives <sd>/.zsa/.img/a.png.
 	 */
 	public static String APK_IMG = APP_DIR + File.separator + ".img"
	+ File.separator;
 	public static String NEWS_CACHE_PATH = APP_DIR + File.separator
	+ ".news" + File.separator;
 	public static String FAIL_COLORCODE_PATH = APP_DIR + File.separator
	+ ".colorcodes" + File.separator;
 	public static String APK_UPDATE = APP_DIR + File.separator + ".update"
	+ File.separator;
 	/**
 	 * APK_UPDATE ends with a separator, so APK_UPDATE + APK_NAME forms a file path inside the
 	 * update folder.
 	 */
 	public static String APK_NAME = "Cfts.apk";
 	
 	/**
 	 * HISTORY_TRACE and SCAN_TRACE are reassignable strings "2" and "1", unlike the final
 	 * constants around them.
 	 */
 	public static String  HISTORY_TRACE = "2";
 	public static String  SCAN_TRACE = "1";
 	public static String FLAG="flag";
 	
}
