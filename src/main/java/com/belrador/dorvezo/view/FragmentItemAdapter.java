/*
 * Renders each FragmentItemEntity as one list row. The row shows the entity's title and a check
 * icon only when isChecked is true. It also has a divider line that is white for the row marked
 * isLast and gray for every other row.
 */
package com.belrador.dorvezo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrador.dorvezo.R;
import com.belrador.dorvezo.entity.FragmentItemEntity;

import java.util.List;

public class FragmentItemAdapter extends ArrayAdapter {
    /**
     * Layout resource id, handed to ArrayAdapter and reused in getView to inflate each row; that
     * layout must contain the content, check and line ids looked up there.
     */
    private final int resourceId;

    public FragmentItemAdapter(Context context,int textViewResourceId, List<FragmentItemEntity> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        FragmentItemEntity entity = (FragmentItemEntity) getItem(position); // 获取当前项的实例
        // A new row is inflated for each call without a parent, so every row holds its own title,
        // icon and divider views.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
        TextView content =  view.findViewById(R.id.activity_fragment_item_content);
        content.setText(entity.title);
        ImageView checkView=view.findViewById(R.id.acivity_fragment_item_check);
        if (entity.isChecked){
            checkView.setVisibility(View.VISIBLE);
        }
        else{
            checkView.setVisibility(View.GONE);
        }
        View line=view.findViewById(R.id.activity_fragment_line);
        if (entity.isLast){
            line.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        else {
            line.setBackgroundColor(getContext().getResources().getColor(R.color.common_gray_line));
        }
        return view;
    }
}
