package adnetwork

import android.app.Activity
import android.util.Log

/**
 * Stand-in for the ad network behind MainActivity.showAdsFull. No ad network is reached here: a
 * request is only logged and no ad is shown.
 */
object FullScreenAd {
    fun show(activity: Activity, placement: Int) {
        Log.i("FullScreenAd", "no ad network: nothing shown for placement $placement on ${activity.localClassName}")
    }
}
