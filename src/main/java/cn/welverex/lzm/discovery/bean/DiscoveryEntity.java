/*
 * Holds one list row as parsed from a server page. With private fields, getters only and no
 * constructor that takes values, it is filled reflectively, as by the Gson type token the
 * discovery fragment declares. Any field absent from the data stays 0 or null.
 */
package cn.welverex.lzm.discovery.bean;

/**
 * One row of the discovery list: a news item (type 0) or an activity (type 1, or 2 with sign-up).
 */
public class DiscoveryEntity {
    private int id;
    private int discoveryId;
    private int actId;
    private int type;
    private int status;
    private int attendNum;
    private int count;
    private int likeNum;
    private int viewNum;
    private int commentNum;
    private String coverImg;
    private String title;

    public int getId() { return id; }
    public int getDiscoveryId() { return discoveryId; }
    public int getActId() { return actId; }
    public int getType() { return type; }
    public int getStatus() { return status; }
    public int getAttendNum() { return attendNum; }
    public int getCount() { return count; }
    public int getLikeNum() { return likeNum; }
    public int getViewNum() { return viewNum; }
    public int getCommentNum() { return commentNum; }
    public String getCoverImg() { return coverImg; }
    public String getTitle() { return title; }
}
