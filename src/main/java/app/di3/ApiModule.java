/*
 * Builds the base URLs and HTTP clients for the backend and storage services, then turns them into
 * Retrofit service interfaces. backendBaseUrl and s3BaseUrl pick a host from the environment that
 * CoreUtils reports, and the path helpers append a topic id, language or other id to such a base.
 * newHttpClientBuilder yields a cached OkHttp builder that the JSON and XML webservice methods
 * share, and those methods add the topic header interceptor to it before building. A Retrofit
 * builder from createXmlRetrofitBuilder or createRetrofitBuilder still needs a base URL from one
 * of the create methods before build().
 */
package app.di3;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.update.json.JsonS3SeriesOfTopicsWebservice;
import de.elmenex.messeapp.core.update.json.JsonS3Webservice;
import de.elmenex.messeapp.core.update.json.JsonWebservice;
import de.elmenex.messeapp.core.update.xml.XmlWebservice;

import app.network.CacheControlInterceptor;
import app.network.ProgressInterceptor;
import app.network.TopicHeaderInterceptor;

import app2.StorageConfig;

import java.util.Locale;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import app.text.StringUtils;

public class ApiModule {

	String backendBaseUrl() {
		String environment = CoreUtils.getEnvironment();

		// dev: the emulator's host, or the server that the system property "dev.server" names
		if ("dev".equals(environment))
			return System.getProperty("dev.server", "http://10.0.2.2:8080/");
		else
			return StringUtils.format("https://%s.messebackend.example/", StringUtils.toLower(environment));
	}

	String buildTopicUrl(StorageConfig storageConfig, String backendBaseUrl) {
		return StringUtils.format("%s%s/", backendBaseUrl, storageConfig.getTopicId());
	}

	/**
	 * The device language, such as "de", goes through AppConfig.resolveLanguage, and the result
	 * becomes the path segment after the base. The locale is read on each call, so a URL built
	 * earlier keeps the older language.
	 */
	String languageUrl(String backendBaseUrl) {
		String deviceLanguage = Locale.getDefault().getLanguage();

		return StringUtils.format("%s%s/", backendBaseUrl, AppConfig.getInstance().resolveLanguage(deviceLanguage));
	}

	String s3BaseUrl() {
		String environment = CoreUtils.getEnvironment();

		// dev: the storage that the system property "dev.storage" names, when a run gives one
		if ("dev".equals(environment) && System.getProperty("dev.storage") != null)
			return System.getProperty("dev.storage");
		return StringUtils.format("https://messe.backend.%s.storage.example/", StringUtils.toLower(environment));
	}

	/**
	 * The REST helpers from here to qrCodeUrl share one pattern: the base, a fixed rest path, then
	 * the id and a trailing slash. With base B and topic 42, this gives Brest/sync/topic/42/, so B
	 * must already end in "/".
	 */
	String favoritesUrl(String backendBaseUrl, StorageConfig storageConfig) {
		return StringUtils.format("%srest/sync/topic/%s/favorites/", backendBaseUrl, storageConfig.getTopicId());
	}

	String sotUrl(String backendBaseUrl, String sotId) {
		return StringUtils.format("%srest/appdevice/sot/%s/", backendBaseUrl, sotId);
	}

	/**
	 * Uri.encode escapes the series id, so a "/" or space in it stays inside one path segment
	 * instead of adding segments.
	 */
	String seriesOfTopicsUrl(String webUrl, String seriesOfTopicsId) {
		return StringUtils.format("%sseriesoftopics/%s/", webUrl, Uri.encode(seriesOfTopicsId));
	}

	String seriesOfTopicsUserUrl(String backendBaseUrl, StorageConfig storageConfig) {
		return StringUtils.format("%srest/seriesoftopicsuser/topic/%s/", backendBaseUrl, storageConfig.getTopicId());
	}

	String ticketUrl(String backendBaseUrl, StorageConfig storageConfig) {
		return StringUtils.format("%srest/ticket/topic/%s/", backendBaseUrl, storageConfig.getTopicId());
	}

	String qrCodeUrl(String backendBaseUrl, StorageConfig storageConfig) {
		return StringUtils.format("%srest/qrcode/topic/%s/", backendBaseUrl, storageConfig.getTopicId());
	}

	String dynamicTopicScreenUrl(String webUrl) {
		return StringUtils.format("%sdynamictopicscreen/", webUrl);
	}

	/**
	 * Builds what the builder holds at the time of the call, so interceptors added to the same
	 * builder later are not in this client.
	 */
	okhttp3.OkHttpClient buildHttpClient(okhttp3.OkHttpClient.Builder httpClientBuilder) {
		return httpClientBuilder.build();
	}

