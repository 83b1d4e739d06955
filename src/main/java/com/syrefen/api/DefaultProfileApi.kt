/*
 * Passes user-profile operations on to two remote services. The mobile service handles nearly
 * every call, and the content service supplies only the profile field groups. Every method runs
 * its call inside runApi, so all requests go through the same wrapper. Methods declared with a
 * block body and no return type drop whatever runApi gives back. Expression-bodied methods return
 * runApi's result. The class keeps no state of its own between calls.
 */
package com.syrefen.api

import com.syrefen.api.common.entities.formatDate
import com.syrefen.api.common.runApi
import com.syrefen.api.content.entities.ProfileFieldGroup
import com.syrefen.api.mobile.entities.AcceptanceData
import com.syrefen.api.mobile.entities.ConfirmNotificationRequest
import com.syrefen.api.mobile.entities.DeviceId
import com.syrefen.api.mobile.entities.Language
import com.syrefen.api.mobile.entities.NotificationsSettings
import com.syrefen.api.mobile.entities.Profile
import app.api.content.ContentApi
import java.io.File
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.service.MobileApi

/**
 * Default implementation of [UserProfileApi].
 */
class DefaultProfileApi(private val mobileApi: MobileApi,
                        private val contentApi: ContentApi) : UserProfileApi {

  /**
   * Writes the response body to outputFile inside runApi, so a failure while writing goes through
   * the same wrapper as a failed request.
   */
  override suspend fun requestProfileData(apiToken: String, outputFile: File) {
    runApi {
      val responseBody = mobileApi.profileData(apiToken)
      writeBodyToFile(responseBody, outputFile)
    }
  }

  override suspend fun getProfile(apiToken: String, authToken: String) = runApi {
    mobileApi.getProfile(apiToken, authToken)
  }

  /**
   * This overload asks for the profile with the given profileId rather than the one tied to the
   * tokens alone.
   */
  override suspend fun getProfile(apiToken: String,
                                  authToken: String,
                                  profileId: Long) = runApi {
    mobileApi.getProfileForUser(apiToken, authToken, profileId)
  }

  override suspend fun getProfileModel(contentPath: String): List<ProfileFieldGroup> = runApi {
    contentApi.getProfileFields(contentPath)
  }

  /**
   * The part is named "image", keeps the file's own name and is always labelled PNG, whatever the
   * file holds. Only imageUrl from the upload response is returned.
   */
  override suspend fun setProfilePhoto(file: File) = runApi {

    //Preparing files and multipart data
    val filePart = MultipartBody.Part.createFormData("image",
        file.name,
        file.asRequestBody("image/png".toMediaTypeOrNull()))

    mobileApi.uploadAvatar(filePart).imageUrl
  }

  override suspend fun getNotificationSettings() = runApi {
    mobileApi.getNotificationSettings()
  }

  override suspend fun getNotificationSettings(authToken: String,
                                               profileId: Long?, apiToken: String?) = runApi {
    // The per-user call is used only when both values are present. For example, profileId=5 with
    // apiToken=null falls back to the auth-token-only call, and profileId is ignored.
    if (profileId != null && apiToken != null) {
      mobileApi.getNotificationSettingsForUser(profileId, apiToken, authToken)
    } else {
      mobileApi.getNotificationSettingsWithAuth(authToken)
    }
  }

  override suspend fun confirmNotification(notificationId: String, eventId: Long, profileId: Long) {
    runApi {
      mobileApi.confirmNotification(ConfirmNotificationRequest(notificationId, eventId, profileId))
    }
  }

  override suspend fun setProfileLanguage(apiToken: String, authToken: String, language: String) {
      runApi {
          mobileApi.updateProfileLanguage(apiToken, authToken, Language(language))
      }
  }

  override suspend fun chown(profileId: Long, token: String, deviceId: String) {
    runApi {
      mobileApi.chownProfile(profileId, token, DeviceId(deviceId))
    }
  }

  override suspend fun acceptPrivacyPolicy(apiToken: String, authToken: String, acceptanceDate: Date) {
    runApi {
      // The date is sent as the string formatDate produces, wrapped in AcceptanceData.
      mobileApi.agreePrivacy(apiToken, authToken, AcceptanceData(formatDate(acceptanceDate, true, true)))
    }
  }

  override suspend fun setNotificationSettings(settings: NotificationsSettings) = runApi {
    mobileApi.updateNotificationSettings(settings)
  }

  override suspend fun updateProfile(apiToken: String, changes: List<Profile.ValueChange>) = runApi {
    mobileApi.updateProfile(apiToken, changes)
  }

  /**
   * The server's reply is discarded, so callers always get Unit back.
   */
  override suspend fun deleteProfile(apiToken: String) {
    runApi { mobileApi.deleteProfile(apiToken) }
  }

  override suspend fun hideProfile() {
    runApi { mobileApi.withdrawProfile() }
  }

  override suspend fun deleteProfilePhoto() {
    runApi { mobileApi.deleteAvatar() }
  }
}
