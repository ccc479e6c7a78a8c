/*
 * Holds one reply from the user's message list as parsed from server data, read-only through
 * getters. It brings together who replied (nickname, avatar, membership level), what they wrote,
 * whom they answered, the comment it hangs under, and the content it belongs to by id, title and
 * image, with jumpType beside it. Fields absent from the data stay 0 or null.
 */
package cn.welverex.lzm.discovery.bean;

/**
 * A reply to the user ("my messages"), with the article or activity it belongs to.
 */
public class MineMsgEntity {
    private int id;
    private int commentId;
    private int contentId;
    private int jumpType;
    private String labelName;
    private String labelAvatar;
    private String replyNickname;
    private String replyAvatar;
    private String membershipLevel;
    private long createdAt;
    private String contentTitle;
    private String contentImg;
    private String targetNickname;
    private String content;

    public int getId() { return id; }
    public int getCommentId() { return commentId; }
    public int getContentId() { return contentId; }
    public int getJumpType() { return jumpType; }
    public String getLabelName() { return labelName; }
    public String getLabelAvatar() { return labelAvatar; }
    public String getReplyNickname() { return replyNickname; }
    public String getReplyAvatar() { return replyAvatar; }
    public String getMembershipLevel() { return membershipLevel; }
    public long getCreatedAt() { return createdAt; }
    public String getContentTitle() { return contentTitle; }
    public String getContentImg() { return contentImg; }
    public String getTargetNickname() { return targetNickname; }
    public String getContent() { return content; }
}
