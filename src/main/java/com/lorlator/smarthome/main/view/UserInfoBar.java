/*
 * Header bar that shows either a login prompt or the user's title and guards its phone and add
 * buttons behind User.NeedLogin. The text is filled once when inflation finishes, then again
 * whenever a login or logout MessageEvent arrives. The bar is registered with EventBus only
 * between attach and detach, so events posted while it is detached never reach it and the label
 * keeps its old text.
 */
package com.lorlator.smarthome.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorlator.iot.LorlaTorIotManager;
import com.lorlator.smarthome.R;
import com.lorlator.smarthome.auth.model.User;
import com.lorlator.smarthome.base.weight.BaseRelativeLayout;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.device.activity.ScanDeviceActivity;
import com.lorlator.smarthome.mine.activity.AccountActivity;
import com.lorlator.smarthome.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoBar extends BaseRelativeLayout
{
    public UserInfoBar(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override protected void onFinishInflate()
    {
        super.onFinishInflate();
        // This runs before any event can arrive, because registration happens later in
        // onAttachedToWindow, so the label is never left empty on first show.
        reload();
        helper.setOnClickListener(R.id.tv_tel, onPhoneClick)
                .setOnClickListener(R.id.iv_add, onAddDeviceClick);
    }

    private void reload()
    {
        L.w(LorlaTorIotManager.sharedLorlaTorIot().getUserInfo());
        // Without user info the label falls back to the login string; otherwise it shows
        // User.GetUserTitle().
        if(!User.HasUserInfo())
        {
            helper.setText(R.id.tv_tel, getActivity().getString(R.string.login));
        }
        else
        {
            L.e("User.GetUserTitle() = ", User.GetUserTitle());
            helper.setText(R.id.tv_tel, User.GetUserTitle() );
        }
    }

    private final OnClickListener onPhoneClick = new OnClickListener()
    {
        @Override public void onClick(View v)
        {
            // The account screen opens only when User.NeedLogin() returns true; when it returns
            // false the tap does nothing.
            if (!User.NeedLogin()) return;
            AccountActivity.start(getActivity());
        }
    };

    private final OnClickListener onAddDeviceClick = new OnClickListener()
    {
        @Override public void onClick(View v)
        {
            // Same guard as the phone click, but it leads to device scanning instead of the
            // account screen.
            if (!User.NeedLogin()) return;
            ScanDeviceActivity.start(getActivity());
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event)
    {
        String message = event.getMessage();
        // A String switch throws on a null message, so getMessage() must be non-null here; any
        // message other than the two cases is ignored.
        switch (message)
        {
            case "msg_user_login_success":
                L.i("MSG_USER_LOGIN_SUCCESS");
                // fall through: login and logout both refresh the bar
            case "msg_user_logout_success":
                reload();
                break;
        }
    }

    @Override protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow so each attach and detach cycle stays
        // balanced, since EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override protected void onDetachedFromWindow()
    {
        // Unregistering before super stops event callbacks from reaching a view that is leaving
        // its window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
