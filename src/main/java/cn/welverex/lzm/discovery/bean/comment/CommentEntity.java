/*
 * Carries a first-level comment parsed from the server, and lets the app change what a user's
 * action alters afterwards: the like count and state, the text, and the jump target with its title
 * and cover. Fields for the source the comment does not come from stay 0 or null, so readers must
 * use the set that matches its source.
 */
package cn.welverex.lzm.discovery.bean.comment;

import java.util.List;

/**
 * A first-level comment: on a news item (commentId, headerImg, commentTime) or an activity
 * interactive (interactiveId, avatar, createdAt), with its first replies. needRequest marks an
 * entity that holds only ids, whose detail the comment dialog fetches.
 */
public class CommentEntity {
    private int commentId;
    private int interactiveId;
    private String avatar;
    private String headerImg;
    private String nickname;
    private long commentTime;
    private long createdAt;
    private int likeNum;
    private int isLiked;
    private String membershipLevel;
    private String content;
    private String images;
    /**
     * replies has no starting value, so it is null whenever the data leaves it out; check it
     * before iterating.
     */
    private List<ReplyEntity> replies;
    private int replyNum;
    private String phone;
    private int jumpId;
    private int jumpType;
    private String title;
    private String coverImg;
    /**
     * transient keeps needRequest out of Java serialization and out of Gson's default handling, so
     * parsed data never sets it and it starts false.
     */
    private transient boolean needRequest;

    public int getCommentId() { return commentId; }
    public void setCommentId(int commentId) { this.commentId = commentId; }
    public int getInteractiveId() { return interactiveId; }
    public String getAvatar() { return avatar; }
    public String getHeaderImg() { return headerImg; }
    public String getNickname() { return nickname; }
    public long getCommentTime() { return commentTime; }
    public long getCreatedAt() { return createdAt; }
    public int getLikeNum() { return likeNum; }
    public void setLikeNum(int likeNum) { this.likeNum = likeNum; }
    public int getIsLiked() { return isLiked; }
    public void setIsLiked(int isLiked) { this.isLiked = isLiked; }
    public String getMembershipLevel() { return membershipLevel; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImages() { return images; }
    public List<ReplyEntity> getReplies() { return replies; }
    public int getReplyNum() { return replyNum; }
    public String getPhone() { return phone; }
    public int getJumpId() { return jumpId; }
    public void setJumpId(int jumpId) { this.jumpId = jumpId; }
    public int getJumpType() { return jumpType; }
    public void setJumpType(int jumpType) { this.jumpType = jumpType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCoverImg() { return coverImg; }
    public void setCoverImg(String coverImg) { this.coverImg = coverImg; }
    public boolean isNeedRequest() { return needRequest; }
    public void setNeedRequest(boolean needRequest) { this.needRequest = needRequest; }
}
