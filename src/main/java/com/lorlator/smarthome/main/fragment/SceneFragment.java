/*
 * Shows a scene list in a SwipeRecyclerView, with pull-to-refresh, a swipe-out remove button on
 * each row and an add button. onActivityCreated wires the views in initView and then calls
 * listScene, and each pull-to-refresh calls listScene again. listScene and deleteScene build
 * request parameter maps. listScene stops the refresh spinner on both its logged-out and logged-in
 * paths.
 */
package com.lorlator.smarthome.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.base.BaseFragment;
import com.lorlator.smarthome.main.adapter.SceneListAdapter;
import com.lorlator.smarthome.main.bean.SceneBean;
import com.lorlator.smarthome.scene.activity.AddSceneActivity;
import com.lorlator.smarthome.utils.DisplayUtil;
import com.lorlator.smarthome.utils.LinearItemDecoration;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_scene)
public class SceneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int HANDLE_LIST_SCENE = 50;
    private static final int HANDLE_FIRE_SCENE = 51;
    private static final int HANDLE_DELETE_SCENE = 52;

    @ViewInject(R.id.layout_refresh)
    private SwipeRefreshLayout layout_refresh;
    @ViewInject(R.id.layout_no_scene)
    private LinearLayout layout_no_scene;
    @ViewInject(R.id.srv_scene)
    private SwipeRecyclerView srv_scene;

    private SceneListAdapter adapter_scene;
    /**
     * Each row gets one right-side menu item, 75dp wide and as tall as the row.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()).
                    setWidth(DisplayUtil.dip2px(getActivity(), 75)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT).
                            setBackground(R.color.value_ff8681).
                            setTextColor(getResources().getColor(R.color.white)).
                            setTextSize(15).
                            setText("移除");
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed first, so the row slides back whatever the click leads to.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            // Only index 0 of the right menu, the single remove item, starts a delete.
            if (SwipeRecyclerView.RIGHT_DIRECTION == direction && menuPosition == 0) {
                List<SceneBean> data = adapter_scene.getDatas();
                // Guards against a position that no longer exists. For example, position 5 with 5
                // scenes returns without deleting.
                if (null == data || position >= data.size()) return;
                SceneBean sceneBean = data.get(position);
                if (null == sceneBean) return;
                deleteScene(sceneBean.getId());
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        listScene();
    }

    private void initView() {
        // The spinner cycles through these four colours while refreshing.
        layout_refresh.setColorSchemeResources(R.color.value_1479ff, R.color.value_3a8fff, R.color.value_7fb6ff, R.color.value_c9e0ff);
        layout_refresh.setOnRefreshListener(this);
        srv_scene.setLayoutManager(new LinearLayoutManager(getActivity()));
        srv_scene.setSwipeMenuCreator(mSwipeMenuCreator);
        int space = DisplayUtil.dip2px(getActivity(), 10);
        // 10dp spacing, converted to pixels, is used for both decoration arguments.
        srv_scene.addItemDecoration(new LinearItemDecoration(space, space));
        srv_scene.setOnItemMenuClickListener(mItemMenuClickListener);
        adapter_scene = new SceneListAdapter(getActivity());
        srv_scene.setAdapter(adapter_scene);
    }

    @Event({R.id.iv_add})
    private void handleClick(View v) {
        if (v.getId() == R.id.iv_add) {
            // Adding needs User.NeedLogin() to return true. An empty string is passed as the
            // second argument to AddSceneActivity.start.
            if (!User.NeedLogin()) {
                return;
            }
            AddSceneActivity.start(getActivity(), "");
        }
    }

    @Override
    public void onRefresh() {
        listScene();
    }

    private void onRefreshComplete() {
        // The null check lets this run even before the refresh layout is injected.
        if (null != layout_refresh) {
            layout_refresh.setRefreshing(false);
        }
    }

    private void listScene() {
        // Logged-out users only get the spinner stopped, with no parameters built.
        if (!User.IsLogin()) {
            onRefreshComplete();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Asks for the first page, with ten scenes per page.
        params.put("pageNo", 1);
        params.put("pageSize", 10);
        onRefreshComplete();
    }

    private void deleteScene(String scene_id) {
        Map<String, Object> params = new HashMap<>();
        // The scene id is sent under the sceneId key.
        params.put("sceneId", scene_id);
    }
}
