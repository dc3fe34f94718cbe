/*
 * Binds message records to rows of the notice-message layout, each showing title, body and
 * creation time. The list is swapped whole through setDatas, which redraws every row; while no
 * list is set the adapter reports zero rows.
 */
package com.lorlator.smarthome.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.mine.bean.MessageBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MessageNoticeAdapter extends RecyclerView.Adapter<MessageNoticeAdapter.ViewHolder> {
    private Context context;
    private List<MessageBean.RecordBean> datas;

    public MessageNoticeAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<MessageBean.RecordBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_notice_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Indexing is safe because getItemCount returns 0 while datas is null, so binding only
        // begins after setDatas.
        MessageBean.RecordBean messageBean = datas.get(position);
        holder.tv_title.setText(messageBean.getTitle());
        holder.tv_body.setText(messageBean.getBody());

        // The creation value is formatted as epoch milliseconds in the local time zone, so
        // 86400000 in UTC shows as 19700102 00:00; a text value that is not a whole number makes
        // Long.valueOf throw.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault());
        String time = format.format(Long.valueOf(messageBean.getGmtCreate()));
        holder.tv_date.setText(time);
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Holds the three text views found once at inflation and reused for each bind.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_date;
        private TextView tv_title;
        private TextView tv_body;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_body = itemView.findViewById(R.id.tv_body);
        }
    }
}
