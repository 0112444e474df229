/*
 * Bundles the FAQ list and help content from Gson. Both setters are private, so other code can
 * only read them.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HelpAndSupportResponse {
    @Expose
    @SerializedName("faqs")
    var faqs: List<Faq>? = null
        private set

    @Expose
    @SerializedName("help")
    var help: HelpContent? = null
        private set
}
