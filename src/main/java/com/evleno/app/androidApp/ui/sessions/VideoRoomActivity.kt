/*
 * Hosts one video session's web page in a WebView and hands the caller's bearer token to that
 * page. onCreate wires the buttons, schedules the tooltip and calls checkPermissions, which either
 * loads the page through setupUI or asks for camera and microphone first;
 * onRequestPermissionsResult then loads the page or shows a snackbar. The WebViewClient keeps
 * navigation inside the three session pages and writes the token into localStorage when a page
 * finishes. It then reloads once, which the shared reloaded flag tracks.
 */
package com.evleno.app.androidApp.ui.sessions

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Browser
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.TooltipCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.utils.ColorSnackbar
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.utils.BASE_WEB_APP_URL
import com.evleno.app.shared.viewModel.VideoRoomViewModel
import org.json.JSONObject

class VideoRoomActivity : AppCompatActivity() {

    private val viewModel: VideoRoomViewModel by viewModels()
    /**
     * Both extras are read on first access, and checkNotNull throws IllegalStateException if
     * newIntent did not supply them.
     */
    private val sessionId: String by lazy { checkNotNull(intent.extras?.getString(KEY_SESSION_ID)) }
    private val token: String by lazy { checkNotNull(intent.extras?.getString(KEY_TOKEN)) }
    private val startUrl: String by lazy { "$BASE_WEB_APP_URL/video/$sessionId" }
    /**
     * Matched in doUpdateVisitedHistory by case-insensitive substring, so a URL that adds a query
     * string to one of these still counts as allowed.
     */
    private val allowedUrls: List<String> by lazy {
        listOf(
            "$BASE_WEB_APP_URL/video/$sessionId",
            "$BASE_WEB_APP_URL/success-session/$sessionId",
            "$BASE_WEB_APP_URL/session-feedback/$sessionId",
        )
    }
    private val webView: WebView by lazy { findViewById(R.id.wv_video_room) }
    private val backButton: AppCompatImageButton by lazy { findViewById(R.id.button_back) }
    private val buttonOpenInBrowser: AppCompatImageButton by lazy {
        findViewById(R.id.button_open_in_browser)
    }
    private val loaderView: CircularProgressIndicator by lazy { findViewById(R.id.cpi_video_room) }

