/*
 * Holds one news item: its id, its NewsCategoryEntity, title, summary, source, two ordering keys,
 * link, original and compressed image paths, topic flag, release date in two forms, comment count,
 * state and body. Unlike most beans in this package it does not implement Serializable. Every
 * accessor is a plain get or set with no checks, and no field has an initializer, so a new object
 * holds null everywhere except releaseDateByLong, which starts at 0.
 */
package com.cydetia.trace.sp.bean;

public class NewsEntity {


    private String id;

    /**
     * Holds a nested object rather than an id, so getNewsCategoryEntity returns the object itself,
     * or null when it was never set.
     */
    private NewsCategoryEntity newsCategoryEntity;

    private String title;

    private String summary;

    private String resouce;

    /**
     * Both ordering keys are strings, so if they are compared as text, "10" orders before "9".
     */
    private String orderByOfList;

    private String orderByOfRecommend;

    private String url;

    private String imgOriginPath;
    private String imgCompressPath;
    private String topicFlg;
    private String releaseDate;
    /**
     * Stored separately from releaseDate, and the two setters are independent, so nothing here
     * keeps the string and the long in step. An unset value reads as 0.
     */
    private long releaseDateByLong;
    /**
     * A boxed Long, so unlike the primitive count in Goods it can be null, and unboxing an unset
     * value into a long throws NullPointerException.
     */
    private Long commentNum;
    private String state;
    private String content;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NewsCategoryEntity getNewsCategoryEntity() {
        return newsCategoryEntity;
    }

    public void setNewsCategoryEntity(NewsCategoryEntity newsCategoryEntity) {
        this.newsCategoryEntity = newsCategoryEntity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getResouce() {
        return resouce;
    }

    public void setResouce(String resouce) {
        this.resouce = resouce;
    }

    public String getOrderByOfList() {
        return orderByOfList;
    }

    public void setOrderByOfList(String orderByOfList) {
        this.orderByOfList = orderByOfList;
    }

    public String getOrderByOfRecommend() {
        return orderByOfRecommend;
    }

    public void setOrderByOfRecommend(String orderByOfRecommend) {
        this.orderByOfRecommend = orderByOfRecommend;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgOriginPath() {
        return imgOriginPath;
    }

    public void setImgOriginPath(String imgOriginPath) {
        this.imgOriginPath = imgOriginPath;
    }

    public String getImgCompressPath() {
        return imgCompressPath;
    }

    public void setImgCompressPath(String imgCompressPath) {
        this.imgCompressPath = imgCompressPath;
    }

    public String getTopicFlg() {
        return topicFlg;
    }

    public void setTopicFlg(String topicFlg) {
        this.topicFlg = topicFlg;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public Long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Long commentNum) {
        this.commentNum = commentNum;
    }

    public long getReleaseDateByLong() {
        return releaseDateByLong;
    }

    public void setReleaseDateByLong(long releaseDateByLong) {
        this.releaseDateByLong = releaseDateByLong;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
