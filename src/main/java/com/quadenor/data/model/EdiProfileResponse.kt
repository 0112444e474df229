/*
 * An empty response type, so decoding into it discards every JSON field.
 */
package com.quadenor.data.model

class EdiProfileResponse
