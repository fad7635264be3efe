// Stands in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/fragment_chat.xml on a View (kotlinx.android.synthetic.main.fragment_chat.view.*),
// which this build has no plugin for.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_chat.view

import android.view.View
import android.widget.Button
import app2.R

val View.chat_send_button: Button
    get() = findViewById(R.id.chat_send_button)
