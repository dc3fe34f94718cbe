/*
 * Shows the help screen from layout a_help under a fixed header title, and offers a static
 * launcher that callers can use without holding an Activity.
 */
package com.lorlator.smarthome.main.activity;

import android.content.Context;
import android.content.Intent;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseJumpActivity;
import com.lorlator.smarthome.utils.A;

public class HelpActivity extends BaseJumpActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.a_help;
    }

    @Override
    protected void initView() {
        header.title("连接设备示意图");
    }

    public static void Start(){
        Context context = A.getTopActivity();
        if(context==null){
            context = A.getApp();
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, as the fallback branch may supply.
        context.startActivity(new Intent(context,HelpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
