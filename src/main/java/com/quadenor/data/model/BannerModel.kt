package com.quadenor.data.model

/**
 * No fields: DashboardResponse.banners is never read, so any JSON object fits.
 */
class BannerModel
