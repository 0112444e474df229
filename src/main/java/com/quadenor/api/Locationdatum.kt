package com.quadenor.api

/**
 * No fields: BaseResponse.locationdata is never read.
 */
class Locationdatum
