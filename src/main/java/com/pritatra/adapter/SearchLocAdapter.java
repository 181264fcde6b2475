/*
 * Shows location search results in a BaseAdapter, one row per map in the list given at
 * construction, reading the name stored under the key "key_location_name". Row views are recycled
 * through a ViewHolder tag. A divider line is hidden on the final row only.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.R;
import com.pritatra.util.FontHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchLocAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<HashMap<String, String>> mData;
	private final LayoutInflater mInflater;

	public SearchLocAdapter(Context context, ArrayList<HashMap<String, String>> Data)
	{
		this.mContext = context;
		// Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
		this.mData = Data;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
         // A null convertView means a new row is inflated and its views are cached in a tagged
         // holder; otherwise the holder is read back from the tag.
         if(convertView==null)
         {
        	 convertView = mInflater.inflate(R.layout.search_loc_item, null);
 			holder = new ViewHolder();
 			FontHelper.applyFont(mContext, convertView.findViewById(R.id.item_search_lay));
 			holder.txtLocationName = (TextView) convertView.findViewById(R.id.txt_loc_name);
 			holder.search_line = convertView.findViewById(R.id.search_line);
 			convertView.setTag(holder);
         }
         else
         {
        	 holder = (ViewHolder) convertView.getTag();
         }
		
		// Concatenating with an empty string turns a missing key into the text "null" rather than
		// throwing.
		holder.txtLocationName.setText(""+mData.get(position).get("key_location_name"));
		// With 3 results last_pos is 2, so rows 0 and 1 show the divider and row 2 hides it; the
		// else branch is needed because a recycled row may have been the last row before.
		int last_pos =  mData.size()-1;
		if(position ==last_pos)
		{
			holder.search_line.setVisibility(View.GONE);
		}
		else
			 holder.search_line.setVisibility(View.VISIBLE);
		return convertView;
	}

	class ViewHolder
	{
		private TextView txtLocationName;
		private View search_line;
	}

}