    /**
     * Limits onPageFinished to one reload; without it, every reload would finish a page and start
     * another reload.
     */
    private var reloaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_room)

        backButton.setOnClickListener {
            finish()
        }

        TooltipCompat.setTooltipText(
            buttonOpenInBrowser,
            getString(R.string.video_room_open_in_browser_button_tootip_text),
        )
        buttonOpenInBrowser.setOnClickListener {
            openInExternalBrowser(startUrl, token)
            viewModel.onOpenInBrowser()
            finish()
        }
        // Shows the "open in browser" tooltip after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            // The long click shows the tooltip text set above, 5000 ms after creation.
            buttonOpenInBrowser.performLongClick()
        }, 5000L)

        loaderView.visibility = View.VISIBLE

        checkPermissions()
    }

    /**
     * Only permissions not yet granted are requested, so the arrays passed to
     * onRequestPermissionsResult hold just those.
     */
    private fun checkPermissions() {
        val perms = listOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
        ).filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        if (perms.isNotEmpty()) {
            // The loader is hidden while the system dialog is up, and setupUI shows it again.
            loaderView.visibility = View.GONE
            ActivityCompat.requestPermissions(this, perms, 1)
        } else setupUI()
    }

    override fun onDestroy() {
        webView.clearCache(true)
        webView.destroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // all() returns true for an empty array, so an empty grantResults array also leads to
        // setupUI.
        val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }

        if (granted) {
            setupUI()
        } else {
            // permissions holds only what was requested. If the camera was already granted and
            // only RECORD_AUDIO was asked for and denied, hasMic is true and hasCamera is false,
            // which picks the microphone message.
            val hasCamera = permissions.contains(Manifest.permission.CAMERA)
            val hasMic = permissions.contains(Manifest.permission.RECORD_AUDIO)
            val message =
                if (hasCamera && !hasMic) {
                    "Camera permissions must be enabled from system settings"
                } else if (hasMic && !hasCamera) {
                    "Microphone permissions must be enabled from system settings"
                } else if (hasCamera && hasMic) {
                    "Camera and Microphone permissions must be enabled from system settings"
                } else {
                    "Missing permissions must be enabled from system settings"
                }

            ColorSnackbar.makeNegative(
                this,
                message,
                10000L,
            ).show()
        }
    }

    /**
     * Runs only once both permissions are held, either already or after the dialog.
     */
    private fun setupUI() {
        loaderView.visibility = View.VISIBLE
        setUpWebViewDefaults()
        webView.loadUrl(startUrl)
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun openInExternalBrowser(url: String, token: String) {
        // Browser.EXTRA_HEADERS takes a Bundle of header name to value, which the receiving
        // browser may add to its request.
        val headers = bundleOf("Authorization" to "Bearer $token")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.putExtra(Browser.EXTRA_HEADERS, headers)
        startActivity(intent)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebViewDefaults() {
        webView.clearCache(true)
        val settings = webView.settings

        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        settings.domStorageEnabled = true
        settings.allowContentAccess = true
        settings.mediaPlaybackRequiresUserGesture = false
        // The DevTools connection is enabled only when the app's debuggable flag is set.
        WebView.setWebContentsDebuggingEnabled(
            0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
        )

        webView.webViewClient = object : WebViewClient() {
            // Called for every history change, including route changes inside the page, so leaving
            // the session pages closes the activity right away.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)

                println("doUpdateVisitedHistory URL -> $url")
                // Leaving the session pages closes the room, except for a redirect to sign-in
                if (allowedUrls.none { url.contains(it, ignoreCase = true) }) {
                    if (url.contains(URL_LOG_IN)) {
                        // The sign-in URL is not in allowedUrls; instead of finishing, it goes
                        // back to the start page, where onPageFinished stores the token again.
                        view.loadUrl(startUrl)
                    } else finish()
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Pages outside the web app's scheme, host and port only hide the loader and never
                // receive the token.
                if (!isWebAppUrl(url)) {
                    loaderView.visibility = View.GONE
                    return
                }
                webView.evaluateJavascript(
                    "localStorage.setItem(\"isMobileApp\", \"true\");"
                ) {}
                // JSONObject.quote wraps the token in double quotes and escapes it, so quote
                // characters inside the token cannot end the script literal.
                webView.evaluateJavascript(
                    "localStorage.setItem(\"UserAuthMobile\", ${JSONObject.quote(token)});"
                ) {
                    // Sequence: the first finish stores the token and reloads, and the second
                    // finish stores it again and hides the loader because reloaded is now true.
                    runOnUiThread {
                        println("evaluateJavascript")
                        println(it)
                        // Reload once so the page picks up the stored token
                        if (!reloaded) {
                            reloaded = true
                            println("evaluateJavascript - reload")
                            view.reload()
                        } else {
                            loaderView.visibility = View.GONE
                            println("evaluateJavascript not reload")
                        }
                    }
                }
            }
        }

        webView.webChromeClient = object : WebChromeClient() {

            // Every resource the page asks for, such as camera and microphone capture, is granted
            // on the UI thread.
            override fun onPermissionRequest(request: PermissionRequest) {
                this@VideoRoomActivity.runOnUiThread {
                    println(
                        "PermissionRequest\norigin${request.origin}\n${request.resources}, "
                    )
                    request.grant(request.resources)
                }
            }
        }

        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are accepted only for this WebView.
        cookieManager.setAcceptThirdPartyCookies(webView, true)
    }

    private fun isWebAppUrl(url: String): Boolean {
        val base = Uri.parse(BASE_WEB_APP_URL)
        val target = Uri.parse(url)
        return target.scheme.equals(base.scheme, ignoreCase = true) &&
            target.host.equals(base.host, ignoreCase = true) &&
            target.port == base.port
    }

    companion object {

        private const val KEY_SESSION_ID = "sessionId"
        private const val KEY_TOKEN = "token"
        /**
         * Checked with a case-sensitive contains, unlike the ignoreCase match on allowedUrls.
         */
        private val URL_LOG_IN = "$BASE_WEB_APP_URL/signin"

        /**
         * The only way this activity gets the extras read lazily above.
         */
        fun newIntent(context: Context, session: Session, token: String): Intent =
            Intent(context, VideoRoomActivity::class.java)
                .putExtra(KEY_SESSION_ID, session.id)
                .putExtra(KEY_TOKEN, token)
    }
}
