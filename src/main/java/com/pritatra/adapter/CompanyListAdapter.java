/*
 * Fills a list of taxi companies from the shared static list TaxiUtil.mCompanylist, one row per
 * entry. Each row shows the company's name, estimated fare, trip fee, COD fee, booking distance,
 * logo and a star rating. Rows are recycled through a ViewHolder stored as the view's tag, so view
 * lookups, font and bold styling happen only when a row is first inflated. Fee texts are built
 * from the session currency and placed into localized format strings, and the logo is loaded
 * through Universal Image Loader.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.BookTaxiAct;
import com.pritatra.R;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CompanyListAdapter extends BaseAdapter
{
	private final Context context;
	private final LayoutInflater mInflater;

	/**
	 * The booking screen serves as the context for inflation, fonts, session lookups and string
	 * resources.
	 */
	public CompanyListAdapter(BookTaxiAct context)
	{
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount()
	{
		// Count, items and row contents all come from the static TaxiUtil.mCompanylist, so code
		// that changes that list must call notifyDataSetChanged for the list view to match it.
		return TaxiUtil.mCompanylist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return TaxiUtil.mCompanylist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mHolder;
         // A null convertView means there is no row to recycle, so one is inflated, its views are
         // looked up once and they are kept in a ViewHolder set as the tag; otherwise the holder
         // is taken back from the tag.
         if(convertView==null)
         {
        	 convertView = mInflater.inflate(R.layout.company_list_item, null);
 			mHolder = new ViewHolder();
 			FontHelper.applyFont(context, convertView.findViewById(R.id.company_contain));
 			mHolder.imgCompanyRatingStar = (ImageView) convertView.findViewById(R.id.img_company_rating);
 			
 			mHolder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
			
 			mHolder.imgCompanyLogo = (ImageView) convertView.findViewById(R.id.img_company_logo);
			
			mHolder.tvCompanyEstimateFare = (TextView) convertView.findViewById(R.id.tv_comapny_estmate_fare);
			mHolder.tvCompanyTripFee = (TextView) convertView.findViewById(R.id.tv_company_trip_fee);
			mHolder.tvCompanyCodFee = (TextView) convertView.findViewById(R.id.tv_company_cod_fee);
			mHolder.tvCompanyDistance = (TextView) convertView.findViewById(R.id.tv_company_total_book_distance);
			// Bold is added on top of each field's current typeface, so this runs after the font
			// call above and only once per inflated row.
			mHolder.tvCompanyCodFee.setTypeface(mHolder.tvCompanyCodFee.getTypeface(), Typeface.BOLD);
			mHolder.tvCompanyEstimateFare.setTypeface(mHolder.tvCompanyEstimateFare.getTypeface(), Typeface.BOLD);
			mHolder.tvCompanyTripFee.setTypeface(mHolder.tvCompanyTripFee.getTypeface(), Typeface.BOLD);
        	 convertView.setTag(mHolder);
        	 
         }
         else
         {
        	 mHolder = (ViewHolder) convertView.getTag();
         }
		
		// Any exception while binding, for example a position past the end of the current list, is
		// printed and swallowed, and the row is still returned with whatever fields were set
		// before the failure.
		try
		{
			
			mHolder.tvCompanyName.setText(TaxiUtil.mCompanylist.get(position).getCompanyName());
			
			mHolder.tvCompanyEstimateFare.setText(SessionSave.getSession("Currency", context)+" "+TaxiUtil.mCompanylist.get(position).getEstimateFare());
			
			// Each fee string is the session currency, a space and the raw value, e.g. currency
			// "$" and a trip fee of 12 give "$ 12", which is then inserted into the localized
			// title format.
			String tripfee = SessionSave.getSession("Currency", context)+" "+TaxiUtil.mCompanylist.get(position).getCompanyTripFee();
			mHolder.tvCompanyTripFee.setText(String.format(context.getString(R.string.g_move_company_trip_fee_title),tripfee));
			
			String codFee = SessionSave.getSession("Currency", context)+" "+TaxiUtil.mCompanylist.get(position).getCompanyCodFee();
			mHolder.tvCompanyCodFee.setText(String.format(context.getString(R.string.g_move_company_trip_cod_title), codFee));
			
			String distance = TaxiUtil.mCompanylist.get(position).getCompanyBookDistance();
			mHolder.tvCompanyDistance.setText(String.format(context.getString(R.string.g_move_company_trip_total_distance), distance));
			
			String url = TaxiUtil.mCompanylist.get(position).getCompanyLogo();
		    // The logo URL is handed to the shared ImageLoader instance, which displays the image
		    // in this row's ImageView.
		    ImageLoader.getInstance().displayImage(url, mHolder.imgCompanyLogo);
		    
		    // Ratings 1 to 5 select star1 to star5 and 0 selects star6; the checks are separate
		    // ifs, so a value outside 0 to 5 sets no image here.
		    int rating_count =TaxiUtil.mCompanylist.get(position).getRatingStar();
		  if(rating_count == 0){
			  mHolder.imgCompanyRatingStar.setImageResource(R.drawable.star6);
			  }
		   if(rating_count == 1){
			   mHolder.imgCompanyRatingStar.setImageResource(R.drawable.star1);
			   }
		     if(rating_count == 2){
		    	 mHolder.imgCompanyRatingStar.setImageResource(R.drawable.star2);	 
		    	  }
		     if(rating_count == 3){
				 mHolder.imgCompanyRatingStar.setImageResource(R.drawable.star3);
				 }
			   if(rating_count == 4){
					 mHolder.imgCompanyRatingStar.setImageResource(R.drawable.star4);
					 }
			   if(rating_count == 5){
					 mHolder.imgCompanyRatingStar.setImageResource(R.drawable.star5);
					 }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return convertView;
	}

	class ViewHolder
	{
		public TextView tvCompanyName;
		public TextView tvCompanyEstimateFare;
		public TextView tvCompanyTripFee;
		public TextView tvCompanyCodFee;
		public TextView tvCompanyDistance;
		public ImageView imgCompanyRatingStar;
		public ImageView imgCompanyLogo;
	}

}
