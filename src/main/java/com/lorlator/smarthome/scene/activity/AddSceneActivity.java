/*
 * Screen for creating or editing a scene, built around a swipeable list of actions plus a chosen
 * scene name. A non-empty sceneId extra selects edit mode, which locks the two selector rows and
 * loads the scene. An empty or missing extra means add mode. Picking a scene name happens in
 * SelectSceneActivity, which reports back by posting a "msg_select_scene" EventBus message that
 * handleMessage turns into the label and icon. Saving runs from the title-bar right button
 * directly, or from the left button through a confirm dialog whose cancel choice closes the
 * screen. Both routes use the same update-or-add choice based on sceneId.
 */
package com.lorlator.smarthome.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseActivity;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.main.bean.SceneInfoBean;
import com.lorlator.smarthome.scene.adapter.SceneActionListAdapter;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.StringUtils;
import com.lorlator.smarthome.utils.ToastUtils;
import com.lorlator.smarthome.utils.UIUtils;
import com.lorlator.smarthome.widget.dialog.UnifiedPromptDialog;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_addscene)
public class AddSceneActivity extends BaseActivity {

    private static final int HANDLE_GETSCENEINFO = 50;
    private static final int HANDLE_ADDSCENE = 51;
    private static final int HANDLE_UPDATESCENE = 52;

    @ViewInject(R.id.layout_select_scene)
    private LinearLayout layout_select_scene;

    @ViewInject(R.id.layout_set_scene)
    private LinearLayout layout_set_scene;

    @ViewInject(R.id.iv_scene)
    private ImageView iv_scene;

    @ViewInject(R.id.tv_scene)
    private TextView tv_scene;

    @ViewInject(R.id.srv_action)
    private SwipeRecyclerView srv_action;

    private SceneActionListAdapter adapter_scene;

    /**
     * Empty or null means add mode, and a non-empty value means edit mode. Both the save paths and
     * initData branch on this with TextUtils.isEmpty.
     */
    private String sceneId;//场景ID

    /**
     * The default equals the string SelectSceneActivity posts for layout_home, so a scene saved
     * without picking carries that name.
     */
    private String name = "回家";

    /**
     * The action list backing the swipe list. The menu click handler removes from it by adapter
     * position and then notifies adapter_scene.
     */
    private List<SceneInfoBean.Action> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any picker can be opened, so the "msg_select_scene" reply is received.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        tv_center.setText("编辑");
        tv_right.setVisibility(View.VISIBLE);

        srv_action.setLayoutManager(new LinearLayoutManager(this));
        srv_action.setSwipeMenuCreator(mSwipeMenuCreator);
        srv_action.setOnItemMenuClickListener(mItemMenuClickListener);
        adapter_scene = new SceneActionListAdapter(this);
        // The adapter receives this activity's list field, which starts empty.
        adapter_scene.setDatas(list);
        srv_action.setAdapter(adapter_scene);
    }

    private void initData() {
        sceneId = getIntent().getStringExtra("sceneId");
        if (!TextUtils.isEmpty(sceneId)) {
            // In edit mode both rows are disabled, so a tap no longer opens the scene or device
            // picker.
            layout_select_scene.setEnabled(false);
            layout_set_scene.setEnabled(false);
            getSceneInfo(sceneId);
        }
    }

    @Override
    protected void onLeftClick() {
        UnifiedPromptDialog promptDialog = new UnifiedPromptDialog(this);
        // Confirm saves but does not close the screen. Cancel closes it without saving.
        promptDialog.setClicklistener(new UnifiedPromptDialog.ClickListenerInterfaces() {
            @Override
            public void doConfirm() {
                if (!TextUtils.isEmpty(sceneId)) {
                    updateScene(sceneId);
                } else {
                    addScene();
                }
            }

            @Override
            public void doCancel() {
                finish();
            }
        });
        promptDialog.show();
        promptDialog.setTitleText("是否保存");
        promptDialog.setSecondbtnText("保存");
    }

    @Override
    protected void onRightClick() {
        // Same update-or-add choice as the dialog confirm, but with no prompt.
        if (!TextUtils.isEmpty(sceneId)) {
            updateScene(sceneId);
        } else {
            addScene();
        }
    }

    @Event(value = {R.id.layout_select_scene, R.id.layout_set_scene})
    private void handleClick(View v) {
        // Each row opens its picker as a separate activity. The scene picker's result returns only
        // through the EventBus message handled below.
        switch (v.getId()) {
            case R.id.layout_select_scene:
                SelectSceneActivity.start(this);
                break;
            case R.id.layout_set_scene:
                SelectDeviceActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // The posted data must be a String, since it is cast directly. The name drives both the
        // label and the image chosen by UIUtils.setSceneImage.
        if ("msg_select_scene".equals(event.getMessage())) {
            name = (String) event.getData();
            tv_scene.setText(name);
            UIUtils.setSceneImage(iv_scene, name);
        }
    }

    private void addScene() {
        // The actions come from StringUtils.getActions over the current list. The result must be
        // non-null, because its size is read immediately. A size of zero shows a toast and saves
        // nothing.
        List<SceneInfoBean.Action> actionList = StringUtils.getActions(list);
        if (actionList.size() == 0) {
            ToastUtils.showToast("没有要执行的功能，无法保存");
        }
    }

    private void getSceneInfo(String sceneId) {

    }

    private void updateScene(String sceneId) {

    }

    /**
     * Builds one right-side item per row, 65dp wide and full height. Since it is the only item
     * added, it sits at menu position 0, which the click handler checks for.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {//菜单项
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            SwipeMenuItem closeItem = new SwipeMenuItem(AddSceneActivity.this)
                    .setWidth(DisplayUtil.dip2px(AddSceneActivity.this, 65))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBackground(R.color.value_1479ff)
                    .setTextColor(getResources().getColor(R.color.white))
                    .setTextSize(14)
                    .setText("移除");
            rightMenu.addMenuItem(closeItem);
        }
    };

    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The open menu is closed before the row is removed, so it does not stay open on the
            // row that moves into this position.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition();// 菜单在RecyclerView的Item中的Position。
            // Only the right menu's first item removes a row. For example, with 5 actions and a
            // removal at position 1, the list drops to 4. The range notification then rebinds 4 -
            // 1 = 3 rows, positions 1 to 3, so their positions are current.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                list.remove(adapterPosition);
                adapter_scene.notifyItemRemoved(adapterPosition);
                adapter_scene.notifyItemRangeChanged(adapterPosition, list.size() - adapterPosition);
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context. A null or empty sceneId
     * opens the screen in add mode.
     */
    public static void start(Context context, String sceneId) {
        Intent intent = new Intent(context, AddSceneActivity.class);
        intent.putExtra("sceneId", sceneId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
