/*
 * Shows an OAuth authorization page in a WebView inside a translucent full-screen dialog and
 * watches its navigation. When the page redirects to a URL starting with
 * TwitterLogin.CALLBACK_SCHEME, the URL is passed to the creating Context, which must implement
 * OuathDialogClient, and the dialog closes. A progress dialog is shown while each page loads and
 * hidden when it finishes. Whenever the dialog stops, the same client receives null, so closing by
 * the cross image, the back key or the redirect handler all end with a null result.
 */
package com.fentevio.appMain.LoginSocial;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentevio.kernel.MLog;
import com.fentevio30.R;

@SuppressWarnings("deprecation")
public class OauthWebViewDialog extends Dialog {

	public static interface OuathDialogClient {

		void result(String url);

	} // interface

	private static final android.widget.FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	private final String mUrl;
	private final ProgressDialog mSpinner;
	private final LinearLayout webViewContainer;
	private final Context parent;

	private class TwWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			MLog.d("Twitter-WebView", "Redirect URL: " + url);
			// Returning true keeps the WebView from trying to load the custom-scheme callback URL
			// itself.
			if (url.startsWith(TwitterLogin.CALLBACK_SCHEME)) {
				((OuathDialogClient) parent).result(url);
				OauthWebViewDialog.this.dismiss();
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The check avoids showing the spinner again when it is already visible because an
			// earlier page has not finished.
			if (!mSpinner.isShowing()) {
				mSpinner.show();
			}
		}
	} // class

	public OauthWebViewDialog(final Context context, final String url, final ProgressDialog spinerDialog) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.parent = context;
		this.mUrl = url;
		// mSpinner must be non-null for the page callbacks, so a missing spinner is created and
		// dismissed at once, only to be reused later.
		if (spinerDialog != null) {
			this.mSpinner = spinerDialog;
			try {
				this.mSpinner.dismiss();
			} catch (final Exception e) {
				// can't dismiss
			} // try
		} else {
			this.mSpinner = ProgressDialog.show(context, "", "Loading...");
			this.mSpinner.dismiss();
		} // if
		this.setContentView(R.layout.as_twitter_web_dialog);
		final FrameLayout mContent = (FrameLayout) findViewById(R.id.twitter_web_view_content);
		// Alpha 144 of 255 dims the screen behind the web content with semi-transparent black.
		mContent.setBackgroundColor(Color.argb(144, 0, 0, 0));
		mContent.setPadding(15, 15, 15, 15);
		webViewContainer = (LinearLayout) findViewById(R.id.twitter_web_view_container);
		final ImageView mCrossImage = (ImageView) findViewById(R.id.twitter_close_web_dialog);
		mCrossImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dismiss();
			}
		});
		// Half the close image's intrinsic width becomes the padding around the web view; for
		// example, a 60-pixel image gives 30 pixels on every side.
		final int width = mCrossImage.getDrawable().getIntrinsicWidth() / 2;
		setUpWebView(width);
	}

	@Override
	protected void onStop() {
		if (mSpinner.isShowing()) {
			mSpinner.dismiss();
		} // if
		((OuathDialogClient) this.parent).result(null);
	}

	@Override
	public void onBackPressed() {
		this.dismiss();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView(final int margin) {
		final WebView mWebView = new WebView(parent);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TwWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setLayoutParams(FILL);
		mWebView.setVisibility(View.VISIBLE);
		webViewContainer.setPadding(margin, margin, margin, margin);
		webViewContainer.addView(mWebView);
		mWebView.loadUrl(mUrl);
	}

}
