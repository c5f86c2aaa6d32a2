/*
 * Holds one prize record for a scanned code, with the fields the sample in its block comment
 * shows: identifiers, the winning flag, the activity period, prize details, sponsor names, a VIP
 * card number and two pickup fields. Every field is a plain private value with a matching getter
 * and setter. Nothing checks ranges or keeps fields consistent with each other. The flags are ints
 * whose 0/1 codes match the WINNINGFLG, GET_PRIZE_FLG and GET_PRIZE_MODE constants in
 * FinalConstant. All fields are strings or primitives, so the whole record goes into its
 * serialized form.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class WinningInfo implements Serializable {

	/**
	 * Fixed at 1, so adding or removing fields does not by itself make older serialized instances
	 * unreadable; fields missing from an older stream come back as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * => <{}> "status" => "0", "result" => <{}> "100" => <{}> "_id" =>
	 * "5189abcda828187feb8b4818" "cc_no" => "C00000000000000001"
	 * "winningFlg" => 1( 1:中奖  0:没中奖) "activityId" =>
	 * "activity20130509105824070497" "startDate" => 1368071904000
	 * "endDate" => 1369362371000 "rewardLevel" => 1( 1-4) "prizeName"
	 * => "Prize 1" "simpleImgUrl" => "..." "imgUrl" => "..." "prizePrice" =>
	 * "¥25491.23" "prizeExplain" => "Prize Explain 1" "sponsorCompanyName"
	 * => "..." "sponsorCompanySimpleName" =>
	 * "Simple Name" "vipCardNo" => "MA0000000001"
	 */

	/**
	 * _id;
	 */
	private String _id;
	/**
	 * 扫描码
	 */
	private String cc_no;
	/**
	 * 中奖标识   0：未中奖    1：中奖
	 */
	private int winningFlg;
	/**
	 * 活动id  一个colorcode 唯一
	 */
	private String activityId;
	/**
	 * 开始时间
	 */
	private long startDate;
	/**
	 * 结束时间
	 */
	private long endDate;
	
	/**
	 * 中奖奖品等级
	 */
	private int rewardLevel;
	
	/**
	 * 礼品名称
	 */
	private String prizeName;
	/**
	 * 礼品缩略图 地址
	 */
	private String simpleImgUrl;
	/**
	 * 礼品原图地址
	 */
	private String imgUrl;
	/**
	 * 礼品价格
	 */
	private String prizePrice;
	/**
	 * 礼品说明
	 */
	private String prizeExplain;
	/**
	 * 赞助商名称
	 */
	private String sponsorCompanyName;
	/**
	 * 赞助商简称
	 */
	private String sponsorCompanySimpleName;
	/**
	 * vipCardNo
	 */
	private String vipCardNo;
	
	/**
	 * 零售终端领取奖品标识    0：未领取   1：已经领取
	 */
	private int getPrizeFlg;
	
	/**
	 * 中奖后领取奖品方式  0：专柜领取   1:  消费者本人快递
	 */
	private int getPrizeMode;
	
	/**
	 * The 16-argument constructor never sets getPrizeMode, so it stays 0, the retail-terminal
	 * pickup code, unless this setter is called afterwards.
	 */
	public int getGetPrizeMode() {
		return getPrizeMode;
	}

	public void setGetPrizeMode(int getPrizeMode) {
		this.getPrizeMode = getPrizeMode;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getCc_no() {
		return cc_no;
	}

	public void setCc_no(String cc_no) {
		this.cc_no = cc_no;
	}

	/**
	 * Nothing limits the value to 0 or 1; any int is stored as given.
	 */
	public int getWinningFlg() {
		return winningFlg;
	}

	public void setWinningFlg(int winningFlg) {
		this.winningFlg = winningFlg;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	/**
	 * The sample lists levels 1 to 4, but any int is accepted here.
	 */
	public int getRewardLevel() {
		return rewardLevel;
	}

	public void setRewardLevel(int rewardLevel) {
		this.rewardLevel = rewardLevel;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	public String getSimpleImgUrl() {
		return simpleImgUrl;
	}

	public void setSimpleImgUrl(String simpleImgUrl) {
		this.simpleImgUrl = simpleImgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * Kept as text that includes a currency sign, as in the sample "¥25491.23", so the sign must
	 * be stripped before parsing it as a number.
	 */
	public String getPrizePrice() {
		return prizePrice;
	}

	public void setPrizePrice(String prizePrice) {
		this.prizePrice = prizePrice;
	}

	public String getPrizeExplain() {
		return prizeExplain;
	}

	public void setPrizeExplain(String prizeExplain) {
		this.prizeExplain = prizeExplain;
	}

	public String getSponsorCompanyName() {
		return sponsorCompanyName;
	}

	public void setSponsorCompanyName(String sponsorCompanyName) {
		this.sponsorCompanyName = sponsorCompanyName;
	}

	public String getSponsorCompanySimpleName() {
		return sponsorCompanySimpleName;
	}

	public void setSponsorCompanySimpleName(String sponsorCompanySimpleName) {
		this.sponsorCompanySimpleName = sponsorCompanySimpleName;
	}

	public int getGetPrizeFlg() {
		return getPrizeFlg;
	}

	public void setGetPrizeFlg(int getPrizeFlg) {
		this.getPrizeFlg = getPrizeFlg;
	}

	public String getVipCardNo() {
		return vipCardNo;
	}

	public void setVipCardNo(String vipCardNo) {
		this.vipCardNo = vipCardNo;
	}

	/**
	 * Parameter order does not follow field order: getPrizeFlg comes just before vipCardNo at the
	 * end, and getPrizeMode is not a parameter at all. Positional callers must follow this list;
	 * swapping the last two would not compile, because one is an int and the other a String.
	 */
	public WinningInfo(String _id, String cc_no, int winningFlg,
			String activityId, long startDate, long endDate, int rewardLevel,
			String prizeName, String simpleImgUrl, String imgUrl,
			String prizePrice, String prizeExplain,
			String sponsorCompanyName, String sponsorCompanySimpleName,
			int getPrizeFlg, String vipCardNo) {
		super();
		this._id = _id;
		this.cc_no = cc_no;
		this.winningFlg = winningFlg;
		this.activityId = activityId;
		this.startDate = startDate;
		this.endDate = endDate;
		this.rewardLevel = rewardLevel;
		this.prizeName = prizeName;
		this.simpleImgUrl = simpleImgUrl;
		this.imgUrl = imgUrl;
		this.prizePrice = prizePrice;
		this.prizeExplain = prizeExplain;
		this.sponsorCompanyName = sponsorCompanyName;
		this.sponsorCompanySimpleName = sponsorCompanySimpleName;
		this.getPrizeFlg = getPrizeFlg;
		this.vipCardNo = vipCardNo;
	}

	/**
	 * Leaves strings null and numbers 0, so a new instance reads as not won, prize not collected
	 * and retail pickup until the setters run.
	 */
	public WinningInfo() {
		super();
	}

}
