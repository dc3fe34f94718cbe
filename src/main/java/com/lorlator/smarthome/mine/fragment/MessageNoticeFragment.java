/*
 * Loads the "announcement" type of notice messages and shows them in a pull-to-refresh list, or a
 * placeholder when there are none. The first load happens in onActivityCreated after initView
 * builds the adapter. Later loads come from the swipe gesture. Both load paths share one callback
 * field that clears the spinner on any outcome and, on success, passes the JSON to
 * handleListNoticeMessage to pick between the list and the empty layout.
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
import com.lorlator.smarthome.mine.adapter.MessageNoticeAdapter;
import com.lorlator.smarthome.mine.bean.MessageBean;
import com.lorlator.smarthome.utils.JsonUtils;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorCallback;
import com.lorlator.smarthome.utils.lorlator_http.LorlaTorHttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message_notice)
public class MessageNoticeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int HANDLE_LIST_NOTICE_MESSAGE = 50;

    @ViewInject(R.id.layout_refresh)
    private SwipeRefreshLayout layout_refresh;

    @ViewInject(R.id.rv_message_notice)
    private RecyclerView rv_message_notice;

    @ViewInject(R.id.layout_no_message)
    private LinearLayout layout_no_message;

    private MessageNoticeAdapter adapter_message;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter created in initView must exist before a response can reach
        // handleListNoticeMessage.
        initView();
        listNoticeMessage();
    }

    private void initView() {
        layout_refresh.setColorSchemeResources(R.color.value_1479ff, R.color.value_3a8fff, R.color.value_7fb6ff, R.color.value_c9e0ff);
        // Without this listener a pull would show the indicator but never trigger a reload.
        layout_refresh.setOnRefreshListener(this);

        rv_message_notice.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter_message = new MessageNoticeAdapter(getActivity());
        rv_message_notice.setAdapter(adapter_message);
    }

    @Override
    public void onRefresh() {
        // The request goes out first, then the indicator is forced on. It stays on until
        // onRefreshComplete runs in the callback.
        listNoticeMessage();
        if (layout_refresh != null) {
            layout_refresh.setRefreshing(true);
        }
    }

    /**
     * The null check lets a late callback run without touching a view reference that is not set.
     */
    private void onRefreshComplete() {
        if (layout_refresh != null) {
            layout_refresh.setRefreshing(false);
        }
    }

    /**
     * The body is {"requestDTO": {"type": "NOTICE", "messageType": "announcement"}}. The
     * messageType value is what separates this tab from the share tab, which posts to the same
     * path.
     */
    private void listNoticeMessage() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "NOTICE");
        data.put("messageType", "announcement");
        Map<String, Object> map = new HashMap<>();
        map.put("requestDTO", data);
        LorlaTorHttpUtil.request("/v1/message/list", map, whenListMessage);
    }

    /**
     * onFailure only stops the spinner, so the list or placeholder from the previous load stays as
     * it was.
     */
    private final LorlaTorCallback whenListMessage = new LorlaTorCallback() {
        @Override
        public void onSuccess(int code, String msg, String data, Map<String, Object> signs) {
            onRefreshComplete();
            handleListNoticeMessage(data);
        }

        @Override
        public void onFailure(Throwable throwable, String msg, Map<String, Object> signs) {
            onRefreshComplete();
        }
    };

    /**
     * If parsing gives null, or the record list is null or has size 0, the list is hidden and
     * layout_no_message is shown. Otherwise the records replace the adapter's data and the list is
     * shown. The empty branches leave old adapter data in place but hidden.
     */
    private void handleListNoticeMessage(String jsonStr) {
        MessageBean mb = JsonUtils.getObjFromJsonStr(jsonStr, MessageBean.class);
        if (mb != null) {
            List<MessageBean.RecordBean> records = mb.getData();
            if (records != null && records.size() != 0) {
                adapter_message.setDatas(records);
                rv_message_notice.setVisibility(View.VISIBLE);
                layout_no_message.setVisibility(View.GONE);
            } else {
                rv_message_notice.setVisibility(View.GONE);
                layout_no_message.setVisibility(View.VISIBLE);
            }
        } else {
            rv_message_notice.setVisibility(View.GONE);
            layout_no_message.setVisibility(View.VISIBLE);
        }
    }
}
