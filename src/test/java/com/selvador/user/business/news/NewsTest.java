/*
 * Covers the news part of the app: the home screen's news tab with its banner, feed and three
 * tiles, then the category, columnist, classroom, single-doctor, search and activity-post screens,
 * most of them launched straight with intent extras. A typical step taps into a screen, reads the
 * intent that opened it through openedThenBack() and returns, so one test can visit several
 * screens from one page. Articles are checked through WebActivity's checkId URL suffix and its
 * newsId extra. The last test points the app.base_url system property at an unreachable address to
 * break loading, then back at the server.
 */
package com.selvador.user.business.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.myorder.SignedInTestBase;
import com.selvador.user.business.news.activity.ConstultShowActivity;
import com.selvador.user.business.news.activity.MulinCrActivity;
import com.selvador.user.business.news.activity.NewActiveActivity;
import com.selvador.user.business.news.activity.SerachActivity;
import com.selvador.user.business.news.activity.ZhuanLanActivity;
import com.selvador.user.business.news.fragment.NewActiveFragment;
import com.selvador.user.business.news.fragment.NewsFragment;
import com.selvador.user.common.view.WebActivity;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C1-C5: the news home (banners, feed, tiles), a category, a doctor's articles, search, activity posts. */
public class NewsTest extends SignedInTestBase {

    /** The home screen on its news tab, reached by tapping the tab's label; returns the tab's page. */
    private View newsHome() {
        HomeActivity home = driver.openHome();
        // The tab is reached by tapping its label, found by the text of the main_tab_news string.
        driver.clickText(home.getString(R.string.main_tab_news));
        return fragment(home.getSupportFragmentManager(), NewsFragment.class).getView();
    }

