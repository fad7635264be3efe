// Stands in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/fragment_chat.xml on a View (kotlinx.android.synthetic.main.fragment_chat.view.*),
// which this build has no plugin for.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_chat.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app2.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

val View.input_message: EditText
    get() = findViewById(R.id.input_message)

val View.chat_textview: TextView
    get() = findViewById(R.id.chat_textview)

val View.chat_send_button: Button
    get() = findViewById(R.id.chat_send_button)

val View.btn_scrollToBottom: FloatingActionButton
    get() = findViewById(R.id.btn_scrollToBottom)
