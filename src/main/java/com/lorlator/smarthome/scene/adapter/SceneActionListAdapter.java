/*
 * Shows the actions of a scene in a RecyclerView. setDatas swaps in the caller's list and redraws
 * everything. Each row binds the device image from the product key, the device name, and the
 * property with its value.
 */
package com.lorlator.smarthome.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.main.bean.SceneInfoBean;
import com.lorlator.smarthome.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景里的设备动作列表
 */
public class SceneActionListAdapter extends RecyclerView.Adapter<SceneActionListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Starts empty so getItemCount works before setDatas. It must not become null, since
     * getItemCount reads its size.
     */
    private List<SceneInfoBean.Action> datas = new ArrayList<>();

    public SceneActionListAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<SceneInfoBean.Action> datas) {
        // Keeps the caller's list rather than copying it, so later edits to that list appear only
        // after another notify.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SceneInfoBean.Action action = datas.get(position);
        UIUtils.setDeviceImage(holder.iv_product, action.getProductKey());
        holder.tv_name.setText(action.getDeviceName());
        // For example, property "power" with value 2 shows as "power: 2".
        holder.tv_action.setText(action.getPropertyName() + ": " + action.getPropertyValue());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the three row views once per holder, so binding does not search for them again.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_product;
        private TextView tv_name;
        private TextView tv_action;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_product = itemView.findViewById(R.id.iv_product);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_action = itemView.findViewById(R.id.tv_action);
        }
    }
}
