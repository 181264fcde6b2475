/*
 * Builds the left-side sliding navigation menu for an activity and sets up its rows. The
 * constructor calls slidemenu at once. slidemenu creates a SlidingMenu, attaches it to the
 * activity, inflates the menu layout and fills labels from resources, the package version and
 * session values. A row is highlighted when the given context is the very instance held in that
 * screen's static field. The order list row is shown only for service type "2".
 */
package com.pritatra.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.AboutAct;
import com.pritatra.BookTaxiAct;
import com.pritatra.FareAct;
import com.pritatra.FavouritesAct;
import com.pritatra.InviteFriendAct;
import com.pritatra.InvoiceDetailsAct;
import com.pritatra.Language;
import com.pritatra.OrderListAct;
import com.pritatra.PaymentOptionsAct;
import com.pritatra.ProfileAct;
import com.pritatra.R;
import com.pritatra.TripHistoryAct;
import com.pritatra.WalletAct;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;

public class MenuSlider {

	/**
	 * Holds the menu built by slidemenu, which replaces whatever SlidingMenu the constructor
	 * received.
	 */
	private SlidingMenu menu;
	public Context mContext;
	public MenuSlider(Context _context, SlidingMenu _menu) {
		mContext = _context;
		menu = _menu;
		// Everything is built here, so the context must already be an Activity able to host the
		// menu when this object is constructed.
		slidemenu(mContext);
	}

