/*
 * Maps a task's integralRule code to a two-step how-to guide. hasRules reports whether a code has
 * a guide, and covertRuleInfo builds that guide as step texts paired with mipmap images. Both
 * switch on the same five codes, so callers can check hasRules before showing a guide.
 */
package cn.welverex.lzm.member.data.bean

import cn.welverex.lzm.member.R

/**
 * Must list the same codes as the branches of covertRuleInfo; for example, 3072 returns false.
 */
fun TaskEntity.hasRules(): Boolean {
    return when (integralRule) {
        3071, 3073, 3074, 3075, 3043 -> true
        else -> false
    }
}

fun TaskEntity.covertRuleInfo(): TaskRuleInfo {
    return when (integralRule) {
        3071 -> {
            TaskRuleInfo(
                "1、选中一个话题，进入详情页，点击别人发布的动态",
                R.mipmap.member_dynamic_comments1,
                "2、评论动态，点击发布，完成任务",
                R.mipmap.member_dynamic_comments2
            )
        }
        // Codes 3073, 3074 and 3075 share the same first step and image; only the second step
        // differs.
        3073 -> {
            TaskRuleInfo(
                "1、选中一个话题，进入详情页，点击参与话题",
                R.mipmap.member_participate_in_the_subject1,
                "2、编辑动态，发布成功，完成任务",
                R.mipmap.member_dynamic_comments2
            )
        }
        3074 -> {
            TaskRuleInfo(
                "1、选中一个话题，进入详情页，点击参与话题",
                R.mipmap.member_participate_in_the_subject1,
                "2、编辑动态，点击图片，上传与话题关联的图片，完成任务",
                R.mipmap.member_publish_pictures
            )
        }
        3075 -> {
            TaskRuleInfo(
                "1、选中一个话题，进入详情页，点击参与话题",
                R.mipmap.member_participate_in_the_subject1,
                "2、编辑动态，点击视频，上传与话题关联的视频，完成任务",
                R.mipmap.member_publish_video
            )
        }
        3043 -> {
            TaskRuleInfo(
                "1、选中一个活动，进入详情页，点击别人发布的动态",
                R.mipmap.member_comments_on1,
                "2、评论动态，点击发布，完成任务",
                R.mipmap.member_comments_on2
            )
        }
        else -> {
            // Unmatched codes get empty texts and -1 image ids rather than null; hasRules is false
            // for exactly these codes.
            TaskRuleInfo("", -1, "", -1)
        }
    }
}
