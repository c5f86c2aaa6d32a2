/*
 * Defines the schema of the app's local SQLite database "mcts.db" and creates it through Android's
 * SQLiteOpenHelper. The constructor only records the name and version. The framework calls
 * onCreate the first time the database is opened and no file exists, and onCreate runs eight
 * CREATE TABLE statements covering scan history, members, search history, destroyed and activated
 * code batches, code ranges, read news and prize records. onUpgrade runs when the stored version
 * is lower than DATABASE_VERSION and only writes a log line. Callers get the database through the
 * inherited getWritableDatabase or getReadableDatabase.
 */
package com.cydetia.trace.sp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.cydetia.trace.sp.common.utils.Lg;

public class DbHelper extends SQLiteOpenHelper {

	/**
	 * File name passed to SQLiteOpenHelper, so the database lives in the app's default databases
	 * directory, not at DB_PATH.
	 */
	private static final String DATABASE_NAME = "mcts.db";
	/**
	 * The helper compares this with the version stored in the file. Because onUpgrade below only
	 * logs, raising this value alters no existing tables.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = DbHelper.class.getSimpleName();
	/**
	 * Every column except the autoincrement key is text, including prices and dates, so callers
	 * must convert values themselves and sorting on them is textual.
	 */
	private static final String CREATE_TABLE_HISTORY_GOODS = "create table HISTORY_GOODS"
			+ "(info_id integer not null primary key autoincrement,"
			+ "ccNo varchar(255),"
			+ "scanDate varchar(255),"
			+ "goodsId varchar(255),"
			+ "goodsName  varchar(255),"
			+ "commentNum varchar(255),"
			+ "releaseDate varchar(255),"
			+ "terminalId  varchar(255),"
			+ "terminalName  varchar(255),"
			+ "salePrice  varchar(255),"
			+ "uniformPrice varchar(255),"
			+ "spec varchar(255),"
			+ "shelfLife varchar(255),"
			+ "origin varchar(255),"
			+ "brand varchar(255),"
			+ "imgUrl varchar(255),"
			+ "compressImageUrl varchar(255),"
			+ "categoryId varchar(255)"
			+ ")";
	/**
	 * 创建用户表
	 */
	private static final String CREATE_USER = "create table Member(member_id integer not null primary key autoincrement, vipCardNo text not null,"
			+ "codeId text not null, "
			+ "userName text not null, "
			+ "nickName text not null, "
			+ "realName text not null, "
			+ "vipType text not null, "
			+ "vipLevel text not null, "
			+ "status text not null, "
			+ "validity text not null, "
			+ "sex text not null, "
			+ "birthdate text not null, "
			+ "profession text not null, "
			+ "mobileNo text not null, "
			+ "telephone text not null, "
			+ "email text not null, "
			+ "emailStatus text not null, "
			+ "checkStatus text not null, "
			+ "identityType text not null, "
			+ "identityCard text not null, "
			+ "address text not null, "
			+ "remark text not null, "
			+ "codeImg text not null, "
			+ "createTime text not null, "
			+ "regType text not null, "
			+ "nextVipLevel text not null, "
			+ "nextLevelPoint text not null,"
			+ "sumPoint text not null, "
			+ "usePoint text not null,"
			+ "termUsePoint text not null, "
			+ "conPointRule text not null)";

	/**
	 * 删除用户表
	 */
	private static final String DROP_USER = "DROP TABLE Member";
	
	/**
	 * 添加用户成长值字段
	 */
	private static final String ADD_USER_FIELD = "ALTER TABLE Member add "
			+ "(nextVipLevel text not null, " + "nextLevelPoint text not null , "
			+ "sumPoint text not null, "
			+ "usePoint text not null , "
			+ "termUsePoint text not null, "
			+ "conPointRule text not null)";
	/**
	 * 创建 搜索历史 记录表
	 */
	private static final String CREATE_TABLE_SEARCH_HISTORY = "create table search_history (search_txt text primary key not null)";
	/**
	 * 我的作废码的表
	 */
	private static final String CREATE_DESTORYCODE_HISTORY = "create table DestoryCode_History(info_id integer not null primary key autoincrement,"
																								+ "time long,"
																								+"billsNo varchar(255),"
																								+"totalNum integer,"
																								+"successNum integer,"
																								+"failNum  integer,"
																								+"isSuccessFail integer,"
																								+"companyId varchar(255)"
																								+ ")";
	/**
	 * 我的激活码的表
	 */
	private static final String CREATE_ACTIVATEYCODE_HISTORY = "create table ActiateCode_History(info_id integer not null primary key autoincrement,"
																								+ "time long,"
																								+"billsNo varchar(255),"
																								+"totalNum integer,"
																								+"successNum integer,"
																								+"failNum  integer,"
																								+"isSuccessFail integer,"
																								+"companyId varchar(255)"
																								+ ")";
	
	/**
	 *作废码范围
	 */
	private static final String CREATE_COLORCODERANGE_GOODS = "create table ColorCode_Range(info_id integer not null primary key autoincrement,"
																								+"ccNoFrom long,"
																								+"ccNoTo long,"
																								+ "deleteFlg varchar(255),"
																								+"companyId varchar(255)"
																								+ ")";

	
	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.cydetia.trace.sp";
	/**
	 * Built by string concatenation when the class loads; within this class it is only written to
	 * the log in onCreate.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "zhongshian" + ".db";

	/**
	 * Kept from the constructor; nothing in this class reads it afterwards.
	 */
	Context context;
	
	/**
	 * The text primary key means a second insert of the same newsid violates the constraint unless
	 * the caller picks a conflict strategy; search_history follows the same rule for search_txt.
	 */
	private static final String NEWS_READ = "create table news_read (newsid text primary key not null)";
	/**
	 * One row per prize record; _id autoincrements, while cc_no and vipCardNo are plain text with
	 * no uniqueness, so repeated records for one code can coexist.
	 */
	private static final String WINNING_INFO = "create table winning_info(_id integer not null primary key autoincrement, " +
																"cc_no text, " +
																"winningFlg integer," +
																"activityId text," +
																"startDate text," +
																"endDate text, " +
																"rewardLevel integer," +
																"prizeName text," +
																"simpleImgUrl text," +
																"imgUrl text, " +
																"prizePrice text," +
																"prizeExplain text," +
																"sponsorCompanyName text," +
																"sponsorCompanySimpleName text, " +
																"getPrizeFlg integer," +
																"vipCardNo text)";
	//构造函数
	public DbHelper(Context context) {
		// A null CursorFactory selects the default cursor. No file is opened here; that happens
		// lazily on the first getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null,  DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		Lg.i(TAG, DB_PATH + "目录");
		Lg.i("tag", "创建数据库");
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
		// throws, none of the tables are kept and creation is retried on the next open.
		db.execSQL(CREATE_TABLE_HISTORY_GOODS);
		db.execSQL(CREATE_USER);
		db.execSQL(CREATE_TABLE_SEARCH_HISTORY);
		db.execSQL(CREATE_DESTORYCODE_HISTORY);
		db.execSQL(CREATE_ACTIVATEYCODE_HISTORY);
		db.execSQL(CREATE_COLORCODERANGE_GOODS);
		db.execSQL(NEWS_READ);
		db.execSQL(WINNING_INFO);
	}
	
	/**
	 * Called only when the stored version is below DATABASE_VERSION; with the version at 1 it is
	 * never reached on a fresh install.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Lg.d(TAG, "数据库升级");
	}

}
