/*
 * Carries a login's country code and phone number, both read-only.
 */
package com.quadenor.data.requestData

class LoginParams(countryCode: String, val phone_number:String){
    /**
     * Exposes the constructor's countryCode under the name country_code.
     */
    val country_code = countryCode
}
