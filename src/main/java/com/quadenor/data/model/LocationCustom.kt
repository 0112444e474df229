/*
 * Pairs origin and destination addresses with string coordinates. All fields are mutable, the
 * class is Serializable, and it carries no Gson annotations.
 */
package com.quadenor.data.model

import java.io.Serializable

class LocationCustom : Serializable {
    var fromAddress: String? = null
    var fromLatitude: String? = null
    var fromLongitude: String? = null
    var toAddress: String? = null
    var toLatitude: String? = null
    var toLongitude: String? = null
}
