// Stand-in for the uni-app host runtime (io.dcloud.uts): the host activity and the activity-result callbacks.
package io.dcloud.uts

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object UTSAndroid {
    internal var uniActivity: Activity? = null
    internal val resultCallbacks = ArrayList<(Int, Int, Intent?) -> Unit>()

    fun getUniActivity(): Activity? {
        return uniActivity
    }

    fun onAppActivityResult(callback: (Int, Int, Intent?) -> Unit) {
        resultCallbacks.add(callback)
    }

    fun offAppActivityResult(callback: (Int, Int, Intent?) -> Unit) {
        resultCallbacks.remove(callback)
    }
}

/**
 * The host's activity: it registers itself as the uni activity and hands each result to the callbacks.
 */
open class UniHostActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UTSAndroid.uniActivity = this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A copy: a callback may take itself off while the results are handed out.
        for (cb in ArrayList(UTSAndroid.resultCallbacks)) {
            cb(requestCode, resultCode, data)
        }
    }
}
