/*
 * Scene-name picker with twelve clickable rows. Each row posts a MessageEvent with message
 * "msg_select_scene" and a fixed scene-name string, then finishes. AddSceneActivity, which stays
 * registered on the EventBus while this screen is open, receives the string, shows it as the scene
 * label and passes it to UIUtils.setSceneImage. Changing a string here changes both the saved name
 * and the icon lookup. No result intent is used, so the bus message is the only way the choice
 * gets back.
 */
package com.lorlator.smarthome.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.BaseActivity;
import com.lorlator.smarthome.common.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_selectscene)
public class SelectSceneActivity extends BaseActivity {

    /**
     * Every id in this list must have a case below. An id listed here without a case falls to
     * default and the tap does nothing.
     */
    @Event(value = {R.id.layout_home, R.id.layout_outdoor, R.id.layout_parlour, R.id.layout_kitchen, R.id.layout_balcony, R.id.layout_stairs, R.id.layout_garden, R.id.layout_bedroom, R.id.layout_study, R.id.layout_office, R.id.layout_meeting, R.id.layout_bathroom})
    private void handleClick(View v) {
        switch (v.getId()) {
            case R.id.layout_home:
                // This string matches AddSceneActivity's default name, so choosing this row looks
                // the same as not choosing at all. Each post comes before finish, so the event is
                // sent while this activity is still running.
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "回家"));
                finish();
                break;
            case R.id.layout_outdoor:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "出门"));
                finish();
                break;
            case R.id.layout_parlour:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "客厅"));
                finish();
                break;
            case R.id.layout_kitchen:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "厨房"));
                finish();
                break;
            case R.id.layout_balcony:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "阳台"));
                finish();
                break;
            case R.id.layout_stairs:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "楼梯"));
                finish();
                break;
            case R.id.layout_garden:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "花园"));
                finish();
                break;
            case R.id.layout_bedroom:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "卧室"));
                finish();
                break;
            case R.id.layout_study:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "书房"));
                finish();
                break;
            case R.id.layout_office:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "办公室"));
                finish();
                break;
            case R.id.layout_meeting:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "会议室"));
                finish();
                break;
            case R.id.layout_bathroom:
                EventBus.getDefault().post(new MessageEvent<>("msg_select_scene", "浴室"));
                finish();
                break;
            // Reached only by an id in the annotation that has no case. No event is posted and the
            // screen stays open.
            default:
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context. The picker takes no extras, because
     * the choice returns over the EventBus.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectSceneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
