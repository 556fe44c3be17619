/*
 * Shows a session's video room in a WebView after making sure the microphone and camera
 * permissions are granted. onCreate wires the back and open-in-browser buttons and calls
 * checkPermissions, which either asks for the missing permissions and continues in
 * onRequestPermissionsResult, or goes straight to setupUI, which sets up and loads the WebView.
 * The WebViewClient keeps navigation within a few session URLs and closes the screen otherwise. On
 * each app-origin page load it writes the token into localStorage, and the shared reloaded flag
 * makes the first such load reload the page exactly once.
 */
package com.evleno.app.androidApp.ui.modules.sessions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Browser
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
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.sessions.aftersession.AfterSessionActivity
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.utils.BASE_WEB_APP_URL
import com.evleno.app.shared.viewModel.VideoRoomViewModel
import org.json.JSONObject

class VideoRoomActivity : AppCompatActivity() {

    private val viewModel: VideoRoomViewModel by viewModels()

    /**
     * Read from the launching intent's extras on first access; the !! throws if the key is absent,
     * so the activity must be started with the extras newIntent puts in.
     */
    private val sessionId: String by lazy {
        intent.extras?.getString(KEY_SESSION_ID, null)!!
    }

    private val token: String by lazy {
        intent.extras?.getString(KEY_TOKEN, null)!!
    }

    /**
     * Only the in-app URL carries the skipMediaPermissionPrompt query; the external browser gets
     * externalStartUrl without it.
     */
    private val startUrl: String by lazy { "$BASE_WEB_APP_URL/video/$sessionId?skipMediaPermissionPrompt" }
    private val externalStartUrl: String by lazy { "$BASE_WEB_APP_URL/video/$sessionId" }

    /**
     * Matched by case-insensitive substring in doUpdateVisitedHistory, so a longer URL still
     * counts, e.g. ".../session-feedback/42?x=1" contains ".../session-feedback/42".
     */
    private val allowedUrls: List<String> by lazy {
        listOf(
            "$BASE_WEB_APP_URL/video/$sessionId?skipMediaPermissionPrompt",
            "$BASE_WEB_APP_URL/success-session/$sessionId",
            "$BASE_WEB_APP_URL/session-feedback/$sessionId",
        )
    }

    private val webView: WebView by lazy { findViewById(R.id.wv_video_room) }
    private val backButton: AppCompatImageButton by lazy { findViewById(R.id.button_back) }
    private val buttonOpenInBrowser: AppCompatImageButton by lazy { findViewById(R.id.button_open_in_browser) }
    private val loaderView: CircularProgressIndicator by lazy { findViewById(R.id.cpi_video_room) }

    /**
     * Flips to true on the first token write in onPageFinished; later loads only hide the loader
     * instead of reloading again.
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
            getString(R.string.video_room_open_in_browser_button_tootip_text)
        )
        // Opens the room outside the app with the token as an Authorization header, records the
        // action in the view model, then closes this screen.
        buttonOpenInBrowser.setOnClickListener {
            openInExternalBrowser(
                url = externalStartUrl,
                token = token
            )
            viewModel.onOpenInBrowser()
            finish()
        }

        // After 5000 ms a long click is simulated on the button, which shows the tooltip set just
        // above.
        Handler(Looper.getMainLooper()).postDelayed({
            buttonOpenInBrowser.performLongClick()
        }, 5000)

        // Show progress indicator
        loaderView.isVisible = true

        checkPermissions()
    }

    private fun checkPermissions() {
        val permissions = listOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
        )

        // Each permission is paired with its checkSelfPermission result; the index in the triple
        // is not read below.
        val permissionsGrantedMap: List<Triple<Int, String, Int>> = permissions.mapIndexed { index, permission -> Pair(index, permission) }
            .map {
                Triple(it.first, it.second, ContextCompat.checkSelfPermission(this, it.second))
            }

        val permissionsNotGranted = permissionsGrantedMap
            .filter { it.third != PackageManager.PERMISSION_GRANTED }
            .map { it.second }
            .toTypedArray()

        // The loader is hidden while the system dialog is up; setupUI shows it again once the
        // permissions are granted.
        if (permissionsNotGranted.isNotEmpty()) {
            loaderView.isGone = true
            ActivityCompat.requestPermissions(
                this,
                permissionsNotGranted,
                1
            )
        } else {
            setupUI()
        }
    }

    override fun onDestroy() {
        // The cache is cleared and the WebView destroyed before super.onDestroy.
        webView.clearCache(true)
        webView.destroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // all() is true for an empty grantResults, so a request that returns no results also goes
        // on to setupUI.
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            setupUI()
        } else {
            val permissionStatusMap = permissions.mapIndexed { index, permission -> Pair(permission, grantResults[index]) }

            // The text depends on which names appear in the permissions array, not on their grant
            // results: if both CAMERA and RECORD_AUDIO were requested, the first branch wins
            // whichever one was denied.
            val message = when {
                permissionStatusMap.any { it.first == Manifest.permission.CAMERA }
                        && permissionStatusMap.any { it.first == Manifest.permission.RECORD_AUDIO } ->
                    "Camera and Microphone permissions must be enabled from system settings"
                permissionStatusMap.any { it.first == Manifest.permission.CAMERA } ->
                    "Camera permissions must be enabled from system settings"
                permissionStatusMap.any { it.first == Manifest.permission.RECORD_AUDIO } ->
                    "Microphone permissions must be enabled from system settings"
                else -> "Missing permissions must be enabled from system settings"
            }
            ColorSnackbar.makeNegative(
                activity = this,
                text = message,
                duration = 10000
            ).show()
        }
    }

    /**
     * Reached from both permission paths. It shows the loader again because checkPermissions may
     * have hidden it.
     */
    private fun setupUI()  {
        loaderView.isVisible = true
        setUpWebViewDefaults()
        webView.loadUrl(startUrl)
    }

