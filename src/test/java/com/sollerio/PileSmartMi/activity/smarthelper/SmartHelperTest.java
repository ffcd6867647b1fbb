/*
 * Tests SmartHelperActivity and SmartHelperDetailActivity, both started directly with their
 * extras. The list screen loads the articles for its modelIds and hands searching to
 * SmartHelperSearchActivity. The search term comes back as an activity result and narrows the
 * list. The term is also kept in a "~"-separated history in SPUtils that the search screen lists.
 * Tapping an article opens CustomWebViewActivity on the article's info page; the detail screen
 * shows an article by id, or the server's refusal as a toast.
 */
package com.sollerio.PileSmartMi.activity.smarthelper;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.CustomWebViewActivity;
import com.nate.customlibrary.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartHelperTest extends AppTestBase {

    /**
     * Nothing in the app starts SmartHelperActivity (no caller has a place for it), so it is started as its
     * modelIds extra asks: the articles of model 1, narrowed by a term from the search screen (kept in the history).
     */
    @Test
    public void articlesOfTheModelAreSearchedAndOpened() throws Exception {
        login("13800000002", "123456");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SmartHelperActivity.class).putExtra("modelIds", "1");
        SmartHelperActivity helper = Robolectric.buildActivity(SmartHelperActivity.class, start).setup().get();
        final RecyclerView rv = helper.findViewById(R.id.search_rcv);
        // Model 1 has three articles before any search.
        waitFor("articles", () -> rv.getAdapter().getItemCount() == 3);

        helper.findViewById(R.id.search_ll).performClick();
        // The intent is peeked before next() takes it, so the same intent can be passed to
        // receiveResult below.
        Intent toSearch = shadowOf(helper).peekNextStartedActivity();
        SmartHelperSearchActivity search = next(helper);
        EditText input = search.findViewById(R.id.input_et);
        input.setText("温度");
        // The IME done action both stores the term and finishes the search screen with a result.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(search.isFinishing());
        // History is kept as terms each followed by "~", here just the one term.
        assertEquals("温度~", SPUtils.get(RuntimeEnvironment.getApplication(), "history", ""));
        // The search screen's result code and intent are handed back to the list screen, as the
        // system would on return.
        shadowOf(helper).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor("search result", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("温度", ((TextView) helper.findViewById(R.id.key_tv)).getText().toString());
        // Only one article matches the term; its title and summary are the row's visible texts.
        assertEquals("枪头温度传感器检查 | 过温告警时的检查步骤 |", visibleTexts(rv.getChildAt(0)));

        helper.findViewById(R.id.search_ll).performClick();
        SmartHelperSearchActivity again = next(helper);
        ListView history = again.findViewById(R.id.history_lv);
        // The reopened search screen lists the stored term once.
        assertEquals("温度 |", visibleTexts(history));

        rv.getChildAt(0).performClick();
        Intent web = shadowOf(helper).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The url extra ends with the article's id, 2, on the Support/info path.
        assertEquals("http://esas.example/Service/Support/info/id/2", web.getStringExtra("url"));
    }

    /** SmartHelperDetailActivity (also started by nothing) shows Support/info of its id; an unknown id shows the server's answer. */
    @Test
    public void detailShowsTheArticleOrTheServersRefusal() throws Exception {
        login("13800000002", "123456");
        SmartHelperDetailActivity detail = detail("3");
        waitFor("article", () -> "绝缘检测说明".equals(((TextView) detail.findViewById(R.id.title_tv)).getText().toString()));
        assertEquals("断开直流输出，用500V兆欧表分别测量正负极对地绝缘电阻，应大于10兆欧。",
                ((TextView) detail.findViewById(R.id.content_tv)).getText().toString());
        // Id 99 has no article, so the server's message 文章不存在 is shown as a toast.
        detail("99");
        waitForToast("文章不存在");
    }

    private static SmartHelperDetailActivity detail(String id) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SmartHelperDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(SmartHelperDetailActivity.class, start).setup().get();
    }
}
