/*
 * Carries user id, desk count, both endpoints and distance as non-null strings.
 */
package com.quadenor.data.requestData

class StoreOfficeMoveParams (
    val userId: String,
    val deskCount: String,
    val fromLat: String,
    val fromLong: String,
    val toLat: String,
    val toLong: String,
    val distance: String

)
