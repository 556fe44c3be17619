package com.belretec.messenger.support

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * An implementation of the [WebViewClient] that opens links outside of the [WebView].
 *
 * @param activity The fragment that opens the links and is told when the page is visible.
 */
class LinkWebViewClient(private val activity: ArticleDialogFragment) : WebViewClient() {

    /**
     * Calls super first, then tells the fragment the page content is visible.
     */
    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        activity.onPageVisible()
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean = openUrlExternally(request.url)

    /**
     * Older Android versions call only this String overload, so it routes to the same handling as
     * the request one.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        openUrlExternally(Uri.parse(url))

    /**
     * Tries to open the passed link which is presented as an [Uri] instance.
     * Only http and https links are opened; other links are ignored.
     *
     * @param url The url to open.
     * @return Boolean Always true, so the WebView never loads the url itself.
     */
    private fun openUrlExternally(url: Uri): Boolean {
        // Only links whose text starts with one of these prefixes go to an external app; mailto,
        // tel and other schemes are dropped.
        listOf("https://", "http://")
            .forEach { urlScheme ->
                if (url.toString().startsWith(urlScheme)) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, url))
                    } catch (exception: Exception) {
                        // A failure to start an activity is logged, not thrown, and the link still
                        // counts as handled.
                        logError(throwable = exception, message = "Failed to open WebView url")
                    }

                    return true
                }
            }

        // Returning true for dropped links keeps the WebView from loading them itself.
        return true
    }
}
