/*
 * Shows scenes in a RecyclerView list; setDatas replaces the whole list and redraws it. Each row
 * shows the scene image and name plus a fire button. Firing posts a msg_fire_scene EventBus event
 * carrying the scene id, while tapping the row opens AddSceneActivity for that id.
 */
package com.lorlator.smarthome.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.common.bean.MessageEvent;
import com.lorlator.smarthome.main.bean.SceneBean;
import com.lorlator.smarthome.scene.activity.AddSceneActivity;
import com.lorlator.smarthome.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.ViewHolder> {

    private Context context;

    public SceneListAdapter(Context context) {
        this.context = context;
    }

    private List<SceneBean> datas;
    public void setDatas(List<SceneBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<SceneBean> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SceneBean itemBean = datas.get(position);
        UIUtils.setSceneImage(holder.iv_scene, itemBean.getName());
        holder.tv_name.setText(itemBean.getName());
        // Only status 1 enables the fire button; any other value, such as 0, disables it. Both
        // branches set the state because a recycled holder may still carry the state of an earlier
        // row.
        if(1 ==itemBean.getStatus()){
            holder.tv_fire.setEnabled(true);
        }else{
            holder.tv_fire.setEnabled(false);
        }
        // Listeners are set on every bind so that a recycled holder fires and opens the scene
        // bound now, not the one it held before.
        holder.tv_fire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEvent<>("msg_fire_scene", itemBean.getId()));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSceneActivity.start(context, itemBean.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives zero rows until setDatas supplies a non-null list.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Looks up the three row views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_scene;
        private TextView tv_name;
        private TextView tv_fire;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_scene = itemView.findViewById(R.id.iv_scene);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_fire = itemView.findViewById(R.id.tv_fire);
        }
    }
}