	/**
	 * Returns the same menu that is stored in the field. The new SlidingMenu is created from
	 * mContext but attached to _context, so both should be the same activity. A _context that is
	 * not an Activity fails the cast at attachToActivity with ClassCastException.
	 */
	public SlidingMenu slidemenu(Context _context) {
		menu = new SlidingMenu(mContext);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setBehindOffset(30);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity((Activity) _context, SlidingMenu.SLIDING_CONTENT);
		// Sets the menu content layout. Every findViewById lookup below searches this layout, so
		// this call must come before them.
		menu.setMenu(R.layout.sliderlay);
		FontHelper.applyFont(mContext, menu.findViewById(R.id.slider_contain));
		TextView aboutTxt = (TextView) menu.findViewById(R.id.menu_aboutTxt);
		String current_version;
		// Reads the installed version name. If the package is not found, the app_version string
		// resource is shown instead.
		try {
			current_version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			current_version = mContext.getResources().getString(R.string.app_version);
		}
		// The leading "" turns the CharSequence from getText into string concatenation. For
		// example, a menu_about text of "About" and a version of "2.1" give "About (2.1)".
		aboutTxt.setText(""+mContext.getText(R.string.menu_about)+" (" + current_version + ")");
		TextView Txt1 = (TextView) menu.findViewById(R.id.Txt1);
		// The session value is upper-cased with the default locale, so letters such as i can come
		// out differently on some device locales.
		Txt1.setText(SessionSave.getSession("SERVICE_TYPE_NAME", mContext).toUpperCase());
		TextView meTxt = (TextView) menu.findViewById(R.id.menu_meTxt);
		TextView paymentTxt = (TextView) menu.findViewById(R.id.menu_paymentTxt);
		TextView historyTxt = (TextView) menu.findViewById(R.id.menu_historyTxt);
		TextView favTxt = (TextView) menu.findViewById(R.id.menu_favouritesTxt);
		TextView Txt2 = (TextView) menu.findViewById(R.id.Txt2);
		TextView gettaxiTxt = (TextView) menu.findViewById(R.id.menu_gettaxiTxt);

		TextView menu_fare_text=(TextView)menu.findViewById(R.id.menu_fare_text);
		TextView menu_wallet_text=(TextView)menu.findViewById(R.id.menu_wallet_text);
		TextView menu_invite_text=(TextView)menu.findViewById(R.id.menu_invite_text);
		TextView tv_menu_settings=(TextView)menu.findViewById(R.id.tv_menu_settings);
		TextView menu_homeTxt=(TextView)menu.findViewById(R.id.menu_homeTxt);
		TextView invoice_text=(TextView)menu.findViewById(R.id.menu_invoice_text);
		ImageView imgmeTxt = (ImageView) menu.findViewById(R.id.img_meTxt);

		ImageView imgpaymentTxt = (ImageView) menu.findViewById(R.id.img_paymentTxt);
		ImageView imghistoryTxt = (ImageView) menu.findViewById(R.id.img_historyTxt);
		ImageView imggetaxiTxt = (ImageView) menu.findViewById(R.id.img_gettaxiTxt);
		ImageView imgfavouritesTxt = (ImageView) menu.findViewById(R.id.img_favouritesTxt);
		ImageView imgaboutTxt = (ImageView) menu.findViewById(R.id.img_aboutTxt);
		ImageView menu_fare_image=(ImageView)menu.findViewById(R.id.menu_fare_image);
		ImageView menu_wallet_image=(ImageView)menu.findViewById(R.id.menu_wallet_image);
		ImageView menu_invite_image=(ImageView)menu.findViewById(R.id.menu_invite_image);
		ImageView img_settings=(ImageView)menu.findViewById(R.id.img_settings);
		ImageView img_home=(ImageView)menu.findViewById(R.id.img_home);
		ImageView invoice_img=(ImageView)menu.findViewById(R.id.img_invoice);
		LinearLayout layout = (LinearLayout) menu.findViewById(R.id.menu_gettaxi);
		LinearLayout aboutlay = (LinearLayout) menu.findViewById(R.id.menu_about);
		LinearLayout favlay = (LinearLayout) menu.findViewById(R.id.menu_favourites);
		LinearLayout historylay = (LinearLayout) menu.findViewById(R.id.menu_history);
		LinearLayout melay = (LinearLayout) menu.findViewById(R.id.menu_me);
		LinearLayout paymentlay = (LinearLayout) menu.findViewById(R.id.menu_payment);
		LinearLayout menu_fare=(LinearLayout)menu.findViewById(R.id.menu_fare);
		LinearLayout menu_wallet=(LinearLayout)menu.findViewById(R.id.menu_wallet);
		LinearLayout menu_invite=(LinearLayout)menu.findViewById(R.id.menu_invite);
		LinearLayout menu_settings=(LinearLayout)menu.findViewById(R.id.menu_settings);
		LinearLayout menu_homeLay=(LinearLayout)menu.findViewById(R.id.menu_home_lay);
		LinearLayout invoice_lay=(LinearLayout)menu.findViewById(R.id.menu_invoice_lay);
		LinearLayout orderList=(LinearLayout)menu.findViewById(R.id.menu_order_list);
		TextView orderListText=(TextView)menu.findViewById(R.id.menu_orderTxt);


		// These captions are set in code and replace whatever text the layout gives these two
		// rows.
		gettaxiTxt.setText(mContext.getResources().getString(R.string.tracking_service));
		menu_homeTxt.setText(mContext.getResources().getString(R.string.call_service));

		// Highlight rule, repeated for each screen below: compare the context by reference with a
		// static field on that screen's class. On a match, give the row white text, the selected
		// background, a focus icon and a white right arrow. A null or stale static field matches
		// nothing, so no row is highlighted.
		if (mContext == BookTaxiAct.mTag) {
			menu_homeTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			menu_homeLay.setBackgroundResource(R.drawable.draw_menu_select);
			img_home.setImageResource(R.drawable.icon_home);
			menu_homeTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}

		// Settings row, matched against the Language screen's static field.
		if(mContext==Language.mlang){
			tv_menu_settings.setTextColor(mContext.getResources().getColor(R.color.white));
			menu_settings.setBackgroundResource(R.drawable.draw_menu_select);
			img_settings.setImageResource(R.drawable.menu_settingsfocus);
			tv_menu_settings.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}
		// Fare row. Like the others, these checks are independent ifs, so a context stored in
		// several of these fields highlights several rows.
		if (mContext == FareAct.mfare) {
			menu_fare_text.setTextColor(mContext.getResources().getColor(R.color.white));
			menu_fare.setBackgroundResource(R.drawable.draw_menu_select);
			menu_fare_image.setImageResource(R.drawable.menu_farefocus);
			menu_fare_text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}
		if (mContext == InviteFriendAct.mInviteAct) {
			menu_invite_text.setTextColor(mContext.getResources().getColor(R.color.white));
			menu_invite.setBackgroundResource(R.drawable.draw_menu_select);
			menu_invite_image.setImageResource(R.drawable.menu_invitefrdfocus);
			menu_invite_text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}
		if (mContext == WalletAct.mWalletAct) {
			menu_wallet_text.setTextColor(mContext.getResources().getColor(R.color.white));
			menu_wallet.setBackgroundResource(R.drawable.draw_menu_select);
			menu_wallet_image.setImageResource(R.drawable.menu_walletfocus);
			menu_wallet_text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}
		if (mContext == AboutAct.mAbout) {
			aboutTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			aboutlay.setBackgroundResource(R.drawable.draw_menu_select);
			imgaboutTxt.setImageResource(R.drawable.menu_aboutfocus);
			aboutTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}

		if (mContext == FavouritesAct.mFavourite) {
			favTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			favlay.setBackgroundResource(R.drawable.draw_menu_select);
			imgfavouritesTxt.setImageResource(R.drawable.favourite_focus);
			favTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}

		if (mContext == PaymentOptionsAct.mPayment) {
			paymentTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			paymentlay.setBackgroundResource(R.drawable.draw_menu_select);
			imgpaymentTxt.setImageResource(R.drawable.menu_paymentoptionfocus);
			paymentTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}

		if (mContext == ProfileAct.mProfile) {
			meTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			melay.setBackgroundResource(R.drawable.draw_menu_select);
			imgmeTxt.setImageResource(R.drawable.menu_mefocus);
			meTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}
		if (mContext == TripHistoryAct.mTriphistory) {
			historyTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			historylay.setBackgroundResource(R.drawable.draw_menu_select);
			imghistoryTxt.setImageResource(R.drawable.menu_triphistoryfocus);
			historyTxt.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}
		// Invoice row, matched against the invoice details screen's static field.
		if (mContext == InvoiceDetailsAct.mInvoicedetails) {
			invoice_text.setTextColor(mContext.getResources().getColor(R.color.white));
			invoice_lay.setBackgroundResource(R.drawable.draw_menu_select);
			invoice_img.setImageResource(R.drawable.menu_invoice_focus);
			invoice_text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}

		// The order list row becomes visible only when the session's service type equals "2",
		// ignoring case. For any other value, its visibility stays as the layout sets it.
		String serviceType=SessionSave.getSession("SERVICE_TYPE",mContext);
		if (serviceType.equalsIgnoreCase("2")) {
			orderList.setVisibility(View.VISIBLE);
		}
		// Unlike the other rows, this highlight changes the text colour, background and arrow but
		// no icon, because no image view is looked up for the order row.
		if (mContext == OrderListAct.mTag) {
			orderListText.setTextColor(mContext.getResources().getColor(R.color.white));
			orderList.setBackgroundResource(R.drawable.draw_menu_select);
			orderListText.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.arrow_right_white, 0);
		}
		// The returned menu is the same instance kept in the menu field.
		return menu;
	}
}
