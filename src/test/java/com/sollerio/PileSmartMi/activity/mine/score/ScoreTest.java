/*
 * Opens the score screen from the drawer for user 2. It checks each log row's title, time and
 * signed change, then the rule dialog opened by the question button.
 */
package com.sollerio.PileSmartMi.activity.mine.score;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScoreTest extends AppTestBase {

    @Test
    public void theScoreLogFromTheDrawerAndItsRule() throws Exception {
        login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drag_score).performClick();
        ScoreActivity score = next(main);
        final RecyclerView log = score.findViewById(R.id.rv);
        waitFor("score log", new Callable<Boolean>() {
            public Boolean call() {
                // Four items in the adapter with at least three laid out are enough to read rows 1
                // and 2.
                return log.getAdapter().getItemCount() == 4 && log.getChildCount() >= 3;
            }
        });
        // Losses show with a minus sign and gains with an explicit plus, for example -3 and +5.
        assertEquals("超时到场 | 2024-05-09 14:05:00 | -3 |", visibleTexts(log.getChildAt(1)));
        assertEquals("用户好评 | 2024-05-07 09:12:00 | +5 |", visibleTexts(log.getChildAt(2)));

        log.getChildAt(0).findViewById(R.id.score_ask).performClick();
        // The short idle lets the dialog fragment be added before it is looked up by its
        // dialogAlertFragment tag.
        idleFor(100);
        DialogFragment rule = (DialogFragment) score.getSupportFragmentManager().findFragmentByTag("dialogAlertFragment");
        assertTrue(visibleTexts(rule.getView()).startsWith("什么是动态评分 | "));
    }
}
