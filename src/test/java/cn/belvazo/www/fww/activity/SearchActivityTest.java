/*
 * Tests community search in both start modes: type extra 2 as the maps start it and 1 as the house
 * list does. Each test first resets the TypeManager singleton, because it keeps a listener and
 * type values across tests. search types a name and waits for a non-empty result list, rows reads
 * every row's texts joined with bars, and a click on a row finishes the screen with the
 * community's id, name and coordinates in the result intent. History is kept across screens, so
 * later screens read what earlier ones picked.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;

/** Community search, as the maps (type 2) and the house list (type 1) start it. */
@Config(qualifiers = "w360dp-h760dp")
public class SearchActivityTest extends ApiTest {
    @Before
    public void resetType() {
        // Dropping the listener first means the two setters below notify no screen from an earlier
        // test.
        TypeManager.getInstance().setOnChanBieTypeListener(null);
        TypeManager.getInstance().setType(1);
        TypeManager.getInstance().setChanBieType(13);
    }

    private static SearchActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** The rows' texts, each row's views joined. */
    private static String rows(RecyclerView list, int... ids) {
        // Idling first lets the list bind a holder for each position; the loop expects one for
        // every position, which holds for the short lists used here.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            for (int id : ids) {
                text.append(((TextView) row.findViewById(id)).getText());
            }
            // A bar ends every row, the last included: two rows a and b give a|b|.
            text.append('|');
        }
        return text.toString();
    }

    private static RecyclerView search(SearchActivity screen, String name) {
        ((TextView) screen.findViewById(R.id.search_edit_text)).setText(name);
        RecyclerView found = screen.findViewById(R.id.search_list);
        // A missing or empty adapter keeps the wait going, so this only returns for a search with
        // matches.
        idleUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        return found;
    }

    private static String text(SearchActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void typingListsCommunitiesAndAPickReturnsItsPlace() {
        SearchActivity screen = open(2);
        RecyclerView found = search(screen, "河");
        assertEquals("海河家园（小区）|星河湾（小区）|", rows(found, R.id.item_search_text, R.id.item_search_text_flag));
        // With text entered the cancel button reads 清除; once the field is empty it reads 取消, as
        // the last test shows.
        assertEquals("清除", text(screen, R.id.search_cancel));

        // Position 1 is 星河湾, building 113.
        found.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("113", picked.getStringExtra("buildingid"));
        assertEquals("星河湾", picked.getStringExtra("buildingname"));
        assertEquals(39.1257, picked.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(117.2012, picked.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void pickedCommunitiesAreKeptInTheHistoryUntilCleared() {
        SearchActivity first = open(1);
        assertEquals(View.GONE, first.findViewById(R.id.search_history_layout).getVisibility());
        // In type 1 as in type 2, the first match for 河 is 海河家园, building 104.
        search(first, "河").findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("104", shadowOf(first).getResultIntent().getStringExtra("buildingid"));
        search(open(1), "河").findViewHolderForAdapterPosition(1).itemView.performClick();
        // A community already in the history is not added again.
        search(open(1), "河").findViewHolderForAdapterPosition(0).itemView.performClick();

        SearchActivity screen = open(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.search_list).getVisibility());
        RecyclerView history = screen.findViewById(R.id.search_history_recycl);
        // Latest first: 星河湾 was picked after 海河家园, and picking 海河家园 again neither added nor moved
        // it.
        assertEquals("星河湾|海河家园|", rows(history, R.id.item_history));
        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent picked = shadowOf(screen).getResultIntent();
        // A history pick returns the same four extras a search pick does.
        assertEquals("104 海河家园 39.1103 117.1888", picked.getStringExtra("buildingid") + " " + picked.getStringExtra("buildingname")
                + " " + picked.getDoubleExtra("lat", 0) + " " + picked.getDoubleExtra("lng", 0));

        SearchActivity cleared = open(1);
        // Clearing hides the layout at once, and the next screen opened finds no history either.
        cleared.findViewById(R.id.search_clean_history).performClick();
        assertEquals(View.GONE, cleared.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals(View.GONE, open(1).findViewById(R.id.search_history_layout).getVisibility());
    }

    @Test
    public void aPickedNameWithACommaComesBackWholeFromTheHistory() throws Exception {
        // Copies building 113 under id 117 with a comma in its name, so it keeps 113's
        // coordinates.
        api.data.getJSONArray("buildings").put(new JSONObject(api.find("buildings", "113").toString()).put("id", "117").put("name", "星河湾,二期"));
        search(open(1), "二期").findViewHolderForAdapterPosition(0).itemView.performClick();

        SearchActivity screen = open(2);
        RecyclerView history = screen.findViewById(R.id.search_history_recycl);
        // The history row shows the name whole, so the comma did not split the stored entry.
        assertEquals("星河湾,二期|", rows(history, R.id.item_history));
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("117 星河湾,二期 39.1257 117.2012", picked.getStringExtra("buildingid") + " " + picked.getStringExtra("buildingname")
                + " " + picked.getDoubleExtra("lat", 0) + " " + picked.getDoubleExtra("lng", 0));
    }

    @Test
    public void aSearchWithNoMatchEmptiesTheShownList() {
        SearchActivity screen = open(1);
        RecyclerView found = search(screen, "河");
        ((TextView) screen.findViewById(R.id.search_edit_text)).setText("河x");
        idleUntil(() -> "暂无您搜索的小区".equals(ShadowToast.getTextOfLatestToast()));
        // The list that had rows now has none, rather than still showing the earlier results.
        assertEquals("", rows(found, R.id.item_search_text));
        assertEquals(0, found.getChildCount());
    }

    @Test
    public void emptyOrUnknownSearchesSayWhyAndCancelCloses() {
        SearchActivity screen = open(1);
        // With nothing typed the click refuses straight away, so the toast is read without
        // waiting.
        screen.findViewById(R.id.search_search).performClick();
        assertEquals("搜搜内容不能为空!!!", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.search_edit_text)).setText("abc");
        idleUntil(() -> "暂无您搜索的小区".equals(ShadowToast.getTextOfLatestToast()));

        // The first click clears the text; the second, with the field now empty, closes the
        // screen.
        screen.findViewById(R.id.search_cancel).performClick();
        assertEquals("", text(screen, R.id.search_edit_text));
        assertEquals("取消", text(screen, R.id.search_cancel));
        screen.findViewById(R.id.search_cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
