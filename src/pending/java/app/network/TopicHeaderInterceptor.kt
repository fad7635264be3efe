package app.network

import android.os.Build
import app2.AppSettings
import de.elmenex.messeapp.core.tools.CoreUtils
import ee.a0_2
import ee.i0_2
import java.util.Locale
import javax.inject.Inject

/**
 * This network interceptor adds the topic, language, OS version, client version and screen metrics
 * as query parameters to all outgoing requests.
 */
class TopicHeaderInterceptor @Inject constructor(private val topicManager: AppSettings) : a0_2 {
    override fun a(chain: a0_2.a_2): i0_2 {
        val request = chain.request()
        // Topic, language, SDK level, client version, screen size and density are read again on
        // every call, so a changed locale or topic applies to the next request.
        val url = request.k().p()
                .b("topic", topicManager.c().f())
                .b("lang", Locale.getDefault().language)
                .b("osversion", Build.VERSION.SDK_INT.toString())
                .b("clientversion", CoreUtils.getVersionName())
                .b("size", CoreUtils.getScreenSizeName())
                .b("density", CoreUtils.getDensityBucket())
                .c()
        // The request goes on with the extended URL and otherwise unchanged.
        return chain.d(request.h().l(url).b())
    }
}
