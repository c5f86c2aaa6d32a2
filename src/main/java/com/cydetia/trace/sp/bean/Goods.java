/*
 * Serializable record of one traced product: identifiers and status, names, original and
 * compressed image URLs, dates, spec, origin, lot numbers, a comment count, and type, category,
 * scan date and price. Each field is read and written only through a plain getter and setter, with
 * no validation or conversion, so a caller gets back exactly what was stored. Fifteen of the
 * nineteen fields start with a value and the last four start null, so code reading them sees null
 * rather than an empty string for those four.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class Goods implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The strings in this block default to "", so a freshly built Goods returns empty text from
     * these getters. A setter can still store null, which then replaces the default.
     */
    private String ccNo = "";
    private String ccStatus = "";
    private String id = "";
    private String name = "";
    private String goodsShortName = "";
    private String imgUrl = "";
    private String compressImgUrl = "";
    private String produceDate = "";
    private String spec = "";
    private String country = "";
    private String shelfLifeExpDate = "";
    /**
     * Remaining days, like the dates above, is kept as text rather than a number or date type, so
     * any arithmetic requires the caller to parse it. No format is enforced here.
     */
    private String remainingDays = "";
    /**
     * Primitive int, so an unset count reads as 0, the same as a product with zero comments.
     */
    private int    commentNum;
    private String importLotNo = "";
    private String productionLotNo = "";

    /**
     * These four have no initializer and start null, unlike the fields above. uniformPrice is also
     * text rather than a numeric type.
     */
    private String goodsType;
    private String categoryId;
    private String scanDate;
    private String uniformPrice;

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getScanDate() {
        return scanDate;
    }

    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
    }

    public String getUniformPrice() {
        return uniformPrice;
    }

    public void setUniformPrice(String uniformPrice) {
        this.uniformPrice = uniformPrice;
    }


    public String getCcNo() {
        return this.ccNo;
    }

    public void setCcNo(String ccNo) {
        this.ccNo = ccNo;
    }

    public String getCcStatus() {
        return this.ccStatus;
    }

    public void setCcStatus(String ccStatus) {
        this.ccStatus = ccStatus;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCompressImgUrl() {
        return this.compressImgUrl;
    }

    public void setCompressImgUrl(String compressImgUrl) {
        this.compressImgUrl = compressImgUrl;
    }

    public String getProduceDate() {
        return this.produceDate;
    }

    public void setProduceDate(String produceDate) {
        this.produceDate = produceDate;
    }

    public String getSpec() {
        return this.spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getShelfLifeExpDate() {
        return this.shelfLifeExpDate;
    }

    public void setShelfLifeExpDate(String shelfLifeExpDate) {
        this.shelfLifeExpDate = shelfLifeExpDate;
    }

    public String getRemainingDays() {
        return this.remainingDays;
    }

    public void setRemainingDays(String remainingDays) {
        this.remainingDays = remainingDays;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getImportLotNo() {
        return importLotNo;
    }

    public void setImportLotNo(String importLotNo) {
        this.importLotNo = importLotNo;
    }

    public String getProductionLotNo() {
        return productionLotNo;
    }

    public void setProductionLotNo(String productionLotNo) {
        this.productionLotNo = productionLotNo;
    }

    public String getGoodsShortName() {
        return goodsShortName;
    }

    public void setGoodsShortName(String goodsShortName) {
        this.goodsShortName = goodsShortName;
    }


}
