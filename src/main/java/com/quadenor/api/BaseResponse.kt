/*
 * Gson-annotated envelope that every ApiService reply is decoded into, with the typed payload
 * under "Data" and error texts and code beside it.
 */
package com.quadenor.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseResponse<T> {

    @SerializedName("Messsage")
    @Expose
    var newerrormessage: String? = null

    @SerializedName("Message")
    @Expose
    var error: String? = null

    @SerializedName("error")
    @Expose
    var message: List<String>? = null

    @SerializedName("Data")
    @Expose
    var data: T? = null

    /**
     * Starts empty, so it stays empty rather than null when the reply lacks this key.
     */
    @SerializedName("locationdata")
    @Expose
    val locationdata:ArrayList<Locationdatum> = ArrayList()

    @SerializedName("ErrorCode")
    @Expose
    var errorcode: Int? = null
}
