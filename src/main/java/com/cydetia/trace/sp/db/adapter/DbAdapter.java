/*
 * Stores and reads an Android app's local SQLite records: scanned goods history, winning info, one
 * member profile, search history, read news ids, activation and deactivation history, and code
 * ranges per company. Nearly every method calls open() to fetch the writable database into the
 * static mDatabase, runs one query or write, then closes it before returning. Because the database
 * is closed after each call, a method that calls another one must call open() again before
 * touching mDatabase. insertCodeRang and the four-argument deleteByRange neither open nor close
 * the database, so the caller must call open() first. The instance field cursor is overwritten by
 * most queries.
 */
package com.cydetia.trace.sp.db.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydetia.trace.sp.bean.ColorCodeRangeEntity;
import com.cydetia.trace.sp.bean.DestoryActivateHistoryEntity;
import com.cydetia.trace.sp.bean.Goods;
import com.cydetia.trace.sp.bean.GoodsEntity;
import com.cydetia.trace.sp.bean.GoodsExt;
import com.cydetia.trace.sp.bean.Member;
import com.cydetia.trace.sp.bean.WinningInfo;
import com.cydetia.trace.sp.common.utils.Lg;
import com.cydetia.trace.sp.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every instance shares the static mDatabase, so an open() or close() through one instance affects
 * all others.
 */
public class DbAdapter {

	private ColorCodeRangeEntity mRangeEntity;
	private static final String TAG = DbAdapter.class.getSimpleName();
	private Context context = null;
	private DbHelper mDbHelper = null;

	/**
	 * Reassigned by each open(). It is only usable between an open() and the next close(),
	 * including the close() that most methods here perform themselves.
	 */
	private static SQLiteDatabase mDatabase;
	/**
	 * Holds the single instance created lazily by getInstance.
	 */
	private static DbAdapter mDbAdapter = null;
	private String TABLE_NAME = "HISTORY_GOODS";
	private String WINNING_INFO = "winning_info";
	private String TABLE_NAME_MEMBER = "Member";
	/**
	 * Shared scratch cursor that most queries assign. Methods that declare a local cursor do not
	 * touch this field.
	 */
	private Cursor cursor = null;
	/**
	 * Row limit used for trimming the goods history and for capping the lists returned by findAll
	 * and findWinningAll.
	 */
	private int maxCount = 50;

	/**
	 * These hold the entity most recently built by a read loop. The lists keep their own
	 * references to each built entity.
	 */
	private GoodsEntity mGoodsEntity = null;
	private GoodsExt mGoodsExt = null;
	private WinningInfo winningInfo = null;
	private DestoryActivateHistoryEntity mHistoryEntity = null;

	/**
	 * Only creates the helper. The database is not opened until open() is called.
	 */
	public DbAdapter(Context context) {
		this.context = context;
		mDbHelper = new DbHelper(context);
	}

	/**
	 * SQLiteOpenHelper.getWritableDatabase returns the open database or reopens it after a
	 * close(), so calling open() repeatedly is how each method regains a usable handle.
	 */
	public DbAdapter open() {

		mDatabase = mDbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * 启动事务
	 */
	public void start() {

		// Pair this with end(), or with sucess() followed by endTransaction(). Calling
		// endTransaction() without sucess() rolls the transaction back. Any method that calls
		// close() in between ends the connection the transaction runs on.
		mDatabase.beginTransaction();

	}

	/**
	 * 事务结束
	 */
	public void end() {

		/** 事务执行成功 */
		mDatabase.setTransactionSuccessful();
		/** 结束事务 */
		mDatabase.endTransaction();
	}

	/**
	 * 事务提交
	 */
	public void sucess() {
		/** 事务执行成功 */
		mDatabase.setTransactionSuccessful();
	}

	/**
	 * Without a prior sucess() call, this rolls back everything done since start().
	 */
	public void endTransaction() {

		/** 结束事务 */
		mDatabase.endTransaction();
	}

	/**
	 * After this, any method that uses mDatabase without calling open() first works on a closed
	 * database.
	 */
	public void close() {

		mDatabase.close();
	}

	/**
	 * The context passed on the first call is the one kept. Contexts passed on later calls are
	 * ignored.
	 */
	public static DbAdapter getInstance(Context context) {
		if (mDbAdapter == null) {
			mDbAdapter = new DbAdapter(context);
		}
		return mDbAdapter;
	}

	/**
	 * 查询会员信息
	 */
	public Member queryMember() {

		// Columns are read by position, so these reads depend on the Member column order. If
		// several rows exist, the last one read wins. With no rows the result is null.
		open();
		Member member = null;
		cursor = mDatabase.query(TABLE_NAME_MEMBER, null, "", new String[] {}, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				member = new Member();
				member.setVipCardNo(cursor.getString(1));

				member.setVipLevel(cursor.getString(7));

				member.setNextVipLevel(cursor.getString(25));
				member.setNextLevelPoint(cursor.getString(26));
				member.setSumPoint(cursor.getString(27));
				member.setUsePoint(cursor.getString(28));
				member.setTermUsePoint(cursor.getString(29));
				member.setConPointRule(cursor.getString(30));
			}
		}
		cursor.close();
		mDatabase.close();
		return member;
	}

