/*
 * Shows a match analysis page in a web view when type is "1" or "2", and an empty state otherwise.
 * initData creates the web view once, attaches it to its container if it is detached, then
 * requests raw markup for the match id and type. The response is wrapped in a full HTML page,
 * written to a cache file and loaded from that file by URL. Views are looked up through a per-id
 * cache that onDestroyView empties, so lookups after the view is rebuilt find fresh views.
 */
package app.live.socket

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galnera.mylibrary.widget.StatefulLayout
import com.galnera.mylibrary.widget.TransLayout
import app.ui.base.BaseFragment
import app.media.AppUtils
import app.http.HttpClient
import app.http.ResponseHandler
import app.res.attrs.ViewIds
import org.ixtetia.livePlay.R
import org.ixtetia.livePlay.widget.webView.LoadWebView
import java.io.File
import java.io.FileWriter

class AnalysisFragment : BaseFragment() {

    var matchId: String? = null
    var type: String? = null
    private var webView: LoadWebView? = null
    /**
     * Maps view ids to views found under the root view; emptied by clearViews.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun clearViews() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int
        = R.layout.frag_analyst

    override fun initData() {
        if (type == "1" || type == "2") {
            if (webView == null) {
                webView = LoadWebView(activity)
            }
            // The parent check stops the same view being added twice when initData runs again,
            // since an Android view can have only one parent.
            if (webView?.parent == null) {
                val validContainer = findViewById(ViewIds.webContainer) as LinearLayout
                validContainer.addView(webView)
            }
            loadAnalysis(0)
        } else {
            (findViewById(ViewIds.analysisState) as TransLayout).showEmpty()
        }
    }

    // Looks a view up in the fragment's root view and caches it by id.
    fun findViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // On a miss nothing is cached, so a later call tries the lookup again.
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    fun releaseWebView() {
        try {
            val view = webView
            // The view is detached before it is stopped and destroyed; any exception in these
            // steps is swallowed.
            if (view != null && view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            webView?.stopLoading()
            webView?.clearCache(true)
            webView?.destroy()
        } catch (e: Exception) {
        }
    }

    fun loadAnalysis(i: Int) {
        // With matchId "5" and type "2" the path is "match/analysis/5-2"; a null field appears as
        // "null".
        HttpClient.getRaw(activity, "match/analysis/$matchId-$type", object : ResponseHandler {

            override fun onError(t: Any?) {
                val layout: StatefulLayout? = findViewById(ViewIds.analysisState) as TransLayout?
                layout?.showEmpty()
            }

            // Wraps the returned markup in a page, caches it and loads it from the file.
            override fun onReadData(result: Any) {
                val file = AppUtils.getWebCacheFile(activity!!, "html")
                if (!file.exists()) {
                    file.mkdirs()
                }
                val html: File = File(file, "cached.html")
                if (html.exists() && html.length() > 0) {
                    html.delete()
                }
                FileWriter(html, false).let {
                    // The inline style hides every checkbox input in the returned markup.
                    val page = "<!DOCTYPE html>\n<html>\n<head>\n    <meta charset=\"utf-8\">\n    <title></title>\n    <style>[type=checkbox]{display:none;}</style>\n</head>\n<body>\n$result\n</body>\n</html>"
                    it.write(page)
                    it.close()
                }
                // If onDestroy has already cleared webView, the file is still written but nothing
                // loads it.
                webView?.let {
                    it.setUrlAddress("file://" + html.absolutePath)
                }
            }
        })
    }

    fun setMatchParams(matchId: String?, type: String?) {
        this.matchId = matchId
        this.type = type
    }

    override fun initViews() {

    }

    override fun initListeners() {

    }

    override fun onDestroy() {
        super.onDestroy()
        webView = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
