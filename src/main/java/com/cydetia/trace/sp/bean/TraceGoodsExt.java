/*
 * Holds extra attributes of a traced product: retailer, company, price, packaging, origin, image,
 * production and shelf-life data, plus lists of property and quarantine records. Every value
 * except the remaining-days count is kept as a string, so prices and dates are stored as text and
 * nothing here parses or converts them. Most strings start empty, but goodsType and both lists
 * start null. A caller reading those from a fresh instance must handle null. remainingDays is
 * stored, not computed, so setting a production or expiry date does not change it.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品ext字段
 */
public class TraceGoodsExt implements Serializable {

    /**
     * Fixed id checked during deserialization; a stream written with a different id fails to load
     * as this class.
     */
    private static final long serialVersionUID = 697750798127030512L;

    /** 商品类型 **/
    private String goodsType;

    /** 零售商id **/
    private String terminalId = "";

    /** 零售商名称 **/
    private String terminalName = "";

    /* 企业ID */
    private String companyId = "";

    /* 企业名称 */
    private String companyName = "";

    /** 零售商零售价 **/
    private String salePrice = "";

    /* 指导价 */
    private String uniformPrice = "";

    /** 重量 **/
    private String spec = "";

    /** 保质期 **/
    private String shelfLife = "";

    /** 国家 **/
    private String country = "";

    /** 品牌名称 **/
    private String brand = "";

    /** 图片url **/
    private String imgUrl = "";

    /** 压缩图片url **/
    private String compressImageUrl = "";

    /** 品类ID **/
    private String categoryId = "";

    /** 生产批次号 **/
    private String productionLotNo = "";

    /** 生产日期 **/
    private String productionDate = "";

    /** 保质期单位 **/
    private String productShelfUnit = "";

    /** 过期时间 **/
    private String shelfLifeExpDate = "";

    /** 剩余天数 **/
    private long remainingDays = 0;

    /** 产品属性信息list **/
    private List<GoodPropertyInfo> propertyInfoList;

    /** 产品检疫信息list **/
    private List<QuarantineInfo> quarantineInfoList;

    /**
     * goodsType has no initializer, unlike most fields here, so this returns null until set.
     */
    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * The retailer id and the company id are independent strings, and nothing here links a
     * retailer to a company.
     */
    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * The price is text, so a caller must parse it before comparing or summing. The empty default
     * is not zero.
     */
    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * The shelf life is a bare string and its unit is held separately in productShelfUnit. A value
     * such as 12 can only be read correctly together with that unit.
     */
    public String getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Set apart from imgUrl; nothing derives one link from the other.
     */
    public String getCompressImageUrl() {
        return compressImageUrl;
    }

    public void setCompressImageUrl(String compressImageUrl) {
        this.compressImageUrl = compressImageUrl;
    }

    /**
     * Like salePrice, this is unparsed text with an empty default.
     */
    public String getUniformPrice() {
        return uniformPrice;
    }

    public void setUniformPrice(String uniformPrice) {
        this.uniformPrice = uniformPrice;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProductionLotNo() {
        return productionLotNo;
    }

    public void setProductionLotNo(String productionLotNo) {
        this.productionLotNo = productionLotNo;
    }

    public String getProductionDate() {
        return productionDate;
    }

    /**
     * Stores the text only. It does not recompute shelfLifeExpDate or remainingDays.
     */
    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getProductShelfUnit() {
        return productShelfUnit;
    }

    public void setProductShelfUnit(String productShelfUnit) {
        this.productShelfUnit = productShelfUnit;
    }

    public String getShelfLifeExpDate() {
        return shelfLifeExpDate;
    }

    public void setShelfLifeExpDate(String shelfLifeExpDate) {
        this.shelfLifeExpDate = shelfLifeExpDate;
    }

    /**
     * Returns 0 when never set, the same value a caller would store for zero days left.
     */
    public long getRemainingDays() {
        return remainingDays;
    }

    /**
     * A negative value is accepted and stored as is; nothing here clamps it.
     */
    public void setRemainingDays(long remainingDays) {
        this.remainingDays = remainingDays;
    }

    /**
     * Returns the stored list itself, null by default, so changes the caller makes to it are seen
     * by this object.
     */
    public List<GoodPropertyInfo> getPropertyInfoList() {
        return propertyInfoList;
    }

    public void setPropertyInfoList(List<GoodPropertyInfo> propertyInfoList) {
        this.propertyInfoList = propertyInfoList;
    }

    /**
     * Same as the property list: the stored reference, null until set.
     */
    public List<QuarantineInfo> getQuarantineInfoList() {
        return quarantineInfoList;
    }

    public void setQuarantineInfoList(List<QuarantineInfo> quarantineInfoList) {
        this.quarantineInfoList = quarantineInfoList;
    }

    /**
     * The output is labelled GoodsExt instead of the class name, and goodsType is not included, so
     * that field never appears in this string. The two lists print through their elements'
     * toString, so quarantine entries expand into QuarantineInfo [...] blocks.
     */
    @Override
    public String toString() {
        return "GoodsExt [terminalId=" + terminalId + ", terminalName=" + terminalName + ", companyId=" + companyId
                        + ", companyName=" + companyName + ", salePrice=" + salePrice + ", uniformPrice=" + uniformPrice
                        + ", spec=" + spec + ", shelfLife=" + shelfLife + ", country=" + country + ", brand=" + brand
                        + ", imgUrl=" + imgUrl + ", compressImageUrl=" + compressImageUrl + ", categoryId="
                        + categoryId + ", productionLotNo =" + productionLotNo + ", productionDate=" + productionDate
                        + ", productShelfUnit=" + productShelfUnit + ", shelfLifeExpDate=" + shelfLifeExpDate
                        + ", remainingDays=" + remainingDays + ", propertyInfoList=" + propertyInfoList
                        + ", quarantineInfoList=" + quarantineInfoList + "]";
    }
}
