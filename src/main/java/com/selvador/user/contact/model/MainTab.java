package com.selvador.user.contact.model;

import com.selvador.user.R;
import com.selvador.user.business.explorer.ExplorerFragment;
import com.selvador.user.business.home.activity.HomeFragment;
import com.selvador.user.business.myservice.activity.ServiceFragment;
import com.selvador.user.business.news.fragment.NewsFragment;
import com.selvador.user.business.personal.PersonalFragment;
import com.selvador.user.contact.fragment.MainTabFragment;
import com.selvador.user.contact.reminder.ReminderId;

/**
 * 主界面Tab页
 */
public enum MainTab {
    HOME_TAB(0, ReminderId.HOME, HomeFragment.class, R.string.main_tab_home, R.layout.fragment_home),
    NEWS_TAB(1, ReminderId.NEWS, NewsFragment.class, R.string.main_tab_news, R.layout.fragment_news),
    SERVICE_TAB(2, ReminderId.SERVICE, ServiceFragment.class, R.string.main_tab_service, R.layout.fragment_service),
    EXPLORER_TAB(3, ReminderId.EXPLORER, ExplorerFragment.class, R.string.main_tab_explorer, R.layout.fragment_explorer),
    PERSON_TAB(4, ReminderId.PERSON, PersonalFragment.class, R.string.main_tab_personal, R.layout.fragment_personal);

    /**
     * 主界面tab index
     */
    public final int tabIndex;

    /**
     * 小红点 index
     */
    public final int reminderId;

    /**
     * 主界面tab 对应的fragment
     */
    public final Class<? extends MainTabFragment> clazz;

    /**
     * 主界面tab 资源文件
     */
    public final int resId;

    /**
     * 主界面tab 对应的viewPage事件，暂时与index统一
     */
    public final int fragmentId;

    /**
     * 主界面tab fragmen layout
     */
    public final int layoutId;

    MainTab(int tabIndex, int reminderId, Class<? extends MainTabFragment> clazz, int resId, int layoutId) {
        this.tabIndex = tabIndex;
        this.reminderId = reminderId;
        this.clazz = clazz;
        this.resId = resId;
        fragmentId = tabIndex;
        this.layoutId = layoutId;
    }

    public static final MainTab fromReminderId(int reminderId) {
        for (MainTab tab : values()) {
            if (tab.reminderId == reminderId) {
                return tab;
            }
        }

        return null;
    }

    public static final MainTab fromTabIndex(int tabIndex) {
        for (MainTab tab : values()) {
            if (tab.tabIndex == tabIndex) {
                return tab;
            }
        }

        return null;
    }
}
