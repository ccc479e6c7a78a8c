/*
 * A holder for one discovery item's detail. It has getters for every field, and setters only for
 * the cover, the like count and the like flag.
 */
package cn.welverex.lzm.connector.discovery;

/**
 * A news item's detail: HTML content, counts and whether the user liked it (isLiked 1).
 */
public class FeedInfoEntity {
    private String title;
    private String content;
    private String timeDesc;
    private String coverImg;
    private int likeNum;
    private int viewNum;
    /**
     * Kept as an int: isLiked() reads 1 as liked and any other value as not liked.
     */
    private int isLiked;

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getTimeDesc() { return timeDesc; }
    public String getCoverImg() { return coverImg; }
    public void setCoverImg(String coverImg) { this.coverImg = coverImg; }
    public int getLikeNum() { return likeNum; }
    public void setLikeNum(int likeNum) { this.likeNum = likeNum; }
    public int getViewNum() { return viewNum; }
    public boolean isLiked() { return isLiked == 1; }
    /**
     * Takes the raw int, so pass 1 to mark the item as liked.
     */
    public void setLiked(int isLiked) { this.isLiked = isLiked; }
}
