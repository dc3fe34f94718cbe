/*
 * Lists nearby Bluetooth devices found by a scan, showing a product name and MAC tail parsed from
 * each advertised name, and opens AddDeviceActivity with the tapped BluetoothDevice. setDatas
 * swaps the list and redraws; a row falls back to the raw name, or N/A, when the name is too short
 * to parse.
 */
package com.lorlator.smarthome.device.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.common.config.DeviceConfig;
import com.lorlator.smarthome.device.activity.AddDeviceActivity;

import java.util.List;

public class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.ViewHolder> {

    private List<BluetoothDevice> datas;
    private Context context;

    public ScanListAdapter(Context context){
        this.context = context;
    }

    public void setDatas(List<BluetoothDevice> list){
        this.datas = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scan_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BluetoothDevice itemBean = datas.get(position);
        String name = itemBean.getName();
        // TextUtils.isEmpty also covers a null name, so a device without a name shows N/A.
        holder.tv_name.setText(!TextUtils.isEmpty(name)?name:"N/A");

        // The advertised name carries the product key and the tail of the MAC address
        if (name != null && name.length() >= 26) {
            // For a 26-character name, characters 4 to 19 give the 16-character product key and 20
            // to 25 give the 6-character MAC tail; the first four characters and any past 26 are
            // ignored.
            String productKey = name.substring(4, 20);
            String mac = name.substring(20, 26);

            // The raw name set above is replaced by the product name looked up from the key.
            holder.tv_name.setText(DeviceConfig.GetLorlaTorProductName(productKey));
            holder.tv_mac.setText(mac);
        } else {
            // Clearing is needed because a recycled ViewHolder would otherwise keep the MAC of an
            // earlier row.
            holder.tv_mac.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The BluetoothDevice bound to this row is captured and passed on, rather than the
                // position.
                AddDeviceActivity.start(context, itemBean);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas!=null ? datas.size() : 0;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_name;
        private TextView tv_mac;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_mac = itemView.findViewById(R.id.tv_mac);
        }
    }

}
