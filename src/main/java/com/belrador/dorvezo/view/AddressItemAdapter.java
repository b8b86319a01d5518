/*
 * Renders address rows showing the receiver's name and phone, the address, and a checked or
 * unchecked mark taken from IsSelected. Each row's edit button reports that row's position to the
 * registered onItemSelect listener.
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
import com.belrador.dorvezo.entity.AddressEntity;

import java.util.List;

public class AddressItemAdapter extends ArrayAdapter{

	

	private final int resourceId;
	
	
	/**
	 * Optional listener; while it is null, edit taps do nothing.
	 */
	private onItemSelect itemSelect;
	
	public void setOnItemSelect(onItemSelect itemSel){
		this.itemSelect = itemSel;
	}
	
	public interface onItemSelect{
		public void seleId(int index);
	}

	public AddressItemAdapter(Context context, int resource,
			List<AddressEntity> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		AddressEntity addressEntity = (AddressEntity) getItem(position);

		// A new row view is inflated on each call, and convertView is not used.
		View view = LayoutInflater.from(getContext()).
				inflate(resourceId, null);
		ImageView checkImage =  (ImageView) view.findViewById(R.id.address_item_checkimg);
		TextView addressName = (TextView) view.findViewById(R.id.address_item_name);
		TextView address = (TextView) view.findViewById(R.id.address_item_address);
		
		addressName.setText(addressEntity.ReceiveName +" " +addressEntity.ReceivePhone);
		address.setText(addressEntity.ReceiveAddress);
		
		if(addressEntity.IsSelected){
			checkImage.setImageResource(R.drawable.btn_xuanzhong);
		}else{
			checkImage.setImageResource(R.drawable.btn_weixuan);
			
		}
		
		TextView  editBtn =  (TextView) view.findViewById(R.id.address_item_edit_button);
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemSelect!=null){
					// position is the adapter's own index into the list, so it matches the
					// dataArray index even when the ListView has a header view.
					itemSelect.seleId(position);
				}
			}
		});
				
		return view;
	}
}
