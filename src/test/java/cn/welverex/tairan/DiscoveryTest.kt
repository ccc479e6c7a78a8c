/*
 * Drives the discovery screens end to end under Robolectric against the backend at Backend.url:
 * news, activities, topics, comments and messages. Each test checks the views and also what that
 * backend returns afterwards. setUp calls Backend.use, signs in through AppHost and keeps the
 * resulting activity in main; tearDown resets AppHost. Most tests reach a screen through jump,
 * which routes a jump code from main and hands back the activity it started. Waits poll
 * AppHost.waitFor on visible texts. The backend helper reads the same server with the signed-in
 * token, so a test can confirm that a tap reached it. Fixed titles and ids in the assertions
 * depend on the data that backend serves.
 */
package cn.welverex.tairan

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.connector.ITokenProviderHelper
import cn.welverex.lzm.common.data.entity.JumpEntity
import cn.welverex.lzm.connector.common.dialog.ShareDialog
import cn.welverex.lzm.connector.route.RouterJumpUtil
import cn.welverex.lzm.discovery.dialog.ActAttendCancelDialog
import cn.welverex.lzm.discovery.dialog.ActAttendDialog
import cn.welverex.lzm.discovery.dialog.CommentDialog
import cn.welverex.lzm.discovery.ui.AddInteractiveActivity
import cn.welverex.lzm.discovery.ui.FeedDetailActivity
import cn.welverex.lzm.discovery.ui.TopicListActivity

import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.net.URL

