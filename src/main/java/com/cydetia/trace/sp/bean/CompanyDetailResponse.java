/*
 * Pairs a MessageStatus with a CompanyInfo as the company detail reply, and also defines GoodsVO,
 * the goods entry type that CompanyInfo keeps in lstGoods.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 获取企业信息
 * 
 */
public class CompanyDetailResponse implements Serializable {
	private static final long serialVersionUID = -5046546172698493167L;
	private MessageStatus resultMessage;
	private CompanyInfo resultData;

	public MessageStatus getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(MessageStatus resultMessage) {
		this.resultMessage = resultMessage;
	}

	public CompanyInfo getResultData() {
		return resultData;
	}

	public void setResultData(CompanyInfo resultData) {
		this.resultData = resultData;
	}

	/**
	 * Inner class, not static, so each GoodsVO must be created through an enclosing
	 * CompanyDetailResponse instance, as in response.new GoodsVO(). Its four String fields start
	 * empty rather than null.
	 */
	public class GoodsVO {
		/**
		 * 商品ID
		 */
		private String id = "";

		/**
		 * 商品名称
		 */
		private String name = "";

		/**
		 * 商品图片
		 */
		private String imgCompressUrl = "";

		/**
		 * 商品图片
		 */
		private String imgFullUrl = "";

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImgCompressUrl() {
			return imgCompressUrl;
		}

		public void setImgCompressUrl(String imgCompressUrl) {
			this.imgCompressUrl = imgCompressUrl;
		}

		public String getImgFullUrl() {
			return imgFullUrl;
		}

		public void setImgFullUrl(String imgFullUrl) {
			this.imgFullUrl = imgFullUrl;
		}
	}

}
