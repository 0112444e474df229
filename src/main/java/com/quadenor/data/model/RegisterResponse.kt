/*
 * Empty type, so decoding a register reply into it keeps nothing.
 */
package com.quadenor.data.model

class RegisterResponse