	/* 添加数据 */
	public void insertData(Goods goods) {

		// Deleting before inserting keeps one row per ccNo, and a rescanned code gets a fresh
		// info_id. Both calls close the database, which is why open() follows.
		if (findByColorCodeNo(goods.getCcNo())) { // 判断查询到的是否是空
			deleteByColorCodeNo(goods.getCcNo());
		}

		open();
		ContentValues value = new ContentValues();
		value.put("ccNo", goods.getCcNo()); // 添加的数据
		// Numeric values are stored as their string form, for example a scanDate of 1700 is
		// written as "1700".
		value.put("scanDate", goods.getScanDate() + "");
		value.put("goodsId", goods.getId() + "");
		value.put("goodsName", goods.getName());
		value.put("commentNum", goods.getCommentNum() + "");
		value.put("releaseDate", goods.getProduceDate());
		value.put("terminalId", "");
		value.put("terminalName", "");
		value.put("salePrice", goods.getUniformPrice() + "");
		value.put("uniformPrice", goods.getUniformPrice());
		value.put("spec", goods.getSpec());
		value.put("shelfLife", goods.getShelfLifeExpDate());
		value.put("origin", goods.getCountry());
		value.put("brand", "");
		value.put("imgUrl", goods.getImgUrl());
		value.put("compressImageUrl", goods.getCompressImgUrl());
		value.put("categoryId", goods.getCategoryId());

		mDatabase.insert(TABLE_NAME, null, value); // 插入数据
		mDatabase.close();
	}

	/* 添加中奖信息数据 */
	public void insertWinningInfoData(WinningInfo winningInfo) {
		if (winningInfo != null) {

			// Same delete-then-insert pattern as insertData, keyed on cc_no in winning_info, so
			// each code keeps only its latest winning row.
			if (findByActivityNo(winningInfo.getCc_no())) { // 判断查询到的是否是空
				deleteByActivityNo(winningInfo.getCc_no());
			}

			open();
			ContentValues value = new ContentValues();
			value.put("cc_no", winningInfo.getCc_no()); // 添加的数据
			value.put("winningFlg", winningInfo.getWinningFlg());
			value.put("activityId", winningInfo.getActivityId());
			value.put("startDate", winningInfo.getStartDate());
			value.put("endDate", winningInfo.getEndDate());
			value.put("rewardLevel", winningInfo.getRewardLevel());
			value.put("prizeName", winningInfo.getPrizeName());

			value.put("simpleImgUrl", winningInfo.getSimpleImgUrl());
			value.put("imgUrl", winningInfo.getImgUrl());
			value.put("prizePrice", winningInfo.getPrizePrice());
			value.put("prizeExplain", winningInfo.getPrizeExplain());
			value.put("sponsorCompanyName", winningInfo.getSponsorCompanyName());
			value.put("sponsorCompanySimpleName", winningInfo.getSponsorCompanySimpleName());

			value.put("getPrizeFlg", winningInfo.getGetPrizeFlg());
			value.put("vipCardNo", winningInfo.getVipCardNo());

			mDatabase.insert(WINNING_INFO, null, value);
			mDatabase.close();
		}
	}

