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
 * Reads CategoryList.Category_ID directly, so it must be used only after that list is filled.
 */
class CategoryListAdapter extends BaseAdapter {

    private Activity activity_category;


    public CategoryListAdapter(Activity a) {
        this.activity_category = a;
    }

    public int getCount() {
        return CategoryList.Category_ID.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the Category.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView meal;
        TextView imgThumb;
        TextView txtText;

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

        Category cat = CategoryList.Category_ID.get(position);
        // Views are looked up on every bind, so the holder saves no lookups; it only carries
        // references.
        holder.txtText = (TextView) vi.findViewById(R.id.txtText);
        holder.imgThumb = (TextView) vi.findViewById(R.id.imgThumb);
        holder.meal = (TextView) vi.findViewById(R.id.imgNav);
        holder.txtText.setText(cat.getChildName());
        holder.imgThumb.setText(cat.getMealDate());
        holder.meal.setText(cat.getMealType());

        return vi;
    }

}
