/*
 * Hosts the floating-menu panel. It reads a serialized list of menu items from the launching
 * intent and builds one tab view and one ViewPager fragment per item, in the same order. A tab
 * click goes through setIndexSelected, which restyles the tabs, records the old and new index and
 * moves the pager. The page listener then hides the old fragment, reports module stats and clears
 * the item's red dot in the saved float info. Other screens reach this panel through
 * CallbackManager slots for text input, activity results, picture selection and red-dot
 * visibility, and onDestroy empties each of those slots.
 */
package com.norlatro.layout.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.adapter.MainFragmentAdapter;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.fragment.gift.GiftFragment;
import com.norlatro.layout.fragment.integral.IntegralFragment;
import com.norlatro.layout.fragment.notice.NoticeFragment;
import com.norlatro.layout.fragment.service.ServiceFragment;
import com.norlatro.layout.fragment.web.WebFragment;
import com.norlatro.layout.manager.CallbackManager;
import com.norlatro.layout.manager.FloatManager;
import com.norlatro.layout.manager.ModuleStatsManager;
import com.norlatro.layout.manager.PageStatsManager;
import com.norlatro.layout.user.UserManager;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.widget.MainMenuItemView;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.ArrayList;

/**
 * 插件容器
 */
public class Float$TransPluginActivity extends BaseActivity
        implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private LinearLayout mBodyMenuItem; // 容纳菜单项
    private ArrayList<MainMenuItemView> mMainMenuItemViewList; // 用于管理菜单的切换
    private ArrayList<Fragment> mFragments;

    private ViewPager mViewPager;
    private View mRootView;

    private RelativeLayout mLayoutInput;
    private EditText mEtInput;
    private TextView mTvSend;

    /**
     * mIndexOld and mIndex are written only by setIndexSelected; the page listener and the child
     * navigation methods read them to find the previous and current fragment.
     */
    private int mIndexOld = 0;
    private int mIndex = 0;
    /**
     * Between selections this holds the time in milliseconds of the last page selection; inside
     * onPageSelected it briefly holds the gap since that selection.
     */
    private long mTwiceClickTimeOffset = 0;
    /**
     * Makes sure onResume calls onPageShow on the first page only once, not on every return to the
     * activity.
     */
    private boolean firstOpenTheActivity = true;

    /**
     * Comes from the intent extra and is null when the extra is missing. Its positions match
     * mMainMenuItemViewList and mFragments.
     */
    private ArrayList<FloatItemInfo> mMenuItemLists;

    public Float$TransPluginActivity() {
        // Never runs; only references the patch loader class
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    @Override
    public View getContentView() {
        // The window background is replaced by a drawable loaded by name, so the area around the
        // panel follows that resource.
        getWindow().setBackgroundDrawable(ReflectResource.getInstance(this).getDrawable("mixsdk_background_transparent"));
        // SdkConfig.screenType picks the landscape or the portrait layout, and both are looked up
        // by name at run time.
        return SdkConfig.screenType == ScreenType.SCREEN_LAND ? ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_float_main_land")
                : ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_float_main");
    }

    @Override
    public void initActivity() {
        // Order matters: initData adds tab views into the container found by initView,
        // initFragment reads the menu list filled by initData, and initListener needs both views
        // and fragments.
        initView();
        initData();
        initFragment();
        initListener();
    }

    private void initView() {
        mRootView = ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_layout_decor_view");
        mBodyMenuItem = (LinearLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_main_menuitem_body");
        mViewPager = (ViewPager) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_view_pager");
        // Keeps one page on each side of the current one alive in the pager.
        mViewPager.setOffscreenPageLimit(1);

        mLayoutInput = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_layout_input");
        mEtInput = (EditText) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_layout_et_msg_detail_input");
        mTvSend = (TextView) ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_float_layout_tv_msg_detail_send");
    }

    private void initData() {
        mMainMenuItemViewList = new ArrayList<>();
        // An unchecked cast of the serialized extra. If the extra is absent or the list is empty,
        // no tabs are added, and later index lookups on the tab list will fail.
        mMenuItemLists = (ArrayList<FloatItemInfo>) getIntent().getSerializableExtra("menu_item_lists");
        if (mMenuItemLists != null && mMenuItemLists.size() > 0) {
            for (int i = 0; i < mMenuItemLists.size(); i++) {
                // Stores the item's own index so the click listener can map a clicked item back to
                // its tab and page.
                mMenuItemLists.get(i).setPosition(i);
                // Module type "5" feeds the shared red-dot callback. Each such item registers a
                // callback that captures its own index.
                if ("5".equals(mMenuItemLists.get(i).getModuleType())) {
                    final int positionFinal = i;
                    CallbackManager.getInstance().setPointVisibilityCallBack(new PointVisibilityCallBack() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(AntilazyLoad.class);
                            }
                        }

                        @Override
                        public void onShow(int visibility) {
                            // Shows or hides that tab's red dot. The tab view is added later in
                            // the same loop iteration, so it exists by the time the callback can
                            // fire.
                            mMainMenuItemViewList.get(positionFinal).getIvRedView().setVisibility(visibility);
                            FloatInfoResponse floatData = UserManager.getFloatInfo();
                            // The dot state is persisted only when the saved float info has an
                            // entry at this index. For example, a saved list of 3 entries skips
                            // index 3 and beyond.
                            if (floatData != null && floatData.getFloatBallAnother() != null && floatData.getFloatBallAnother().size() > positionFinal) {
                                floatData.getFloatBallAnother().get(positionFinal).setDotTag(visibility == View.VISIBLE ? "1" : "0");
                                UserManager.saveFloatInfo(floatData);
                            }
                        }
                    });

                }
                MainMenuItemView mainMenuItemView = new MainMenuItemView(this, mMenuItemLists.get(i));
                mainMenuItemView.setMainMenuItemClickListener(new MainMenuItemView.MainMenuItemClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public void onItemClick(FloatItemInfo mainMenuItem) {
                        setIndexSelected(mainMenuItem.getPosition());
                    }
                });
                // The first tab starts highlighted, matching the initial mIndex of 0 and the
                // pager's start at page 0.
                if (i == 0) {
                    mainMenuItemView.reSetItemMenuStyleToTrue();
                } else {
                    mainMenuItemView.reSetItemMenuStyle();
                }
                mMainMenuItemViewList.add(mainMenuItemView);
                mBodyMenuItem.addView(mainMenuItemView);
            }
        }
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        // The pager index matches the menu position because every item adds exactly one
        // fragment. Module types outside "2" to "7" get a link page, as "8" does.
        for (int i = 0; mMenuItemLists != null && i < mMenuItemLists.size(); i++) {
            FloatItemInfo floatItemInfo = mMenuItemLists.get(i);
            String moduleType = floatItemInfo.getModuleType();
            if ("2".equals(moduleType)) { // zone
                WebFragment zoneFragment = new WebFragment();
                // Without a logged-in user the URL still gets a token parameter, filled with the
                // literal "userinfo_is_null".
                String token = (UserManager.getUserInfo() != null) ? UserManager.getUserInfo().getToken() : "userinfo_is_null";
                // fromWhere 1 marks this page as the zone page. Note that the stats code reported
                // below differs from the module type: type "2" reports "1".
                setArguments(zoneFragment, floatItemInfo, floatItemInfo.getZone() + "&token=" + token, 1, false);
                zoneFragment.initFragment();
                mFragments.add(zoneFragment);

                // Only the item at position 0 reports its show while the pages are built, because
                // that page is visible at start without any selection by the user.
                if (i == 0) {
                    ModuleStatsManager.getInstance().reportModuleShow(this, "1");
                }
            } else if ("3".equals(moduleType)) {
                ServiceFragment serviceFragment = new ServiceFragment();
                serviceFragment.initFragment();
                mFragments.add(serviceFragment);

                if (i == 0) {
                    ModuleStatsManager.getInstance().reportModuleShow(this, "3");
                }
            } else if ("4".equals(moduleType)) { // 积分
                IntegralFragment integralFragment = new IntegralFragment();
                Bundle integralBundle = new Bundle();
                integralBundle.putString("KEY_TITLE", floatItemInfo.getModuleName());
                String token = (UserManager.getUserInfo() != null) ? UserManager.getUserInfo().getToken() : "userinfo_is_null";
                integralBundle.putString("KEY_URL", floatItemInfo.getIntegral() + "&token=" + token);
                integralFragment.setArguments(integralBundle);
                integralFragment.initFragment();
                mFragments.add(integralFragment);

                if (i == 0) {
                    ModuleStatsManager.getInstance().reportModuleShow(this, "5");
                }
            } else if ("5".equals(moduleType)) {
                NoticeFragment noticeFragment = new NoticeFragment();
                noticeFragment.initFragment();
                mFragments.add(noticeFragment);

                if (i == 0) {
                    // The stats codes are mapped as type "4" to "5" and type "5" to "4", the same
                    // mapping onPageSelected uses.
                    ModuleStatsManager.getInstance().reportModuleShow(this, "4");
                }
            } else if ("6".equals(moduleType)) {
                GiftFragment giftFragment = new GiftFragment();
                giftFragment.initFragment();
                mFragments.add(giftFragment);

                if (i == 0) {
                    ModuleStatsManager.getInstance().reportModuleShow(this, "6");
                }
            } else if ("7".equals(moduleType)) { // 资讯
                WebFragment informationFragment = new WebFragment();
                String token = (UserManager.getUserInfo() != null) ? UserManager.getUserInfo().getToken() : "userinfo_is_null";
                // fromWhere 2 marks the information page; the link page below passes -1.
                setArguments(informationFragment, floatItemInfo, floatItemInfo.getInformation() +
                        "&token=" + token, 2, false);
                informationFragment.initFragment();
                mFragments.add(informationFragment);

                if (i == 0) {
                    ModuleStatsManager.getInstance().reportModuleShow(this, "2");
                }
            } else { // 链接 ("8") and types with no page of their own
                WebFragment linkFragment = new WebFragment();
                setArguments(linkFragment, floatItemInfo, floatItemInfo.getLinkUrl(), -1, false);
                linkFragment.initFragment();
                mFragments.add(linkFragment);
            }
        }

        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager());
        // The empty title list is passed alongside the fragments, so the adapter gets no page
        // titles.
        adapter.setData(mFragments, new ArrayList<String>());
        mViewPager.setAdapter(adapter);
    }

    private void initListener() {
        mLayoutInput.setOnClickListener(this);
        mRootView.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A bad cast or index here is only printed. Everything after the failing step is
                // skipped, including onPageShow. A saved float info shorter than the menu is skipped.
                try {
                    // mIndexOld is set by setIndexSelected before it calls setCurrentItem, so here
                    // it names the page being left.
                    BaseFragment beforeFragment = (BaseFragment) mFragments.get(mIndexOld);
                    BaseFragment currentFragment = (BaseFragment) mFragments.get(position);
                    beforeFragment.onPageHide();

                    long currentTime = System.currentTimeMillis();
                    // Turns the stored time into the gap since the last selection. For example, a
                    // last selection at 10,000 ms and this one at 10,600 ms give 600, which is not
                    // over 1000, so the stats and red-dot steps are skipped. The first selection
                    // compares against 0, so it always passes.
                    mTwiceClickTimeOffset = currentTime - mTwiceClickTimeOffset;
                    if (mTwiceClickTimeOffset > 1000) {
                        FloatItemInfo floatItemInfo = mMenuItemLists.get(position);
                        if ("2".equals(floatItemInfo.getModuleType())) {
                            ModuleStatsManager.getInstance().reportModuleShow(Float$TransPluginActivity.this, "1");
                        } else if ("3".equals(floatItemInfo.getModuleType())) {
                            ModuleStatsManager.getInstance().reportModuleShow(Float$TransPluginActivity.this, "3");
                            PageStatsManager.getInstance().reportPageOpen(Float$TransPluginActivity.this, "2", null);
                        } else if ("4".equals(floatItemInfo.getModuleType())) {
                            ModuleStatsManager.getInstance().reportModuleShow(Float$TransPluginActivity.this, "5");
                        } else if ("5".equals(floatItemInfo.getModuleType())) {
                            ModuleStatsManager.getInstance().reportModuleShow(Float$TransPluginActivity.this, "4");
                        } else if ("6".equals(floatItemInfo.getModuleType())) {
                            ModuleStatsManager.getInstance().reportModuleShow(Float$TransPluginActivity.this, "6");
                        } else if ("7".equals(floatItemInfo.getModuleType())) {
                            ModuleStatsManager.getInstance().reportModuleShow(Float$TransPluginActivity.this, "2");
                            PageStatsManager.getInstance().reportPageOpen(Float$TransPluginActivity.this, "1", null);
                        } else if ("8".equals(floatItemInfo.getModuleType())) {
                        }

                        // Selecting a page clears its red dot and persists tag "0", except for
                        // type "5", whose dot is driven only by the visibility callback.
                        if (!"5".equals(floatItemInfo.getModuleType())) {
                            mMainMenuItemViewList.get(position).getIvRedView().setVisibility(View.GONE);
                            FloatInfoResponse floatData = UserManager.getFloatInfo();
                            if (floatData != null && floatData.getFloatBallAnother() != null && floatData.getFloatBallAnother().size() > position) {
                                floatData.getFloatBallAnother().get(position).setDotTag("0");
                                UserManager.saveFloatInfo(floatData);
                            }
                        }
                    }
                    // Stored whether or not the block above ran, so each selection restarts the
                    // 1000 ms window.
                    mTwiceClickTimeOffset = currentTime;

                    // Runs even when the stats step was skipped, so the new page is always told it
                    // is shown.
                    currentFragment.onPageShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Every caller here passes closeAll as false. KEY_PORT is always false and key_isshowinmain is
     * always true, so each web page built here is marked as shown inside this panel.
     */
    private void setArguments(Fragment fragment, FloatItemInfo mainMenuItem, String url, int fromWhere, boolean closeAll) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", mainMenuItem.getModuleName());
        bundle.putString("KEY_URL", url);
        bundle.putInt("KEY_FROM_WHERE", fromWhere);
        bundle.putBoolean("KEY_SHOW_CLOSE_ALL", closeAll);
        bundle.putBoolean("KEY_PORT", false);
        bundle.putBoolean("key_isshowinmain", true);
        fragment.setArguments(bundle);
    }

    /**
     * 选择的索引
     */
    public void setIndexSelected(int index) {
        // Reselecting the current tab does nothing, so no restyle and no pager move happen. Page
        // changes that come from swiping the pager reach the page listener without passing here,
        // so the indexes do not change then.
        if (mIndex == index) {
            return;
        }

        // Clears the highlight on every tab first, so exactly one tab ends up highlighted.
        reSetItemMenuStyle();
        mMainMenuItemViewList.get(index).reSetItemMenuStyleToTrue();
        mIndexOld = mIndex;
        mIndex = index;

        // Moving the pager triggers onPageSelected, which reads the indexes set just above.
        mViewPager.setCurrentItem(mIndex);
    }

    /**
     * 重设置menu 风格
     */
    private void reSetItemMenuStyle() {
        for (MainMenuItemView mainMenuItemView : mMainMenuItemViewList) {
            mainMenuItemView.reSetItemMenuStyle();
        }
    }

    /**
     * Selects the first menu item whose module type equals type, then returns false. It returns
     * true when type is null or no item matches.
     */
    public boolean selectMainItemPage(String type) {
        for (int i = 0; mMenuItemLists != null && i < mMenuItemLists.size(); i++) {
            FloatItemInfo floatItemInfo = mMenuItemLists.get(i);
            if (type != null && type.equals(floatItemInfo.getModuleType())) {
                setIndexSelected(i);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to every fragment, whichever one made the request, so each fragment must
        // check the requestCode itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one callback gets the result: the child callback when set, otherwise the top-level
        // one.
        if (CallbackManager.getInstance().getChildResultCallBack() != null) {
            CallbackManager.getInstance().getChildResultCallBack()
                    .onActivityResult(requestCode,
                            resultCode, data);
        } else if (CallbackManager.getInstance().getResultCallBack() != null) {
            CallbackManager.getInstance().getResultCallBack()
                    .onActivityResult(requestCode,
                            resultCode, data);
        }
    }

    /**
     * 让当前页的 fragment 打开新的子 fragment
     */
    public void goChildFragmentForword(Fragment fragment) {
        Fragment currentFragment;
        // Falls back to the first page when mIndex is out of range. At least one fragment must
        // exist, or get(0) throws.
        if (mIndex < mFragments.size() && mIndex >= 0) {
            currentFragment = mFragments.get(mIndex);
        } else {
            currentFragment = mFragments.get(0);
        }
        ((BaseFragment) currentFragment).goForword(fragment);
    }

    /**
     * 让当前页的 fragment 返回
     */
    public void goChildFragmentBack() {
        Fragment currentFragment;
        if (mIndex < mFragments.size() && mIndex >= 0) {
            currentFragment = mFragments.get(mIndex);
        } else {
            currentFragment = mFragments.get(0);
        }
        ((BaseFragment) currentFragment).goBack();
    }

    /**
     * 让当前页的 fragment 打开新的子 fragment 并关闭当前的
     */
    public void goForwordAndClose(Fragment fragment) {
        Fragment currentFragment;
        if (mIndex < mFragments.size() && mIndex >= 0) {
            currentFragment = mFragments.get(mIndex);
        } else {
            currentFragment = mFragments.get(0);
        }
        ((BaseFragment) currentFragment).goForwordAndClose(fragment);
    }

    public void cancelActivity() {
        // Any fragment that intercepts, not just the visible one, keeps the activity open.
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                if (fragment instanceof BaseFragment && ((BaseFragment) fragment).interceptClose()) {
                    return;
                }
            }
        }

        finish();
        // The system slide animations are looked up by name. getIdentifier returns 0 when a name
        // is not found, and 0 means no animation for that side.
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim",
                "android"), Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }

    @Override
    public void onDestroy() {
        // onPageHide is called before super.onDestroy, on the page shown.
        if (mFragments != null && mFragments.size() > mIndex) {
            ((BaseFragment) mFragments.get(mIndex)).onPageHide();
        }
        // Clearing the CallbackManager slots drops the listeners this activity and its fragments
        // registered, so later events do not reach this finished screen.
        super.onDestroy();
        KeyboardUtils.hideSoftInput(this, mContentView);
        CallbackManager.getInstance().setInputListener(null);
        CallbackManager.getInstance().setChildInputListener(null);
        CallbackManager.getInstance().setWebPicSelectCallBack(null);
        CallbackManager.getInstance().setPointVisibilityCallBack(null);
        CallbackManager.getInstance().setChildPointVisibilityCallBack(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FloatManager is notified on every resume, while the first page gets onPageShow only on
        // the first resume.
        FloatManager.getInstance().onMenuResume();

        if (mFragments != null && mFragments.size() > 0 && firstOpenTheActivity) {
            firstOpenTheActivity = false;
            ((BaseFragment) mFragments.get(0)).onPageShow();
        }
    }

    @Override
    public void onBackPressed() {
        // Back uses the same path as a tap outside the panel, so fragments can intercept it too.
        cancelActivity();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mRootView.getId()) { // 点击空白处， 关闭
            cancelActivity();
        } else if (view.getId() == mTvSend.getId()) { // 发送
            // Whitespace-only input counts as empty and shows a toast instead of sending.
            String msg = mEtInput.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.show("(MixSDK)请输入内容");
                return;
            }
            // The child input listener takes precedence. If neither listener is set, the text is
            // silently dropped.
            if (CallbackManager.getInstance().getChildInputListener() != null) {
                CallbackManager.getInstance().getChildInputListener().send(msg);
            } else if (CallbackManager.getInstance().getInputListener() != null) {
                CallbackManager.getInstance().getInputListener().send(msg);
            }
        } else if (view.getId() == mLayoutInput.getId()) {
            // A tap on the input overlay outside its controls hides the input bar and the
            // keyboard.
            hideInputView();
        }
    }

    /**
     * Passing true clears earlier text before the input bar and keyboard are shown.
     */
    public void showInputView(boolean clear) {
        if (clear) {
            mEtInput.setText("");
        }
        mLayoutInput.setVisibility(View.VISIBLE);
        KeyboardUtils.showSoftInput(this, mContentView);
    }

    public void hideInputView() {
        // When the input bar is visible, the keyboard is hidden from the edit text and the bar is
        // removed. Otherwise only the keyboard is hidden, using the content view.
        if (mLayoutInput.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideSoftInput(this, mEtInput);
            mLayoutInput.setVisibility(View.GONE);
        } else {
            KeyboardUtils.hideSoftInput(this, mContentView);
        }

    }

    public void clearInput() {
        mEtInput.setText("");
    }
}
