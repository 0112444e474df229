package com.quadenor.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.quadenor.R
import com.quadenor.TestSupport
import com.quadenor.ui.dashboard.MainActivity
import com.quadenor.ui.dashboard.dashboard.DashboardFragment
import com.quadenor.ui.login.LoginAcivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** What this package's tests share: MainActivity as the user reaches it, its tabs, and drawn lists. */
object MainSupport {
    val app get() = RuntimeEnvironment.getApplication()

    fun main(from: String? = null): MainActivity {
        val intent = Intent(app, MainActivity::class.java)
        if (from != null) intent.putExtra("From", from)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** A guest as the login screen's skip makes one; answers the MainActivity it starts. */
    fun guest(): MainActivity {
        val login = Robolectric.buildActivity(LoginAcivity::class.java).setup().get()
        login.findViewById<View>(R.id.skip).performClick()
        val next = shadowOf(login).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /** Lets a few frames pass, so lists lay out their rows. */
    fun frames() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    fun destination(a: MainActivity) = a.findNavController(R.id.nav_host_fragment).currentDestination?.id

    fun fragment(a: Activity): Fragment =
        (a as MainActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    /** Waits until the dashboard has its answer (its service cards exist), then draws them. */
    fun dashboard(a: MainActivity): DashboardFragment {
        TestSupport.waitUntil(what = "dashboard") { (fragment(a) as? DashboardFragment)?.binding?.recyService?.adapter != null }
        frames()
        return fragment(a) as DashboardFragment
    }

    fun rows(rv: RecyclerView): List<View> {
        frames()
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** GETs an app endpoint as the given user's token and answers its JSON envelope. */
    fun get(path: String, token: String): JsonObject {
        val con = URL("${TestSupport.SERVER}/quadenor/api/user/$path").openConnection() as HttpURLConnection
        con.setRequestProperty("Authorization", "Bearer $token")
        return con.inputStream.use { Gson().fromJson(it.reader(), JsonObject::class.java) }
    }

    /** A profile picture, sent as the profile screen sends it (multipart). */
    fun uploadImage(token: String) {
        val b = "----b"
        val con = URL(TestSupport.SERVER + "/quadenor/api/user/updateProfile").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.setRequestProperty("Authorization", "Bearer $token")
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=$b")
        val png = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        con.outputStream.use {
            it.write("--$b\r\nContent-Disposition: form-data; name=\"image\"; filename=\"me.png\"\r\nContent-Type: image/png\r\n\r\n".toByteArray())
            it.write(png)
            it.write("\r\n--$b--\r\n".toByteArray())
        }
        org.junit.Assert.assertEquals(0, con.inputStream.use { com.google.gson.JsonParser.parseReader(it.reader()).asJsonObject["ErrorCode"].asInt })
    }

    /** True once [image] shows something other than the layout's placeholder (what Glide loaded). */
    fun loaded(image: ImageView) =
        image.drawable != null && image.drawable.constantState != ContextCompat.getDrawable(app, R.drawable.res_group_7781)!!.constantState

    fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity
}
