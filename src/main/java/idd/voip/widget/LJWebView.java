/*
 * Wraps a WebView that fills this FrameLayout. The WebView is given a ProgressChromeClient, which
 * receives this view, and a plain WebViewClient. loadUrl passes straight to the WebView, and
 * getWebView exposes it for other settings.
 */
package idd.voip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import idd.app.util.SigbitAppUtil;

/** A WebView with a load-progress bar (see ProgressChromeClient). */
public class LJWebView extends FrameLayout {
	static final int Horizontal = 0;

	int progressMode = Horizontal;
	ProgressBar progressBar;
	boolean progressAdded;
	Context context;
	ViewGroup.LayoutParams layoutParams;
	private WebView webView;

	public LJWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Full width and 5 dp high, converted to pixels by SigbitAppUtil.dpTopx; this class does
		// not apply it to any view.
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SigbitAppUtil.dpTopx(context, 5));
		webView = new WebView(context);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		// A plain WebViewClient keeps link navigation inside this view, so links are not handed to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
