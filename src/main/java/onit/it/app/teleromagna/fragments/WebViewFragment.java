/*
 * Shows a web video in a WebView. setURL and setVideoType must be called before the view is
 * created, because onCreateView reads both values. For VIMEO, JavaScript is enabled and the URL is
 * placed in an iframe on a generated HTML page loaded under the vimeo.com origin. The progress bar
 * is hidden when the page finishes or progress reaches 100. Any other type, including null, loads
 * the URL directly, and this code never hides the progress bar in that case. The WebView is
 * destroyed both in onDestroyView and by stopVideo.
 */
package onit.it.app.teleromagna.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import onit.it.app.teleromagna.R;
import onit.it.app.teleromagna.models.VideoType;

public class WebViewFragment extends Fragment {
    private WebView webView;
    private String url;
    private VideoType videoType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integrated_video, container, false);
        webView = view.findViewById(R.id.webView);
        final ProgressBar progressBar = view.findViewById(R.id.progressBarIntegratedVideo);
        // A null type falls through to the direct load in the else branch.
        if (videoType == VideoType.VIMEO) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // The second call replaces the first, so ON_DEMAND is the plugin state that stays.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Whichever callback fires first, page finished or progress at 100, hides the
                    // bar.
                    progressBar.setVisibility(View.GONE);
                }

            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // Escape the URL so it cannot break out of the iframe's src attribute
            String safeUrl = url == null ? null : url.replace("&", "&amp;").replace("\"", "&quot;")
                    .replace("<", "&lt;").replace(">", "&gt;");
            // The Content-Security-Policy meta tag allows any source for scripts, connections,
            // images and styles, including inline and eval'd scripts. An escaped URL such as
            // a=1&amp;b=2 is decoded back to a=1&b=2 when the iframe src is parsed.
            String htmlData = "<html><head><meta http-equiv='Content-Security-Policy' content=\"default-src * gap:; script-src * 'unsafe-inline' 'unsafe-eval'; connect-src *; img-src * data: blob: android-webview-video-poster:; style-src * 'unsafe-inline';\"></head><body style='margin: 0; padding: 0; background-color: #000722;'>" +
                    "<iframe " +
                    "width='100%' height='100%'" +
                    " src=\"" + safeUrl + "\" " +
                    "style=\"border: 0; width: 100%; height: 100%; padding:0px; margin:0px\" " +
                    "webkitallowfullscreen mozallowfullscreen allowfullscreen>" +
                    "</iframe>" +
                    "</body></html>";
            webView.loadDataWithBaseURL("https://vimeo.com", htmlData, "text/html", "UTF-8", null);
        } else {
            // Loaded as the top-level page with default settings, so JavaScript stays off.
            webView.loadUrl(url);
        }
        return view;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setVideoType(VideoType type) {
        this.videoType = type;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the fragment's view is torn down.
        webView.destroy();
        super.onDestroyView();
    }

    public void stopVideo() {
        // Destroying stops playback, and the WebView cannot be used afterwards. Only a new
        // onCreateView makes a new one.
        webView.destroy();
    }
}
