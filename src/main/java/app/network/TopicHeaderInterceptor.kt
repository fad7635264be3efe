/*
 * Rewrites each outgoing request's URL to append the topic id, locale language, Android SDK level,
 * app version, screen size name and density bucket as query parameters.
 */
package app.network

import android.os.Build
import app2.AppSettings
import de.elmenex.messeapp.core.tools.CoreUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale
import javax.inject.Inject

/**
 * This network interceptor adds the topic, language, OS version, client version and screen metrics
 * as query parameters to all outgoing requests.
 */
class TopicHeaderInterceptor @Inject constructor(private val topicManager: AppSettings) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // addQueryParameter appends rather than replaces, so a URL that already carries one of
        // these names ends up with both values.
        val url = request.url.newBuilder()
                .addQueryParameter("topic", topicManager.storageConfig.topicId)
                .addQueryParameter("lang", Locale.getDefault().language)
                .addQueryParameter("osversion", Build.VERSION.SDK_INT.toString())
                .addQueryParameter("clientversion", CoreUtils.getVersionName())
                .addQueryParameter("size", CoreUtils.getScreenSizeName())
                .addQueryParameter("density", CoreUtils.getDensityBucket())
                .build()
        // Only the URL is swapped; the method, headers and body carry over through newBuilder.
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
