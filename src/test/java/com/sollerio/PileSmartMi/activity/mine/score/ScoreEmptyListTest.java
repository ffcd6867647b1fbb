/*
 * Checks that a user whose score log has been emptied sees the score screen's own empty text once
 * the list loads. Both of user 1's log entries are removed from the store before the main screen
 * opens, so the request made by the score screen finds none.
 */
package com.sollerio.PileSmartMi.activity.mine.score;

import android.view.View;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScoreEmptyListTest extends AppTestBase {

    /** SimpleListCallBack applies the empty view its caller sets: a user with no score log sees ScoreActivity's "暂无记录". */
    @Test
    public void emptyScoreLogShowsTheScreensEmptyText() throws Exception {
        login("13800000001", "123456");
        server.store.remove("score_logs", "4");
        server.store.remove("score_logs", "5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drag_score).performClick();
        ScoreActivity score = next(main);
        final View list = score.findViewById(R.id.rv);
        waitFor("empty text", () -> visibleTexts(list).endsWith("暂无记录 |"));
    }
}
