/*
 * Empty type, so any fields in a decoded response are dropped.
 */
package com.quadenor.data.model

class GetPriceOfficeMove