    /** The banner page on show once the three banners are in. */
    private View shownBanner(View page) {
        // The banner's first child is the ViewPager that holds its pages.
        final ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.convenientBanner)).getChildAt(0);
        driver.await("the banners", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        // Item 0 is expected because the banner has not turned yet at this point.
        assertEquals(0, banner.getCurrentItem());
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page on show is the child whose left edge is width times the current item: at
            // item 0 that is the child at left 0, at item 1 the one a full width to the right.
            if (banner.getChildAt(i).getLeft() == banner.getWidth() * banner.getCurrentItem()) {
                return banner.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page on show");
    }

    /** The article list (lv_main) under root, once it holds the rows. */
    private ListView list(View root, final int rows) {
        final ListView list = (ListView) root.findViewById(R.id.lv_main);
        // The await only ends when the count equals rows exactly, so an extra or missing row keeps
        // it waiting.
        driver.await(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** The screen on top is the given one; returns the intent that opened it and goes back. */
    private Intent openedThenBack(Class<? extends android.app.Activity> screen) {
        Intent intent = driver.current(screen).getIntent();
        driver.current().onBackPressed();
        // Settling after back makes sure the earlier screen is on top again before the next tap.
        driver.settle();
        return intent;
    }

    /** The article opened in WebActivity: its URL with "&client=c" and its id for the comments. */
    private void opened(String article, int id) {
        Intent web = openedThenBack(WebActivity.class);
        // For ("article-8", 8) the URL must end in /files/article-8.html?id=8&client=c, and newsId
        // must be 8.
        assertTrue(web.getStringExtra("checkId").endsWith("/files/" + article + ".html?id=" + id + "&client=c"));
        assertEquals(id, web.getIntExtra("newsId", -1));
    }

    @Test
    public void browsesTheNewsHome() {
        View page = newsHome();
        // banners, newest first (they turn every 5 s): the first routes natively to the activity posts
        driver.click(shownBanner(page));
        // The first banner opens the activity-posts screen natively rather than a web page.
        openedThenBack(NewActiveActivity.class);

        // The feed holds three rows, the newest article first.
        ListView feed = list(page, 3);
        assertEquals("电子屏幕与干眼", String.valueOf(((TextView) row(feed, 0).findViewById(R.id.tv_title)).getText()));
        driver.click(row(feed, 0));
        opened("article-8", 8);

        driver.click(page.findViewById(R.id.ll_p));
        // Each tile opens its screen with its own catCode: jzmj, yszl and mlkt in turn.
        assertEquals("jzmj", openedThenBack(ConstultShowActivity.class).getStringExtra("catCode"));
        driver.click(page.findViewById(R.id.ll_zl));
        assertEquals("yszl", openedThenBack(ZhuanLanActivity.class).getStringExtra("catCode"));
        driver.click(page.findViewById(R.id.ll_kt));
        assertEquals("mlkt", openedThenBack(MulinCrActivity.class).getStringExtra("catCode"));
        driver.click(page.findViewById(R.id.rl_search));
        // For search, only reaching the screen is checked here; searchesArticles covers the rest.
        driver.current(SerachActivity.class);
    }

    @Test
    public void browsesOneCategory() {
        driver.launch(ConstultShowActivity.class, new Intent().putExtra("title", "老年眼病").putExtra("catCode", "lnyb"));
        // Category lnyb lists two articles; its second row is article 21.
        driver.click(row(list(driver.current().getWindow().getDecorView(), 2), 1));
        opened("article-21", 21);
    }

    @Test
    public void browsesTheDoctorsColumnAndOpensAnAuthor() {
        driver.launch(ZhuanLanActivity.class, new Intent().putExtra("title", "医生专栏").putExtra("catCode", "yszl"));
        View first = row(list(driver.current().getWindow().getDecorView(), 3), 0);
        assertEquals("王明", String.valueOf(((TextView) first.findViewById(R.id.tv_name)).getText()));
        // The avatar iv_show opens the author's doctor page, with the account passed as a string.
        driver.click(first.findViewById(R.id.iv_show));
        assertEquals("20001", driver.current(GoldDoctorInfoActivity.class).getIntent().getStringExtra("account"));
    }

    @Test
    public void browsesTheClassroomCards() {
        final MulinCrActivity classroom = driver.launch(MulinCrActivity.class,
                new Intent().putExtra("title", "目邻课堂").putExtra("catCode", "mlkt"));
        // The lesson title is awaited by its text, since the cards are not looked up through a
        // list.
        driver.await("the first lesson", () -> find(classroom.getWindow().getDecorView(), "第一课：认识青光眼") != null);
        View card = find(classroom.getWindow().getDecorView(), "第一课：认识青光眼");
        // findViewById also searches descendants, so climbing parents from the title stops at the
        // first ancestor holding tv_detail, taken here as the card.
        while (card.findViewById(R.id.tv_detail) == null) {
            card = (View) card.getParent();
        }
        driver.click(card.findViewById(R.id.tv_detail));
        opened("article-22", 22);
    }

    @Test
    public void showsOneDoctorsArticles() {
        // With fromDoctor and userId set, the screen is expected to list only that doctor's
        // articles: one row, article 5.
        driver.launch(ConstultShowActivity.class, new Intent().putExtra("title", "医生专栏")
                .putExtra("fromDoctor", true).putExtra("userId", 20002L));
        driver.click(row(list(driver.current().getWindow().getDecorView(), 1), 0));
        opened("article-5", 5);
    }

    @Test
    public void searchesArticles() {
        final SerachActivity search = driver.launch(SerachActivity.class, new Intent());
        TextView key = (TextView) search.findViewById(R.id.et_key);
        key.setText("近视");
        key.requestFocusFromTouch();
        // Robolectric's activity keeps its own current focus: the typed-in field has it
        org.robolectric.Shadows.shadowOf(search).setCurrentFocus(key);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search is triggered by an Enter key press, sent as a down and an up event on the
        // field.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView list = list(driver.current().getWindow().getDecorView(), 2);
        // The result area ll_result is expected to appear once results are in.
        assertTrue(search.findViewById(R.id.ll_result).isShown());
        driver.click(row(list, 0));
        opened("article-23", 23);
        driver.click(R.id.tv_canser);
        // tv_canser closes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void readsActivityPostsAndOpensAColumnist() {
        driver.click(shownBanner(newsHome()));
        NewActiveActivity posts = driver.current(NewActiveActivity.class);
        Fragment fragment = fragment(posts.getSupportFragmentManager(), NewActiveFragment.class);
        assertNotNull(fragment);
        ViewGroup refresh = (ViewGroup) fragment.getView().findViewById(R.id.lv_main);
        RecyclerView list = null;
        // lv_main here is a container; the loop keeps the last RecyclerView among its children as
        // the post list.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) refresh.getChildAt(i);
            }
        }
        final RecyclerView recycler = list;
        // More than one item is needed because the footer row is counted with the posts.
        driver.await("the posts", () -> recycler.getAdapter().getItemCount() > 1); // the posts and a footer row
        View first = row(list, 0);
        assertEquals("爱眼日义诊走进社区", String.valueOf(((TextView) first.findViewById(R.id.tv_title)).getText()));
        driver.click(first);
        Intent web = openedThenBack(WebActivity.class);
        assertEquals(501, web.getIntExtra("newsId", -1));
        assertTrue(web.getStringExtra("checkId").endsWith("post-501.html?id=501&client=c"));

        // Tapping the avatar iv_head in the first post opens the columnist's doctor page.
        driver.click(first.findViewById(R.id.iv_head));
        assertEquals("20001", driver.current(GoldDoctorInfoActivity.class).getIntent().getStringExtra("account"));
    }

    @Test
    public void loadMoreWithoutNetworkLetsThePostsLoadLater() {
        NewActiveActivity posts = driver.launch(NewActiveActivity.class, new Intent());
        ViewGroup refresh = (ViewGroup) fragment(posts.getSupportFragmentManager(), NewActiveFragment.class)
                .getView().findViewById(R.id.lv_main);
        // The RecyclerView is taken to be the container's last child.
        final RecyclerView list = (RecyclerView) refresh.getChildAt(refresh.getChildCount() - 1);
        // Six items are five posts and the loading footer.
        driver.await("the first page", () -> list.getAdapter().getItemCount() == 6); // 5 posts and the footer

        // the network drops while the user scrolls to the end: the footer stops loading
        System.setProperty("app.base_url", "http://localhost:1");
        // Up to ten half-height swipes toward the end, stopping once the footer shows either of
        // its two texts.
        for (int i = 0; i < 10 && !driver.texts().contains("上拉加载更多...") && !driver.texts().contains("正在加载更多数据..."); i++) {
            driver.swipe(list, 0, -list.getHeight() / 2);
        }
        driver.settle();
        // The assertion message carries all text on screen, to show what the footer showed
        // instead.
        assertTrue(driver.allText(), driver.texts().contains("上拉加载更多..."));

        // back online, the next scroll brings the second page
        System.setProperty("app.base_url", server.baseUrl());
        driver.swipe(list, 0, -list.getHeight() / 2);
        // Seven items: one post more than the first page's six items.
        driver.await("the second page", () -> list.getAdapter().getItemCount() == 7);
    }
}
