// Stands in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/fragment_chat.xml (kotlinx.android.synthetic.main.fragment_chat.*), which this build
// has no plugin for.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_chat

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app2.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

val Fragment.input_message: EditText
    get() = requireView().findViewById(R.id.input_message)

val Fragment.chat_textview: TextView
    get() = requireView().findViewById(R.id.chat_textview)

val Fragment.chat_send_button: Button
    get() = requireView().findViewById(R.id.chat_send_button)

val Fragment.btn_scrollToBottom: FloatingActionButton
    get() = requireView().findViewById(R.id.btn_scrollToBottom)
