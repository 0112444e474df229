/*
 * Holds registration details, exposing some constructor arguments under snake_case property names.
 */
package com.quadenor.data.requestData

class RegisterParams(val user_id: String, firstName: String, lastName: String, val email: String, val companyName: String, val code: String, val phoneNumber: String, accountType: String, val password: String){
    val first_name = firstName
    val last_name = lastName
    val account_type = accountType
    /**
     * Copies password, so the two properties always hold the same value.
     */
    val password_confirmation = password
}
