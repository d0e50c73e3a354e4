/*
 * Renders each Category as a list row with three text fields: child name, meal date and meal type.
 * Rows are inflated once and reused through a ViewHolder stored in the view tag.
 */
package com.as.stilmoda;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.as.stilmoda.model.Category;

/**
 * Reads CategoryList.categories directly, so it must be used only after that list is filled.
 */
class CategoryListAdapter extends BaseAdapter {

    /**
     * Used only to get the layout inflater service for new rows.
     */
    private Activity activity_category;


    public CategoryListAdapter(Activity a) {
        this.activity_category = a;
    }

    /**
     * The count follows the shared static list, so notifyDataSetChanged after clearing it shows no
     * rows.
     */
    public int getCount() {
        return CategoryList.categories.size();
    }

    /**
     * Returns the position index itself, not the Category; callers needing the item must read
     * CategoryList.categories at that index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView mealType;
        TextView mealDate;
        TextView childName;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity_category.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            vi = inflater.inflate(R.layout.category_list_item, null);

            holder = new ViewHolder();

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The position must be within the shared list, which holds as long as the list does not
        // change between getCount and this call.
        Category cat = CategoryList.categories.get(position);
        holder.childName = vi.findViewById(R.id.txtText);
        // The views with ids imgThumb and imgNav must be TextViews in the item layout, because
        // they are stored in TextView fields and given text.
        holder.mealDate = vi.findViewById(R.id.imgThumb);
        holder.mealType = vi.findViewById(R.id.imgNav);
        holder.childName.setText(cat.getChildName());
        holder.mealDate.setText(cat.getMealDate());
        holder.mealType.setText(cat.getMealType());

        return vi;
    }

}
