/*
 * Push token, push topics, endpoint ARN and sotUserId for the app device; each defaults to null,
 * and unknown JSON fields are ignored.
 */
package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AppDeviceRequest(
    var pushNotificationToken: String? = null,
    var pushNotificationTopics: List<String>? = null,
    var awsPushNotificationEndpointArn: String? = null,
    var sotUserId: String? = null,
)
