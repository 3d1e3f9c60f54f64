/*
 * Mirrors a WebView's page-load progress in a horizontal bar owned by an LJWebView, reading and
 * writing that view's progressBar, progressAdded, progressMode, context and layoutParams fields
 * directly. Progress below 100 creates the bar once and then updates it, while 100 hides it.
 */
package idd.voip.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import idd.voip.main.R;

class ProgressChromeClient extends WebChromeClient {
    /**
     * The owning view, whose package-visible fields this client changes in place.
     */
    final LJWebView webView;

    ProgressChromeClient(LJWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only exactly 100 counts as finished; the bar is hidden rather than removed, so later
        // loads reuse it.
        if (newProgress == 100) {
            if (this.webView.progressMode == LJWebView.Horizontal && this.webView.progressBar != null) {
                this.webView.progressBar.setVisibility(View.GONE);
            }
        } else {
            // The horizontal progress bar is inflated and attached on first use
            if (!this.webView.progressAdded) {
                // The progressAdded flag creates the bar in any progress mode, before the
                // Horizontal check below.
                this.webView.progressBar = (ProgressBar) LayoutInflater.from(this.webView.context).inflate(R.layout.progress_horizontal, null);
                this.webView.progressBar.setMax(100);
                this.webView.progressBar.setProgress(0);
                // Index -1 appends the bar as the last child.
                this.webView.addView(this.webView.progressBar, -1, this.webView.layoutParams);
                this.webView.progressAdded = true;
            }
            if (this.webView.progressMode == LJWebView.Horizontal) {
                // Shows the bar again if an earlier load hid it at 100.
                this.webView.progressBar.setVisibility(View.VISIBLE);
                this.webView.progressBar.setProgress(newProgress);
            }
        }
    }
}
