/*
 * Feeds saved recognition records to a list view, each row showing an image decoded from the
 * record's stored bytes, the recognized text and the time string. The adapter keeps the caller's
 * list object itself, so the owner adds records to that same list and then calls
 * notifyDataSetChanged to refresh the rows. Row views are recycled through a holder stored in each
 * view's tag.
 */
package com.ralrebex.ocr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrebex.ocr.main.R;

import java.util.List;

public class HistoryListViewAdapter extends BaseAdapter {
    private List<OcrDb> list;
    private Context context;

    public HistoryListViewAdapter(Context context,List<OcrDb> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id only stays with a record while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView== null){
            // Inflation and the three view lookups happen once per row view; later binds of a
            // recycled view reuse the holder from its tag.
            convertView=View.inflate(context, R.layout.history_item, null);
            ViewHolder holder=new ViewHolder();
            holder.icon = convertView.findViewById(R.id.history_item_image);
            holder.text =  convertView.findViewById(R.id.history_item_text);
            holder.time =  convertView.findViewById(R.id.history_item_time);

            convertView.setTag(holder);
        }
        ViewHolder holder= (ViewHolder) convertView.getTag();

        //获取自己所需要的数据模型
        OcrDb model=list.get(position);

        holder.text.setText("内容:"+model.getWord());
        holder.time.setText("时间:"+model.getTime());

        byte[] data = model.getData();
        // The full stored byte array is decoded on every bind; if the bytes are not a decodable
        // image the decoder returns null and the row shows no picture.
        Bitmap slide = BitmapFactory.decodeByteArray(data, 0, data.length);

        //赋值UI展示控件
        holder.icon.setImageBitmap(slide);

        return convertView;
    }

    static class ViewHolder{
        ImageView icon;
        TextView text,time;
    }
}
