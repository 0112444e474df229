// A plain stand-in of the Google Maps SDK's SupportMapFragment (play-services-maps) for this app's
// host here, Robolectric, where the real renderer needs the Play services app: an androidx Fragment
// with an empty FrameLayout and a recording GoogleMap (see GoogleMap.kt).
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {

    private val pending = ArrayList<OnMapReadyCallback>()

    /** The map of this fragment's view; null until the view exists (test-facing). */
    var googleMap: GoogleMap? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = FrameLayout(inflater.context)
        googleMap = GoogleMap(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deliver()
    }

    /** Calls back on the main thread once the view exists (later, never from inside this call). */
    fun getMapAsync(callback: OnMapReadyCallback) {
        pending.add(callback)
        if (view != null) deliver()
    }

    private fun deliver() {
        val map = googleMap ?: return
        val callbacks = ArrayList(pending)
        pending.clear()
        val handler = Handler(Looper.getMainLooper())
        for (callback in callbacks) {
            handler.post { callback.onMapReady(map) }
        }
    }
}
