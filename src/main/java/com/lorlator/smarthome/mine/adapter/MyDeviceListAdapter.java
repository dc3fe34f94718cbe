/*
 * Binds the user's own devices to rows showing an icon and a display name, both worked out by
 * UIUtils from each DeviceBean. setDatas replaces the list and redraws every row, and getDatas
 * returns that same list so a caller can map a row position back to its device. A null list shows
 * no rows.
 */
package com.lorlator.smarthome.mine.adapter;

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

import java.util.List;

public class MyDeviceListAdapter extends RecyclerView.Adapter<MyDeviceListAdapter.ViewHolder> {
    private Context context;
    private List<DeviceBean> datas;

    public MyDeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<DeviceBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<DeviceBean> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_device_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Safe to index because getItemCount reports 0 while datas is null, so binding only
        // happens after setDatas.
        DeviceBean deviceBean = datas.get(position);

        //设置设备的图标
        String productKey = deviceBean.getProductKey();
        // The icon is chosen from the product key alone, while the name comes from a UIUtils
        // helper given the whole bean rather than from the nickname field directly.
        UIUtils.setDeviceImage(holder.iv_product, productKey);

        //设置设备的名称
        String nickName = UIUtils.getDeviceNickName(deviceBean);
        holder.tv_name.setText(nickName);
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_product;//product
        private TextView tv_name;//nick_name

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_product = itemView.findViewById(R.id.iv_product);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
