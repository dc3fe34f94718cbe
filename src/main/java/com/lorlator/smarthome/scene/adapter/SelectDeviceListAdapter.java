/*
 * Lists devices to choose from in a RecyclerView. setDatas replaces the list with the caller's and
 * redraws all rows. Each row shows the product image chosen by product key and the name UIUtils
 * derives from the bean.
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
import com.lorlator.smarthome.main.bean.DeviceBean;
import com.lorlator.smarthome.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景里可选的设备列表
 */
public class SelectDeviceListAdapter extends RecyclerView.Adapter<SelectDeviceListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Empty at start, so the adapter is valid before data arrives. A null list would break
     * getItemCount.
     */
    private List<DeviceBean> datas = new ArrayList<>();

    public SelectDeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<DeviceBean> datas) {
        // The caller's list is used as it is, not copied.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceBean deviceBean = datas.get(position);
        UIUtils.setDeviceImage(holder.iv_product, deviceBean.getProductKey());
        // The name is derived from the whole bean, not only its nickName.
        holder.tv_name.setText(UIUtils.getDeviceNickName(deviceBean));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the image and name views found in each row.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_product;
        private TextView tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_product = itemView.findViewById(R.id.iv_product);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
