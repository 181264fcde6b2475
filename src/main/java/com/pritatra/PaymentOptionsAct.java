/*
 * Lets a signed-in passenger list, add, edit and delete saved payment cards, all on one screen
 * that switches between a list view and a detail form. On start a card-list request is sent;
 * GetCardlist fills the shared TaxiUtil.mCreditcardlist, appends an add-card placeholder row and
 * sends message 0 to mHandler, which binds the list and wires row clicks that open the form. The
 * Save button (DoneBtn) sends an add or an edit request depending on the static Add flag, and the
 * remove button sends a delete request. A successful add, edit or delete reply sends message 1,
 * which hides the form and requests the list again. Form state (mMonth, mYear, Type, cardId,
 * OriginalCard) is filled by a row click and read on save, so a row must be chosen before saving.
 */
package com.pritatra;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritatra.adapter.CreditCardAdapter;
import com.pritatra.data.CreditCardData;
import com.pritatra.data.MenuSlider;
import com.pritatra.interfaces.APIResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.DatePicker_CardExpiry;
import com.pritatra.util.FontHelper;
import com.pritatra.util.FourDigitCardFormatWatcher;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the card-expiry dialog's callbacks (onSuccess, failure), so the month and year picked
 * there land in mMonth and mYear and are shown in ExpiryEdt.
 */
