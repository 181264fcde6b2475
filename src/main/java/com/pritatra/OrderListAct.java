/*
 * Shows the user's order list from the server, opens the booking screen when an order is tapped,
 * and routes taps in the sliding menu to other screens. setLayout stores the context that
 * initView, the adapter and ClickMethod later use, and priorChanges builds the menu that onClick
 * and ClickMethod toggle. Each onResume requests the list again, and apiResult either binds a new
 * OrderListAdapter or shows the no-order text. A tapped row reaches itemListener, which hands the
 * order to BookTaxiAct through both a static TaxiUtil field and an intent extra, then closes this
 * screen.
 */
package com.pritatra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.adapter.ItemDecoration;
import com.pritatra.adapter.OrderListAdapter;
import com.pritatra.data.MenuSlider;
import com.pritatra.data.OrderModel;
import com.pritatra.data.OrderModelServer;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.DialogUtils;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;
import com.google.gson.Gson;

public class OrderListAct extends MainActivity implements View.OnClickListener {
	private Context context;
	private RecyclerView listOrder;
	private OrderListAdapter orderListAdapter;
	private TextView tvLoading;
	/**
	 * Passed as the first argument of getOrderList on every resume.
	 */
	public static final String STATIC_SUPPLIER = "001";
	/**
	 * Set to the current instance in priorChanges so other code can reach this activity
	 * statically.
	 */
	public static OrderListAct mTag;
	private MenuSlider menu1;
	private SlidingMenu menu;
	/**
	 * Given to every OrderListAdapter this screen creates; the static flag is set before
	 * navigating, so it is already true when BookTaxiAct starts.
	 */
	private OrderItemListener itemListener = new OrderItemListener() {
		@Override
		public void onItemClick(OrderModel orderModel) {
			TaxiUtil.isBookFromOrderList = true;
			startBookActivity(orderModel);
		}
	};

	private static final String TAG = OrderListAct.class.getSimpleName();
	/**
	 * Callback for the getOrderList request made in onResume; the tag argument is ignored in both
	 * paths.
	 */
	private VolleyApiResult apiResult = new VolleyApiResult() {
		@Override
		public void onSuccess(String result, String tag) {
			DialogUtils.hideProgressDialog();
			Gson gson = new Gson();
			OrderModelServer orderModelServer = gson.fromJson(result, OrderModelServer.class);
			// A null response, a null list and an empty list all lead to the "no order" text, which
			// then replaces the RecyclerView and any list an earlier resume showed.
			if (orderModelServer != null && orderModelServer.listOrder != null
					&& orderModelServer.listOrder.size() > 0) {
				listOrder.setVisibility(View.VISIBLE);
				tvLoading.setVisibility(View.GONE);
				// A new adapter is built for each successful response rather than updating the old
				// one, so the rows always match the latest server list.
				orderListAdapter = new OrderListAdapter(context, orderModelServer.listOrder, itemListener);
				listOrder.setAdapter(orderListAdapter);
			} else {
				listOrder.setVisibility(View.GONE);
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setTextColor(Color.BLACK);
				tvLoading.setText(getString(R.string.order_no_order));
			}
		}

		@Override
		public void onFail(String message, String tag) {
			// On failure the server message is shown and the screen closes, returning to whatever
			// activity is below it.
			ShowToast(OrderListAct.this, message);
			finish();
		}
	};

	@Override
	public void priorChanges() {
		super.priorChanges();
		mTag = OrderListAct.this;
		TaxiUtil.sContext = this;
		TaxiUtil.mActivitylist.add(this);
		TaxiUtil.current_act = TAG;
		FontHelper.applyFont(this, findViewById(R.id.order_list_item_container));
		// slidemenu's return value becomes the menu that onClick and ClickMethod toggle, so those
		// handlers rely on priorChanges having run first.
		menu1 = new MenuSlider(OrderListAct.this, menu);
		menu = menu1.slidemenu(OrderListAct.this);
		TextView headTitle = (TextView) findViewById(R.id.header_titleTxt);
		headTitle.setText(getResources().getString(R.string.order_list_title).toUpperCase());
		LinearLayout slideTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
		slideTxt.setOnClickListener(OrderListAct.this);

	}

	@Override
	public int setLayout() {
		setLocale();
		// Stored here because initView, the adapter and ClickMethod all read this field.
		context = OrderListAct.this;
		return R.layout.order_list_activity;
	}

