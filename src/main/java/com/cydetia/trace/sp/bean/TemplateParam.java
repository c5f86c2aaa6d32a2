/*
 * Carries the parameters for a news request and turns them into a form-style query string through
 * toString. Every string field defaults to empty and paging defaults to page 1 with 15 items, so
 * an untouched instance still yields a complete parameter list. Setters store values as given.
 * Nothing checks ranges, so a page number of 0 or a negative page size passes straight into the
 * string.
 */
package com.cydetia.trace.sp.bean;

/**
 * @Description 新闻返回参数
 */
public class TemplateParam {
    // 资讯数据库名
    private String database = "";
    // 资讯配置中的新闻大类对应的栏目编码
    private String typeCode = "";
    // 大类
    private String typeEngName = "";
    // 类型
    private String ccurl = "";
    // 默认为空
    private String ccno = "";
    // 默认为15
    private int pageSize = 15;
    // 默认为1
    private int pageNo = 1;
    // 对应首页接口的数值
    private String dateFormat = "";
    // 默认为空
    private String searchWord = "";
    // 默认为空
    private String memberNo = "";
    // 资讯根节点栏目编码
    private String rootCode = "";
    // 文章索引
    private String acticleIndex = "";

    /**
     * This field has no comment of its own. Like the others it defaults to empty, and toString
     * appends it as the last key.
     */
    private String categoryId = "";

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeEngName() {
        return typeEngName;
    }

    public void setTypeEngName(String typeEngName) {
        this.typeEngName = typeEngName;
    }

    public String getCcurl() {
        return ccurl;
    }

    public void setCcurl(String ccurl) {
        this.ccurl = ccurl;
    }

    public String getCcno() {
        return ccno;
    }

    public void setCcno(String ccno) {
        this.ccno = ccno;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Not validated: setPageSize(0) stores 0, and toString then writes param.pageSize=0.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * The default of 1 requests the first page until changed. The value is not clamped, so 0 or a
     * negative number is written out as is.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getRootCode() {
        return rootCode;
    }

    public void setRootCode(String rootCode) {
        this.rootCode = rootCode;
    }

    public String getActicleIndex() {
        return acticleIndex;
    }

    public void setActicleIndex(String acticleIndex) {
        this.acticleIndex = acticleIndex;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Each field, including categoryId, appears exactly once in this concatenation. A newly added
     * field is left out of the request unless it is also added here by hand. With only defaults,
     * the output begins param.database=&param.typeCode=&param.rootCode= and ends with
     * &param.categoryId=, because empty strings still produce their keys.
     */
    @Override
    public String toString() {
        // Builds a query string with "param."-prefixed keys, e.g.
        // "...&param.pageSize=15&param.pageNo=1...". Values are put in unencoded, and a null
        // prints as "null". The key order differs from field order, with rootCode right after
        // typeCode.
        return "param.database=" + database + "&param.typeCode=" + typeCode + "&param.rootCode=" + rootCode
                        + "&param.typeEngName=" + typeEngName + "&param.ccurl=" + ccurl + "&param.ccno=" + ccno
                        + "&param.pageSize=" + pageSize + "&param.pageNo=" + pageNo + "&param.dateFormat=" + dateFormat
                        + "&param.searchWord=" + searchWord + "&param.memberNo=" + memberNo + "&param.acticleIndex="
                        + acticleIndex + "&param.categoryId=" + categoryId;
    }
}
