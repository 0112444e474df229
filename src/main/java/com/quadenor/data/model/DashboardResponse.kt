/*
 * Maps the dashboard payload from Gson into the user, recent activity text, account type,
 * verification flag and banners. Unlike several sibling models, it does not implement
 * Serializable.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DashboardResponse {
    @Expose
    @SerializedName("user")
    var user: UserDetails? = null

    @Expose
    @SerializedName("recent_activity")
    var recentActivity: String? = null

    @Expose
    @SerializedName("account_type")
    var account_type: String? = null

    /**
     * This is a nullable Boolean, so an absent key gives null, which differs from false.
     */
    @Expose
    @SerializedName("is_verified")
    var is_verified: Boolean? = null

    @Expose
    @SerializedName("banners")
    var banners: List<BannerModel>? = null
}
