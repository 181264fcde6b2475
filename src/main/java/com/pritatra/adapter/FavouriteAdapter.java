/*
 * Binds each entry of the static list TaxiUtil.mFavouritelist to a row that shows the pickup and
 * drop addresses, a place-type icon and label, and two tap targets. Tapping the address area opens
 * EditFavouriteAct with the favourite's stored fields as extras. Tapping the book button has three
 * outcomes. It opens OngoingTrip when the session holds a trip id. For service type "3" it first
 * shows a confirmation dialog. Otherwise, and after that dialog, bookAgain copies the favourite's
 * coordinates and addresses into static TaxiUtil fields and finishes the hosting activity. Row
 * titles depend on the session's SERVICE_TYPE, which the constructor reads once. The four loading
 * flags are adapter fields shared by the dialog and bookAgain, so a choice outlives the dialog it
 * was made in.
 */
package com.pritatra.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.EditFavouriteAct;
import com.pritatra.FavouritesAct;
import com.pritatra.HomeAct;
import com.pritatra.MainActivity;
import com.pritatra.OngoingTrip;
import com.pritatra.R;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.util.Calendar;

public class FavouriteAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;

	private final Context context;

	/**
	 * Filled once by updateTime in the constructor with the current clock time in 12-hour form,
	 * such as "2:05:9 PM".
	 */
	private String PickupTime;

	/**
	 * These favourite fields are not per row: the edit click and bookAgain both overwrite them
	 * with whichever favourite was tapped last.
	 */
	private String FavId;

	private String fLat = "", fLong = "", fPlace = "";

	private String dplace = "", dlat = "", dlong = "";

	private String fav_comments = "", Place_type, notes = "";

	private String title_pickup = "", title_drop = "",title_place_name="";
	/**
	 * Set in bookAgain from the flags below: "0" unloading, "1" loading, "2" one-way, "3" two-way.
	 */
	private String loading_type;

	/**
	 * Each dialog choice sets one flag true and the other three false, and unloading starts true,
	 * so exactly one flag is true at any time. A user who never taps a choice books with code "0".
	 */
	private boolean unloading_tag = true, loading_tag = false,
			oneway_loading_tag = false, twoway_loading_tag = false;

	/**
	 * context has to be assigned before initiateLocationTitles runs, because that method reads
	 * string resources and the session through it.
	 */
	public FavouriteAdapter(FavouritesAct context) {
		this.FavId = "";
		this.fLat = "";
		this.fLong = "";
		this.fPlace = "";
		this.dplace = "";
		this.dlat = "";
		this.dlong = "";
		this.fav_comments = "";
		this.notes = "";
		this.title_pickup="";
		this.title_drop="";
		this.title_place_name="";
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Getting PickupTime
		final Calendar c = Calendar.getInstance();
		// The clock is read once here, so PickupTime shows when the adapter was built, not when a
		// row is tapped.
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int mins = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		updateTime(hours, mins,sec);
		initiateLocationTitles();
	}

	@Override
	public int getCount() {
		// The count is read live from the static list, so list changes reach the screen only after
		// notifyDataSetChanged, as BaseAdapter requires.
		return TaxiUtil.mFavouritelist.size();
	}

	@Override
	public Object getItem(int position) {
		return TaxiUtil.mFavouritelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the favourite id, so ids shift whenever the list is
		// reordered or shortened.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder mHolder;
		// Rows are inflated only when no recycled view is offered. Fonts and view lookups happen
		// once per inflated view, and the holder stored in the tag gives them back on reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favourite_item, null);
			mHolder = new ViewHolder();
			FontHelper.applyFont(context,convertView.findViewById(R.id.favitem_contain));
			mHolder.place_image = (ImageView) convertView
					.findViewById(R.id.place_image);
			mHolder.Place = (TextView) convertView.findViewById(R.id.placeTxt);
			mHolder.drop_placeTxt = (TextView) convertView.findViewById(R.id.drop_placeTxt);
			mHolder.img_lineup = convertView.findViewById(R.id.line1);
			mHolder.img_linebottom = convertView.findViewById(R.id.line2);
			mHolder.linear = (RelativeLayout) convertView
					.findViewById(R.id.favlinear);
			mHolder.BookBtn = (TextView) convertView.findViewById(R.id.BookBtn);
			mHolder.placelay = (RelativeLayout) convertView
					.findViewById(R.id.placelay);
			mHolder.tvPlaceType = (TextView) convertView.findViewById(R.id.placeType);

			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed and the row is returned with whatever state it
		// reached. The connector lines follow position: the first and middle rows show the upper
		// line, and the last row shows the bottom line.
		try {
			// Line view alter
			if (position == 0) {
				mHolder.img_lineup.setVisibility(View.VISIBLE);
				mHolder.img_linebottom.setVisibility(View.GONE);

			} else if (position == TaxiUtil.mFavouritelist.size() - 1) {
				mHolder.img_linebottom.setVisibility(View.VISIBLE);
				mHolder.img_lineup.setVisibility(View.GONE);

			} else {
				mHolder.img_lineup.setVisibility(View.VISIBLE);
				mHolder.img_linebottom.setVisibility(View.GONE);

			}
            // Only the title is coloured black, not the colon or the address. With a six-letter
            // title the span covers characters 0 to 6, so the colon at index 6 keeps the default
            // colour.
            Spannable pickupplace = new SpannableString(title_pickup+":"+ TaxiUtil.mFavouritelist.get(position).getPlace());
            pickupplace.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title_pickup.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.Place.setText(pickupplace);

            Spannable dropplace = new SpannableString(title_drop+":"+ TaxiUtil.mFavouritelist.get(position).getD_Place());
            dropplace.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title_drop.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A row with an empty drop place hides the drop line.
            if(TaxiUtil.mFavouritelist.get(position).getD_Place().length()>0){
                mHolder.drop_placeTxt.setVisibility(View.VISIBLE);
            } else {
                mHolder.drop_placeTxt.setVisibility(View.GONE);
            }
			// The text is set even when the line is hidden, so a recycled row that later becomes
			// visible never shows a stale address.
			mHolder.drop_placeTxt.setText(dropplace);
			// Reapplies the view's own typeface with the bold style, keeping the font FontHelper
			// gave it.
			Typeface typeface = mHolder.tvPlaceType.getTypeface();

			mHolder.tvPlaceType.setTypeface(typeface, Typeface.BOLD);
			// Codes "1", "2" and "3" map to home, office and customer icons and labels. Any other
			// value is shown as it is after the label, with the generic icon.
			if (TaxiUtil.mFavouritelist.get(position).getPlace_type()
					.equals("1")) {
				mHolder.place_image.setImageResource(R.drawable.fav_home);
				mHolder.tvPlaceType.setText(title_place_name+": "+context.getString(R.string.home));
			} else if (TaxiUtil.mFavouritelist.get(position).getPlace_type()
					.equals("2")) {
				mHolder.place_image.setImageResource(R.drawable.fav_office);
				mHolder.tvPlaceType.setText(title_place_name+": "+context.getString(R.string.office));
			}else if (TaxiUtil.mFavouritelist.get(position).getPlace_type()
					.equals("3")) {
				mHolder.place_image.setImageResource(R.drawable.ic_account_grey);
				mHolder.tvPlaceType.setText(title_place_name+": "+context.getString(R.string.fav_customer));
			}
			 else {
				mHolder.place_image.setImageResource(R.drawable.fav_others);
				String placeName = title_place_name + ": " + TaxiUtil.mFavouritelist.get(position).getPlace_type();
				mHolder.tvPlaceType.setText(placeName);
			}
			// With a single favourite, position 0 first takes the upper-line branch above. This
			// block then swaps it so only the bottom line shows.
			if(TaxiUtil.mFavouritelist.size()==1){
				mHolder.img_linebottom.setVisibility(View.VISIBLE);
				mHolder.img_lineup.setVisibility(View.GONE);
			}
			/**
			 * Book again: opens the ongoing trip if there is one, otherwise
			 * reuses this favourite's pickup and drop for a new booking
			 */

			mHolder.BookBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// A stored trip id takes priority over every service type, so no booking data
					// is copied while a trip is ongoing.
					if(!SessionSave.getSession("trip_id", context).equals(""))
					{
						Intent i = new Intent(context, OngoingTrip.class);
						context.startActivity(i);
					}
					else if(SessionSave.getSession("SERVICE_TYPE", context).equalsIgnoreCase("3"))
					{
						// Service type "3" goes through the dialog with the description field
						// shown and no drop title. The dialog's success button then calls
						// bookAgain.
						getItemDescriptionAdditionalContacts(true, context.getResources().getString(R.string.job_support_loc), "", position, TaxiUtil.mFavouritelist.get(position).getPlace(), TaxiUtil.mFavouritelist.get(position).getD_Place(), context.getResources().getString(R.string.confirm_bookagain_support));
					}
					else if(SessionSave.getSession("SERVICE_TYPE", context).equalsIgnoreCase("2"))
					{
						// Passes the favourite's place type in the contact-name slot, so it ends
						// up in fav_book_again_Add_Contact_Name. The contact phone is left empty.
						bookAgain(position, "", TaxiUtil.mFavouritelist.get(position).getPlace_type(), "");
					}
					else
					{
						bookAgain(position, "", "", "");
					}
				}

			});

			// The position is captured by the listener. A recycled row gets a new listener on
			// every bind, so the captured position always matches the current item.
			mHolder.placelay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					TextView s = (TextView) v.findViewById(R.id.placeTxt);

					TextView p = (TextView) v.findViewById(R.id.drop_placeTxt);

					Intent i = new Intent(context, EditFavouriteAct.class);

					// Every stored field is copied into the adapter fields first and then into the
					// extras. ADD is false, and Id carries the favourite id.
					FavId = TaxiUtil.mFavouritelist.get(position)
							.getFavouriteId();
					fLat = TaxiUtil.mFavouritelist.get(position).getF_lat();
					fLong = TaxiUtil.mFavouritelist.get(position).getF_lng();
					fPlace = TaxiUtil.mFavouritelist.get(position).getPlace();

					dplace = TaxiUtil.mFavouritelist.get(position).getD_Place();
					dlat = TaxiUtil.mFavouritelist.get(position).getD_Lat();
					dlong = TaxiUtil.mFavouritelist.get(position).getD_Long();

					fav_comments = TaxiUtil.mFavouritelist.get(position)
							.getComments();
					notes = TaxiUtil.mFavouritelist.get(position).getNotes();
					Place_type = TaxiUtil.mFavouritelist.get(position)
							.getPlace_type();
					i.putExtra("ADD", false);
					i.putExtra("Id", FavId);
					i.putExtra("Lat", fLat);
					i.putExtra("Lng", fLong);
					i.putExtra("Place", fPlace);

					i.putExtra("D_place", dplace);
					i.putExtra("D_lat", dlat);
					i.putExtra("D_long", dlong);

					i.putExtra("Cmt", fav_comments);
					i.putExtra("notes", notes);
					i.putExtra("Place_type", Place_type);

					context.startActivity(i);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one inflated row. The row's tag stores it for reuse.
	 */
	class ViewHolder { 
		private TextView Place, drop_placeTxt, BookBtn,tvPlaceType;

		private RelativeLayout linear, placelay;
		private ImageView place_image;
		private View img_lineup, img_linebottom;
	}

	// Function to update Time
	@SuppressWarnings("unused")
	private void updateTime(int hours, int mins,int sec) {

		try {
			String timeSet = "";
			// Converts a 24-hour value: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and get
			// PM, and 1 to 11 get AM. For example, 0:07:03 becomes "12:07:3 AM".
			if (hours > 12) {
				hours -= 12;
				timeSet = "PM";
			} else if (hours == 0) {
				hours += 12;
				timeSet = "AM";
			} else if (hours == 12)
				timeSet = "PM";
			else
				timeSet = "AM";

			String minutes = "";
            // Minutes are padded to two digits but seconds are not, so 9 seconds appears as "9".
            if (mins < 10)
                minutes = "0" + mins;
            else
                minutes = String.valueOf(mins);

            PickupTime = new StringBuilder().append(hours).append(':')

                    .append(minutes).append(":").append(sec).append(" ").append(timeSet).toString();

        } catch (Exception e) {
        }
    }
	/**
	 * Confirmation dialog for booking again. The loading tags are adapter fields, so a choice made
	 * in one dialog carries into the next dialog and into bookAgain. Check icons are only
	 * initialised here when unloading_tag is true.
	 */
	private  void getItemDescriptionAdditionalContacts(final boolean isShowDesc,String title_from, String title_to, final int item_pos, final String pickLoc, final String dropLoc, final String title)
	{
		// Any exception while building the dialog is printed, and no dialog action happens.
		try {
				View view = View.inflate(context, R.layout.alert_view_ok_cancel,null);
				final Dialog bookalertmDialog = new Dialog(context,R.style.dialogwinddow);
				bookalertmDialog.setContentView(view);
				bookalertmDialog.setCancelable(true);
				FontHelper.applyFont(context,bookalertmDialog.findViewById(R.id.alert_id));
				bookalertmDialog.show();
				// Asks for the soft keyboard to stay visible while the dialog is up, for the text
				// fields below.
				bookalertmDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

				TextView title_text = (TextView) bookalertmDialog.findViewById(R.id.title_text);
				TextView message_text = (TextView) bookalertmDialog.findViewById(R.id.message_text);
				TextView location_txt = (TextView) bookalertmDialog.findViewById(R.id.location_txt);
				final EditText itemDesc = (EditText) bookalertmDialog.findViewById(R.id.forgotmail);
				LinearLayout additional_contact_fav_lay = (LinearLayout) bookalertmDialog.findViewById(R.id.additional_contact_fav_lay);
				final EditText contactName = (EditText) bookalertmDialog.findViewById(R.id.edt_additional_name);
				final EditText contactPhone = (EditText) bookalertmDialog.findViewById(R.id.edt_additional_ph);

				final Button button_success = (Button) bookalertmDialog.findViewById(R.id.button_success);
			    Button button_failure = (Button) bookalertmDialog.findViewById(R.id.button_failure);

			   LinearLayout delivery_loading_layout = (LinearLayout) bookalertmDialog.findViewById(R.id.delivery_loading_lay);
			   LinearLayout loading_lay = (LinearLayout) bookalertmDialog.findViewById(R.id.loading_lay);
			   LinearLayout unloading_lay = (LinearLayout) bookalertmDialog.findViewById(R.id.unloading_layout);
			   LinearLayout oneway_lay = (LinearLayout) bookalertmDialog.findViewById(R.id.oneway_building_lay);
			   LinearLayout twoway_lay = (LinearLayout) bookalertmDialog.findViewById(R.id.twoway_building_lay);
			    final ImageView loading_check = (ImageView) bookalertmDialog.findViewById(R.id.load_check);
			    final ImageView unloading_check = (ImageView) bookalertmDialog.findViewById(R.id.unload_check);
			    final ImageView oneway_check = (ImageView) bookalertmDialog.findViewById(R.id.oneway_check);
			    final ImageView twoway_check = (ImageView) bookalertmDialog.findViewById(R.id.twoway_check);

				// The delivery loading section is hidden every time this dialog is built.
				delivery_loading_layout.setVisibility(View.GONE);
				if (unloading_tag) {
					unloading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_check));
					loading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
					oneway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
					twoway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));

				}
				// Each of the four choice handlers marks its own icon checked, unchecks the other
				// three and sets its own flag as the only true one. The flags are fields, so the
				// next dialog and bookAgain see the last choice.
				loading_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadingClicked();
					}

					private void LoadingClicked() {
						unloading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						loading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_check));
						oneway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						twoway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));

						loading_tag = true;
						unloading_tag = false;
						oneway_loading_tag = false;
						twoway_loading_tag = false;


					}
				});

				unloading_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						unLoadingClicked();
					}

					private void unLoadingClicked() {
						unloading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_check));
						loading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						oneway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						twoway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));

						loading_tag = false;
						unloading_tag = true;
						oneway_loading_tag = false;
						twoway_loading_tag = false;


					}
				});

				oneway_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onewayClicked();
					}

					private void onewayClicked() {
						unloading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						loading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						oneway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_check));
						twoway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));

						oneway_loading_tag = true;
						loading_tag = false;
						unloading_tag = false;
						twoway_loading_tag = false;


					}
				});

				twoway_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						twowayClicked();
					}

					private void twowayClicked() {
						unloading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						loading_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						oneway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_uncheck));
						twoway_check.setImageDrawable(context.getResources().getDrawable(R.drawable.load_check));

						twoway_loading_tag = true;
						loading_tag = false;
						unloading_tag = false;
						oneway_loading_tag = false;


					}
				});


				try {
					// Caps the item description at 40 characters and the contact name at 20. The
					// phone field gets no length filter here.
					itemDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
					contactName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When shown, the description field takes plain single-line text, and its hint
				// comes from the item_desc string.
				if(isShowDesc)
				{
					itemDesc.setVisibility(View.VISIBLE);
					itemDesc.setInputType(InputType.TYPE_CLASS_TEXT);
					itemDesc.setHint(""+context.getResources().getString(R.string.item_desc));

				}
				else
				{
					itemDesc.setVisibility(View.GONE);
				}
				message_text.setVisibility(View.GONE);
				location_txt.setVisibility(View.VISIBLE);
				additional_contact_fav_lay.setVisibility(View.VISIBLE);
				// With an empty drop location only the pickup block is rendered. Otherwise a drop
				// block follows after a blank line. Both titles are bold and coloured through HTML
				// font tags.
				if(dropLoc.equalsIgnoreCase(""))
				{
					location_txt.setText(Html.fromHtml("<font color=\"#3a7cec\"><b>"+title_from+"</b></font><br>"+pickLoc));
				}
				else
				{
					location_txt.setText(Html.fromHtml("<font color=\"#3a7cec\"><b>"+title_from+"</b></font><br>"+pickLoc+"<br><br> <font color=\"#3a7cec\"> <b>"+title_to+"</b></font><br>"+dropLoc));
				}


				title_text.setText(""+title);
				button_failure.setText(""+context.getResources().getString(R.string.cancel).toUpperCase());
				button_success.setText(""+context.getResources().getString(R.string.fav_book_now).toUpperCase());

				// With the description shown, the item description is validated first and then the
				// contact name. If either fails, the dialog stays open and nothing is booked. The
				// phone number is passed through without validation.
				button_success.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {


						if(isShowDesc) {
							if (((MainActivity) context).validations(MainActivity.ValidateAction.isItemDesc, context, itemDesc.getText().toString())

							) {
								if (((MainActivity) context).validations(MainActivity.ValidateAction.isVaildAdditionalContct, context, contactName.getText().toString())

										) {
									bookalertmDialog.dismiss();
									bookAgain(item_pos, itemDesc.getText().toString().trim(), contactName.getText().toString(), contactPhone.getText().toString());
								}
							}
						}
						else
						{
							// Without a description field, booking goes ahead at once with an
							// empty description.
							bookalertmDialog.dismiss();
							bookAgain(item_pos, "", contactName.getText().toString(), contactPhone.getText().toString());
						}
					}
				});

				button_failure.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Cancelling only dismisses the dialog. Loading choices made in it stay in
						// the adapter fields.
						bookalertmDialog.dismiss();
					}
				});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Copies the favourite into the adapter fields, then into static TaxiUtil booking fields, sets
	 * FromFav, and finishes the hosting activity so that the copied values can be picked up.
	 */
	private void bookAgain(int item_position, String item_desc, String contact_name, String contact_phone)
	{
		try
		{

			FavId = TaxiUtil.mFavouritelist.get(item_position)
					.getFavouriteId();
			fLat = TaxiUtil.mFavouritelist.get(item_position).getF_lat();
			fLong = TaxiUtil.mFavouritelist.get(item_position).getF_lng();
			fPlace = TaxiUtil.mFavouritelist.get(item_position).getPlace();
			dplace = TaxiUtil.mFavouritelist.get(item_position).getD_Place();
			dlat = TaxiUtil.mFavouritelist.get(item_position).getD_Lat();
			dlong = TaxiUtil.mFavouritelist.get(item_position).getD_Long();
			fav_comments = TaxiUtil.mFavouritelist.get(item_position)
					.getComments();
			notes = TaxiUtil.mFavouritelist.get(item_position).getNotes();
			Place_type = TaxiUtil.mFavouritelist.get(item_position)
					.getPlace_type();
			TaxiUtil.FromFav = true;
			// Each coordinate is parsed only when non-empty. An empty value leaves the matching
			// TaxiUtil coordinate as it was.
			if (fLat != null && !fLat.isEmpty()) {
				TaxiUtil.p_lat = Double.parseDouble(fLat);
			}
			if (fLong != null && !fLong.isEmpty()) {
				TaxiUtil.p_lng = Double.parseDouble(fLong);
			}
			if (dlat != null && !dlat.isEmpty())
			{
				TaxiUtil.d_lat = Double.parseDouble(dlat);
			}
			if (dlong != null && !dlong.isEmpty()) {
				TaxiUtil.d_lng = Double.parseDouble(dlong);
			}
			if (notes == null)
				notes = "";
			TaxiUtil.p_place = fPlace;
			TaxiUtil.d_place = dplace;
			// Unlike the guarded parses above, these parse the coordinates unconditionally. An
			// empty pickup latitude throws NumberFormatException, and the catch below opens
			// HomeAct instead. isBookAginFavourite is already true by then.
			try {
				TaxiUtil.isBookAginFavourite=true;

				TaxiUtil.fav_book_agin_Pickup_lat=Double.parseDouble(fLat);
				TaxiUtil.fav_book_agin_Pickup_lng=Double.parseDouble(fLong);
				TaxiUtil.fav_book_agin_Pickup_Address=""+fPlace;
				TaxiUtil.fav_book_again_Item_Desc=""+item_desc;
				TaxiUtil.fav_book_again_Add_Contact_Name=""+contact_name;
				TaxiUtil.fav_book_again_Add_Contact_Num=""+contact_phone;


				// Turns the single true flag into its code. Service type "2" keeps that code, and
				// every other type stores an empty loading type.
				if(unloading_tag)
				{
					loading_type="0";
				}
				else if(loading_tag)
				{
					loading_type="1";
				}
				else if(oneway_loading_tag)
				{
					loading_type="2";
				}
				else if(twoway_loading_tag)
				{
					loading_type="3";
				}
				if(SessionSave.getSession("SERVICE_TYPE", context).equalsIgnoreCase("2"))
				{
					TaxiUtil.fav_book_again_Loading_type = loading_type;
				}
				else
				{
					TaxiUtil.fav_book_again_Loading_type = "";
				}
				// Service type "3" books without a drop, so the drop fields are zeroed and
				// emptied. Every other type parses the drop coordinates, and empty ones fall into
				// the HomeAct fallback.
				if(SessionSave.getSession("SERVICE_TYPE", context).equalsIgnoreCase("3"))
				{
					TaxiUtil.fav_book_agin_Drop_lat=0;
					TaxiUtil.fav_book_agin_Drop_lng=0;
					TaxiUtil.fav_book_agin_Drop_Address="";
				}
				else
				{
					TaxiUtil.fav_book_agin_Drop_lat=Double.parseDouble(dlat);
					TaxiUtil.fav_book_agin_Drop_lng=Double.parseDouble(dlong);
					TaxiUtil.fav_book_agin_Drop_Address=""+dplace;
				}

				((Activity) context).finish();
			} catch (Exception e) {
				e.printStackTrace();
				// On failure, HomeAct is started before the current activity finishes. The success
				// path only finishes the activity.
				Intent book_agin = new Intent(context, HomeAct.class);
				context.startActivity(book_agin);
				((Activity) context).finish();

			}

		}
		catch(Exception e)
		{
			// Errors before the inner block, such as a position outside the list, are printed, and
			// the activity is left open.
			e.printStackTrace();
		}
	}

	/**
	 * Method to initiate the location titles
	 */
	private void initiateLocationTitles() {

		// The place-type label on every row uses the contact_name string as its prefix.
		title_place_name = context.getString(R.string.contact_name);

		// Prefixing "" turns a null session value into the text "null", which falls to the default
		// case and does not throw. Cases "1" and default give the same titles, "2" uses pickup and
		// delivery titles, and "3" uses the job support location with the drop title.
		switch (""+SessionSave.getSession("SERVICE_TYPE", context)) {

		case "3":
			title_pickup = "" + context.getString(R.string.job_support_loc);
			title_drop = "" + context.getString(R.string.droploc);
			break;
		case "2":
			title_pickup = "" + context.getString(R.string.pick_location);
			title_drop = "" + context.getString(R.string.delivry_loc);
			break;
		case "1":
			title_pickup = "" + context.getString(R.string.picklocation);
			title_drop = "" + context.getString(R.string.droploc);
			break;
		default:
			title_pickup = "" + context.getString(R.string.picklocation);
			title_drop = "" + context.getString(R.string.droploc);
			break;
		}
	}

}
