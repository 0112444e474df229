/*
 * Holds one FAQ entry. Gson fills the privately settable texts, while click stays publicly mutable
 * and starts false.
 */
package com.quadenor.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Faq {
    @Expose
    @SerializedName("answer")
    var answer: String? = null
        private set

    @Expose
    @SerializedName("question")
    var question: String? = null
        private set
    var click: Boolean? = false
}
