/*
 * Holds the terms text Gson reads from the JSON key description, or null if absent.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TermsAndConditionsResponse {
    @Expose
    @SerializedName("description")
    var description: String? = null

}
