/*
 * Lays out recognized words as list rows that mirror their place on the source image. Each item is
 * a JSON object holding a "words" string and a "location" object. The row's text view takes the
 * location's width, a left margin equal to its left offset and a fixed height of 60 pixels, so the
 * words line up horizontally as they did in the image. Rows are recycled through a holder kept in
 * the view tag.
 */
package com.ralrebex.ocr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.ocr.main.R;

import java.util.List;

import org.json.JSONObject;

public class OCRWordAdapter extends BaseAdapter {
    private List<JSONObject> list;
    private Context context;


    public OCRWordAdapter(List<JSONObject> list, Context context){
        this.list =list;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView== null){
            convertView=View.inflate(context, R.layout.ocr_word, null);
            ViewHolder holder=new ViewHolder();
            holder.result = convertView.findViewById(R.id.ocr_word_item_text);
            convertView.setTag(holder);
        }
        //传递进来的Json对象
        JSONObject model = list.get(position);

        //Json的位置信息对象
        JSONObject location = model.optJSONObject("location");
        //获取位置信息 左边距，宽度
        int l = location.optInt("left");
        // optInt returns 0 for a missing key, so an item without a width gets a zero-width view
        // and one without a left gets no margin. For example, left 120 and width 300 place a
        // 300-pixel-wide text view 120 pixels in from the row's left edge.
        int w = location.optInt("width");

        //获取文字内容
        String result = model.optString("words");

        //获取ListView的列表中的View容器
        ViewHolder holder= (ViewHolder) convertView.getTag();

        //设置TextView的并宽和高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, 60);

        //设置左边距
        params.setMargins(l,0,0,0);


        // The layout params are replaced on every bind because a recycled row still carries the
        // previous item's width and margin.
        holder.result.setLayoutParams(params);
        //设置内容
        holder.result.setText(result);
        return convertView;
    }

    static class ViewHolder{
        TextView result;
    }
}