/** A tall screen, so that lists show all their rows. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class DiscoveryTest {
    /**
     * Has a getter and no backing field, so RuntimeEnvironment is asked again on every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by setUp and used by every jump as the activity the route starts from. A lateinit read
     * before setUp throws.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        // Runs before AppHost.signIn, so the sign-in already happens with the Backend in use.
        Backend.use()
        main = AppHost.signIn()
    }

    @After
    fun tearDown() {
        // Runs after every test, whether it passed or failed, so whatever AppHost holds does not
        // carry into the next test.
        AppHost.reset()
    }

    /**
     * Clears the record of started activities first, so AppHost.next returns the screen this jump
     * opened and not one started earlier. The id travels in the JumpEntity next to the code. For
     * example, jump(ACTIVITY_DETAIL, 201) opens activity 201, while list codes keep the default 0.
     */
    private fun jump(code: Int, id: Int = 0): Activity {
        AppHost.forgetStarted()
        RouterJumpUtil.onJump(main, code, JumpEntity(code, id))
        return AppHost.next()
    }

    /**
     * Collects the texts shown under root, as AppHost reads them.
     */
    private fun texts(root: View) = AppHost.texts(root)

    /**
     * Blocks until text is among the texts under root, or until AppHost.waitFor gives up.
     */
    private fun waitText(root: View, text: String) = AppHost.waitFor { texts(root).contains(text) }

    /** The news detail once its page has loaded (the host's WebView reports 100 %). */
    private fun newsDetail(id: Int): FeedDetailActivity {
        // The cast throws ClassCastException if the route opens any screen other than
        // FeedDetailActivity.
        val detail = jump(RouterJumpUtil.NEWS_DETAIL, id) as FeedDetailActivity
        val web = detail.findViewById<android.webkit.WebView>(R.id.webDetail)
        // The shadow's chrome client is called with 100 by hand, which gives the activity the
        // signal a finished load would give. The wait on the next line then checks that the title
        // and comments have filled in.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        // Both the title and at least one comment row must be present, so callers can read the
        // title and tap comments without waiting again.
        AppHost.waitFor { detail.findViewById<TextView>(R.id.tvFeedTitle).text.isNotEmpty() && detail.findViewById<RecyclerView>(R.id.rvComment).childCount > 0 }
        return detail
    }

    /**
     * The most recent dialog shown anywhere in the app. Tests call this right after the tap that
     * should show one.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog()

    /**
     * Assumes the latest dialog is an AlertDialog (the cast throws otherwise). After pressing its
     * positive button it idles, so the callbacks of the delete that follows get to run.
     */
    private fun confirm() {
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the callbacks queued by the button press run before the caller goes on to wait for
        // the result.
        AppHost.idle()
    }

    /** A backend read with the signed-in user's token. */
    private fun backend(path: String) = URL(Backend.url + path).openConnection()
            .apply { setRequestProperty("token", ITokenProviderHelper.getToken()) }.getInputStream().reader().readText()

    /**
     * Opening the third tab of the main tab bar should list both news and activities, and a news
     * row should open its detail.
     */
    @Test
    fun theDiscoveryTabListsNewsAndActivitiesAndANewsRowOpensItsDetail() {
        // findViewHolderForAdapterPosition returns null when position 2 is not laid out, so the !!
        // fails the test rather than tapping nothing.
        main.findViewById<RecyclerView>(R.id.mainTabBar).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // One news title and one activity title must both appear before the row is tapped.
        AppHost.waitFor { texts(main.window.decorView).containsAll(listOf("泰然大厦春季消防演练通知", "园区摄影展")) }
        // Cleared just before the tap, so AppHost.next returns the detail screen started by it.
        AppHost.forgetStarted()
        (AppHost.find(main.window.decorView, "泰然大厦春季消防演练通知")!!.parent as View).performClick()
        // The activity started by the row tap.
        val detail = AppHost.next()
        assertTrue(detail is FeedDetailActivity)
        // The row must pass its id as the feedId extra. The default of 0 makes a missing extra
        // fail the assertion.
        assertEquals(101, detail.intent.getIntExtra("feedId", 0))
    }

    @Test
    fun jumpCodesOpenTheNewsListTheActivityListAndMyActivities() {
        // The news-list code should show news only, so an activity title must be absent.
        val news = jump(RouterJumpUtil.NEWS_LIST)
        waitText(news.window.decorView, "园区食堂新菜单上线")
        assertFalse(texts(news.window.decorView).contains("园区摄影展"))

        // The activity-list code should list activities, with both status labels, and no news.
        val acts = jump(RouterJumpUtil.ACTIVITY_LIST)
        waitText(acts.window.decorView, "园区摄影展")
        // Both status labels must be on screen, which shows that activities in different states
        // are listed together.
        assertTrue(texts(acts.window.decorView).containsAll(listOf("进行中", "报名中")))
        assertFalse(texts(acts.window.decorView).contains("园区食堂新菜单上线"))

        // My activities shows an activity the user joined, and not the one the other lists show.
        val mine = jump(RouterJumpUtil.MY_ACTIVITY)
        waitText(mine.window.decorView, "年终答谢会")
        assertFalse(texts(mine.window.decorView).contains("园区摄影展"))
    }

    @Test
    fun newsDetailTakesACommentALikeOnceAndShares() {
        // News 102 has a single page of comments, which is why no-more-data is already set below.
        val detail = newsDetail(102)
        assertEquals("园区食堂新菜单上线", detail.findViewById<TextView>(R.id.tvFeedTitle).text.toString())
        // One page of comments: loading more stops there.
        assertTrue(detail.findViewById<SmartRefreshLayout>(R.id.srlDiscovery).isNoMoreData)
        // The comment counter is read as a number, and toInt throws if the text is anything else.
        val count = detail.findViewById<TextView>(R.id.tvCommentNum)
        // Kept so the count after posting can be compared with it.
        val before = count.text.toString().toInt()

        // The input is found as a TextView so its text can be set directly, without typing.
        detail.findViewById<TextView>(R.id.etCommentContent).text = "周三的鱼香肉丝也不错"
        detail.findViewById<View>(R.id.tvCommentPublish).performClick()
        AppHost.waitFor { texts(detail.window.decorView).contains("周三的鱼香肉丝也不错") }
        // Posting a comment must raise the counter by exactly one.
        assertEquals((before + 1).toString(), count.text.toString())
        // The new comment must also be on the backend's first comment page for news 102.
        assertTrue(backend("business/v2/info/discoveries/102/comments?pageNum=1&pageSize=20").contains("周三的鱼香肉丝也不错"))

        // A comment over 200 characters is not sent.
        detail.findViewById<TextView>(R.id.etCommentContent).text = "长".repeat(201)
        // The text is 201 characters, one over the limit, so the only effect should be the toast.
        detail.findViewById<View>(R.id.tvCommentPublish).performClick()
        // The toast text is the only sign that the comment was refused.
        assertEquals("评论字数限制200以内", ShadowToast.getTextOfLatestToast())

        // The like control doubles as the like counter.
        val like = detail.findViewById<TextView>(R.id.tvCommentLike)
        // The count before liking, for comparison after the second tap.
        val likes = like.text.toString().toInt()
        like.performClick()
        // The match includes the space after the colon, so it relies on how the backend formats
        // its JSON.
        AppHost.waitFor { backend("business/v2/info/discoveries/102/details").contains("\"isLiked\": 1") }
        // A second tap once the like is stored on the backend.
        like.performClick()
        // Gives any request from the second tap 500 ms to land before the count is read.
        AppHost.idle(500)
        // likes + 1 after two taps means the second tap neither took the like back nor counted it
        // again.
        assertEquals((likes + 1).toString(), like.text.toString())

        // The top bar's right-hand text opens the share dialog.
        detail.findViewById<View>(R.id.top_bar_right_text).performClick()
        assertTrue(latestDialog() is ShareDialog)
    }

    @Test
    fun anActivityIsSignedUpForAndCancelledAfterConfirming() {
        // Activity 201 is still open for sign-up.
        val detail = jump(RouterJumpUtil.ACTIVITY_DETAIL, 201)
        val signUp = detail.findViewById<TextView>(R.id.tvNowSignUp)
        // The button label is set only after the detail has loaded, so its sign-up text marks the
        // page as ready.
        AppHost.waitFor { signUp.text.toString() == "立即报名" }
        // The time board is shown for this activity, which is still open for sign-up.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llTimeBoard).visibility)
        assertTrue(texts(detail.window.decorView).contains("春季亲子植树活动"))

        // The first tap signs up right away, with no confirmation.
        signUp.performClick()
        // The label switching to cancel shows the sign-up went through.
        AppHost.waitFor { signUp.text.toString() == "取消报名" }
        // The sign-up also shows an ActAttendDialog.
        assertTrue(latestDialog() is ActAttendDialog)

        // A second tap does not cancel at once. It opens ActAttendCancelDialog, and only its
        // confirm button cancels.
        signUp.performClick()
        // The cast fails the test if any other dialog was shown.
        val cancel = latestDialog() as ActAttendCancelDialog
        // Pressing the dialog's confirm button is what cancels the sign-up.
        cancel.findViewById<View>(R.id.tvConfirm).performClick()
        // The label returns to sign-up once the cancellation is done.
        AppHost.waitFor { signUp.text.toString() == "立即报名" }
        // A toast confirms the cancellation.
        assertEquals("已取消报名", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEndedActivityTakesNoSignUp() {
        // Activity 203 has ended.
        val detail = jump(RouterJumpUtil.ACTIVITY_DETAIL, 203)
        // Waiting for its name means the detail has loaded before the button is checked.
        AppHost.waitFor { texts(detail.window.decorView).contains("年终答谢会") }
        // The sign-up button is disabled rather than hidden.
        assertFalse(detail.findViewById<View>(R.id.tvNowSignUp).isEnabled)
        // The time board is removed entirely for an ended activity.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llTimeBoard).visibility)
    }

    @Test
    fun topicsSortByHotWithCrownsOrByTimeAndOpenTheirThread() {
        // Activity 202 has topic posts.
        val detail = jump(RouterJumpUtil.ACTIVITY_DETAIL, 202)
        AppHost.waitFor { texts(detail.window.decorView).contains("园区摄影展") }
        // Cleared so AppHost.next returns the topic list started by the tap below.
        AppHost.forgetStarted()
        // The topic count opens TopicListActivity.
        detail.findViewById<View>(R.id.tvTopicCount).performClick()
        // The cast fails the test if the tap started a different screen.
        val topics = AppHost.next() as TopicListActivity
        val list = topics.findViewById<RecyclerView>(R.id.recyclerView)
        // At least two rows are needed, so that the order of rows means something.
        AppHost.waitFor { list.childCount >= 2 }
        // The topic list hides the sign-up button it shares with the detail layout.
        assertEquals(View.GONE, topics.findViewById<View>(R.id.tvNowSignUp).visibility)
        // In the default hot order, this post comes first.
        assertEquals("拍到了很美的晚霞。", list.getChildAt(0).findViewById<TextView>(R.id.tvCommentContent).text.toString())
        // Only in that order does the first row wear the crown.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.like_crown_iv).visibility)

        // Switching to time order reloads the list.
        topics.findViewById<View>(R.id.tvInteractiveSortTime).performClick()
        // The safe calls allow for the row being absent or rebuilt while the list reloads.
        AppHost.waitFor { list.getChildAt(0)?.findViewById<TextView>(R.id.tvCommentContent)?.text.toString() == "期待下一次展览。" }
        // In time order, the first row has no crown.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.like_crown_iv).visibility)

        // Tapping a row opens that post's thread in a CommentDialog.
        list.getChildAt(0).performClick()
        // The CommentDialog is how that thread is shown.
        assertTrue(latestDialog() is CommentDialog)
    }

    @Test
    fun aPhotoAloneIsUploadedAndPostedToTheActivity() {
        // Camera and storage are granted before the page opens, so choosing a photo meets no
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Activity 201 is open, so posting to it is allowed.
        val detail = jump(RouterJumpUtil.ACTIVITY_DETAIL, 201)
        // Waiting for the activity name means the detail has loaded before the post screen is
        // opened.
        AppHost.waitFor { texts(detail.window.decorView).contains("春季亲子植树活动") }
        // Cleared so AppHost.next returns the post screen started by the tap below.
        AppHost.forgetStarted()
        // This view on the activity detail opens AddInteractiveActivity.
        detail.findViewById<View>(R.id.llAttendAct).performClick()
        // The cast fails the test if the tap started a different screen.
        val post = AppHost.next() as AddInteractiveActivity
        // The top bar's right-hand text is the submit control.
        val submit = post.findViewById<View>(R.id.top_bar_right_text)
        // Submit stays disabled while there is neither text nor a photo.
        assertFalse(submit.isEnabled)

        // A click on grid cell 0 brings up the photo source dialog.
        post.findViewById<GridView>(R.id.gvImage).performItemClick(null, 0, 0)
        // The album option is taken from that dialog.
        latestDialog().findViewById<TextView>(R.id.tv_from_album).performClick()
        // A real 1 KB file under filesDir, so the upload has bytes to send.
        val photo = File(app.filesDir, "tree.jpg").apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        // The picker result arrives by calling the static PictureSelectionConfig.listener
        // directly. It gets one LocalMedia whose path and compressPath both point at the file.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { id = 7; path = photo.path; compressPath = photo.path }))
        // One photo and no text is enough to enable submit.
        assertTrue(submit.isEnabled)

        // Sends the post.
        submit.performClick()
        // The screen finishes itself once the post is sent.
        AppHost.waitFor { post.isFinishing }
        // It finishes with RESULT_OK, so the activity detail can tell that a post was added.
        assertEquals(Activity.RESULT_OK, shadowOf(post).resultCode)
        // The first entry of a page of size 1 for activity 201 is read back from the backend.
        val latest = backend("business/v3/act/interactives?actId=201&orderBy=1&pageNum=1&pageSize=1")
        // The body is the failure message. The image's storage path in the entry shows that the
        // upload and the post both reached the backend.
        assertTrue(latest, latest.contains("/oss/lzm/business/act/interactives"))
    }

    @Test
    fun myCommentsDeleteOneAfterConfirming() {
        // Opens the list of the user's own comments.
        val mine = jump(RouterJumpUtil.MY_COMMENT)
        // The list whose rows the test finds and deletes.
        val list = mine.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for two comments, so the list is known to hold more than the one deleted.
        AppHost.waitFor { texts(list).containsAll(listOf("演练时电梯能用吗？", "大堂的灯光很适合拍照。")) }
        // The row is the parent of the view showing the text, and its own delete button is used.
        val row = AppHost.find(list, "大堂的灯光很适合拍照。")!!.parent as View
        // The delete button only asks for confirmation.
        row.findViewById<View>(R.id.tvDelete).performClick()
        // The comment is deleted only after the positive button is pressed.
        confirm()
        // The row disappears once the delete is done.
        AppHost.waitFor { !texts(list).contains("大堂的灯光很适合拍照。") }
        // The deleted comment must be gone from the backend as well as from the list.
        assertFalse(backend("business/v1/aggregation/comments?pageNum=1&pageSize=10").contains("大堂的灯光很适合拍照。"))
    }

    @Test
    fun myMessagesAreMarkedReadAndOneIsDeleted() {
        // Opens the user's messages.
        val msgs = jump(RouterJumpUtil.MY_MSG)
        // The list that holds the message rows.
        val list = msgs.findViewById<RecyclerView>(R.id.rvMsg)
        // Waits until the message row is shown.
        AppHost.waitFor { texts(list).contains("电梯正常使用。") }
        // Just opening the list marks the replies as read, so the backend's unread count drops to
        // 0.
        AppHost.waitFor { backend("business/v1/note/replies/unread").contains("\"unreadNum\": 0") }

        (AppHost.find(list, "电梯正常使用。")!!.parent as View).findViewById<View>(R.id.tvDelete).performClick()
        // As with comments, deletion needs the confirmation.
        confirm()
        // The row disappears once the delete is done.
        AppHost.waitFor { !texts(list).contains("电梯正常使用。") }
        // The deleted message must be gone from the backend as well.
        assertFalse(backend("business/v1/note/replies?pageNum=1&pageSize=10").contains("电梯正常使用。"))
    }

    @Test
    fun theCommentThreadTakesARepliesLikeOnceAndDeletesTheUsersOwn() {
        // News 101 carries the comment whose thread is tested.
        val detail = newsDetail(101)
        // Waits for the comment whose row is tapped next.
        AppHost.waitFor { texts(detail.window.decorView).contains("演练时电梯能用吗？") }
        (AppHost.find(detail.findViewById(R.id.rvComment), "演练时电梯能用吗？")!!.parent as View).performClick()
        // Tapping the comment row opens its thread in a CommentDialog.
        val thread = latestDialog() as CommentDialog
        // The list of replies inside the thread.
        val replies = thread.findViewById<RecyclerView>(R.id.rvLevel2Comment)
        // Waits for an existing reply from another user.
        AppHost.waitFor { texts(replies).contains("电梯正常使用。") }
        // The thread's single page of replies leaves nothing more to load.
        assertTrue(thread.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isNoMoreData)

        // The reply input.
        val input = thread.findViewById<TextView>(R.id.etReply)
        // Sending with an empty input is refused.
        thread.findViewById<View>(R.id.tvCommentBtn).performClick()
        // Only a toast appears, and nothing is sent.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast())
        // Typed text to send as the user's own reply.
        input.text = "好的，谢谢"
        // Sends the reply.
        thread.findViewById<View>(R.id.tvCommentBtn).performClick()
        // The reply shows up in the thread.
        AppHost.waitFor { texts(replies).contains("好的，谢谢") }

        // Liked once: a second tap sends nothing and the count stays.
        val other = AppHost.find(replies, "电梯正常使用。")!!.parent as View
        // The first tap likes the other user's reply.
        other.findViewById<View>(R.id.like_ll).performClick()
        // A second tap straight after the first.
        other.findViewById<View>(R.id.like_ll).performClick()
        // The path is the replies endpoint for comment 302. The wait passes once the backend
        // reports that reply with likeNum 1.
        AppHost.waitFor { backend("business/v1/info/comments/302/replies?pageNum=1&pageSize=10").contains("\"likeNum\": 1") }
        // Another user's reply shows no delete button.
        assertEquals(View.GONE, other.findViewById<View>(R.id.tvDelete).visibility)

        // The row of the user's own reply.
        val own = AppHost.find(replies, "好的，谢谢")!!.parent as View
        // The user's own reply does have a delete button.
        own.findViewById<View>(R.id.tvDelete).performClick()
        // Deleting it needs the same confirmation.
        confirm()
        // The reply disappears from the thread.
        AppHost.waitFor { !texts(replies).contains("好的，谢谢") }
        // A toast confirms the deletion.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }
}
