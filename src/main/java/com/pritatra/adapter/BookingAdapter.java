/*
 * Shows the bookings held in the shared TaxiUtil.bookinglist as rows, with labels chosen by
 * service type and a book-again button only on bookings of type 2. Tapping a type 2 row opens trip
 * details, while tapping any other row stores its id as the current trip, opens the ongoing trip
 * and finishes the host activity. Book again opens the ongoing trip if the session already holds a
 * trip id; otherwise it asks for confirmation, copies the row's pickup and drop into static
 * TaxiUtil fields and finishes the activity. bookAgainAPi instead posts a savebooking request
 * through SearchTaxi, which saves the returned trip ids and opens the request screen. Every method
 * reads the shared list directly, so callers change that list and then call updateList.
 */
package com.pritatra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatra.ContinousRequest;
import com.pritatra.HomeAct;
import com.pritatra.MainActivity;
import com.pritatra.OngoingTrip;
import com.pritatra.R;
import com.pritatra.TripDetailsAct;
import com.pritatra.interfaces.APIResult;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.FontHelper;
import com.pritatra.util.LogUtils;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class BookingAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, since the click handlers and the failure callback cast it to Activity.
	 */
	private final Context context;
	private final LayoutInflater mInflater;
	/**
	 * Clock reading taken once in the constructor and used only to build PickupTime.
	 */
	int hour, minute, sec;
	/**
	 * The 12-hour time string made once at construction; bookAgainAPi sends it as pickup_time, so
	 * it reflects when the adapter was built, not when the request is made.
	 */
	private String PickupTime;

	public BookingAdapter(Context con) {
		context = con;
		mInflater = LayoutInflater.from(context);
		// Pick up time getting Current Time
		Calendar cal = Calendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		sec = cal.get(Calendar.SECOND);
		// Runs once, so adapters kept alive for a long time keep sending their construction time.
		updateTime(hour, minute, sec);

	}

	@Override
	public int getCount() {
		// Reads the shared list live; changes to it appear on screen after updateList notifies the
		// view.
		return TaxiUtil.bookinglist.size();

	}

	@Override
	public Object getItem(int position) {
		return TaxiUtil.bookinglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when rows are inserted or removed above
		// it.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row uses the bookings_item layout, so any recycled view fits any position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bookings_item, null);
			FontHelper.applyFont(context, convertView.findViewById(R.id.id_bookings_item));
			// The holder is stored as the view's tag, so a recycled view skips all of these
			// lookups.
			holder = new ViewHolder();
			holder.txtTripId = (TextView) convertView.findViewById(R.id.value_trip_idTxt);
			holder.drivernameTxt = (TextView) convertView.findViewById(R.id.drivernameTxt);
			holder.picktime = (TextView) convertView.findViewById(R.id.picktime);
			holder.picktimecol = (TextView) convertView.findViewById(R.id.picktimecol);
			holder.picktimeTxt = (TextView) convertView.findViewById(R.id.picktimeTxt);
			holder.picktimeImg = (ImageView) convertView.findViewById(R.id.picktimeImg);
			holder.pickloc = (TextView) convertView.findViewById(R.id.pickloc);
			holder.pickloccol = (TextView) convertView.findViewById(R.id.pickloccol);
			holder.picklocTxt = (TextView) convertView.findViewById(R.id.picklocTxt);
			holder.picklocImg = (ImageView) convertView.findViewById(R.id.picklocImg);
			holder.droploc = (TextView) convertView.findViewById(R.id.droploc);
			holder.droploccol = (TextView) convertView.findViewById(R.id.droploccol);
			holder.droplocTxt = (TextView) convertView.findViewById(R.id.droplocTxt);
			holder.droplocImg = (ImageView) convertView.findViewById(R.id.droplocImg);
			holder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
			holder.lay_status = (LinearLayout) convertView.findViewById(R.id.lay_status);
			holder.lay_bookagain = (LinearLayout) convertView.findViewById(R.id.lay_bookagain);
			holder.status_txt = (TextView) convertView.findViewById(R.id.status_txt);
			holder.bookaginTxt = (TextView) convertView.findViewById(R.id.bookaginTxt);
			holder.txtServiceName = (TextView) convertView.findViewById(R.id.serviceNameTxt);

			holder.txtLblTripId = (TextView) convertView.findViewById(R.id.id_trip_idTxt);
			// These label fields use the same ids as picktime, pickloc and droploc, so both fields
			// of each pair point to the same TextView.
			holder.txtLblTime = (TextView) convertView.findViewById(R.id.picktime);
			holder.txtLblPick = (TextView) convertView.findViewById(R.id.pickloc);
			holder.txtLblDrop = (TextView) convertView.findViewById(R.id.droploc);
			holder.layDrop = (LinearLayout) convertView.findViewById(R.id.droploclay);
			holder.layDeliveryCount = (LinearLayout) convertView.findViewById(R.id.job_delivery_count_lay);
			holder.txtDeliveryCountNumber = (TextView) convertView.findViewById(R.id.txtDeliveryCountNumber);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// The delivery count shows only on a type 2 row with a positive count.
			holder.layDeliveryCount.setVisibility(View.GONE);
			// Concatenating with "" turns a missing key into the string "null", which falls to the
			// default case instead of throwing in the switch.
			String tempServiceType = "" + TaxiUtil.bookinglist.get(position).get("service_type");
			switch (tempServiceType) {
				case "1":
					holder.txtLblTripId.setText("" + context.getString(R.string.jobref));
					holder.txtLblTime.setText("" + context.getString(R.string.picktime));
					holder.txtLblPick.setText("" + context.getString(R.string.picklocation));
					holder.txtLblDrop.setText("" + context.getString(R.string.droploc));
					holder.layDrop.setVisibility(View.VISIBLE);
					break;

				case "2":
					holder.txtLblTripId.setText("" + context.getString(R.string.job_id));
					holder.txtLblTime.setText("" + context.getString(R.string.picktime));
					holder.txtLblPick.setText("" + context.getString(R.string.picklocation));
					holder.txtLblDrop.setText("" + context.getString(R.string.delivry_loc));
					holder.layDrop.setVisibility(View.VISIBLE);

					// The raw count text is kept for display; only its parsed value decides
					// visibility.
					String deliveryCount = TaxiUtil.bookinglist.get(position).get("delivery_count");

					int deliveryCountNumber = 0;
					try {
						if (!TextUtils.isEmpty(deliveryCount)) {
							// Non-numeric text such as "two" throws, is logged, and leaves the
							// count at 0.
							deliveryCountNumber = Integer.parseInt(deliveryCount);
						}
					} catch (Exception e) {
						LogUtils.e("BookingAdapter", e.getMessage());
					}

					// For example "3" shows the count layout with "3", while "0", "-1", empty or
					// unparsable text leaves it hidden.
					if (deliveryCountNumber > 0) {
						holder.layDeliveryCount.setVisibility(LinearLayout.VISIBLE);
						holder.txtDeliveryCountNumber.setText(deliveryCount);
					} else {
						holder.txtDeliveryCountNumber.setText("0");
					}

					break;

				case "3":
					holder.txtLblTripId.setText("" + context.getString(R.string.job_id));
					holder.txtLblTime.setText("" + context.getString(R.string.job_support_time));
					holder.txtLblPick.setText("" + context.getString(R.string.job_support_loc));
					// Type 3 rows have no drop location, so the whole drop line is hidden and its
					// label is left as it was.
					holder.layDrop.setVisibility(View.GONE);
					break;

				default:
					holder.txtLblTripId.setText("" + context.getString(R.string.jobref));
					holder.txtLblTime.setText("" + context.getString(R.string.picktime));
					holder.txtLblPick.setText("" + context.getString(R.string.picklocation));
					holder.txtLblDrop.setText("" + context.getString(R.string.droploc));
					holder.layDrop.setVisibility(View.VISIBLE);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// One try block covers all fields. The first missing or bad field skips the rest for
			// this row. An empty or null drivername shows as an empty name.
			holder.txtTripId.setText(TaxiUtil.bookinglist.get(position).get("passengers_log_id"));
			String drivername = TaxiUtil.bookinglist.get(position).get("drivername");
			// Only the first letter is raised, e.g. "abc def" becomes "Abc def".
			holder.drivernameTxt.setText(TextUtils.isEmpty(drivername) ? ""
					: Character.toUpperCase(drivername.charAt(0)) + drivername.substring(1));
			String dateStr = TaxiUtil.bookinglist.get(position).get("pickuptime");
			// The server's pickuptime is converted for display by MainActivity.date_conversion.
			holder.picktimeTxt.setText(MainActivity.date_conversion(dateStr));
			holder.picklocTxt.setText(TaxiUtil.bookinglist.get(position).get("pickup_location"));
			holder.droplocTxt.setText(TaxiUtil.bookinglist.get(position).get("drop_location"));
			holder.txtServiceName.setText(TaxiUtil.bookinglist.get(position).get("service_name"));

			// Only bookings_type "2", in any case, shows book again; the else branch matters
			// because recycled views may have it visible.
			if (TaxiUtil.bookinglist.get(position).get("bookings_type").equalsIgnoreCase("2"))
			{
				holder.lay_bookagain.setVisibility(View.VISIBLE);
			} else {
				holder.lay_bookagain.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// On Book again clicking

		holder.lay_bookagain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A non-empty session trip_id sends the user to OngoingTrip instead of offering a
				// new booking.
				String tripid = SessionSave.getSession("trip_id", context);
				if (!tripid.equals("")) {
					Intent i = new Intent(context, OngoingTrip.class);
					context.startActivity(i);
				} else {

					// The service type goes to confirmAlert, where type 3 decides that no drop
					// location is copied.
					String serviceType = "" + TaxiUtil.bookinglist.get(position).get("service_type");
					String mode = "" + context.getResources().getString(R.string.booking_again_confirm);
					String alertMsg = context.getResources().getString(R.string.want_book_again) + " "
							+ TaxiUtil.bookinglist.get(position).get("service_name") + " ?";
					confirmAlert(position, serviceType, mode, alertMsg);
				}

			}
		});

		holder.item_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				try {

					holder.item_lay.invalidate();
					// Type 2 opens TripDetailsAct with the row's id and service type as the Tripid
					// and ServiceType extras.
					if (TaxiUtil.bookinglist.get(position).get("bookings_type").equalsIgnoreCase("2"))
					{

						Intent intent = new Intent(context, TripDetailsAct.class);
						intent.putExtra("Tripid", TaxiUtil.bookinglist.get(position).get("passengers_log_id"));
						intent.putExtra("ServiceType", TaxiUtil.bookinglist.get(position).get("service_type"));
						context.startActivity(intent);

					} else {
						// Other bookings become the session's current trip before OngoingTrip
						// opens, and the host activity finishes afterwards.
						SessionSave.saveSession("trip_id", TaxiUtil.bookinglist.get(position).get("passengers_log_id"),
								context);
						Intent intent = new Intent(context, OngoingTrip.class);
						intent.setFlags(810123264);
						context.startActivity(intent);
						((Activity) context).finish();
					}
				} catch (Exception e) {
					// Any failure, such as a missing bookings_type, is printed and the tap has no
					// further effect.
					e.printStackTrace();
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's views so getView looks them up only when a layout is newly inflated.
	 */
	class ViewHolder {

		TextView txtTripId, drivernameTxt, picktime, picktimecol, picktimeTxt, pickloc, pickloccol, picklocTxt, droploc,
				droploccol, droplocTxt, status_txt, bookaginTxt, txtServiceName, txtLblTripId, txtLblTime, txtLblPick,
				txtLblDrop, txtDeliveryCountNumber;
		ImageView picktimeImg, picklocImg, droplocImg;
		LinearLayout item_lay, layDrop, lay_status, lay_bookagain, layDeliveryCount;
	}

	/* Update the Pickup time */
	private void updateTime(int hours, int mins, int sec) {

		try {
			String timeSet = "";
			// Converts 24-hour to 12-hour form: 0 becomes 12 AM, 9 stays 9 AM, 12 is 12 PM and 13
			// becomes 1 PM.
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
			// Minutes are padded to two digits but seconds are appended as they are, so 14:05:07
			// gives "2:05:7 PM".
			if (mins < 10)
				minutes = "0" + mins;
			else
				minutes = String.valueOf(mins);

			// Append in a StringBuilder
			PickupTime = new StringBuilder().append(hours).append(':').append(minutes).append(":").append(sec)
					.append(" ").append(timeSet).toString();
		} catch (Exception e) {
		}
	}

	/**
	 * Call after changing TaxiUtil.bookinglist so the list redraws from its new contents.
	 */
	public void updateList() {
		notifyDataSetChanged();
	}

	/**
	 * Book again API Call
	 **/
	private void bookAgainAPi(int item_position, String item_desc, String contact_name, String contact_phone) {

		try {

			// Copies the chosen row's stored coordinates as they are; they are strings and are not
			// parsed here.
			String pickup_latitude = TaxiUtil.bookinglist.get(item_position).get("pickup_latitude");
			String pickup_longitude = TaxiUtil.bookinglist.get(item_position).get("pickup_longitude");
			String drop_latitude = TaxiUtil.bookinglist.get(item_position).get("drop_latitude");
			String drop_longitude = TaxiUtil.bookinglist.get(item_position).get("drop_longitude");
			// Line breaks in the addresses become spaces before URL encoding; a missing address
			// throws into the catch below and no request is sent.
			String pickup_location = TaxiUtil.bookinglist.get(item_position).get("pickup_location").replace("\n", " ");
			String drop_location = TaxiUtil.bookinglist.get(item_position).get("drop_location").replace("\n", " ");
			String s = TaxiUtil.bookinglist.get(item_position).get("notes");

			final JSONObject j = new JSONObject();
			j.put("latitude", pickup_latitude);
			j.put("longitude", pickup_longitude);
			j.put("pickupplace", Uri.encode(pickup_location));
			// Service type 3 has no drop location
			if (TaxiUtil.bookinglist.get(item_position).get("service_type").equalsIgnoreCase("3")) {
				j.put("dropplace", "");
			} else {
				j.put("dropplace", Uri.encode(drop_location));
			}
			j.put("drop_latitude", drop_latitude);
			j.put("drop_longitude", drop_longitude);
			j.put("pickup_time", PickupTime);
			j.put("motor_model", "" + TaxiUtil.bookinglist.get(item_position).get("taxi_model"));
			j.put("cityname", "");
			j.put("sub_logid", "");
			j.put("distance_away", "");
			// The passenger is identified by the session's "Id" value.
			j.put("passenger_id", SessionSave.getSession("Id", context));
			j.put("now_after", "0");
			j.put("passenger_app_version", MainActivity.APP_VERSION);
			j.put("service_type", "" + TaxiUtil.bookinglist.get(item_position).get("service_type"));
			j.put("contact_name", "" + contact_name);
			j.put("contact_phone", "" + contact_phone);
			j.put("pickup_note", "");
			j.put("drop_note", "");
			// The item description is URL-encoded like the addresses; a null description is sent
			// as the encoded text "null".
			j.put("item_desc", Uri.encode("" + item_desc));

			j.put("promo_code", "");
			j.put("referral_code", "");
			j.put("notes", "");
			j.put("os_version", "" + TaxiUtil.device_osversion_release);
			j.put("brand_name", "" + TaxiUtil.device_brandname);
			j.put("device_type", "" + TaxiUtil.device_type);
			j.put("approx_distance", "");
			j.put("approx_duration", "");
			j.put("driver_id", "");

			// Building SearchTaxi sends the request at once; the outcome comes back through its
			// getResult.
			new SearchTaxi("type=savebooking", j);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts one JSON request when constructed and handles the server's reply as the APIResult
	 * callback.
	 */
	public class SearchTaxi implements APIResult {

		String msg = "";

		public SearchTaxi(String url, JSONObject data) {
			new APIService_Volley_JSON(context, this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, final String result) {

			if (isSuccess) {

				try {
					JSONObject json_res = new JSONObject(result);

					// Status 1 is the only value that changes state: both trip id keys and the
					// request time are saved and ContinousRequest opens.
					if (json_res.getInt("status") == 1) {

						SessionSave.saveSession("trip_id",
								json_res.getJSONObject("detail").getString("passenger_tripid"), context);

						SessionSave.saveSession("Pass_Tripid",
								json_res.getJSONObject("detail").getString("passenger_tripid"), context);

						SessionSave.saveSession("request_time",
								json_res.getJSONObject("detail").getString("total_request_time"), context);

						Toast.makeText(context, "" + json_res.getString("message"), Toast.LENGTH_SHORT).show();

						Intent i = new Intent(context, ContinousRequest.class);
						context.startActivity(i);
					} else if (json_res.getInt("status") == 2) {
						Toast.makeText(context, "" + json_res.getString("message"), Toast.LENGTH_SHORT).show();
					} else if (json_res.getInt("status") == 5) {
						Toast.makeText(context, "" + json_res.getString("message"), Toast.LENGTH_SHORT).show();
					} else if (json_res.getInt("status") == 6) {
						Toast.makeText(context, "" + json_res.getString("message"), Toast.LENGTH_SHORT).show();

					} else if (json_res.getInt("status") == 3) {
						Toast.makeText(context, "" + json_res.getString("message"), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// A reply that is not JSON, or that lacks status, message or the detail
					// fields, is printed and ignored.
					e.printStackTrace();
				}

			} else {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "" + result, Toast.LENGTH_SHORT).show();
					}
				});

			}
		}

	}

	/** Edit view Ok and cancel Alert **/
	private void confirmAlert(final int pos, final String service_type, String title, String message) {
		// Asks the user to confirm book again in a dialog built from the ok/cancel alert layout.
		try {

			View view = View.inflate(context, R.layout.alert_view_ok_cancel, null);
			final Dialog bookalertmDialog = new Dialog(context, R.style.dialogwinddow);

			bookalertmDialog.setContentView(view);
			bookalertmDialog.setCancelable(true);

			FontHelper.applyFont(context, bookalertmDialog.findViewById(R.id.alert_id));
			// The dialog is shown before its texts are set; the views are looked up through the
			// dialog after showing.
			bookalertmDialog.show();

			TextView title_text = (TextView) bookalertmDialog.findViewById(R.id.title_text);
			TextView message_text = (TextView) bookalertmDialog.findViewById(R.id.message_text);
			Button button_success = (Button) bookalertmDialog.findViewById(R.id.button_success);
			Button button_failure = (Button) bookalertmDialog.findViewById(R.id.button_failure);
			button_failure.setVisibility(View.VISIBLE);
			title_text.setText("" + title);
			message_text.setText("" + message);
			button_failure.setText("" + context.getResources().getString(R.string.b_cancel));
			button_success.setText("" + context.getResources().getString(R.string.b_confirm));

			// *** ClickListener ***//
			button_success.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bookalertmDialog.dismiss();
					try {
						// The flag is set before parsing, so it stays true even when a coordinate
						// below fails to parse.
						TaxiUtil.isBookAginPastHistory = true;
						// Missing or non-numeric coordinates throw, and the catch opens HomeAct
						// and finishes the activity instead.
						TaxiUtil.book_agin_Pickup_lat = Double
								.parseDouble(TaxiUtil.bookinglist.get(pos).get("pickup_latitude"));
						TaxiUtil.book_agin_Pickup_lng = Double
								.parseDouble(TaxiUtil.bookinglist.get(pos).get("pickup_longitude"));

						TaxiUtil.book_agin_Pickup_Address = "" + TaxiUtil.bookinglist.get(pos).get("pickup_location");
						// Type 3 has no drop location, so the drop coordinates become 0.0 and the
						// address becomes empty.
						if (service_type.equalsIgnoreCase("3")) {
							TaxiUtil.book_agin_Drop_lat = 0.0;
							TaxiUtil.book_agin_Drop_lng = 0.0;
							TaxiUtil.book_agin_Drop_Address = "";
						} else {
							TaxiUtil.book_agin_Drop_lat = Double
									.parseDouble(TaxiUtil.bookinglist.get(pos).get("drop_latitude"));
							TaxiUtil.book_agin_Drop_lng = Double
									.parseDouble(TaxiUtil.bookinglist.get(pos).get("drop_longitude"));
							TaxiUtil.book_agin_Drop_Address = "" + TaxiUtil.bookinglist.get(pos).get("drop_location");
						}
						// The service type and name go to the session so they remain after this
						// activity finishes.
						SessionSave.saveSession("SERVICE_TYPE", service_type + "", context);
						SessionSave.saveSession("SERVICE_TYPE_NAME",
								"" + TaxiUtil.bookinglist.get(pos).get("service_name"), context);

						((Activity) context).finish();
					} catch (Exception e) {
						e.printStackTrace();
						Intent book_agin = new Intent(context, HomeAct.class);
						context.startActivity(book_agin);
						((Activity) context).finish();
					}
				}
			});

			// Cancel only closes the dialog; no book-again values are changed.
			button_failure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bookalertmDialog.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