public class PaymentOptionsAct extends MainActivity implements
		DatePicker_CardExpiry.DialogInterface{
	private ListView List;
	private CreditCardAdapter adapter;
	/**
	 * Index of the saved card being edited; Deletecard removes this index from the shared list
	 * when a delete succeeds.
	 */
	private int cardPos;
	private SlidingMenu menu;
	protected static final int DATE_DIALOG_ID = 0;
	private SwitchCompat Defaultcheck;
	/**
	 * Holds the spinner's display text until save, where it is rewritten to "P" or "B"; an empty
	 * value blocks saving with a select-card-type alert.
	 */
	private static String Type = "";
	/**
	 * Unmasked number of the selected card, sent on edit while the masked overlay is still shown
	 * or the typed number still contains "X".
	 */
	private static String OriginalCard;
	private static String OriginalCvv;
	private TextView CancelTxt;
	private TextView HeadTitle;
	private LinearLayout CarddetailLay,ListLay;
	private Button bookingsBtn, removecardBtn;
	public static PaymentOptionsAct mPayment;
	/**
	 * Server id of the selected card, sent as passenger_cardid by both the edit and the delete
	 * requests.
	 */
	private static String cardId;
	private TaxiUtil mUtil;
	/**
	 * Masked card number and CVV of the selected card, put back into the fields when they lose
	 * focus while empty.
	 */
	private String xCvv,xCardno;
	/**
	 * mMonth is 0-based like Calendar.MONTH; requests send mMonth + 1 and the expiry text shows
	 * mMonth + 1.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Mirrors the default switch as 1 or 0 and is sent as the "default" value of add and edit
	 * requests.
	 */
	private static int DefaultCheck;
	private Spinner CardtypeSpn;
	private TextView ExpiryEdt,CardnoTxt;
	private EditText CardnoEdt, CvvEdt;
	/**
	 * True after the add-card row is chosen, false after a saved card is chosen or the list is
	 * shown again; DoneBtn uses it to pick add_card_details or edit_card_details.
	 */
	public static boolean Add;
	private DatePicker_CardExpiry datePicker_Dialog;
	private DatePicker datePicker;
	private TextView back_text;
	private TextView DoneBtn;
	private LinearLayout CancelBtn;
	private MenuSlider menu1;
	private ArrayAdapter<String> card_adapter;
	String[] cardtype;
	String cardTypeText = "";

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.paymentoptionlay;
	}

	/**
	 * Hides the save button and the back text, so the header starts in list mode with only the
	 * left icon showing.
	 */
	@Override
	public void priorChanges() {
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		DoneBtn.setVisibility(View.GONE);

		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setVisibility(View.GONE);
		
		CancelTxt = (TextView) findViewById(R.id.leftIcon);
		CancelTxt.setVisibility(View.VISIBLE);
		
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.menu_payment).toUpperCase());

		FontHelper.applyFont(this,findViewById(R.id.headlayout));
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void Initialize() {
		// The list request goes out first; its reply is handled later by GetCardlist, which hands
		// the rows to mHandler.
		try {
			JSONObject j = new JSONObject();
			j.put("passenger_id", SessionSave.getSession("Id", PaymentOptionsAct.this));
			j.put("card_type", "");
			j.put("default", "");

			new GetCardlist("type=get_credit_card_details", j);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registers this instance in shared TaxiUtil state; the entry added to mActivitylist below
		// is removed again in onDestroy.
		mPayment = this;
		TaxiUtil.sContext = PaymentOptionsAct.this;
		TaxiUtil.current_act = "PaymentOptionsAct";
		
		FontHelper.applyFont(this,findViewById(R.id.payment_contain));
		
		TaxiUtil.mActivitylist.add(this);
		mUtil = new TaxiUtil(this);
		
		// The sliding menu built here is later toggled by CancelBtn, onKeyDown and ClickMethod.
		menu1 = new MenuSlider(this, menu); 
		menu = menu1.slidemenu(this);
		
		adapter = new CreditCardAdapter(this);
		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);

		// DoneBtn stays hidden until a row is chosen, and the row click changes its text to save.
		DoneBtn.setBackground(getResources().getDrawable(R.drawable.draw_back_bg));
		DoneBtn.setText(getResources().getString(R.string.edit));
		DoneBtn.setBackground(getResources().getDrawable(R.drawable.draw_back_bg));

		CarddetailLay = (LinearLayout) findViewById(R.id.carddetail);
		ListLay = (LinearLayout) findViewById(R.id.cardlist);
		
		// Start in list mode; mHandler swaps these two layouts when moving between the list and
		// the form.
		CarddetailLay.setVisibility(View.GONE);
		ListLay.setVisibility(View.VISIBLE);
		
		CardtypeSpn = (Spinner) findViewById(R.id.cardtypeSpn);
		CardnoEdt = (EditText) findViewById(R.id.cardnoEdt);
		CardnoTxt = (TextView) findViewById(R.id.cardnoText);
		// CardnoTxt overlays the masked number. Tapping it clears the edit field and hides the
		// overlay so a new number can be typed, and DoneBtn reads the overlay's visibility to
		// decide whether to send OriginalCard.
		CardnoTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CardnoEdt.setText("");
				v.setVisibility(View.GONE);
			}
		});
		// Whatever the watcher inserts, whitespace is stripped from the number with replaceAll
		// before it is validated or sent.
		CardnoEdt.addTextChangedListener(new FourDigitCardFormatWatcher());
		ExpiryEdt = (TextView) findViewById(R.id.expiryEdt);
		CvvEdt = (EditText) findViewById(R.id.cvvEdt);
		Defaultcheck = (SwitchCompat) findViewById(R.id.pay_checkBox1);
		bookingsBtn = (Button) findViewById(R.id.bookingBtn);
		removecardBtn = (Button) findViewById(R.id.removecardBtn);
		List = (ListView) findViewById(R.id.list);
		List.setDivider(null);

		// With a non-empty trip_id the user is taken to OngoingTrip; otherwise this screen just
		// closes.
		bookingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SessionSave.getSession("trip_id", PaymentOptionsAct.this).equals("")) {
					showLoading(PaymentOptionsAct.this);
					Intent i = new Intent(PaymentOptionsAct.this, OngoingTrip.class);
					overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
					PaymentOptionsAct.this.startActivity(i);
					finish();
				} else {
					showLoading(PaymentOptionsAct.this);
					overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
					finish();
				}
			}
		});
		// Entering a masked number (one containing "X") clears it for typing; leaving the field
		// empty puts the masked number and the overlay back, so the stored card is sent unchanged.
		CardnoEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(CardnoEdt.getText().toString().contains("X"))
						CardnoEdt.setText("");
				} else {
					if(CardnoEdt.getText().length() <= 0){
						CardnoEdt.setText(xCardno);
						CardnoTxt.setText(xCardno);
						CardnoTxt.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Same clear-on-focus and restore-on-empty rule as the card number, without an overlay.
		CvvEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if(CvvEdt.getText().toString().contains("X"))
						CvvEdt.setText("");
				} else {
					if(CvvEdt.getText().length() <= 0)
						CvvEdt.setText(xCvv);
				}
			}
		});

		Defaultcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					DefaultCheck = 1;
				} else {
					DefaultCheck = 0;
				}
			}
		});
		// In form mode this shows the overlay again and sends message 1, which returns to the list
		// and reloads it; in list mode it opens or closes the side menu.
		CancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HeadTitle.setText(getResources().getString(R.string.menu_payment));
				if (CarddetailLay.isShown()) {
					CardnoTxt.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(1);
				}
				else
				{
					menu.toggle();	
				}
			}
		});
		// Both branches follow the same order: map Type to a code, reject an empty Type, validate
		// the number, validate the expiry text, then build the request. Any failed check returns
		// before a request is sent.
		DoneBtn.setOnClickListener(new View.OnClickListener() {
			private String cardno,cvv;
			@Override
			public void onClick(View v) {
				try {
					if (Add) {
						// Whitespace is removed, so "4111 1111 1111 1111" becomes
						// "4111111111111111".
						cardno = CardnoEdt.getText().toString().trim().replaceAll("\\s", "");
						cvv = CvvEdt.getText().toString().trim();
						// Maps the spinner's display text to the code. If a save is retried after
						// a failed check, Type is already "P" or "B", matches neither string, and
						// is kept as it is.
						if (Type.equals(getResources().getString(R.string.personalcard))) {
							Type = "P";
						} else if (Type.equals(getResources().getString(R.string.businesscard))) {
							Type = "B";
						}
						if(Type.equals("")){
							alert_view(PaymentOptionsAct.this,
									getResources().getString(R.string.message),
									getResources().getString(R.string.select_card_type),
									getResources().getString(R.string.ok), "");
							return;
						}
						if (!validations(ValidateAction.isValidCard,PaymentOptionsAct.this, cardno)){
							return;
						} else if (!validations(ValidateAction.isValidExpiry,PaymentOptionsAct.this, ExpiryEdt.getText().toString())) {
							return;
						} else {
							try {
								JSONObject j = new JSONObject();
								j.put("passenger_id",
										SessionSave.getSession("Id", PaymentOptionsAct.this));
								j.put("email",
										SessionSave.getSession("Email", PaymentOptionsAct.this));
								j.put("creditcard_no", cardno);
								// The month is stored 0-based, so a March expiry (mMonth 2) is
								// sent as 3.
								j.put("expdatemonth", mMonth + 1);
								j.put("expdateyear", mYear);
								j.put("creditcard_cvv", "");
								j.put("card_type", Type);
								j.put("default", DefaultCheck);

								new CreditCard("type=add_card_details", j);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// A visible overlay means the masked number was not replaced, so the
						// unmasked OriginalCard is used for validation and the request.
						if(CardnoTxt.getVisibility() == View.VISIBLE){
							cardno = OriginalCard;
						}else{
							cardno = CardnoEdt.getText().toString().trim().replaceAll("\\s", "");
						}
						cvv = CvvEdt.getText().toString().trim();
						if (Type.trim().equals(getResources().getString(R.string.personalcard))) {
							Type = "P";
						} else if (Type.trim().equals(getResources().getString(R.string.businesscard))) {
							Type = "B";
						} 
						if(Type.equals("")){
							alert_view(PaymentOptionsAct.this,
									getResources().getString(R.string.message),
									getResources().getString(R.string.select_card_type),
									getResources().getString(R.string.ok), "");
							return;
						}
						if (!validations(ValidateAction.isValidCard,PaymentOptionsAct.this, cardno)){
							return;
						} else if (!validations(ValidateAction.isValidExpiry,PaymentOptionsAct.this, ExpiryEdt.getText().toString())) {
							return;
						} else {
							// After validation, a number that still holds mask characters is
							// replaced by the unmasked original before sending.
							if (cardno.contains("X")) {
								cardno = OriginalCard;
							}
							try {
								JSONObject j = new JSONObject();
								// cardId comes from the row click and picks which stored card the
								// edit applies to.
								j.put("passenger_cardid", cardId);
								j.put("passenger_id",
										SessionSave.getSession("Id", PaymentOptionsAct.this));
								j.put("email",
										SessionSave.getSession("Email", PaymentOptionsAct.this));
								j.put("creditcard_no", cardno);
								j.put("expdatemonth", mMonth + 1);
								j.put("expdateyear", mYear);
								j.put("creditcard_cvv", "");
								j.put("card_type", Type);
								j.put("default", DefaultCheck);

								new CreditCard("type=edit_card_details", j);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Entries are personal then business, which matches the positions 0 and 1 that a row click
		// selects. split drops the trailing empty string, so the array has two items.
		cardTypeText = getResources().getString(R.string.personalcard) + "~"
				+ getResources().getString(R.string.businesscard) + "~";

		cardtype = cardTypeText.split("~");
		ArrayList<String> arr = new ArrayList<String>();
		for (int i = 0; i < cardtype.length; i++) {
			arr.add(cardtype[i]);
		}
		card_adapter = new FontHelper.MySpinnerAdapter(this,R.layout.spinneritem_lay, arr);
		card_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		CardtypeSpn.setAdapter(card_adapter);
		CardtypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int arg2, long arg3) {

				// Stores the display text; DoneBtn converts it to "P" or "B" at save time.
				Type = parent.getItemAtPosition(arg2).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Existing text of the form "M/YYYY" is passed to the dialog. For example "3/2027" becomes
		// month 3 and year 2027. Text without "/" opens the dialog with no arguments, and it
		// reports back through onSuccess or failure.
		ExpiryEdt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentManager fm = getSupportFragmentManager();
				datePicker_Dialog = new DatePicker_CardExpiry();
				Bundle bundle = new Bundle();
				if(ExpiryEdt.getText().toString() != null && ExpiryEdt.getText().toString().contains("/")) {
					String[] date = ExpiryEdt.getText().toString().split("/");
					bundle.putInt("month", Integer.parseInt(date[0]));
					bundle.putInt("year", Integer.parseInt(date[1]));
					datePicker_Dialog.setArguments(bundle);
				}
				datePicker_Dialog.show(fm, "datePicker");
			}
		});

		// Asks for confirmation first; only the yes button sends the delete request for cardId,
		// and the no button just closes the dialog.
		removecardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {	
					View view = View.inflate(PaymentOptionsAct.this,R.layout.netcon_lay, null);
					// Not cancelable, so the dialog closes only through its yes or no button.
					final Dialog mDialog = new Dialog(PaymentOptionsAct.this,R.style.dialogwinddow);
					mDialog.setContentView(view);
					mDialog.setCancelable(false);
					mDialog.show();
					FontHelper.applyFont(PaymentOptionsAct.this,mDialog.findViewById(R.id.alert_id));
					TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
					TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
					Button button_success = (Button) mDialog.findViewById(R.id.button_success);
					Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
					title_text.setText(""+ getResources().getString(R.string.message));
					message_text.setText(""+getResources().getString(R.string.confirmdelete));
					button_success.setText(""+getResources().getString(R.string.yes));
					button_failure.setText(""+getResources().getString(R.string.no));
					button_success.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								mDialog.dismiss();
								try {
									JSONObject j = new JSONObject();
									j.put("passenger_id",SessionSave.getSession("Id", PaymentOptionsAct.this));
									j.put("passenger_cardid",cardId);

									new Deletecard("type=credit_card_delete", j);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					button_failure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Message 0 binds the adapter and installs the row-click handler after a list reply. Message 1
	 * returns from the form to the list and requests a fresh list.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Each message 0 binds the adapter again and replaces the row listener.
				List.setAdapter(adapter);
				List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					private int position;

					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> arg0, View v, int pos,long arg3) {
						CardnoTxt.setVisibility(View.VISIBLE);
						CancelTxt.setVisibility(View.GONE);
						back_text.setVisibility(View.VISIBLE);

						// GetCardlist appends the placeholder as the last row, with the addcard
						// string as its card text; every other row is a saved card.
						if (!TaxiUtil.mCreditcardlist.get(pos).getCard() .equals(""+ getResources().getString(R.string.addcard))) {
							HeadTitle.setText(getResources().getString(R.string.menu_payment));
							ListLay.setVisibility(View.GONE);
							DoneBtn.setVisibility(View.VISIBLE);
							CarddetailLay.setVisibility(View.VISIBLE);
							removecardBtn.setVisibility(View.VISIBLE);
							Add = false;
							DoneBtn.setText(getResources().getString(R.string.save));
							DoneBtn.setBackground(getResources().getDrawable(R.drawable.draw_back_bg));
							// The server's month is 1-based. For example "07" becomes mMonth 6,
							// which is shown as "7/2027" when the year is 2027.
							mYear = Integer.parseInt(TaxiUtil.mCreditcardlist.get(pos).getYear());
							// Stored month is 1 based, mMonth is 0 based
							mMonth = Integer.parseInt(TaxiUtil.mCreditcardlist.get(pos).getMonth()) - 1;

							xCardno = TaxiUtil.mCreditcardlist.get(pos).getCard();
							CardnoTxt.setText(xCardno);
							CardnoEdt.setText(xCardno);
							ExpiryEdt.setText((mMonth + 1) + "/" + mYear);
							xCvv = TaxiUtil.mCreditcardlist.get(pos).getCvv();
							CvvEdt.setText(xCvv);
							// Keeps the unmasked number, the id and the row index for later edit
							// and delete requests.
							OriginalCard = TaxiUtil.mCreditcardlist.get(pos).getOriginal_cardno();
							cardId = TaxiUtil.mCreditcardlist.get(pos).getId();
							cardPos = pos;
							OriginalCvv = TaxiUtil.mCreditcardlist.get(pos).getOriginal_cvv();
							// "P" selects spinner position 0; any other type selects position 1,
							// the business entry.
							if (TaxiUtil.mCreditcardlist.get(pos).getType().equals("P")) {
								position = 0;
							} else {
								position = 1;
							}

							// Clear the switch first so it reflects only this card's flag; the
							// switch listener updates DefaultCheck either way.
							Defaultcheck.setChecked(false);
							if(TaxiUtil.mCreditcardlist.get(pos).getDefault_card().equals("1")){
								Defaultcheck.setChecked(true);
							}
							// The new selection reaches the spinner listener, which replaces Type
							// with that entry's display text.
							CardtypeSpn.setSelection(position);

						}
						else if (TaxiUtil.mCreditcardlist.get(pos).getCard().equals(getResources().getString(R.string.addcard))) {
							HeadTitle.setText(getResources().getString(R.string.menu_payment));

							// Setting the adapter again and clearing Type removes the previous
							// card's selection, so a type must be picked before saving.
							CardtypeSpn.setAdapter(card_adapter);
							Type = "";
							Add = true;
							CardnoTxt.setText("");
							CardnoEdt.setText("");
							ExpiryEdt.setText("");
							CvvEdt.setText("");
							ListLay.setVisibility(View.GONE);
							DoneBtn.setVisibility(View.VISIBLE);
							Defaultcheck.setChecked(false);
							CarddetailLay.setVisibility(View.VISIBLE);
							// The expiry defaults to the current month and year until the user
							// picks one.
							Calendar cal = Calendar.getInstance();
							mYear = cal.get(Calendar.YEAR);
							
							mMonth = cal.get(Calendar.MONTH);
							mDay = cal.get(Calendar.DAY_OF_MONTH);
							DoneBtn.setText(getResources().getString(R.string.save));
						}
					}
				});
			}
			// Back to list mode: hide the form controls, clear Add and request the card list again
			// so the list shows the latest changes.
			if (msg.what == 1) {
				CancelTxt.setVisibility(View.VISIBLE);
				back_text.setVisibility(View.GONE);
				DoneBtn.setVisibility(View.GONE);
				Add = false;
				try {
					JSONObject j = new JSONObject();
					j.put("passenger_id", SessionSave.getSession("Id", PaymentOptionsAct.this));
					j.put("card_type", "");
					j.put("default", "");
					new GetCardlist("type=get_credit_card_details", j);
				} catch (Exception e) {
					e.printStackTrace();
				}

				removecardBtn.setVisibility(View.GONE);
				CarddetailLay.setVisibility(View.GONE);
				ListLay.setVisibility(View.VISIBLE);

				HeadTitle.setText(getResources().getString(R.string.menu_payment));
			}
		};
	};

	// the callback received when the user "sets" the Date in the
	// DatePickerDialog
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Receives the date from the DatePickerDialog built in onCreateDialog; monthOfYear is
		// 0-based, as updateDisplay expects.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			updateDisplay();
		}
	};

	/**
	 * updateDisplay adds 1 to the month, so the value is treated as 0-based. For example month 2
	 * and year 2027 show as "3/2027".
	 */
	@Override
	public void onSuccess(int month, int year) {
		this.mYear = year;
		this.mMonth = month;
		updateDisplay();
		datePicker_Dialog.dismiss();
	}

	/**
	 * Closes the expiry dialog without changing mMonth, mYear or the expiry text.
	 */
	@Override
	public void failure(String inputText) {
		datePicker_Dialog.dismiss();
	}

	// updates the date in the TextView
	private void updateDisplay() {
		// The "M/YYYY" text built here is what the expiry click handler splits on "/" to reopen
		// the dialog at that date.
		ExpiryEdt.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mMonth + 1).append("/").append(mYear));
	}

	/**
	 * Builds a dialog only for DATE_DIALOG_ID, and returns null for any other id. It starts at
	 * today's date, hides the day column and keeps the picked date from going before today.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dojDPDilog = new DatePickerDialog(this,
					mDateSetListener, mYear, mMonth, mDay);
			@SuppressWarnings("deprecation")
			SimpleDateFormat format1 = new SimpleDateFormat("EE dd MMM yyyy");
			dojDPDilog.setTitle(format1.format(calendar.getTime()));
			try {
				// Reads DatePickerDialog's private mDatePicker field through reflection; if the
				// field is missing, the exception is only printed.
				Field mDatePickerField = dojDPDilog.getClass()
						.getDeclaredField("mDatePicker");
				mDatePickerField.setAccessible(true);

				try {
					datePicker = (DatePicker) mDatePickerField.get(dojDPDilog);

					Field datePickerFields[] = mDatePickerField.getType()
							.getDeclaredFields();

					// Hide the day column so only month and year can be picked
					for (Field datePickerField : datePickerFields) {
						if ("mDayPicker".equals(datePickerField.getName())
								|| "mDaySpinner".equals(datePickerField
										.getName())) {
							datePickerField.setAccessible(true);
							Object dayPicker = new Object();
							dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			// The change listener enforces a rule: a year before the current one resets the date
			// to the current year, an earlier month in the current year resets to the current
			// month, and an earlier day in the current month resets to today. For example, if
			// today is in month index 5, choosing month index 3 of the same year moves the picker
			// back to month index 5.
			datePicker.init(mYear, mMonth, mDay,
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {

							if (year < calendar.get(Calendar.YEAR)) {
								view.updateDate(calendar.get(Calendar.YEAR), mMonth,
										mDay);
							}

							if (monthOfYear < calendar.get(Calendar.MONTH)
									&& year == calendar.get(Calendar.YEAR)) {
								view.updateDate(calendar.get(Calendar.YEAR),
										calendar.get(Calendar.MONTH), mDay);
							}

							if (dayOfMonth < calendar.get(Calendar.DAY_OF_MONTH)
									&& year == calendar.get(Calendar.YEAR)
									&& monthOfYear == calendar
											.get(Calendar.MONTH)) {
								view.updateDate(calendar.get(Calendar.YEAR),
										calendar.get(Calendar.MONTH),
										calendar.get(Calendar.DAY_OF_MONTH));
							}
						}
					});
			FontHelper.overrideFonts(this, dojDPDilog.getDatePicker());
			return dojDPDilog;
		}
		return null;
	}

	//Click Method
	public void ClickMethod(View v) {
		switch (v.getId()) {
		case R.id.menu_home_lay:
			showLoading(PaymentOptionsAct.this);
			// A non-empty trip_id means a trip is in progress, so OngoingTrip is opened; otherwise
			// this screen just closes.
			if (!SessionSave.getSession("trip_id", PaymentOptionsAct.this).equals("")) {
				Intent i = new Intent(PaymentOptionsAct.this, OngoingTrip.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.trans_left_in,R.anim.stable);
			} else {
				finish();
				overridePendingTransition(R.anim.trans_left_in,
						R.anim.stable);
			}
			break;

		case R.id.menu_gettaxi:
			try {
				if (!SessionSave.getSession("trip_id", PaymentOptionsAct.this).equals("")) {
					Intent i = new Intent(PaymentOptionsAct.this, OngoingTrip.class);
					i.setFlags(810123264);
					startActivity(i);
					finish();
					overridePendingTransition(R.anim.trans_left_in,
							R.anim.stable);
				}
				else
				{
					alert_view(PaymentOptionsAct.this,
							getResources().getString(R.string.message),
							getResources().getString(R.string.no_going_trip),
							getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_history:
			Intent i = new Intent(PaymentOptionsAct.this,
					TripHistoryAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.stable);
			break;

		case R.id.menu_order_list:


			menu.toggle();
			// Closes the menu, then after 500 ms opens the order list, but only when the session
			// Id is non-empty; otherwise it shows a please-login toast.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!SessionSave.getSession("Id", PaymentOptionsAct.this).equalsIgnoreCase("")) {
						Intent i = new Intent(PaymentOptionsAct.this,
								OrderListAct.class);
						startActivity(i);
						overridePendingTransition(R.anim.trans_left_in,
								R.anim.stable);
						finish();
					} else {
						ShowToast(PaymentOptionsAct.this,
								getResources().getString(R.string.please_login));
					}

				}
			}, 500);
			break;
		// This screen is already the payment screen, so the click only closes the menu.
		case R.id.menu_payment:
			menu.toggle();
			break;

		case R.id.menu_wallet:

			Intent wall = new Intent(PaymentOptionsAct.this,
					WalletAct.class);
			startActivity(wall);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_me:

			Intent me = new Intent(PaymentOptionsAct.this,
					ProfileAct.class);
			startActivity(me);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_favourites:
			Intent p = new Intent(PaymentOptionsAct.this,
					FavouritesAct.class);
			startActivity(p);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_fare:
			Intent fare = new Intent(PaymentOptionsAct.this,
					FareAct.class);
			startActivity(fare);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_invite:
			Intent invi = new Intent(PaymentOptionsAct.this,
					InviteFriendAct.class);
			startActivity(invi);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_settings:
			Intent settings = new Intent(PaymentOptionsAct.this,
					Language.class);
			startActivity(settings);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_invoice_lay:
			Intent inv = new Intent(PaymentOptionsAct.this,
					InvoiceDetailsAct.class);
			startActivity(inv);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_about:
			Intent about = new Intent(PaymentOptionsAct.this,
					AboutAct.class);
			startActivity(about);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		// Goes to OngoingTrip when a trip_id is stored; otherwise it calls TaxiUtil.gotoHome and
		// then opens HomeAct.
		case R.id.book_taxi:
			if (!SessionSave.getSession("trip_id", PaymentOptionsAct.this).equals("")) {
				Intent m = new Intent(PaymentOptionsAct.this, OngoingTrip.class);
				startActivity(m);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}
			else
			{
				TaxiUtil.gotoHome(PaymentOptionsAct.this);
				Intent m = new Intent(PaymentOptionsAct.this, HomeAct.class);
				startActivity(m);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}
			break;
			
		case R.id.menu_logout:
			menu.toggle();
			try {
				logout(PaymentOptionsAct.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Back from the form returns to the list through message 1, and back with the menu open closes
	 * the menu; any other key falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean  handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (CarddetailLay.isShown()) {
				mHandler.sendEmptyMessage(1);
				return handled;
			}
			else if (menu.isMenuShowing()) {
				menu.toggle();
				return handled;
			}
		}
		handled = super.onKeyDown(keyCode,event);
		return handled;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in Initialize and dismisses any dialog still shown, so its
		// window is not left attached to a destroyed activity.
		TaxiUtil.mActivitylist.remove(this);
		if (mshowDialog != null && mshowDialog.isShowing()) {
			mshowDialog.dismiss();
			mshowDialog = null;
		}
		super.onDestroy();
	}

	// Delete Card
	private class Deletecard implements APIResult {

		public Deletecard(String URL, JSONObject jsonObject) {
			new APIService_Volley_JSON(PaymentOptionsAct.this, this, jsonObject,false).execute(new String[] { URL });
		}

		@Override
		public void getResult(boolean isSuccess, final String result) {

			try {
				if (isSuccess) {
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						TaxiUtil.mCreditcardlist.remove(cardPos);
						mHandler.sendEmptyMessage(1);
						alert_view(PaymentOptionsAct.this,getResources().getString(R.string.message),
								json.getString("message"),
								getResources().getString(R.string.ok), "");
					} else {

						alert_view(PaymentOptionsAct.this,
								getResources().getString(R.string.message),
								json.getString("message"),
								getResources().getString(R.string.ok), "");
					}

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							ShowToast(PaymentOptionsAct.this, result);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Get Card list
	private class GetCardlist implements APIResult {

		public GetCardlist(String URL, JSONObject jsonObject) {
			new APIService_Volley_JSON(PaymentOptionsAct.this, this, jsonObject,false).execute(new String[] { URL });
		}

		@Override
		public void getResult(boolean isSuccess, final String result) {

			try {
				if (isSuccess) {

					// The list is cleared before parsing, so a parse error leaves it empty or
					// partly filled.
					if (TaxiUtil.mCreditcardlist.size() != 0) {
						TaxiUtil.mCreditcardlist.clear();
					}
					JSONObject json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						JSONArray jarry = json.getJSONArray("detail");
						for (int i = 0, lenth = jarry.length(); i < lenth; i++) {

							String id = jarry.getJSONObject(i).getString("passenger_cardid");
							String type = jarry.getJSONObject(i).getString("card_type");
							String month = jarry.getJSONObject(i).getString("expdatemonth");
							String year = jarry.getJSONObject(i).getString("expdateyear");
							// The masked number and CVV are what the list and form show; the
							// unmasked values are kept for edit requests.
							String card = jarry.getJSONObject(i).getString("masked_creditcard_no");
							String cvv = jarry.getJSONObject(i).getString("masked_creditcard_cvv");
							String original_cardno = jarry.getJSONObject(i).getString("creditcard_no");
							String original_cvv = jarry.getJSONObject(i).getString("creditcard_cvv");
							String default_card = jarry.getJSONObject(i).getString("default_card");
							CreditCardData data = new CreditCardData(id, type,month, year, card, cvv, default_card,original_cardno, original_cvv);
							TaxiUtil.mCreditcardlist.add(data);
						}
						CreditCardData data = new CreditCardData("", "", "","", ""+ getResources().getString(R.string.addcard),"", "", "", "");
						TaxiUtil.mCreditcardlist.add(data);
					}else if(json.getInt("status") == 2){

						CreditCardData data = new CreditCardData("", "", "","", ""+ getResources().getString(R.string.addcard),"", "", "", "");
						TaxiUtil.mCreditcardlist.add(data);					
						SessionSave.saveSession("Credit_Card", "0", PaymentOptionsAct.this);
					}
					// Credit_Card becomes "1" only when at least one real card exists besides the
					// placeholder. For example, two cards give a size of 3 and "1", while status 2
					// gives a size of 1 and "0".
					if(TaxiUtil.mCreditcardlist.size()!=0) {
						mHandler.sendEmptyMessage(0);
						SessionSave.saveSession("Credit_Card", TaxiUtil.mCreditcardlist.size() > 1 ? "1" : "0", PaymentOptionsAct.this);
					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							ShowToast(PaymentOptionsAct.this, result);
						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// To Add/Edit Card
	private class CreditCard implements APIResult {

		public CreditCard(String URL, JSONObject jsonObject) {
			new APIService_Volley_JSON(PaymentOptionsAct.this, this, jsonObject,false).execute(new String[] { URL });
		}

		@Override
		public void getResult(boolean isSuccess, final String result) {

			if (isSuccess) {
				try {
					JSONObject jsonResult = new JSONObject(result);
					if (jsonResult.getInt("status") == 1) {
						alert_view(PaymentOptionsAct.this,
								getResources().getString(R.string.message),
								jsonResult.getString("message"),
								getResources().getString(R.string.ok), "");
						mHandler.sendEmptyMessage(1);
					} else {
						alert_view(PaymentOptionsAct.this,
								getResources().getString(R.string.message),
								jsonResult.getString("message"),
								getResources().getString(R.string.ok), "");
					}

				} catch (Exception e) {
				}
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShowToast(PaymentOptionsAct.this, result);
					}
				});
			}

		}

	}
}
