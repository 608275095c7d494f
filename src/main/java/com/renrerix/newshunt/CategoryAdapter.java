/*
 * Shows a list of category names in a RecyclerView, one text cell per name, and makes each cell
 * start ListActivity with that name under the "category" extra. The adapter keeps the list it was
 * given at construction, so the cell count follows that list's current size.
 */
package com.renrerix.newshunt;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The category bar: one name a cell; a tap opens ListActivity for that category.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Activity activity;
    private ArrayList<String> list;

    public CategoryAdapter(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches each item view
        // itself.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Held in a final local so the listener sends the name bound at this position; when a
        // recycled holder is bound again, its listener is replaced with one for the new name.
        final String category = list.get(position);
        holder.textViewCategory.setText(category);
        holder.textViewCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ListActivity.class);
                intent.putExtra("category", category);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            textViewCategory = itemView.findViewById(R.id.textViewCategory);
        }
    }
}
