/*
 * Walks the help section. The drawer's second entry opens the question list, and a question opens
 * its web page. The feedback form validates its input and uploads a picked image, and the detail
 * screen renders a question passed in its intent. The feedback check reads the stored record back,
 * so content, phone and uploaded picture path are verified on the server side and not only by the
 * toast.
 */
package com.sollerio.PileSmartMi.activity.mine.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;
import com.sollerio.PileSmartMi.bean.HelpListBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTestBase {

    @Test
    public void questionsFromTheDrawerOpenTheirPageAndFeedbackIsSent() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = main.findViewById(R.id.drad_list);
        tap(drawer, drawer.getChildAt(1));
        HelpHomeActivity help = next(main);
        final RecyclerView questions = help.findViewById(R.id.rv);
        waitFor("questions", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: the adapter must hold the questions, and rows must
                // be laid out, because they are read through getChildAt, which returns nothing
                // before layout.
                return questions.getAdapter().getItemCount() >= 10 && questions.getChildCount() > 0;
            }
        });
        assertEquals("如何接单？ |", visibleTexts(questions.getChildAt(0)));
        questions.getChildAt(1).findViewById(R.id.tv).performClick();
        Bundle page = shadowOf(help).getNextStartedActivity().getExtras();
        assertEquals("如何进行电工认证？", page.getString("title"));
        // The second row is question id 2, so its page URL ends with that id.
        assertTrue(page.getString("url").endsWith("/Feedback/problemInfo/id/2"));

        help.findViewById(R.id.bt).performClick();
        HelpSubmitActivity submit = next(help);
        final RecyclerView form = submit.findViewById(R.id.rv);
        TextView text = form.findViewById(R.id.summary_edit_text_et);
        TextView contact = form.findViewById(R.id.contact_no);
        // An image is put where the picker can find it, then the first image slot is tapped. The
        // stored feedback must later list an uploaded file path for it.
        putImage("fault.jpg");
        form.findViewById(R.id.pick_image_quick_adapter_image).performClick();
        waitForGallery();
        contact.setText("13800000001");
        // With only the contact filled in, the submit button is still disabled.
        assertFalse(form.findViewById(R.id.submit).isEnabled());
        text.setText("地图页面打不开");
        // Typing and then clearing leaves the field empty after it once held text. The submit must
        // still be refused with a prompt.
        text.setText("");
        form.findViewById(R.id.submit).performClick();
        waitForToast("请输入问题或建议");
        text.setText("地图页面打不开");
        form.findViewById(R.id.submit).performClick();
        waitForToast("提交成功");
        // A successful send closes the form.
        assertTrue(submit.isFinishing());
        JsonObject sent = server.store.find("feedbacks", "user_id", "1");
        assertEquals("地图页面打不开", sent.get("content").getAsString());
        assertEquals("13800000001", sent.get("phone").getAsString());
        assertTrue(sent.getAsJsonArray("picture").get(0).getAsString().contains("/files/"));
    }

    @Test
    public void theDetailScreenShowsAQuestion() throws Exception {
        // The bean is built from JSON and passed under the data extra, so the detail screen opens
        // without going through the list.
        HelpListBean item = new Gson().fromJson("{\"id\":\"3\",\"title\":\"认证审核失败怎么办？\"}", HelpListBean.class);
        Intent intent = new Intent().putExtra("data", item);
        final Activity detail = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get();
        waitFor("detail", new Callable<Boolean>() {
            public Boolean call() {
                // The body arrives asynchronously; its opening words appearing is the sign that
                // the request has finished.
                return ((TextView) detail.findViewById(R.id.content)).getText().toString().startsWith("在审核结果页");
            }
        });
        assertEquals("认证审核失败怎么办？", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }
}
