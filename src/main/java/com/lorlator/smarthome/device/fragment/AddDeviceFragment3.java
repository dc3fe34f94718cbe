/*
 * Final step of adding a device: a DonutProgress ring driven by EventBus messages. The fragment
 * registers in onCreate and unregisters in onDestroy, and between those calls it reacts to
 * "msg_add_device", "msg_add_device_success" and "msg_add_device_failure". The start message sets
 * off a Handler loop that raises progress by one every 600 ms. Success stops the loop, forces 100%
 * and shows a toast. Failure stops the loop and shows a dialog whose only button finishes the
 * activity.
 */
package com.lorlator.smarthome.device.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseFragment;
import com.lorlator.smarthome.closure.Handle;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.utils.ToastUtils;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;
import com.lorlator.smarthome.widget.dialog.UnifiedPromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_adddevice3)
public class AddDeviceFragment3 extends BaseFragment {

    /**
     * This listener is stored by its setter, but nothing else in the class reads it.
     */
    private Handle<SmartMap> onCancelListener;

    public AddDeviceFragment3 setOnCancelListener(Handle<SmartMap> onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    private static final int HANDLE_ADD_DEVICE = 0X32;
    @ViewInject(R.id.donut_progress)
    private DonutProgress donut_progress;
    /**
     * progress counts the ticks. It also acts as a started flag: a nonzero value makes
     * handleMessage ignore a repeated start message.
     */
    private int progress = 0;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Ticks that arrive after the activity has gone or is finishing are dropped, so the
            // ring is never updated once the screen is closing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }

            switch (msg.what) {
                case HANDLE_ADD_DEVICE:
                    // Progress is pre-incremented. From 0, the first tick shows "1%". At 99 the
                    // tick shows "100%" and schedules one more; that extra tick raises the value
                    // to 101, fails the check and schedules nothing. The whole loop therefore
                    // takes 101 ticks, about 60.6 seconds.
                    if (++progress <= 100) {
                        donut_progress.setDonut_progress(progress + "");
                        donut_progress.setText(progress + "%");
                        handler.sendEmptyMessageDelayed(HANDLE_ADD_DEVICE, 600);
                    }
                    break;
            }

            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // A starting degree of -90 makes the ring begin filling from the top rather than the
        // right.
        donut_progress.setStartingDegree(-90);
    }

    @Override
    public void onDestroy() {
        // This unregister pairs with the register in onCreate. Removing all messages stops any
        // pending tick from touching the views after destroy.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Event({R.id.layout_disconnect})
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.layout_disconnect:

                // The guard avoids calling finish on an activity that is gone or already
                // finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                getActivity().finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent messageEvent) {
        if ("msg_add_device".equals(messageEvent.getMessage())) {
            // Once the first tick has run, progress is nonzero, so later start messages do not
            // launch a second tick chain.
            if (progress != 0) {
                return;
            }
            progress = 0;
            handler.sendEmptyMessageDelayed(HANDLE_ADD_DEVICE, 600);
        } else if ("msg_add_device_success".equals(messageEvent.getMessage())) {
            // Pending ticks are cleared first so the loop cannot keep writing lower values after
            // the ring has been forced to 100%.
            handler.removeCallbacksAndMessages(null);
            donut_progress.setDonut_progress(100 + "");
            donut_progress.setText("100%");
            ToastUtils.showToast("绑定成功");
        } else if ("msg_add_device_failure".equals(messageEvent.getMessage())) {
            handler.removeCallbacksAndMessages(null);
            // The dialog's confirm button finishes the activity, and cancel does nothing.
            final UnifiedPromptDialog unifiedPromptDialog = new UnifiedPromptDialog(getActivity());
            unifiedPromptDialog.setClicklistener(new UnifiedPromptDialog.ClickListenerInterfaces() {
                @Override
                public void doConfirm() {
                    getActivity().finish();
                }

                @Override
                public void doCancel() {
                }
            });
            unifiedPromptDialog.show();
            // The title is taken from the event data through toString, so a failure event must
            // carry non-null data.
            unifiedPromptDialog.setTitleText(messageEvent.getData().toString());
            unifiedPromptDialog.setSecondbtnText("确定");
            // Hiding the first button leaves the second, labelled 确定, as the only choice, which
            // finishes the activity.
            unifiedPromptDialog.setFirstbtnHide();
        }
    }
}