	/* 根据色码号查询 */
	public boolean findByColorCodeNo(String ccNo) {
		open();
		cursor = mDatabase.query(TABLE_NAME, null, "ccNo = ?", new String[] { ccNo }, null, null, null);

		// Returns true when at least one row matches. The cursor and database are closed on both
		// branches before returning.
		if (cursor.moveToNext()) {// 判断游标是否为空

			cursor.close();
			mDatabase.close();
			return true;

		} else {
			cursor.close();
			mDatabase.close();
			return false;
		}

	}

	/* 根据色码号查询 */
	public boolean findByActivityNo(String cc_no) {
		open();
		cursor = mDatabase.query(WINNING_INFO, null, "cc_no = ?", new String[] { cc_no }, null, null, null);

		if (cursor.moveToNext()) {// 判断游标是否为空

			cursor.close();
			mDatabase.close();
			return true;

		} else {
			cursor.close();
			mDatabase.close();
			return false;
		}

	}

	/** 显示全部数据--默认倒叙显示 */
	public List<GoodsEntity> findAll() {
		List<GoodsEntity> list = new ArrayList<GoodsEntity>();

		// Trims the history down to maxCount rows, dropping the lowest info_id first, before reading
		// it back.
		if (findAllWithout() > maxCount) {
			deleteByInfoId();
		}

		open();
		// Newest scanDate comes first. Rows with equal scanDate are ordered by the higher info_id,
		// meaning the later insert comes first.
		String sql = "select * from " + TABLE_NAME + " order by scanDate" + " desc " + " , info_id" + " desc ";
		cursor = mDatabase.rawQuery(sql, null);
		Log.d("dxf", "===" + cursor.getCount());
		while (cursor.moveToNext()) { // 判断游标是否为空
			// Caps the list at maxCount entries even if the trim left more rows.
			if (cursor.getPosition() < maxCount) {

				// Columns are read by position, so these indexes depend on the column order of
				// HISTORY_GOODS.
				mGoodsExt = new GoodsExt(cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
						cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15),
						cursor.getString(16), cursor.getString(17));
				// GoodsEntity takes columns 1 to 5 and GoodsExt takes columns 7 to 17, both by
				// position.
				mGoodsEntity = new GoodsEntity(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
						cursor.getString(5));
				Log.d("dxf", "---" + mGoodsEntity);
				mGoodsEntity.setGoodsExt(mGoodsExt);

				list.add(mGoodsEntity);
			}

		}
		cursor.close();
		mDatabase.close();