	@Override
	public void Initialize() {
		TaxiUtil.mActivitylist.add(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request repeats on every resume, including when returning from another screen.
		ApiVolleyService.getInstance().getOrderList(STATIC_SUPPLIER, SessionSave.getSession("Phone", this),
				"AxNC0xMC0wMyAxNzowODozN35fmZ1dkYyNktEcE15bnFBZUhUTHhZaE1VbzNMTT", apiResult);
	}

	/**
	 * Khoi tao view cho activity.
	 */
	private void initView() {
		listOrder = (RecyclerView) findViewById(R.id.order_list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		listOrder.setLayoutManager(linearLayoutManager);
		listOrder.setItemAnimator(new DefaultItemAnimator());
		ItemDecoration itemDecoration = new ItemDecoration(this);
		listOrder.addItemDecoration(itemDecoration);
		tvLoading = (TextView) findViewById(R.id.tv_order_loading);
	}

	/**
	 * Open activity book taxi with item to get order detail.
	 * 
	 * @param orderModel model to init book taxi
	 */
	private void startBookActivity(OrderModel orderModel) {

		// The order travels twice: as a static field and as an extra; putExtra accepts it because
		// OrderModel is Serializable or Parcelable.
		TaxiUtil.OrderModel = orderModel;
		Intent intent = new Intent(context, BookTaxiAct.class);
		intent.putExtra("com.pritatra.orderlist.order", orderModel);
		startActivity(intent);
		// Finishing removes the list from the back stack, so returning from booking does not
		// resume it.
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the header's left icon is handled here; menu item taps go to ClickMethod.
		switch (v.getId()) {
		case R.id.leftIconTxt:
			menu.toggle();
			break;

		default:
			break;
		}

	}

	/**
	 * Lets OrderListAdapter report a tapped order without knowing about this activity.
	 */
	public interface OrderItemListener {
		void onItemClick(OrderModel orderModel);
	}

	/**
	 * Handles taps on sliding-menu entries and the book button by view id; most entries open their
	 * screen and finish this one with the same slide-in transition.
	 */
	public void ClickMethod(View v) {
		Intent i;
		switch (v.getId()) {
		// With a non-empty trip_id in the session the user goes to OngoingTrip; otherwise this
		// screen just closes back to the one below it.
		case R.id.menu_home_lay:
			showLoading(context);
			if (!SessionSave.getSession("trip_id", context).equals("")) {
				i = new Intent(OrderListAct.this, OngoingTrip.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			} else {
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}
			break;
		// Unlike home, this entry keeps this screen open and shows no loading, and without a saved
		// trip it only shows an alert.
		case R.id.menu_gettaxi:
			if (!SessionSave.getSession("trip_id", context).equals("")) {
				i = new Intent(OrderListAct.this, OngoingTrip.class);
				i.setFlags(810123264);
				startActivity(i);
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			} else
				alert_view(context, "" + getResources().getString(R.string.message),
						"" + getResources().getString(R.string.no_going_trip),
						"" + getResources().getString(R.string.ok), "");
			break;
		case R.id.menu_history:
			i = new Intent(OrderListAct.this, TripHistoryAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_payment:
			i = new Intent(OrderListAct.this, PaymentOptionsAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_me:
			i = new Intent(OrderListAct.this, ProfileAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_favourites:
			i = new Intent(OrderListAct.this, FavouritesAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		// The current screen's own entry just closes the menu.
		case R.id.menu_order_list:
			menu.toggle();
			break;
		case R.id.menu_fare:
			i = new Intent(OrderListAct.this, FareAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_invite:
			i = new Intent(OrderListAct.this, InviteFriendAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_settings:
			i = new Intent(OrderListAct.this, Language.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_wallet:
			i = new Intent(OrderListAct.this, WalletAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_invoice_lay:
			i = new Intent(OrderListAct.this, InvoiceDetailsAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_about:
			i = new Intent(OrderListAct.this, AboutAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		// Same branching as the home entry: ongoing trip if a trip_id is saved, otherwise close.
		case R.id.book_taxi:
			showLoading(context);
			if (!SessionSave.getSession("trip_id", context).equals("")) {
				i = new Intent(OrderListAct.this, OngoingTrip.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			} else {
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}
			break;
		case R.id.menu_logout:
			// Any exception from toggling or logging out is printed and the screen stays open.
			try {
				menu.toggle();
				logout(OrderListAct.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
