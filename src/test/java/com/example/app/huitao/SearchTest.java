/*
 * Robolectric tests that drive the search screen against the stub server in `server`. They cover
 * hot-word tags, search history, typed suggestions, paging, the price sort and Tmall filter, empty
 * results and the keyboard triggers. Each test first calls openSearch, which stores the activity
 * in `search`, and every helper reads its views from that field. searchFor waits for a new SEARCH
 * request, and lastSearch reads the parameters of the newest one. Expected titles come from
 * titlesWith, which filters catalogue() rather than using fixed lists, so the assertions follow
 * the catalogue data.
 */
package com.example.app.huitao;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alibaba.fastjson.JSONObject;
import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.ui.MyWebAcitivety;
import com.example.app.huitao.ui.SearchActivety;
import com.example.app.huitao.utils.TagListView;
import com.example.app.huitao.utils.TagView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {
    /**
     * Request path used to count and inspect searches; suggestion lookups use a different path
     * (see the check on suggestions), so they never count as searches here.
     */
    private static final String SEARCH = "newhuitaogood/searchGood";

    /**
     * Reassigned on every openSearch, so after a reopen the helpers read the new activity
     * instance; this is how persistence of history and hot words is checked.
     */
    private SearchActivety search;

    private SearchActivety openSearch() {
        return search = open(SearchActivety.class);
    }

    /** Types the text and taps the search button, waiting for the answer to the results. */
    private void searchFor(String text) {
        // Counted before the text is set, so the wait below passes only on a request this call
        // caused; after two earlier searches, before is 2 and the wait needs a third.
        int before = server.requests(SEARCH).size();
        ((EditText) search.findViewById(R.id.search_et_input)).setText(text);
        click(search, R.id.search_white);
        waitUntil("search answer", () -> server.requests(SEARCH).size() > before);
        // The request being counted does not mean its answer has been applied to the lists, so
        // settle runs before callers read results() or history().
        settle();
    }

    private List<String> results() {
        ListView list = search.findViewById(R.id.swipe_target);
        List<String> titles = new ArrayList<>();
        // Every adapter item is cast to ShopInfo, so this helper is only meaningful while the
        // results list holds goods alone.
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((ShopInfo) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    private List<String> history() {
        ListView list = search.findViewById(R.id.history_listv);
        List<String> words = new ArrayList<>();
        // Returned in adapter order, which the history test treats as newest first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) words.add((String) list.getAdapter().getItem(i));
        return words;
    }

    private Map<String, String> lastSearch() {
        List<Map<String, String>> all = server.requests(SEARCH);
        // The newest request is the last one recorded; with no search sent yet, get(-1) throws, so
        // callers use this only after a search has been seen.
        return all.get(all.size() - 1);
    }

    /** Titles of the catalogue holding the text, optionally Tmall only, in catalogue order. */
    private static List<String> titlesWith(String text, boolean tmallOnly) {
        List<String> out = new ArrayList<>();
        for (Object o : catalogue()) {
            JSONObject g = (JSONObject) o;
            // A plain substring match, so a one-character text such as the one in the paging test
            // matches every title that contains it; the Tmall check compares the "tmall" field
            // with 1.
            if (g.getString("title").contains(text) && (!tmallOnly || g.getIntValue("tmall") == 1)) out.add(g.getString("title"));
        }
        return out;
    }

    @Test
    public void hotWordsShowCachedAndSearchOnTap() {
        openSearch();
        TagListView tags = search.findViewById(R.id.tagview);
        // Waits for exactly ten tags; the third tag (index 2) is expected to hold a fixed word
        // used below.
        waitUntil("hot words", () -> tags.getChildCount() == 10);
        assertEquals("口红", ((TagView) tags.getChildAt(2)).getText().toString());
        tags.getChildAt(2).performClick();
        // That word matches exactly one catalogue title, so one result means the tag's search has
        // been answered.
        waitUntil("search for the tag", () -> results().size() == 1);
        assertEquals("口红", lastSearch().get("name"));
        assertEquals(titlesWith("口红", false), results());
        // With the server stopped, no hot-word request can be answered, so ten tags on the
        // reopened screen must come from a stored copy.
        server.stop();
        openSearch();
        TagListView cached = search.findViewById(R.id.tagview);
        assertEquals(10, cached.getChildCount());
        assertEquals("口红", ((TagView) cached.getChildAt(2)).getText().toString());
    }

    @Test
    public void historyKeepsNewestFirstWithoutRepeatsAndClears() {
        openSearch();
        searchFor("卫衣");
        searchFor("口红");
        searchFor("卫衣");
        // A repeated word moves to the front instead of being added again: searching A, B, A
        // leaves [A, B].
        assertEquals(Arrays.asList("卫衣", "口红"), history());
        openSearch();
        // The reopened activity shows the same order, so history is stored, not only held in the
        // old screen.
        assertEquals(Arrays.asList("卫衣", "口红"), history());
        ListView list = search.findViewById(R.id.history_listv);
        // Position 1 is the older word; searching it from the list moves it to the front, turning
        // [卫衣, 口红] into [口红, 卫衣].
        list.performItemClick(null, 1, 1);
        waitUntil("search from history", () -> "口红".equals(lastSearch().get("name")) && !results().isEmpty());
        assertEquals(Arrays.asList("口红", "卫衣"), history());
        click(search, R.id.search_clear);
        // Clearing asks for confirmation; the tap on btn_ok of the newest dialog is what empties
        // the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, history().size());
        // Reopening after clearing proves the stored history was emptied too.
        openSearch();
        assertEquals(0, history().size());
    }

    @Test
    public void typingSuggestsAndTappingSuggestionSearches() {
        openSearch();
        ((EditText) search.findViewById(R.id.search_et_input)).setText("充电");
        ListView list = search.findViewById(R.id.search_list);
        // Only the text is set, with no tap, so the suggestion request is triggered by typing; the
        // wait expects exactly three suggestions.
        waitUntil("suggestions", () -> list.getAdapter().getCount() == 3);
        // The typed text goes out as the "key" parameter of the first suggestion request.
        assertEquals("充电", server.requests("newhuitao/getGoodSearchKeyList").get(0).get("key"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("充电宝", list.getAdapter().getItem(0));
        // The first suggestion is a fixed word and the second is the first catalogue title
        // containing the text, so suggestions mix words and goods titles.
        String title = titlesWith("充电", false).get(0);
        assertEquals(title, list.getAdapter().getItem(1));
        // Tapping a suggestion searches for exactly its text, and the assertion on GONE shows the
        // suggestion list is hidden afterwards.
        list.performItemClick(null, 1, 1);
        waitUntil("search for the suggestion", () -> !results().isEmpty());
        assertEquals(title, lastSearch().get("name"));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void searchShowsResultsReportsKeywordPagesAndRefreshes() {
        openSearch();
        searchFor("装");
        // A first page holds 20 items; because page 2 adds one and then matches the whole
        // titlesWith list, the catalogue has 21 titles with this text.
        assertEquals(titlesWith("装", false).subList(0, 20), results());
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchDetail).getVisibility());
        // The search is reported once, with the keyword and the first page's item count ("20") as
        // text.
        waitUntil("keyword report", () -> server.keywordReports().size() == 1);
        assertEquals("装", server.keywordReports().get(0).get("keyWords"));
        assertEquals("20", server.keywordReports().get(0).get("items"));
        ListView list = search.findViewById(R.id.swipe_target);
        // Scrolling to the last of the 20 rows makes the list load page 2.
        list.setSelection(19);
        waitUntil("page 2 appended", () -> results().size() == 21);
        assertEquals(titlesWith("装", false), results());
        // Scrolling to the last of 21 rows asks for page 3, which is empty; the toast and
        // pageIndex "3" show pages count from 1.
        list.setSelection(20);
        waitUntil("end of results", () -> "没有更多数据了".equals(toast()));
        assertEquals("3", lastSearch().get("pageIndex"));
        list.setSelection(0); // the filter's smooth scroll to the top then ends at once
        click(search, R.id.isTmall_view);
        waitUntil("filtered", () -> results().size() == titlesWith("装", true).size());
        ((SwipeToLoadLayout) search.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // After a pull refresh the list is back to a full first page of 20, and the newest request
        // carries isTmall "2" and pageIndex "1".
        waitUntil("refreshed", () -> results().size() == 20);
        assertEquals("2", lastSearch().get("isTmall"));
        assertEquals("1", lastSearch().get("pageIndex"));
    }

    @Test
    public void sortAndFilterApplyToResults() {
        openSearch();
        searchFor("装");
        click(search, R.id.price_view);
        // The price header sends condition "3"; settle then lets the sorted list replace the old
        // one before prices are read.
        waitUntil("price sort", () -> "3".equals(lastSearch().get("condition")));
        settle();
        List<Float> prices = new ArrayList<>();
        ListView list = search.findViewById(R.id.swipe_target);
        for (int i = 0; i < list.getAdapter().getCount(); i++) prices.add(((ShopInfo) list.getAdapter().getItem(i)).getReservePrice());
        // Adjacent prices must not rise, so condition "3" orders by reservePrice from high to low;
        // equal prices are allowed.
        for (int i = 1; i < prices.size(); i++) assertTrue(prices.get(i - 1) >= prices.get(i));
        click(search, R.id.isTmall_view);
        waitUntil("tmall filter", () -> "1".equals(lastSearch().get("isTmall")));
        settle();
        List<String> tmall = titlesWith("装", true);
        assertEquals(tmall.size(), results().size());
        // Equal size plus containsAll checks membership only; order is not compared, since the
        // list stays price-sorted.
        assertTrue(tmall.containsAll(results()));
        // Applying the Tmall filter keeps the sort condition, so the two combine in one request.
        assertEquals("3", lastSearch().get("condition"));
        // Only the first search of the keyword is reported; re-sorting and filtering add no
        // reports.
        assertEquals(1, server.keywordReports().size());
    }

    @Test
    public void emptyResultOpensTaobaoSearchOrShowsFilteredEmptyView() {
        openSearch();
        searchFor("火星车");
        // A search with no results opens the web page for the keyword in its "q" query parameter
        // and also shows the no-data view.
        Intent page = nextStarted(search);
        assertEquals(MyWebAcitivety.class.getName(), page.getComponent().getClassName());
        assertEquals("火星车", Uri.parse(page.getStringExtra("url")).getQueryParameter("q"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.nodataview).getVisibility());
        searchFor("连衣裙");
        // One unfiltered result, so the Tmall filter can empty the list without the search itself
        // being empty.
        assertEquals(1, results().size());
        click(search, R.id.isTmall_view);
        waitUntil("filtered empty", () -> search.findViewById(R.id.noscreendataview).getVisibility() == View.VISIBLE);
        // An empty list caused by a filter shows a different empty view and opens no page on its
        // own.
        assertNull(shadowOf(search).getNextStartedActivity());
        // That view's own button opens the web search with the current keyword.
        click(search, R.id.go_taobao1);
        assertEquals("连衣裙", Uri.parse(nextStarted(search).getStringExtra("url")).getQueryParameter("q"));
    }

    @Test
    public void emptyInputAsksForWordsAndSendsNothing() {
        openSearch();
        click(search, R.id.search_white);
        // An empty input only shows a toast; after settle, the request count confirms nothing was
        // sent.
        assertEquals("请输入关键字或淘宝商品标题", toast());
        settle();
        assertEquals(0, server.requests(SEARCH).size());
        ((EditText) search.findViewById(R.id.search_et_input)).setText("保温杯");
        // This button opens the web search with the typed text directly, with no search request
        // first.
        click(search, R.id.go_taobao);
        assertEquals("保温杯", Uri.parse(nextStarted(search).getStringExtra("url")).getQueryParameter("q"));
    }

    @Test
    public void keyboardSearchKeyAndEnterKeyEachSearchOnce() {
        openSearch();
        EditText input = search.findViewById(R.id.search_et_input);
        input.setText("口红");
        // Triggers the IME search action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("search key's search", () -> results().size() == 1);
        // A full Enter press dispatches both ACTION_DOWN and ACTION_UP.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        answered();
        // Two requests in total means the Enter press searched once even though it sent two key
        // events.
        assertEquals(2, server.requests(SEARCH).size());
    }
}
