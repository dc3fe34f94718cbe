/*
 * Loads share-type notice messages into a pull-to-refresh list, or shows a placeholder when there
 * are none. The request runs first from onActivityCreated and again on each pull. It can also run
 * when another screen posts an EventBus MessageEvent asking for a share-list refresh. Registration
 * happens in onCreate and is undone in onDestroy, so that trigger only works while the fragment
 * exists. All three load paths report through the same callback field, which stops the spinner on
 * any outcome and, on success, picks between the list and the empty layout.
 */
package com.lorlator.smarthome.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseFragment;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.mine.adapter.MessageShareAdapter;
import com.lorlator.smarthome.mine.bean.MessageBean;
import com.lorlator.smarthome.utils.JsonUtils;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorHttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message_share)
public class MessageShareFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int HANDLE_LIST_SHARE_MESSAGE = 50;

    @ViewInject(R.id.layout_refresh)
    private SwipeRefreshLayout layout_refresh;

    @ViewInject(R.id.rv_message_share)
    private RecyclerView rv_message_share;

    @ViewInject(R.id.layout_no_message)
    private LinearLayout layout_no_message;

    private MessageShareAdapter adapter_message;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the views, so refresh events are received across
        // view re-creation until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come before the first load, since the success path writes into
        // adapter_message.
        initView();
        listShareMessage();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed fragment and
        // drops the bus's reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        layout_refresh.setColorSchemeResources(R.color.value_1479ff, R.color.value_3a8fff, R.color.value_7fb6ff, R.color.value_c9e0ff);
        layout_refresh.setOnRefreshListener(this);

        rv_message_share.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter_message = new MessageShareAdapter(getActivity());
        rv_message_share.setAdapter(adapter_message);
    }

    @Override
    public void onRefresh() {
        // The indicator is turned on after the request is sent and is cleared by onRefreshComplete
        // in either callback branch.
        listShareMessage();
        if (layout_refresh != null) {
            layout_refresh.setRefreshing(true);
        }
    }

    private void onRefreshComplete() {
        if (layout_refresh != null) {
            layout_refresh.setRefreshing(false);
        }
    }

    /**
     * The body is {"requestDTO": {"type": "NOTICE", "messageType": "share"}}. Only the messageType
     * value differs from the announcement tab's request to the same path.
     */
    private void listShareMessage() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "NOTICE");
        data.put("messageType", "share");
        Map<String, Object> map = new HashMap<>();
        map.put("requestDTO", data);
        LorlaTorHttpUtil.request("/v1/message/list", map, whenListMessage);
    }

    /**
     * The same instance serves pull refreshes, the first load and event-triggered loads. Each of
     * them ends by calling onRefreshComplete.
     */
    private final LorlaTorCallback whenListMessage = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String msg, String data, Map<String, Object> signs) {
            onRefreshComplete();
            handleListShareMessage(data);
        }

        @Override
        public void onFailure(Throwable throwable, String msg, Map<String, Object> signs) {
            onRefreshComplete();
        }
    };

    /**
     * A null bean, a null list or a zero-size list shows layout_no_message and hides the list,
     * without clearing the adapter. A non-empty list replaces the adapter data and is made
     * visible.
     */
    private void handleListShareMessage(String jsonStr) {
        MessageBean mb = JsonUtils.getObjFromJsonStr(jsonStr, MessageBean.class);
        if (mb != null) {
            List<MessageBean.RecordBean> records = mb.getData();
            if (records != null && records.size() != 0) {
                adapter_message.setDatas(records);
                rv_message_share.setVisibility(View.VISIBLE);
                layout_no_message.setVisibility(View.GONE);
            } else {
                rv_message_share.setVisibility(View.GONE);
                layout_no_message.setVisibility(View.VISIBLE);
            }
        } else {
            rv_message_share.setVisibility(View.GONE);
            layout_no_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread, so it can start a request and later touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Only the refresh message whose data reads "share" reloads this tab. The same message
        // with other data is ignored. toString is called on getData(), so such an event must carry
        // non-null data.
        if ("msg_refresh_message_list".equals(event.getMessage())) {
            if ("share".equals(event.getData().toString())) {
                listShareMessage();
            }
        }
    }
}
