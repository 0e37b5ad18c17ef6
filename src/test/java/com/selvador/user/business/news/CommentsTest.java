/*
 * Drives NewsCommentActivity for article 6 after signing in: it checks the two seeded comments,
 * posts a top-level comment, then sends a reply that the screen first refuses because it follows
 * the last one too soon and accepts after a 10 s wait. Each result is checked on screen, through
 * the count label, the list rows and a row's reply list, and in the comments table of
 * server.store().
 */
package com.selvador.user.business.news;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvador.user.R;
import com.selvador.user.business.myorder.SignedInTestBase;
import com.selvador.user.common.view.share.NewsCommentActivity;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C6: read an article's comments, comment on it and reply to a comment. */
public class CommentsTest extends SignedInTestBase {

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /**
     * Looks a stored comment up by its "comment" field, to show the server received what the
     * screen sent.
     */
    private JSONObject storedComment(String text) {
        return server.store().find("comments", "comment", text);
    }

    @Test
    public void commentsOnAnArticleAndRepliesToAComment() {
        driver.logIn();
        final NewsCommentActivity comments = driver.launch(NewsCommentActivity.class, new Intent().putExtra("newsId", 6));
        final TextView count = (TextView) comments.findViewById(R.id.item_comment_count);
        waitForText(count, "所有评论（2）");
        ListView list = (ListView) comments.findViewById(R.id.lv_comment);
        assertEquals("吹空调也容易干眼，记得多眨眼。", text(row(list, 0), R.id.item_comment_content));
        assertEquals("李华  医生", text(row(list, 0), R.id.item_comment_name));

        // a comment: send is enabled by the text, the list reloads with it
        EditText input = (EditText) comments.findViewById(R.id.et_bottom_comment_input);
        // Send stays disabled while the input is empty; typing text enables it.
        assertFalse(comments.findViewById(R.id.tv_bottom_comment_send).isEnabled());
        input.setText("请问干眼要滴什么眼药水？");
        // Robolectric's activity tracks current focus on its own, so the input is marked focused
        // before send is tapped.
        shadowOf(comments).setCurrentFocus(input);
        driver.click(R.id.tv_bottom_comment_send);
        waitForText(count, "所有评论（3）");
        assertEquals("请问干眼要滴什么眼药水？", text(row(list, 0), R.id.item_comment_content));
        assertTrue(storedComment("请问干眼要滴什么眼药水？") != null);
        // The input is cleared once the comment is sent.
        assertEquals("", String.valueOf(input.getText()));

        // a reply to the doctor's comment: confirm, then send with the comment as parent
        driver.click(row(list, 1));
        assertEquals("是否对这条评论进行回复？", confirm());
        assertTrue(String.valueOf(input.getHint()).startsWith("回复"));
        input.setText("谢谢医生");
        // within 10 s of the last comment, sending is refused
        driver.click(R.id.tv_bottom_comment_send);
        // The refusal comes as a dialog; confirm() returns its message and closes it.
        assertEquals("您提交过快，请休息一下吧", confirm());
        try {
            // A real 10 s sleep, not an advance of the looper clock; the test expects the limit to
            // have run out after it.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        driver.click(R.id.tv_bottom_comment_send);
        waitForToast("回复成功");
        JSONObject reply = storedComment("谢谢医生");
        // The reply's parentId is the id of the doctor's seeded comment, 953.
        assertEquals(953L, reply.getLongValue("parentId"));
        final ListView replies = (ListView) row(list, 1).findViewById(R.id.lv_replies);
        // The replies sit in a list nested in row 1; the wait holds until its adapter reports
        // exactly one.
        driver.await("the reply", () -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertEquals("谢谢医生", text(row(replies, 0), R.id.item_comment_content));
    }
}
