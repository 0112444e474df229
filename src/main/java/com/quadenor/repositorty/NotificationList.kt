/*
 * Reads the USER_ID string stored through PreferenceHelper for the given context, then requests
 * the notification list with that id, so the id must be saved before this is called.
 */
package com.quadenor.repositorty

import android.content.Context
import com.quadenor.api.ApiHelper
import com.quadenor.util.PreferenceHelper

suspend fun notificationList(context: Context) = ApiHelper.apiService.notificationList(PreferenceHelper.with(context).getString("USER_ID"));