    private fun openInExternalBrowser(url: String, token: String) {
        val extra = bundleOf("Authorization" to "Bearer $token")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.putExtra(Browser.EXTRA_HEADERS, extra)
        startActivity(intent)
    }

    private fun isAppOrigin(uri: Uri): Boolean {
        val base = Uri.parse(BASE_WEB_APP_URL)
        return uri.scheme.equals(base.scheme, true) &&
            uri.host.equals(base.host, true) &&
            uri.port == base.port
    }

    private fun setUpWebViewDefaults() {
        webView.apply {
            clearCache(true)
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            settings.domStorageEnabled = true
            settings.allowContentAccess = true
            settings.mediaPlaybackRequiresUserGesture = false

            // Remote WebView debugging is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )

            webViewClient = object : WebViewClient() {
                // Called for every history change, reloads included (isReload is not checked), so
                // this acts as the navigation guard.
                override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    println("doUpdateVisitedHistory URL -> $url")

                    // redirecting to the after session screen
                    if (url.contains("$BASE_WEB_APP_URL/after-session-uplift")) {
                        finish()
                        startActivity(Intent(this@VideoRoomActivity, AfterSessionActivity::class.java))
                    }

                    // Allowed URLs are left alone, the sign-in page is sent back to startUrl, and
                    // any other URL closes the activity.
                    val matchesUrl = allowedUrls.any { url.contains(it, true) }

                    if (matchesUrl) {
                        return
                    } else if (url.contains(URL_LOG_IN)) {
                        view.loadUrl(startUrl)
                    } else {
                        finish()
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // The localStorage writes are skipped for pages outside the app's own origin,
                    // so the token is only written into app pages.
                    if (!isAppOrigin(Uri.parse(url))) {
                        return
                    }
                    webView.evaluateJavascript("localStorage.setItem(\"isMobileApp\", \"true\");") {

                    }

                    // the token is quoted as a JS string literal
                    val authJs = "localStorage.setItem(\"UserAuthMobile\", ${JSONObject.quote(token)});"

                    // The callback is moved onto the UI thread before touching reloaded and the
                    // loader. The first completed write reloads the page so it starts with the
                    // token in storage, and the next app-origin load hides the loader.
                    webView.evaluateJavascript(authJs) { result ->
                        runOnUiThread {
                            println("evaluateJavascript")
                            println(result)
                            if (!reloaded) {
                                reloaded = true
                                println("evaluateJavascript - reload")
                                view.reload()
                            } else {
                                loaderView.isGone = true
                                println("evaluateJavascript not reload")
                            }
                        }
                    }
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onPermissionRequest(request: PermissionRequest) {
                    runOnUiThread {
                        println("PermissionRequest\norigin${request.origin}\n${request.resources}, ")
                        // Every requested media resource is granted when the page's origin matches
                        // the app's origin; all other origins are denied.
                        if (isAppOrigin(request.origin)) {
                            request.grant(request.resources)
                        } else {
                            request.deny()
                        }
                    }
                }
            }

            val cookieManager: CookieManager = CookieManager.getInstance()
            // Third-party cookies are accepted for this WebView.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    companion object {
        private const val KEY_SESSION_ID = "sessionId"
        private const val KEY_TOKEN = "token"
        /**
         * Matched as a substring in doUpdateVisitedHistory, which then loads startUrl instead of
         * closing.
         */
        private val URL_LOG_IN = "$BASE_WEB_APP_URL/signin"

        fun newIntent(context: Context, session: Session, token: String): Intent {
            // If the session is to open in a browser and has a roomUrl, a plain VIEW intent for
            // that URL is returned and this activity is not used. Otherwise the id and token
            // extras that the lazy fields read are put into the intent.
            return if (session.shouldOpenInBrowser() && session.roomUrl != null) {
                Intent(Intent.ACTION_VIEW, Uri.parse(session.roomUrl))
            } else {
                Intent(
                    context, VideoRoomActivity::class.java
                ).apply {
                    putExtra(KEY_SESSION_ID, session.id)
                    putExtra(KEY_TOKEN, token)
                }
            }
        }
    }
}
