/*
 * Wraps a single nullable token for an online payment request.
 */
package com.quadenor.data.requestData

class OnlinePaymentParams {
    var token : String? = null
}
