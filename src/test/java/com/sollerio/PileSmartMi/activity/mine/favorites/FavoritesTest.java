/*
 * Drives the favourites screen against the test server's store. The drawer's first entry must open
 * the favourites web page. The native list must page through every stored favourite, delete one
 * after a confirm dialog, and recover when a refresh is refused for an expired session. waitRows
 * polls until the adapter's data reaches the expected count, and moves the list to its end on each
 * poll so later pages keep being reached. Both tests log in first, and the page URL carries that
 * user's id.
 */
package com.sollerio.PileSmartMi.activity.mine.favorites;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sollerio.PileSmartMi.AppTestBase;
import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends AppTestBase {

    private static void waitRows(final RecyclerView list, final int rows) throws Exception {
        waitFor(rows + " favourites", new Callable<Boolean>() {
            public Boolean call() {
                // The list is kept at its last item on every poll so the next page can be fetched
                // once the previous one arrives. The count is read from the adapter's data list,
                // not from getItemCount.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return ((FavoritesAdapter) list.getAdapter()).getData().size() == rows;
            }
        });
    }

    @Test
    public void theDrawerOpensTheFavouritesPage() throws Exception {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = main.findViewById(R.id.drad_list);
        tap(drawer, drawer.getChildAt(0));
        Bundle page = shadowOf(main).getNextStartedActivity().getExtras();
        assertEquals("我的收藏", page.getString("title"));
        // The query fixes mid=1 for the logged-in user. Its time parameter varies between calls,
        // so only the fixed prefix is matched.
        assertTrue(page.getString("url").contains("/Member/Index/collectCourse?mid=1&time="));
    }

    @Test
    public void allPagesLoadAndAFavouriteIsDeleted() throws Exception {
        // Twelve extra favourites for user 1 push the list past one page. With the rows the store
        // already holds for this user, the expected total is 14.
        for (int i = 0; i < 12; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", 1);
            o.addProperty("title", "收藏" + i);
            o.addProperty("image", "");
            o.addProperty("time", "2024-04-" + (10 + i) + " 08:00:00");
            server.store.add("collects", o);
        }
        login("13800000001", "123456");
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.favorites_list);
        waitRows(list, 14);
        // After the count reaches 14, idling another second and checking again shows that no
        // further page was appended and no page was duplicated.
        idleFor(1000);
        assertEquals(14, ((FavoritesAdapter) list.getAdapter()).getData().size());

        list.scrollToPosition(0);
        idleFor(100);
        // Tapping the first row's delete icon only opens the confirm dialog; the row is removed
        // only after its submit button is pressed.
        tap(list, list.getChildAt(0).findViewById(R.id.favorites_del_icon));
        idleFor(100);
        DialogFragment confirm = (DialogFragment) favorites.getSupportFragmentManager().findFragmentByTag("allread");
        confirm.getView().findViewById(R.id.dialog_common_fragment_submit).performClick();
        waitForToast("删除成功");
        assertEquals(13, ((FavoritesAdapter) list.getAdapter()).getData().size());
        // The removed row is the store's own favourite titled 充电桩故障排查流程, so the deletion reached
        // the server and not just the adapter.
        assertEquals(null, server.store.find("collects", "title", "充电桩故障排查流程"));

        // signed in elsewhere, a pull to refresh is refused; the spinner stops and pulling works again
        server.store.signIn(server.store.find("users", "id", "1"));
        SwipeRefreshLayout swipe = favorites.findViewById(R.id.swipeLayout);
        // onRefresh is called directly rather than through a swipe, so the spinner is started by
        // hand to check that the refused request turns it off.
        swipe.setRefreshing(true);
        favorites.onRefresh();
        waitForToast("登录已失效，请重新登录");
        assertFalse(swipe.isRefreshing());
    }
}
