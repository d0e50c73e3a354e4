/*
 * Fills a ListView with main menu tiles, each an image and a title on a coloured background, from
 * the MainMenuItem list passed to setItems. The first row is taller than the rest. Heights of
 * 220 dp and 140 dp are converted to pixels once in the constructor and applied to each row's root
 * view when it is bound.
 */
package com.as.stilmoda.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.as.stilmoda.R;
import com.as.stilmoda.model.MainMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

    private ArrayList<MainMenuItem> items = new ArrayList<>();
    private String minAvailableDate;
    private String minAvailableDateIt;
    private String minAvailableDateLiteral;
    private Activity activity;
    private boolean tooLate;
    private int firstItemH, itemH;


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MainMenuItem getItem(int i) {
        return items.get(i);
    }

    public MainMenuAdapter(Activity a) {
        this.activity = a;
        firstItemH = dpToPixels(activity, 220);
        itemH = dpToPixels(activity, 140);
    }

    public String getMinAvailableDate() {
        return minAvailableDate;
    }

    public String getMinAvailableDateIt() {
        return minAvailableDateIt;
    }

    public String getMinAvailableDateLiteral(){
        return minAvailableDateLiteral;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest value. At density 2.0, 220 dp gives 440
     * + 0.5 = 440.5, which casts to 440. At density 1.5, 140 dp gives 210.5, which casts to 210.
     */
    public static int dpToPixels(Context context, float dp){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int)(dp * metrics.density + 0.5f);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_menu_item, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The height is set on every bind, not only at inflation. A recycled view that was row 0
        // can come back for a later row, and the reverse.
        if(position == 0){
            View rl_root = convertView.findViewById(R.id.rl_root);
            rl_root.getLayoutParams().height = firstItemH;
        }else {
            View rl_root = convertView.findViewById(R.id.rl_root);
            rl_root.getLayoutParams().height = itemH;
        }

        viewHolder.menuImg = convertView.findViewById(R.id.iv_menu_img);
        viewHolder.title = convertView.findViewById(R.id.tv_title);
        viewHolder.backView = convertView.findViewById(R.id.rl_root);

        final MainMenuItem item = getItem(position);

        viewHolder.title.setText(item.getTitle());
        // getTextBgColor gives a colour resource id, which is resolved here. The same colour fills
        // both the row and the title, so they read as one block.
        viewHolder.backView.setBackgroundColor(activity.getResources().getColor(item.getTextBgColor()));
        viewHolder.title.setBackgroundColor(activity.getResources().getColor(item.getTextBgColor()));
        viewHolder.menuImg.setImageResource(item.getImgResource());

        return convertView;
    }

    /**
     * The list is copied; callers must call notifyDataSetChanged afterwards.
     */
    public void setItems(List<MainMenuItem> items) {
        this.items = new ArrayList<>(items);
    }

    static class ViewHolder {
        TextView title;
        ImageView menuImg;
        View backView;
    }
}
