/*
 * Shows a web page in a WebView under a header with a back control and the app's sliding menu.
 * Initialize registers the screen in TaxiUtil's shared activity list, opens a progress dialog,
 * reads the intent extras that choose the header title and the page address, then sets up the
 * WebView and installs its client before starting the load. The client closes the dialog in
 * onPageFinished, shows a toast on load or certificate errors, and cancels loads that hit a
 * certificate error. onDestroy undoes the list registration and closes the dialog if it is still
 * open.
 */
package com.pritatra;

import android.app.ProgressDialog;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatra.data.MenuSlider;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.FontHelper;
import com.pritatra.util.TaxiUtil;

public class DownLoadInvoiceAct extends MainActivity {
	
	private TextView HeadTitle, back_text, CancelTxt;
	private LinearLayout CancelBtn, invoice_contain;
	private WebView webview;
	private double mdistance;

	ProgressDialog progressDialog;
	private String INVOICE_URL = "";
	private MenuSlider menu1;
	private SlidingMenu menu;
	private Button downloadInvoiceBtn;
	private TextView DoneBtn;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.invoice_download;
	}

	@Override
	public void priorChanges() {
		super.priorChanges();
		// Looks up the root container and applies the app font to it before Initialize runs.
		invoice_contain = (LinearLayout) findViewById(R.id.invoice_contain);
		FontHelper.applyFont(this, this.invoice_contain);
	}

	@Override
	public void Initialize() {
		// menu is still null when passed here; the field only gets a value from slidemenu's return
		// on the next line.
		menu1 = new MenuSlider(DownLoadInvoiceAct.this, menu);
		// Menu sliding
		menu = menu1.slidemenu(DownLoadInvoiceAct.this);
		// These are static shared values in TaxiUtil; the list entry added below is removed again
		// in onDestroy.
		TaxiUtil.sContext = DownLoadInvoiceAct.this;
		// add to list of activity
		TaxiUtil.mActivitylist.add(DownLoadInvoiceAct.this);
		
		// Left side header button
		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		DoneBtn = (TextView) findViewById(R.id.rightIconTxt);
		CancelTxt = (TextView) findViewById(R.id.leftIcon);
		CancelTxt.setVisibility(View.GONE);
		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setVisibility(View.VISIBLE);
		DoneBtn.setVisibility(View.GONE);

		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		// Default title, replaced by the switch below when the partner extra is present.
		HeadTitle.setText(getResources().getString(R.string.download_invoice).toUpperCase());

		CancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		try {
			// The dialog is created once per activity instance and closed when a page finishes
			// loading or the screen is destroyed.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(DownLoadInvoiceAct.this);
				progressDialog.setMessage(getString(R.string.download_invoice_waiting));
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// "com.pritatra.partner.url" only picks the header title; "com.pritatra.url_data" holds the page
		// address. Any other value, or a missing extra, shows an error toast and calls finish().
		if (getIntent().hasExtra("com.pritatra.partner.url")) {
			String url = getIntent().getStringExtra("com.pritatra.partner.url");
			INVOICE_URL = getIntent().getStringExtra("com.pritatra.url_data");
			switch (url) {
			case "com.pritatra.invoice":
				HeadTitle.setText(getString(R.string.download_invoice).toUpperCase());
				break;

			case "com.pritatra.register":
				HeadTitle.setText(getString(R.string.register).toUpperCase());
				break;

			default:
				Toast.makeText(DownLoadInvoiceAct.this, getString(R.string.download_invoice_error), Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			}
		} else {
			Toast.makeText(DownLoadInvoiceAct.this, getString(R.string.download_invoice_error), Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		try {
			webview = (WebView) findViewById(R.id.webViewInvoice);
			// No cache plus cleared history and cache make each visit fetch the page from the
			// network again.
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.getSettings().setDomStorageEnabled(true);
			webview.clearHistory();
			webview.clearCache(true);

			// this will enable the javascript.
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setSupportZoom(true);
			// With wide viewport and overview mode off, the page is laid out at the WebView's own
			// width rather than zoomed out to fit a wider layout.
			webview.getSettings().setUseWideViewPort(false);
			webview.getSettings().setLoadWithOverviewMode(false);

			// The client must be installed before loadUrl so that this load's callbacks, including
			// onPageFinished, reach it and close the dialog.
			loadWebView();

			// Concatenating "" turns a null "com.pritatra.url_data" extra into the text "null", so
			// loadUrl never receives null itself.
			webview.loadUrl(INVOICE_URL + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadWebView() {
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(DownLoadInvoiceAct.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}// onReceivedError ()

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				// cancel() stops the load on a certificate error, so the page is not shown and
				// only the toast appears.
				super.onReceivedSslError(view, handler, error);
				Toast.makeText(DownLoadInvoiceAct.this, "SslError! " + error, Toast.LENGTH_SHORT).show();
				handler.cancel();
			}// onReceivedSslError()

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returns the default decision, so links open inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}// shouldOverrideUrlLoading()

			@Override
			public void onLoadResource(WebView view, String url) {

				super.onLoadResource(view, url);
			}// onLoadResource()

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// The try keeps an exception from dismiss from escaping the WebView callback.
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}// onPageFinished()

		}); // webView Client()
	}// loadWebView()


	@Override
	public void onBackPressed() {
		// finish() follows the default back handling so the screen closes even if the base class
		// behaves otherwise.
		super.onBackPressed();
		finish();

	}

	@Override
	protected void onDestroy() {
		TaxiUtil.mActivitylist.remove(DownLoadInvoiceAct.this);
		// The dialog may be null here because its creation in Initialize runs inside a try.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
