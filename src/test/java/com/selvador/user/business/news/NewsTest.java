package com.selvador.user.business.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvador.user.R;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.myorder.AreaTest;
import com.selvador.user.business.news.activity.ConstultShowActivity;
import com.selvador.user.business.news.activity.MulinCrActivity;
import com.selvador.user.business.news.activity.NewActiveActivity;
import com.selvador.user.business.news.activity.SerachActivity;
import com.selvador.user.business.news.activity.ZhuanLanActivity;
import com.selvador.user.business.news.fragment.NewActiveFragment;
import com.selvador.user.business.news.fragment.NewsFragment;
import com.selvador.user.common.view.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C1-C5: the news home (banners, feed, tiles), a category, a doctor's articles, search, activity posts. */
public class NewsTest extends AreaTest {

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The list's adapter count, once it reaches n. */
    private static void waitForRows(final ListView list, final int n) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
    }

    private static void tapRow(ListView list, int i) {
        list.performItemClick(row(list, i), i, i);
    }

    /** The article opened in WebActivity: its URL with "&client=c" and its id for the comments. */
    private static void opened(android.app.Activity from, String article, int id) {
        Intent web = started(from, WebActivity.class);
        assertTrue(web.getStringExtra("checkId").endsWith("/files/" + article + ".html?id=" + id + "&client=c"));
        assertEquals(id, web.getIntExtra("newsId", -1));
    }

    @Test
    public void browsesTheNewsHome() {
        final HomeActivity home = home();
        find(home.getWindow().getDecorView(), home.getString(R.string.main_tab_news)).performClick();
        final NewsFragment news = fragment(home.getSupportFragmentManager(), NewsFragment.class);
        final View page = news.getView();
        ListView feed = (ListView) page.findViewById(R.id.lv_main);
        waitForRows(feed, 3);
        assertEquals("电子屏幕与干眼", String.valueOf(((TextView) row(feed, 0).findViewById(R.id.tv_title)).getText()));
        tapRow(feed, 0);
        opened(home, "article-8", 8);

        // banners, newest first: the first routes natively to the activity posts
        final ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getAdapter() != null && banner.getAdapter().getCount() == 3;
            }
        });
        View first = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getWidth() * banner.getCurrentItem()) {
                first = banner.getChildAt(i);
            }
        }
        assertEquals(0, banner.getCurrentItem());
        first.performClick();
        started(home, NewActiveActivity.class);

        page.findViewById(R.id.ll_p).performClick();
        Intent category = started(home, ConstultShowActivity.class);
        assertEquals("jzmj", category.getStringExtra("catCode"));
        page.findViewById(R.id.ll_zl).performClick();
        assertEquals("yszl", started(home, ZhuanLanActivity.class).getStringExtra("catCode"));
        page.findViewById(R.id.ll_kt).performClick();
        assertEquals("mlkt", started(home, MulinCrActivity.class).getStringExtra("catCode"));
        page.findViewById(R.id.rl_search).performClick();
        started(home, SerachActivity.class);
    }

    @Test
    public void browsesOneCategory() {
        Intent intent = new Intent().putExtra("title", "老年眼病").putExtra("catCode", "lnyb");
        ConstultShowActivity category = Robolectric.buildActivity(ConstultShowActivity.class, intent).setup().get();
        ListView list = (ListView) category.findViewById(R.id.lv_main);
        waitForRows(list, 2);
        tapRow(list, 1);
        opened(category, "article-21", 21);
    }

    @Test
    public void browsesTheDoctorsColumnAndOpensAnAuthor() {
        Intent intent = new Intent().putExtra("title", "医生专栏").putExtra("catCode", "yszl");
        ZhuanLanActivity column = Robolectric.buildActivity(ZhuanLanActivity.class, intent).setup().get();
        ListView list = (ListView) column.findViewById(R.id.lv_main);
        waitForRows(list, 3);
        View first = row(list, 0);
        assertEquals("王明", String.valueOf(((TextView) first.findViewById(R.id.tv_name)).getText()));
        first.findViewById(R.id.iv_show).performClick();
        assertEquals("20001", started(column, GoldDoctorInfoActivity.class).getStringExtra("account"));
    }

    @Test
    public void browsesTheClassroomCards() {
        Intent intent = new Intent().putExtra("title", "目邻课堂").putExtra("catCode", "mlkt");
        final MulinCrActivity classroom = Robolectric.buildActivity(MulinCrActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(classroom.getWindow().getDecorView(), "第一课：认识青光眼") != null;
            }
        });
        View card = find(classroom.getWindow().getDecorView(), "第一课：认识青光眼");
        while (card.findViewById(R.id.tv_detail) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.tv_detail).performClick();
        opened(classroom, "article-22", 22);
    }

    @Test
    public void showsOneDoctorsArticles() {
        Intent intent = new Intent().putExtra("title", "医生专栏").putExtra("fromDoctor", true).putExtra("userId", 20002L);
        ConstultShowActivity articles = Robolectric.buildActivity(ConstultShowActivity.class, intent).setup().get();
        ListView list = (ListView) articles.findViewById(R.id.lv_main);
        waitForRows(list, 1);
        tapRow(list, 0);
        opened(articles, "article-5", 5);
    }

    @Test
    public void searchesArticles() {
        final SerachActivity search = Robolectric.buildActivity(SerachActivity.class).setup().get();
        TextView key = (TextView) search.findViewById(R.id.et_key);
        key.setText("近视");
        key.requestFocusFromTouch();
        // Robolectric's activity keeps its own current focus: the typed-in field has it
        org.robolectric.Shadows.shadowOf(search).setCurrentFocus(key);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView list = (ListView) search.findViewById(R.id.lv_main);
        waitForRows(list, 2);
        assertTrue(search.findViewById(R.id.ll_result).isShown());
        tapRow(list, 0);
        opened(search, "article-23", 23);
        search.findViewById(R.id.tv_canser).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void readsActivityPostsAndOpensAColumnist() {
        home();
        final NewActiveActivity posts = Robolectric.buildActivity(NewActiveActivity.class).setup().get();
        Fragment fragment = fragment(posts.getSupportFragmentManager(), NewActiveFragment.class);
        assertNotNull(fragment);
        ViewGroup refresh = (ViewGroup) fragment.getView().findViewById(R.id.lv_main);
        ViewGroup list = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof android.support.v7.widget.RecyclerView) {
                list = (ViewGroup) refresh.getChildAt(i);
            }
        }
        final android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recycler.getAdapter().getItemCount() > 1; // the posts and a footer row
            }
        });
        View first = row(list, 0);
        assertEquals("爱眼日义诊走进社区", String.valueOf(((TextView) first.findViewById(R.id.tv_title)).getText()));
        first.performClick();
        Intent web = started(posts, WebActivity.class);
        assertEquals(501, web.getIntExtra("newsId", -1));
        assertTrue(web.getStringExtra("checkId").endsWith("post-501.html?id=501&client=c"));

        first.findViewById(R.id.iv_head).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.robolectric.Shadows.shadowOf(posts).peekNextStartedActivity() != null;
            }
        });
        assertEquals("20001", started(posts, GoldDoctorInfoActivity.class).getStringExtra("account"));
    }
}
