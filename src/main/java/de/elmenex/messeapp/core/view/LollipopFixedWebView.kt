/*
 * Creates a WebView whose context comes from createConfigurationContext with an empty
 * Configuration instead of the caller's context.
 */
package de.elmenex.messeapp.core.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
)
    : WebView(context.createConfigurationContext(Configuration()), attrs, defStyleAttr, defStyleRes)
