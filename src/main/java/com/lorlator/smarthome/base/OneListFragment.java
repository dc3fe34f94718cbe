/*
 * Base fragment for a screen built around one RecyclerView list, with optional swipe-to-refresh
 * and paged load-more. Android calls onAttach (initDatasBeforeViews), then onCreateView (inflate
 * the layout, build helper, initViews, initViewsOptions), then onViewCreated. onViewCreated wires
 * the subclass's swipe layout, list and adapter, and autoRefresh starts the first load(1). The
 * subclass fetches data in load and hands the result to finish, which updates the adapter, page
 * and empty header, then puts status back to show. The shared status field makes onRefresh and
 * onLoadMoreRequested ignore calls while a refresh or next-page request is pending.
 */
package com.lorlator.smarthome.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlator.iot.base.http.utils.TimeUtil;
import com.lorlator.smarthome.base.rv_adapter.EventAdapter;
import com.lorlator.smarthome.helper.ViewOperator;
import com.lorlator.smarthome.utils.L;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Adapter must be an EventAdapter. The fragment registers itself as the swipe layout's refresh
 * listener and as the adapter's load-more listener in initDatasAfterViews.
 */
public abstract class OneListFragment<Adapter extends EventAdapter> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    public View getContentView() {
        return contentView;
    }

    protected Adapter getNormalAdapter() {
        return adapter;
    }

    public RecyclerView getRvList() {
        return rvList;
    }

    public SwipeRefreshLayout getSrlRefresh() {
        return srlRefresh;
    }

    /**
     * Subclasses return color resource ids for the refresh spinner. initDatasAfterViews applies
     * them only when a swipe layout exists and O.iNE accepts the array.
     */
    protected int[] setColorSchemeResources() {
        return new int[0];
    }

    /**
     * 返回true时一次请求加载全部数据，不分页
     */
    protected boolean isOneRequest() {
        // When true, finish treats every result as the whole list: it replaces the data, sets page
        // to 0 and ends load-more at once.
        return false;
    }

    /**
     * Hook that runs right before status becomes refresh and load(1) is called, from onRefresh and
     * from both branches of autoRefresh.
     */
    protected void beforeStatusRefresh() {

    }

    public boolean isEditMode() {
        return O.iNE(editItems);
    }

    /**
     * Last page that returned data. Load-more asks for page + 1. For example, a non-empty refresh
     * sets 1, the next load-more calls load(2), and a non-empty result raises page to 2.
     */
    private int page = 1;//当前页
    private static final int STATUS_SHOW = 0;
    private static final int STATUS_REFRESH = 1;
    private static final int STATUS_MORE = 2;
    /**
     * Used only in the log in finish, indexed by status, so its order must match the constants 0
     * to 2.
     */
    private static final String[] StatusString = new String[]{
            "STATUS_SHOW", "STATUS_REFRESH", "STATUS_MORE"
    };
    //0查看，1刷新，2获取下一页
    private int status = STATUS_SHOW;
    private List<SmartMap> editItems = new ArrayList<>();
    private long refreshMillion = 0;
    public View contentView;
    /**
     * Bound to the main looper so the deferred setNewData in finish runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Adapter adapter;
    private RecyclerView rvList;
    /**
     * True when setSwipeRefreshLayout returned null. autoRefresh then loads directly, and
     * stopAutoRefresh never touches a spinner.
     */
    private boolean noExitRefresh;
    private SwipeRefreshLayout srlRefresh;
    private ViewOperator emptyHelper;
    protected ViewOperator helper;
    /**
     * Screen height, read once when the class loads. The scroll-to-top view appears once the
     * summed scroll passes it.
     */
    private static final int TipTopLimitHight = DensityUtil.getScreenHeight();

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * Subclasses call this with the result of load; it returns the page number after the update.
     * The status set by the request decides how the data is applied. If status is show, only
     * stopAutoRefresh runs.
     */
    protected int finish(List<SmartMap> datas) {
        L.e("数据读好了", "\n status=", StatusString[status], "\n", datas);
        if (isOneRequest()) {
            page = 0;

            L.w("当前是否主线程=", Looper.getMainLooper() == Looper.myLooper());
            // RecyclerView rejects adapter changes made while it is computing a layout, so in that
            // case the new data is posted 500 ms later.
            if (!rvList.isComputingLayout()) {
                adapter.setNewData(datas);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(datas);
                    }
                }, 500);
            }
            // One-request mode has no further pages, so load-more is ended right after every
            // result.
            adapter.loadMoreEnd();
            //刷新动画
            stopAutoRefresh();
            if (emptyHelper != null) {
                if (O.iE(datas)) {
                    L.w(emptyHelper.getItemView().getParent());
                    // The empty view is added as a header only when it has no parent yet, so it is
                    // never attached twice.
                    if (O.iE(emptyHelper.getItemView().getParent())) {
                        adapter.addHeaderView(emptyHelper.getItemView());
                    }
                    emptyHelper.setGone(true);
                } else {
                    if (O.iNE(emptyHelper.getItemView().getParent())) {
                        adapter.removeHeaderView(emptyHelper.getItemView());
                    }
                    emptyHelper.setGone(false);
                }
            }
            return page;
        }
        if (status == STATUS_MORE) {
            //获取下一页
            if (O.iE(datas)) {
                // An empty next page ends load-more and leaves page unchanged, so page only counts
                // pages that returned data.
                adapter.loadMoreEnd();
            } else {
                page++;
                adapter.addData(datas);
                adapter.loadMoreComplete();
            }
            whenMoreFinish();
        } else if (status == STATUS_REFRESH) {
            if (O.iE(datas)) {
                // An empty refresh sets page to 0, so the next load-more calls load(1) instead of
                // load(2).
                page = 0;
                if (emptyHelper != null && emptyHelper.getItemView().getParent() == null) {
                    adapter.addHeaderView(emptyHelper.getItemView());
                }
            } else {
                if (emptyHelper != null && emptyHelper.getItemView().getParent() != null) {
                    adapter.removeHeaderView(emptyHelper.getItemView());
                }
                page = 1;
            }
            // A refresh always replaces the whole list, even with an empty result.
            adapter.setNewData(datas);
            whenRefreshFinish();
        }
        //刷新动画
        stopAutoRefresh();
        return page;
    }

    protected void whenRefreshFinish() {
    }

    protected void whenMoreFinish() {
    }


    /**
     * 执行数据请求
     */
    protected abstract void load(int currentPage);

    /**
     * 核心模块流程 或 必须操作
     */
    protected abstract RecyclerView setRecyclerView();

    /**
     * 核心模块流程 或 必须操作
     */
    protected abstract SwipeRefreshLayout setSwipeRefreshLayout();

    /**
     * 核心模块流程 或 必须操作
     */
    protected abstract Adapter setNormalAdapter();

    /**
     * 核心模块流程 或 必须操作
     */
    protected abstract int getLayoutId();

    /**
     * 可重写无数据提示
     */
    protected ViewOperator setEmptyHeader() {
        return null;
    }

    /**
     * 就等于recyclerView.addItemDecoration(itemDecoration);
     */
    protected RecyclerView.ItemDecoration setItemDecoration() {
        return null;
    }

    /**
     * Pull-to-refresh callback. It is ignored unless status is show, so subclasses must call
     * finish or stopAutoRefresh after every load, failed ones included, or later refreshes are
     * dropped.
     */
    @Override
    public void onRefresh() {
        L.e("\nstatus", status, "\nSTATUS_SHOW", STATUS_SHOW, "\nSTATUS_REFRESH", STATUS_REFRESH);
        if (status != STATUS_SHOW) {
            return;
        }
        beforeStatusRefresh();
        status = STATUS_REFRESH;
        load(1);
    }

    /**
     * The adapter calls this near the end of the list. It asks for the page after the last one
     * that returned data.
     */
    @Override
    public void onLoadMoreRequested() {

        if (status != STATUS_SHOW) {
            return;
        }
        status = STATUS_MORE;
        load(page + 1);
    }

    /**
     * Unlike onRefresh, this does not check status. With a swipe layout, the spinner start and the
     * load are posted to the swipe layout's queue. Either way the list scrolls back to the top.
     */
    public void autoRefresh() {
        L.w("\nstatus", status, "\nSTATUS_SHOW", STATUS_SHOW, "\nSTATUS_REFRESH", STATUS_REFRESH);
        if (noExitRefresh) {
            //全列表刷新
            beforeStatusRefresh();
            refreshMillion = System.currentTimeMillis();
            status = STATUS_REFRESH;
            load(1);
        } else {
            L.e("post");
            srlRefresh.post(() -> {
                srlRefresh.setRefreshing(true);
                beforeStatusRefresh();
                status = STATUS_REFRESH;
                load(1);
            });
        }
        rvList.smoothScrollToPosition(0);
    }

    /**
     * status returns to show immediately. Only the spinner is hidden after 300 ms, and only when a
     * swipe layout exists.
     */
    public void stopAutoRefresh() {
        //延时关闭刷新动画
        TimeUtil.setTimeout(new Runnable() {
            @Override
            public void run() {
                if (!noExitRefresh) {
                    srlRefresh.setRefreshing(false);
                }
            }
        }, 300);

        status = STATUS_SHOW;
    }

    /**
     * Running sum of vertical scroll deltas from onScrolled, used as the distance from the top.
     */
    private int scrollY = 0;

    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            resetScrollTop(scrollY += dy);
        }
    };

    /**
     * Subclasses return the scroll-to-top button. It is called on every scroll event, so it should
     * return the same view each time.
     */
    protected View getScrollTop() {
        return null;
    }

    private final View.OnClickListener scrollTopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rvList.smoothScrollToPosition(0);
        }
    };

    /**
     * 低于某个值隐藏
     */
    private void resetScrollTop(int pX) {
        if (getScrollTop() == null) {
            return;
        }
        getScrollTop().setVisibility(pX > TipTopLimitHight ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the item from the adapter's own list, then rebinds the items after it so their
     * positions refresh. For example, removing position 1 of 5 leaves 4 and rebinds 3 items from
     * position 1. Removing the last item skips the range update.
     */
    public void deleteDatas(int position) {
        List<SmartMap> alls = adapter.getData();
        alls.remove(position);
        adapter.notifyItemRemoved(position);
        if (position != alls.size()) {
            adapter.notifyItemRangeChanged(position, alls.size() - position);
        }
    }

    /**
     * The order matters: the list and adapter must exist before the listeners attach, and
     * autoRefresh runs last because it uses rvList, adapter and srlRefresh. setItemDecoration is
     * asked before the list is created.
     */
    private void initDatasAfterViews() {
        srlRefresh = setSwipeRefreshLayout();
        if (srlRefresh == null) {
            noExitRefresh = true;
        } else {
            srlRefresh.setOnRefreshListener(this);
        }
        int[] colors = setColorSchemeResources();
        if (srlRefresh != null && O.iNE(colors)) {
            srlRefresh.setColorSchemeResources(colors);
        }

        RecyclerView.ItemDecoration itemDecoration = setItemDecoration();
        //必须！
        rvList = O.cNN(setRecyclerView());
        rvList.setLayoutManager(createLayoutManager());

        //可重写，默认不使用
        if (itemDecoration != null) {
            rvList.addItemDecoration(itemDecoration);
        }

        adapter = O.cNN(setNormalAdapter());
        rvList.setAdapter(adapter);
        rvList.addOnScrollListener(recyclerScrollListener);
        //滚动到顶部
        if (getScrollTop() != null) {
            getScrollTop().setOnClickListener(scrollTopListener);
        }
        adapter.setOnLoadMoreListener(this, rvList);
        // emptyHelper is read before the first load, so finish can add or remove it.
        emptyHelper = setEmptyHeader();
        autoRefresh();
    }

    /**
     * initDatasBeforeViews runs here before any view is inflated, so overrides must not touch
     * views.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initDatasBeforeViews();
    }

    protected void initDatasBeforeViews() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view. Making
        // it clickable lets it take taps on its empty areas instead of passing them to views
        // behind it.
        contentView = inflater.inflate(getLayoutId(), container, false);
        contentView.setClickable(true);
        // helper wraps the inflated layout and is ready before initViews and initViewsOptions run.
        helper = new ViewOperator(contentView);
        initViews();
        initViewsOptions();
        return contentView;
    }

    /**
     * ⚠️初始化view配置方法，比如：text，textStyle，background，shadow，cornel等操作
     */
    protected void initViewsOptions() {

    }

    protected void initViews() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired and the first load starts before initListeners runs.
        initDatasAfterViews();
        initListeners();
    }

    /**
     * 视图创建完毕
     */
    protected void initListeners() {

    }

    //获取fragment传参数据
    protected boolean getBoolean(String key, boolean defaultValue) {
        // Every argument getter reads getArguments(), which is null when the fragment was created
        // without arguments, and then the call throws a NullPointerException. Overloads that take
        // a default return it when the key is missing.
        return getArguments().getBoolean(key, defaultValue);
    }

    protected byte getByte(String key) {
        // Without a default, primitive getters return the Bundle's zero value (0 or false) for a
        // missing key.
        return getArguments().getByte(key);
    }

    /**
     * This overload returns a boxed Byte, unlike the one above.
     */
    protected Byte getByte(String key, byte defaultValue) {
        return getArguments().getByte(key, defaultValue);
    }

    protected char getChar(String key) {
        return getArguments().getChar(key);
    }

    protected char getChar(String key, char defaultValue) {
        return getArguments().getChar(key, defaultValue);
    }

    protected short getShort(String key) {
        return getArguments().getShort(key);
    }

    protected short getShort(String key, short defaultValue) {
        return getArguments().getShort(key, defaultValue);
    }

    protected int getInt(String key) {
        return getArguments().getInt(key);
    }

    protected int getInt(String key, int defaultValue) {
        return getArguments().getInt(key, defaultValue);
    }

    protected long getLong(String key) {
        return getArguments().getLong(key);
    }

    protected long getLong(String key, long defaultValue) {
        return getArguments().getLong(key, defaultValue);
    }

    protected float getFloat(String key) {
        return getArguments().getFloat(key);
    }

    protected float getFloat(String key, float defaultValue) {
        return getArguments().getFloat(key, defaultValue);
    }

    protected double getDouble(String key) {
        return getArguments().getDouble(key);
    }

    protected double getDouble(String key, double defaultValue) {
        return getArguments().getDouble(key, defaultValue);
    }

    @Nullable
    protected String getString(@Nullable String key) {
        // Returns null when the key is missing or holds a value of another type.
        return getArguments().getString(key);
    }

    protected String getString(@Nullable String key, String defaultValue) {
        return getArguments().getString(key, defaultValue);
    }

    @Nullable
    protected CharSequence getCharSequence(@Nullable String key) {
        return getArguments().getCharSequence(key);
    }

    protected CharSequence getCharSequence(@Nullable String key, CharSequence defaultValue) {
        return getArguments().getCharSequence(key, defaultValue);
    }

    @Nullable
    protected Serializable getSerializable(@Nullable String key) {
        // The stored object comes back as Serializable, so callers must cast it to the expected
        // type.
        return getArguments().getSerializable(key);
    }

    @Nullable
    protected ArrayList<Integer> getIntegerArrayList(@Nullable String key) {
        return getArguments().getIntegerArrayList(key);
    }

    @Nullable
    protected ArrayList<String> getStringArrayList(@Nullable String key) {
        return getArguments().getStringArrayList(key);
    }

    @Nullable
    protected ArrayList<CharSequence> getCharSequenceArrayList(@Nullable String key) {
        return getArguments().getCharSequenceArrayList(key);
    }

    @Nullable
    protected boolean[] getBooleanArray(@Nullable String key) {
        return getArguments().getBooleanArray(key);
    }

    @Nullable
    protected byte[] getByteArray(@Nullable String key) {
        return getArguments().getByteArray(key);
    }

    @Nullable
    protected short[] getShortArray(@Nullable String key) {
        return getArguments().getShortArray(key);
    }

    @Nullable
    protected char[] getCharArray(@Nullable String key) {
        return getArguments().getCharArray(key);
    }

    @Nullable
    protected int[] getIntArray(@Nullable String key) {
        // Array and list getters return null when the key is missing or holds a different type.
        return getArguments().getIntArray(key);
    }

    @Nullable
    protected long[] getLongArray(@Nullable String key) {
        return getArguments().getLongArray(key);
    }

    @Nullable
    protected float[] getFloatArray(@Nullable String key) {
        return getArguments().getFloatArray(key);
    }

    @Nullable
    protected double[] getDoubleArray(@Nullable String key) {
        return getArguments().getDoubleArray(key);
    }

    @Nullable
    protected String[] getStringArray(@Nullable String key) {
        return getArguments().getStringArray(key);
    }

    @Nullable
    protected CharSequence[] getCharSequenceArray(@Nullable String key) {
        return getArguments().getCharSequenceArray(key);
    }
}