	// client without a response cache
	okhttp3.OkHttpClient createHttpClient(ProgressInterceptor progressInterceptor) {
		// The progress interceptor is a network interceptor, so it sees each request that reaches
		// the server, and with no cache every request does.
		return new okhttp3.OkHttpClient.Builder()
				.cache(null)
				.addNetworkInterceptor(progressInterceptor)
				.build();
	}

	// 40 MB response cache in the app's cache directory
	okhttp3.OkHttpClient.Builder newHttpClientBuilder(Context context, CacheControlInterceptor cacheControlInterceptor, ProgressInterceptor progressInterceptor) {
		// The 40L literal keeps the size arithmetic in long: 40 × 1024 × 1024 = 41,943,040 bytes.
		okhttp3.Cache cache = new okhttp3.Cache(context.getCacheDir(), 40L * 1024 * 1024);

		// The cache-control interceptor is an application interceptor, so it runs once per call
		// before the cache is consulted, while the progress interceptor runs only for requests
		// that go to the network. The builder is returned unbuilt so callers can still add
		// interceptors.
		return new okhttp3.OkHttpClient.Builder()
				.cache(cache)
				.addInterceptor(cacheControlInterceptor)
				.addNetworkInterceptor(progressInterceptor);
	}

	Retrofit.Builder createXmlRetrofitBuilder(okhttp3.OkHttpClient httpClient) {
		return new Retrofit.Builder()
				.client(httpClient)
				.addConverterFactory(SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy())));
	}

	XmlWebservice createXmlWebservice(Retrofit.Builder xmlRetrofitBuilder, okhttp3.OkHttpClient.Builder httpClientBuilder, TopicHeaderInterceptor topicHeaderInterceptor, String backendBaseUrl) {
		// This runs on the caller's own builder before build(), so the client built below includes it,
		// and the caller's builder keeps the change.
		httpClientBuilder.addInterceptor(topicHeaderInterceptor);

		// client(...) replaces the client that createXmlRetrofitBuilder set, so XML calls use the
		// cached client with the topic header built above.
		return xmlRetrofitBuilder
				.client(httpClientBuilder.build())
				.baseUrl(backendBaseUrl)
				.build()
				.create(XmlWebservice.class);
	}

	Retrofit.Builder createRetrofitBuilder(okhttp3.OkHttpClient.Builder httpClientBuilder) {
		// The client is built now and holds only what the builder had at this moment.
		// createJsonWebservice later puts its own client in place of this one.
		okhttp3.OkHttpClient httpClient = httpClientBuilder.build();
		ObjectMapper objectMapper = new ObjectMapper();
		// Unknown JSON fields are ignored instead of failing the parse, and an unknown enum value
		// maps to the constant marked @JsonEnumDefaultValue.
		objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		objectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);

		return new Retrofit.Builder()
				.client(httpClient)
				.addConverterFactory(JacksonConverterFactory.create(objectMapper));
	}

	JsonWebservice createJsonWebservice(Retrofit.Builder retrofitBuilder, okhttp3.OkHttpClient.Builder httpClientBuilder, TopicHeaderInterceptor topicHeaderInterceptor, String backendBaseUrl) {
		// Same order as in createXmlWebservice: the interceptor goes on the shared builder before
		// build(), and the builder keeps it.
		httpClientBuilder.addInterceptor(topicHeaderInterceptor);

		return retrofitBuilder
				.client(httpClientBuilder.build())
				.baseUrl(backendBaseUrl)
				.build()
				.create(JsonWebservice.class);
	}

	/**
	 * The given client replaces any client already on the builder, and no topic header interceptor
	 * is added here.
	 */
	JsonS3SeriesOfTopicsWebservice createJsonS3SeriesOfTopicsWebservice(Retrofit.Builder retrofitBuilder, okhttp3.OkHttpClient httpClient, String baseUrl) {
		return retrofitBuilder
				.baseUrl(baseUrl)
				.client(httpClient)
				.build()
				.create(JsonS3SeriesOfTopicsWebservice.class);
	}

	/**
	 * Sets no client, so the service uses whichever client the builder already holds, such as the
	 * one from createRetrofitBuilder.
	 */
	JsonS3Webservice createJsonS3Webservice(Retrofit.Builder retrofitBuilder, String baseUrl) {
		return retrofitBuilder
				.baseUrl(baseUrl)
				.build()
				.create(JsonS3Webservice.class);
	}

	JsonS3Webservice createJsonS3WebserviceWithClient(Retrofit.Builder retrofitBuilder, okhttp3.OkHttpClient httpClient, String baseUrl) {
		return retrofitBuilder
				.baseUrl(baseUrl)
				.client(httpClient)
				.build()
				.create(JsonS3Webservice.class);
	}

}
