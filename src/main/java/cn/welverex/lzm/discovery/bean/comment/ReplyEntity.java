/*
 * Holds one reply in a comment thread as a mutable bean: who replied and to whom, avatars and
 * label info, the reply text and image, the parent's text, like state and count, member level and
 * creation time. Each field has a plain getter and setter with no checks or conversion, so a value
 * is whatever was last set. Unset fields keep Java defaults: null for strings and zero for
 * numbers.
 */
package cn.welverex.lzm.discovery.bean.comment;

public class ReplyEntity {

    private int replyId;
    private String targetNickname;
    private String replyNickname;
    private String labelName;
    private String replyAvatar;
    private String labelAvatar;
    private String content;
    private String parentContent;
    /**
     * isLiked, hasParent and isParentLabel are stored as ints rather than booleans, so callers
     * test them by number, and an unset flag reads as zero.
     */
    private int isLiked;
    private int hasParent;
    /**
     * The creation time is kept as a raw long; the setter stores it as given, with no unit
     * conversion.
     */
    private long createdAt;
    private String phone;
    private int isParentLabel;
    /**
     * The like count is a plain int, and nothing here keeps it in step with isLiked, so changing
     * one through its setter leaves the other unchanged.
     */
    private int likeNum;
    private String membershipLevel;
    private String image;

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getReplyAvatar() {
        return replyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        this.replyAvatar = replyAvatar;
    }

    public String getLabelAvatar() {
        return labelAvatar;
    }

    public void setLabelAvatar(String labelAvatar) {
        this.labelAvatar = labelAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getHasParent() {
        return hasParent;
    }

    public void setHasParent(int hasParent) {
        this.hasParent = hasParent;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsParentLabel() {
        return isParentLabel;
    }

    public void setIsParentLabel(int isParentLabel) {
        this.isParentLabel = isParentLabel;
    }

    public String getMembershipLevel() {
        return membershipLevel;
    }

    public void setMembershipLevel(String membershipLevel) {
        this.membershipLevel = membershipLevel;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
