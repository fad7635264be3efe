/*
 * Renders a topic's detail page from the local realm: a collapsing header with its key visual, an
 * action button, a status line and a web view showing the topic's file. onCreateView looks the
 * topic up by the config id from the arguments, styles the screen with its color and wires the
 * button to handleTopicAction. That method either switches the app to the topic's storage config
 * or opens its store entry.
 */
package app.content

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.util.loadLocalFile
import app2.App
import app2.R
import app2.StorageConfig
import com.google.android.material.appbar.CollapsingToolbarLayout
import de.elmenex.messeapp.core.realm.garteto.TopicConfigType
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.JavascriptBridge
import topics.TopicDetailsScreen
import topics.GarteToTopic

class TopicDetailFragment : BasePageFragment() {

	/**
	 * A null topic, or any type other than INAPP and STORE, does nothing when the button is
	 * pressed.
	 */
	private fun handleTopicAction(topic: GarteToTopic?) {
		when (topic?.type) {
			TopicConfigType.INAPP -> {
				// The new storage config is saved first, then the activity starts, then data
				// checks are scheduled.
				val config = StorageConfig(topic.realmId)
				App.component.appSettings().setStorageConfig(config, true)

				// launch home activity
				val intent = Intent(context, App.instance.workerClass)
				startActivity(intent)
				App.instance.scheduleDataChecks()
			}
			TopicConfigType.STORE -> topic.playStoreLink?.run {
				// Example: for a link ending in ?id=com.example.app, startIndex points just past
				// id= and id becomes com.example.app. If the link has no id=, indexOf gives -1, so
				// startIndex - 3 is -1 and the lookup is skipped.
				val startIndex = this.indexOf("id=") + 3
				var startActivityIntent: Intent? = null
				if (startIndex - 3 != -1 && this.length >= startIndex) {
					val id = this.substring(startIndex)
					startActivityIntent = context?.packageManager?.getLaunchIntentForPackage(id)
				}
				// If the package is installed, its launch intent is started. Otherwise the link
				// itself is opened with ACTION_VIEW, but only when URLUtil accepts it as a URL.
				if (startActivityIntent != null) {
					startActivity(startActivityIntent)
				} else {
					val intent = Intent(Intent.ACTION_VIEW)
					if (URLUtil.isValidUrl(this)) {
						intent.data = Uri.parse(this)
						startActivity(intent)
					}
				}
			}
			else -> {}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		val view = inflater.inflate(R.layout.fragment_topic_detail, container, false)
		val configId = arguments?.getString(TopicDetailsScreen.topicConfigIdKey)
		// The topic may be null, so every later use goes through a safe call.
		val topic = pageActivity.realm.where(GarteToTopic::class.java).equalTo("realmId", configId).findFirst()
		val headerImage = view.findViewById<ImageView>(R.id.topic_header_image)
		val action = view.findViewById<Button>(R.id.topic_action_button)
		val web = view.findViewById<WebView>(R.id.topic_web_view)
		val status = view.findViewById<TextView>(R.id.topic_status_text)

		// set up webview
		web.addJavascriptInterface(JavascriptBridge(), "android")
		web.settings.allowFileAccess = true
		web.settings.javaScriptEnabled = true

		// setup collapsing toolbar
		val collapsing = view.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
		collapsing.title = topic?.title

		// Color.parseColor throws on strings it cannot read, such as anything other than forms
		// like #RRGGBB. A null color leaves the scrim, the button and the status bar unstyled.
		val primaryColor = topic?.ciColor?.run { Color.parseColor(this) }
		primaryColor?.run {
			collapsing.setContentScrimColor(this)
			action.setBackgroundColor(this)
			pageActivity.window.statusBarColor = this
		}

		val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
		pageActivity.setSupportActionBar(toolbar)
		pageActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

		// disable action button if necessary
		if ((topic?.type == TopicConfigType.STORE && topic.playStoreLink == null) || (topic?.type == TopicConfigType.INAPP && !topic.accessible)) {
			action.isEnabled = false
			action.setBackgroundColor(CoreUtils.getColorResource(R.color.topic_action_disabled))
			action.text = CoreUtils.getString(R.string.topic_action_unavailable)
		} else {
			action.isEnabled = true
			action.text = CoreUtils.getString(R.string.topic_action_available)
		}

		// set status text
		when(topic?.type) {
			TopicConfigType.INAPP -> status.text = CoreUtils.getString(R.string.topic_status_inapp)
			TopicConfigType.STORE -> status.text = CoreUtils.getString(R.string.topic_status_store)
			else -> status.visibility = View.GONE
		}

		// header image
		topic?.keyvisual?.let { headerImage.loadLocalFile(it) }
		action.setOnClickListener { handleTopicAction(topic) }

		// resize header image to 50% screen height
		DisplayMetrics().apply {
			pageActivity.windowManager.defaultDisplay.getMetrics(this)
			// For example, a display 1920 px tall gives a header 960 px tall.
			headerImage.layoutParams.height = (heightPixels * 0.5).toInt()
		}

		// load the topic's file into the web view
		topic?.file?.path?.let { web.loadUrl(CoreUtils.getFilesUrl() + it) }
		return view
	}
}