		return list;
	}

	/** 显示中奖信息全部数据--默认倒叙显示 */
	public List<WinningInfo> findWinningAll(String vipCardNo) {

		List<WinningInfo> list = new ArrayList<WinningInfo>();
		open();
		// Newest insert comes first by _id, capped at maxCount rows.
		String sql = "select * from " + WINNING_INFO + " order by " + "_id" + " desc";
		cursor = mDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) { // 判断游标是否为空
			if (cursor.getPosition() < maxCount) {
				// Reads columns 0 to 15 by position, including _id at position 0, and fetches some
				// columns as int or long. Any change to the winning_info column order or types
				// must be matched here.
				winningInfo = new WinningInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3),
						cursor.getLong(4), cursor.getLong(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8),
						cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13),
						cursor.getInt(14), cursor.getString(15));
				list.add(winningInfo);
			}
		}
		cursor.close();
		mDatabase.close();

		return list;
	}

	/* 删除所有数据 */
	public void deleteAll(String table) {
		// The table name is concatenated into the SQL, and every row of that table is removed.
		String sql = "delete from " + table;
		open();
		mDatabase.execSQL(sql); // 通过操作SQL语句来删除
		mDatabase.close();
	}

	/** 显示更多全部的数据-- 返回条数 */
	public int findAllWithout() {
		// Counts rows by running a full select and reading the cursor's count. It opens and closes
		// the database, so findAll and deleteByInfoId reopen it after calling this.
		String sql = "select * from " + TABLE_NAME;
		open();
		cursor = mDatabase.rawQuery(sql, null);
		cursor.getCount();
		Log.d("dxf", "----" + cursor.getCount());
		cursor.close();
		mDatabase.close();

		return cursor.getCount();
	}

	/**
	 * 按照infoID来删除
	 */

	public void deleteByInfoId() {
		// Call this only when the table holds more than maxCount rows. With excess at zero nothing is
		// selected, and with excess negative SQLite treats the limit as unbounded and selects every
		// row. Example: 53 rows gives excess = 3, which selects the three rows with the lowest
		// info_id.
		int excess = findAllWithout() - maxCount;
		Log.d("dxf", "--findAllWithout() - count" + excess);
		// The limit "0,excess" takes the first excess rows in ascending info_id order, which are
		// the oldest inserts.
		String sql = "select * from " + TABLE_NAME + "  order by info_id  limit 0," + excess;
		open();
		cursor = mDatabase.rawQuery(sql, null);
		Log.i("dxf", "deleteByInfoId " + cursor.getCount());
		String ccNo;
		while (cursor.moveToNext()) {
			// Column 1 holds ccNo. Deletion goes through deleteByColorCodeNo, so every row with
			// that ccNo is removed. Because insertData deletes before inserting, that is normally
			// one row.
			ccNo = cursor.getString(1);
			Log.d("dxf", "--ccNo - " + ccNo);
			deleteByColorCodeNo(ccNo);

		}
		cursor.close();
		mDatabase.close();
	}

	/**
	 * 根据色码号删除
	 */
	public void deleteByColorCodeNo(String ccNo) {
		open();
		// Removes every row whose ccNo matches. A ccNo with no rows changes nothing.
		mDatabase.delete(TABLE_NAME, "ccNo= ?", new String[] { ccNo });
		mDatabase.close();
	}

	/**
	 * 根据活动码删除
	 */
	public void deleteByActivityNo(String cc_no) {
		open();
		mDatabase.delete(WINNING_INFO, "cc_no= ?", new String[] { cc_no });
		mDatabase.close();
	}

	/**
	 * 插入有关用户信息
	 */
	public void insertMember(Member member) {

		// The database is opened before the null check. Only the non-null branch calls close().
		open();
		if (member != null) {
			ContentValues values = new ContentValues();
			// check() turns each null getter result into an empty string, so no Member column is
			// written as NULL.
			values.put("vipCardNo", check(member.getVipCardNo()));
			values.put("codeId", check(member.getCodeId()));
			values.put("userName", check(member.getUserName()));
			values.put("nickName", check(member.getNickName()));
			values.put("realName", check(member.getRealName()));
			values.put("vipType", check(member.getVipType()));
			values.put("vipLevel", check(member.getVipLevel()));
			values.put("status", check(member.getStatus()));
			values.put("validity", check(member.getValidity()));
			values.put("sex", check(member.getSex()));
			values.put("birthdate", check(member.getBirthdate()));
			values.put("profession", check(member.getProfession()));
			values.put("mobileNo", check(member.getMobileNo()));
			values.put("telephone", check(member.getTelephone()));
			values.put("email", check(member.getEmail()));
			values.put("emailStatus", check(member.getEmailStatus()));
			values.put("checkStatus", check(member.getCheckStatus()));
			values.put("identityType", check(member.getIdentityType()));
			values.put("identityCard", check(member.getIdentityCard()));
			values.put("address", check(member.getAddress()));
			values.put("remark", check(member.getRemark()));
			values.put("codeImg", check(member.getCodeImg()));
			values.put("createTime", check(member.getCreateTime()));
			values.put("regType", check(member.getRegType()));
			values.put("nextVipLevel", check(member.getNextVipLevel()));
			values.put("nextLevelPoint", check(member.getNextLevelPoint()));
			values.put("sumPoint", check(member.getSumPoint()));
			values.put("usePoint", check(member.getUsePoint()));
			values.put("termUsePoint", check(member.getTermUsePoint()));
			values.put("conPointRule", check(member.getConPointRule()));
			// SQLiteDatabase.insert returns -1 on failure. The outcome is only logged, not
			// reported to the caller.
			if (mDatabase.insert(TABLE_NAME_MEMBER, null, values) == -1) {
				Log.i(TAG, "信息插入数据库失败!");
				Lg.i(TAG, "信息插入数据库失败!");
			} else {
				Log.i(TAG, "信息插入数据库成功!");
				Lg.i(TAG, "信息插入数据库成功!");
			}
			mDatabase.close();
		} else {
			Log.i(TAG, "用户信息为空,请从新填写!");
			Lg.i(TAG, "用户信息为空,请从新填写!");
		}
	}

	/**
	 * 修改用户信息
	 */
	public void updateMemberInfo(String vipCardNo, String nickName, String birthdate, String sex) {
		open();
		// The bind order nickName, birthdate, sex, vipCardNo matches the order of the four
		// placeholders in the statement.
		mDatabase.execSQL("update  Member set nickName = ?,birthdate = ?,sex = ?where vipCardNo = ?", new Object[] { nickName, birthdate,
				sex, vipCardNo });
		Lg.i(TAG, "数据库操作修改用户信息成功---!");
		mDatabase.close();
	}

	/**
	 * 根据会员卡号 查询用户信息
	 */
	public Member getUserListByVipCardNo(String vipCardNo) {
		open();
		// Reads the three columns by name, so their order in the table does not matter. If several
		// rows match, the last one wins. With no match the result is null.
		Cursor cursor = mDatabase.rawQuery("select nickName,sex,birthdate from Member where vipCardNo = ?", new String[] { vipCardNo });
		Member member = null;
		while (cursor.moveToNext()) {
			member = new Member();
			member.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
			member.setBirthdate(cursor.getString(cursor.getColumnIndex("birthdate")));
			member.setSex(cursor.getString(cursor.getColumnIndex("sex")));
		}
		cursor.close();
		mDatabase.close();
		return member;

	}

	/**
	 * 根据vipCareNo来删除用户信息
	 * 
	 * @param vipCardNo
	 *            会员号
	 * */
	public void deleteByVipCardNo(String vipCardNo) {
		open();
		mDatabase.delete(TABLE_NAME_MEMBER, "vipCardNo= ?", new String[] { vipCardNo });
		mDatabase.close();
	}

	// 保存搜索记录
	public void insertSearchHistory(String tableName, String searchText) {
		open();
		ContentValues values = new ContentValues();
		values.put("search_txt", searchText);
		// replace is INSERT OR REPLACE: a row that conflicts with a unique constraint on the table
		// is replaced rather than duplicated.
		mDatabase.replace(tableName, null, values);
		mDatabase.close();
	}

	// 保存已经阅读过的news
	public void insertNewsRead(String newsId) {
		open();
		ContentValues values = new ContentValues();
		values.put("newsid", newsId);
		mDatabase.replace("news_read", null, values);
		mDatabase.close();
	}

	// 查找所有阅读过的news id
	public List<String> findAllNewsReadData() {

		open();
		// An empty news_read table yields null, not an empty list, so callers must check for null.
		List<String> mHistorys = null;
		Cursor cursor = mDatabase.query("news_read", null, null, null, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			mHistorys = new ArrayList<String>();
			while (cursor.moveToNext()) {
				mHistorys.add(cursor.getString(cursor.getColumnIndex("newsid")));
			}
		}
		cursor.close();
		mDatabase.close();
		return mHistorys;
	}

	// 读历史
	public List<String> findAllSearchHistoryData() {
		open();
		List<String> mHistorys = null;
		// Like findAllNewsReadData, this returns null when search_history has no rows.
		Cursor cursor = mDatabase.query("search_history", null, null, null, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			mHistorys = new ArrayList<String>();
			while (cursor.moveToNext()) {
				mHistorys.add(cursor.getString(cursor.getColumnIndex("search_txt")));
			}
		}
		cursor.close();
		mDatabase.close();
		return mHistorys;
	}

	// 删除历史
	public void deleteSearchHistoryData() {
		open();
		mDatabase.delete("search_history", null, null);
		mDatabase.close();
	}

	/**
	 * Maps null to an empty string and returns any other value unchanged.
	 */
	public String check(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 插入停用激活历史 tableName:表名 entity:销毁和停用实体类
	 */
	public void insertVanishActivateHistory(String tableName, DestoryActivateHistoryEntity entity, String companyId) {
		// tableName is chosen by the caller. companyId is stored alongside each row so the history
		// can be filtered per company.
		open();
		ContentValues value = new ContentValues();
		value.put("time", entity.getTime());
		value.put("billsNo", entity.getBillsNo());
		value.put("totalNum", entity.getTotalNum());
		value.put("successNum", entity.getSuccessNum());
		value.put("failNum", entity.getFailNum());
		value.put("isSuccessFail", entity.getIsSuccessFail());
		value.put("companyId", companyId);

		mDatabase.insert(tableName, null, value); // 插入数据
		mDatabase.close();

	}

	/**
	 * 读取停用激活历史 tableName:表名
	 */
	public ArrayList<DestoryActivateHistoryEntity> selectVanishActivateHistory(String tableName, int isSuccessFail, String companyId) {
		ArrayList<DestoryActivateHistoryEntity> list = new ArrayList<DestoryActivateHistoryEntity>();
		open();
		// isSuccessFail is written into the SQL text while companyId is bound. For example, 1 and
		// "C1" give "where isSuccessFail=1 and companyId=?" with "C1" bound, sorted newest time
		// first.
		String sql = "select * from " + tableName + " where isSuccessFail=" + isSuccessFail + " and companyId=?"
				+ " order by time desc";
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(companyId) });
		while (cursor.moveToNext()) { // 判断游标是否为空
			// Column 0 is skipped. Columns 1 to 6 are read by position into the entity
			// constructor.
			mHistoryEntity = new DestoryActivateHistoryEntity(cursor.getLong(1), cursor.getString(2), cursor.getInt(3),
					cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
			list.add(mHistoryEntity);
		}
		cursor.close();
		mDatabase.close();
		return list;
	}

	/**
	 * 编辑历史记录 tableName:表名 billsNo:编码
	 */
	public void updateVanishHistoryByBillsNo(String tableName, String billsNo, String successNum) {
		open();
		// Sets successNum for the bill and resets failNum and isSuccessFail to 0. A row updated
		// this way is no longer counted by selectFailCount.
		String sql = "update " + tableName + " set " + "successNum=?," + "failNum=0," + "isSuccessFail=0"
				+ " where billsNo=?";

		mDatabase.execSQL(sql, new Object[] { successNum, String.valueOf(billsNo) }); // 通过操作SQL语句来更新
		mDatabase.close();
	}

	/**
	 * 删除所有激活停用历史
	 */
	public void deleteAllDesCode(String tableName, String companyId) {

		open();
		// Removes only this company's rows with isSuccessFail=0. Rows with isSuccessFail=1, which
		// selectFailCount counts, are kept.
		String sql = "delete from " + tableName + " " + "where isSuccessFail=0" + " and companyId=?";
		mDatabase.execSQL(sql, new Object[] { String.valueOf(companyId) }); // 通过操作SQL语句来删除
		mDatabase.close();
	}

	/**
	 * 查询失败的数量
	 */
	public int selectFailCount(String tableName, String companyId) {
		open();
		// Counts this company's rows with isSuccessFail=1.
		String sql = "select * from " + tableName + " where isSuccessFail=1" + " and companyId=?";
		cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(companyId) });

		int failCount = cursor.getCount();

		cursor.close();
		mDatabase.close();

		return failCount;
	}

	/**
	 * 删除历史表 tableName:表名 billsNo:编码
	 */
	public void deleteByBillsNo(String tableName, String billsNo) {
		open();
		mDatabase.delete(tableName, "billsNo= ?", new String[] { billsNo });
		mDatabase.close();
	}

	/**
	 * 保存编辑后的历史表 tableName:历史表 entity:停用激活实体类
	 */
	public void updateVanishHistory(String tableName, DestoryActivateHistoryEntity entity) {
		open();

		// Numeric fields are concatenated into the statement. Only billsNo is bound as a
		// parameter.
		String sql = "update " + tableName + " set " + "time=" + entity.getTime() + "," + "totalNum=" + entity.getTotalNum() + ","
				+ "successNum=" + entity.getSuccessNum() + "," + "failNum=" + entity.getFailNum() + "," + "isSuccessFail="
				+ entity.getIsSuccessFail() + " where " + "billsNo=?";

		mDatabase.execSQL(sql, new Object[] { String.valueOf(entity.getBillsNo()) });
		mDatabase.close();
	}

	/**
	 * 增加激活停用有效范围
	 * 
	 * tableName:名称 mEntity:实体类 companyId:公司标识
	 */
	public void insertCodeRang(String tableName, ColorCodeRangeEntity mEntity, String companyId) {
		// Neither opens nor closes the database. The caller must have called open(), and may wrap
		// several inserts between start() and end().
		ContentValues value = new ContentValues();
		// Prefixing "1" keeps leading zeros as digits: "0012" is stored as 10012. An input of 19
		// or more digits overflows long, and any non-digit input makes parseLong throw
		// NumberFormatException.
		value.put("ccNoFrom", Long.parseLong("1" + mEntity.getCcNoFrom())); // 添加的数据
		value.put("ccNoTo", Long.parseLong("1" + mEntity.getCcNoTo()));
		value.put("deleteFlg", mEntity.getDeleteFlg());
		value.put("companyId", companyId);
		mDatabase.insert(tableName, null, value); // 插入数据

	}

	/**
	 * 根据某个编码来查询表里的数据行 tableName:表名 codenum:码 companyId:公司标识
	 */
	public int selectCodeIsReange(String tableName, long codenum, String companyId) {
		open();
		// Stored bounds carry the leading 1 added by insertCodeRang, so codenum is compared
		// against prefixed values. For example, stored bounds 10012 to 10020 match a codenum of
		// 10015. The result is the number of matching ranges, with 0 meaning none.
		String sql = "select * from " + tableName + " where " + codenum + ">=ccNoFrom and " + codenum + "<=ccNoTo " + "and companyId=?";
		cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(companyId) });

		int rangeCount = cursor.getCount();

		cursor.close();
		mDatabase.close();

		return rangeCount;
	}

	/**
	 * 查询表中所有的范围 tableName:表名 companyId:公司标识
	 */
	public int selectReangeAllCount(String tableName, String companyId) {
		open();
		// Counts every range stored for this company, whatever its bounds.
		String sql = "select * from " + tableName + " where " + "companyId=?";
		cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(companyId) });

		int rangeCount = cursor.getCount();

		cursor.close();
		mDatabase.close();

		return rangeCount;
	}

	/**
	 * 删除对应范围 tableName:表名 ccNoFrom:小码区间 ccNoTo:大码区间 companyId:公司标识
	 */
	public void deleteByRange(String tableName, long ccNoFrom, long ccNoTo, String companyId) {
		// Needs an already open database, because this method does not call open() or close().
		// ccNoFrom and ccNoTo must equal the stored prefixed values exactly for a row to be
		// removed.
		String sql = "delete from " + tableName + " where " + "ccNoFrom=" + ccNoFrom + " and " + "ccNoTo=" + ccNoTo + " and "
				+ "companyId=?";

		mDatabase.execSQL(sql, new Object[] { String.valueOf(companyId) }); // 通过操作SQL语句来删除
	}

	/**
	 * 删除表中所有范围 tableName:表名 companyId:公司标识
	 */
	public void deleteByRange(String tableName, String companyId) {
		open();
		// Removes all of this company's ranges in one statement, then closes the database.
		String sql = "delete from " + tableName + " where " + "companyId=?";

		mDatabase.execSQL(sql, new Object[] { String.valueOf(companyId) }); // 通过操作SQL语句来删除
		mDatabase.close();
	}
}
