/*
 * Hosts a three-tab message center (device, share, notice) in a ViewPager with a
 * PagerSlidingTabStrip header. onCreate styles the title bar and tab strip, then builds two
 * parallel lists, titles and fragments, whose indexes must match, and hands both to a pager
 * adapter. Once bound to the pager, the tab strip reports page changes, and these keep
 * currentPosition in step with the visible tab.
 */
package com.lorlator.smarthome.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseFragmentActivity;
import com.lorlator.smarthome.common.adapter.CustomFragmentPagerAdapter;
import com.lorlator.smarthome.mine.fragment.MessageDeviceFragment;
import com.lorlator.smarthome.mine.fragment.MessageNoticeFragment;
import com.lorlator.smarthome.mine.fragment.MessageShareFragment;
import com.lorlator.smarthome.widget.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息中心
 */
@ContentView(R.layout.activity_messagecenter)
public class MessageCenterActivity extends BaseFragmentActivity {
    @ViewInject(R.id.vp_content)
    private ViewPager vp_content;
    @ViewInject(R.id.tabStrip)
    private PagerSlidingTabStrip tabStrip;

    /**
     * Titles and fragments are paired by index, so both lists must be added to in the same order.
     */
    private List<String> tabTitleList = new ArrayList<>();//TabTitle
    private List<Fragment> fragmentList = new ArrayList<>();//Fragment
    /**
     * The index of the selected tab, from 0 to 2, updated only by onPageSelected.
     */
    private int currentPosition = 0;//当前页签位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initFragments();
    }
    private void initView() {
        tv_center.setText("消息中心");
        tv_right.setText("清空");
        tv_right.setVisibility(View.VISIBLE);
        // Unselected tabs use 14 and the selected tab 15, so the active tab is drawn slightly
        // larger as well as in another colour.
        tabStrip.setTextSize(14);
        tabStrip.setTextColor(0xFF333333);
        tabStrip.setSelectedTextSize(15);
        tabStrip.setSelectedTextColor(0xFF1479FF);
        tabStrip.setDividerSelectWidth(20);
    }
    @Override
    protected void onRightClick() {

    }

    private void initFragments(){
        // Both lists are cleared first so that a repeated call does not double the tabs or break
        // the title-to-fragment pairing.
        tabTitleList.clear();
        fragmentList.clear();

        tabTitleList.add("设备");
        tabTitleList.add("共享");
        tabTitleList.add("通知");
        fragmentList.add(new MessageDeviceFragment());
        fragmentList.add(new MessageShareFragment());
        fragmentList.add(new MessageNoticeFragment());

        initFragmentPager(vp_content,tabStrip);
        // With three pages and an offscreen limit of 3, every fragment stays alive, so switching
        // tabs does not rebuild them.
        vp_content.setOffscreenPageLimit(fragmentList.size());
    }
    public void initFragmentPager(ViewPager fragmentpager, PagerSlidingTabStrip titls) {
        fragmentpager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitleList));
        // setViewPager binds the strip to the pager before the page-change listener is handed to
        // the strip.
        titls.setViewPager(fragmentpager);
        titls.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Each time the pager is set up, it opens on the first tab.
        fragmentpager.setCurrentItem(0);
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
