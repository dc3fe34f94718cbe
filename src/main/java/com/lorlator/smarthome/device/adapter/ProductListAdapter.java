/*
 * Lists products as rows of image and name from a list of DeviceBean, and on a row tap asks for
 * coarse location permission from the activity returned by A.getTopActivity(). setDatas replaces
 * the list and redraws all rows; onBindViewHolder reads the list by position, and getItemCount
 * reports zero while no list is set. When the permission is lacking, PermissionHelper.TipNeed is
 * shown for the missing permission names.
 */
package com.lorlator.smarthome.device.adapter;

import android.app.Activity;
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
import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.O;
import com.lorlator.smarthome.utils.UIUtils;
import com.lorlator.smarthome.utils.permission.PermissionHelper;
import com.lorlator.smarthome.utils.permission.PermissionResult;
import com.lorlator.smarthome.utils.permission.PermissionsOperator;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

    private List<DeviceBean> datas;
    private Context context;

    public ProductListAdapter(Context context){
        this.context = context;
    }

    public void setDatas(List<DeviceBean> list){
        // The list is kept by reference, so later changes to it appear only after another notify
        // call.
        this.datas = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // datas is non-null here because getItemCount reports no rows while the list is unset or
        // null.
        DeviceBean bean = datas.get(position);
        // The image is chosen from the product key, and the label shows the product name.
        UIUtils.setProductImage(holder.iv_product, bean.getProductKey());
        holder.tv_name.setText(bean.getProductName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = A.getTopActivity();
                // The request runs against the top activity rather than the adapter's context, and
                // only lack is handled here, so a granted permission leads to no further step from
                // this listener.
                PermissionsOperator.Create(activity)
                        .need("android.permission.ACCESS_COARSE_LOCATION")
                        .request(new PermissionResult() {
                            @Override
                            public void lack(String... need) {
                                if (O.iE(need)) return;
                                PermissionHelper.TipNeed(activity, need);
                            }
                        });
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas!=null ? datas.size() : 0;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_product;
        private TextView tv_name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_product = itemView.findViewById(R.id.iv_product);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

}
