/*
 * Shows a chat screen with one receiver. When the view is created it reads the receiver's Person
 * record from the activity's realm and seeds the muted flag from it. After the views are bound it
 * embeds a message list page item in the chat container and wires an input box capped at 200
 * characters to a send button that hands text to the chat manager. A menu entry toggles muting
 * through the chat manager in a coroutine and swaps the list for a muted notice on success.
 * Coroutines run on a logging scope whose children are cancelled when the view is destroyed.
 */
package app.content

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.chat.ChatManager
import app.chat2.ChatMessageListPageItem
import logging.createLoggingScope
import app.persistence.Person
import app.realm.FavoriteStore
import app.listconfig.ScrollListener
import app.text.StringUtils
import app.util.makeInvisible
import app.util.show
import app2.App
import app2.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.elmenex.messeapp.core.list.PageItemEmbedder
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.kotlin.where
import kotlinx.android.synthetic.main.fragment_chat.*
import kotlinx.android.synthetic.main.fragment_chat.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import kotlin.coroutines.CoroutineContext

@EFragment(resName = "fragment_chat")
open class ChatFragment : BasePageFragment(), CoroutineScope {

    /**
     * Fragment argument used as the realmId lookup key, set on each built list item and passed to
     * the send and mute calls.
     */
    @FragmentArg lateinit var receiverId: String
    lateinit var person: Person
    /**
     * Seeded from the Person in onCreateView and flipped only after a mute call reports success.
     */
    var muted: Boolean = false

    /**
     * Backs coroutineContext, so every bare launch in this fragment runs here.
     */
    private val scope = createLoggingScope("ChatMessageListPageItem")

    private lateinit var embedder: PageItemEmbedder
    private lateinit var chatMessageListPageItem: ChatMessageListPageItem

    private val messageService: ChatManager = App.component.getAdServer()

    override fun getPageTitle(): String? {
        return when {
            person == null -> {
                finishPage()
                null
            }
            else -> {
                person.displayName
            }
        }
    }

    /**
     * Dims the input and counter to 0.4 alpha and the button background to 100 of 255; enableInput
     * restores 1 and 255.
     */
    private fun disableInput() {
        input_message.isEnabled = false
        input_message.alpha = 0.4f
        chat_textview.alpha = 0.4f
        chat_send_button.isEnabled = false
        chat_send_button.background.alpha = 100
    }

    private fun enableInput() {
        input_message.isEnabled = true
        input_message.alpha = 1f
        chat_textview.alpha = 1f
        chat_send_button.isEnabled = true
        chat_send_button.background.alpha = 255
    }

    /**
     * Only an empty string is skipped here, and the field is cleared only after sendMessage
     * returns.
     */
    private fun onSendClicked(view: View) {
        val message = input_message.text.toString()
        if (message.isNotEmpty()) {
            messageService.sendMessage(message, receiverId)
            input_message.text.clear()
        }
    }

    /**
     * Runs after the views are bound; without a fragment manager it returns early and leaves
     * embedder and the list item uninitialised.
     */
    @AfterViews
    fun setupViews() {
        val fragmentManager = fragmentManager ?: return
        embedder = PageItemEmbedder(activity, fragmentManager)

        // The provider reads btn_scrollToBottom again on each scroll event instead of capturing
        // one view.
        val scrollListener = FabScrollListener { btn_scrollToBottom }
        chatMessageListPageItem = App.component.getUserStore().chatMessageListPageItem().setPageState(scrollListener).build()
        chatMessageListPageItem.receiverId = receiverId
        embedder.embedVisiblePageItem(chatMessageListPageItem, R.id.chat_container)

        // Starts hidden; FabScrollListener shows it on upward scrolls and hides it on downward
        // ones.
        btn_scrollToBottom.hide()
        btn_scrollToBottom.setOnClickListener {
            // Rebuild and re-embed the message list
            chatMessageListPageItem = App.component.getUserStore().chatMessageListPageItem().setPageState(scrollListener).build()
            chatMessageListPageItem.receiverId = receiverId
            embedder.embedVisiblePageItem(chatMessageListPageItem, R.id.chat_container)
        }

        // Keeps the counter and send button in step with the text; the apply block runs both
        // updates once so they match the field before any typing.
        object : TextWatcher {
            val MAX_LENGTH = 200

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateCharCounter()
                updateSendButton()
            }

            fun updateCharCounter() {
                // For example, 37 characters show as "37 / 200".
                chat_textview.text = String.format("%d / %d", input_message.length(), MAX_LENGTH)
            }

            fun updateSendButton() {
                // Whitespace-only text counts as blank, so the button stays disabled and
                // onSendClicked is not reached through it.
                if (StringUtils.isBlank(input_message.text)) {
                    chat_send_button.isEnabled = false
                    chat_send_button.background.alpha = 100
                } else {
                    chat_send_button.isEnabled = true
                    chat_send_button.background.alpha = 255
                }
            }
        }.apply {
            updateCharCounter()
            updateSendButton()
            input_message.addTextChangedListener(this)
            // The length filter caps input at MAX_LENGTH, so the counter never goes past "200 /
            // 200".
            input_message.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        }

        input_message.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_chat, menu)

        val item = menu.findItem(R.id.action_mute_conversation)
        // Applies the muted flag read in onCreateView to the menu title and the layout.
        updateMuteUi(item, muted)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_mute_conversation -> {
                // Returns true without doing anything while the fragment is detached, since the
                // dialog needs an activity.
                if (context == null) return true

                val progress = ProgressDialog.show(activity, "", CoreUtils.getString(R.string.please_wait))
                launch {
                    // Deadline for the dialog: if the call returns after 250 ms, delay waits
                    // another 450 ms; if it takes 900 ms, there is no delay.
                    val nextTimeout = System.currentTimeMillis() + 700

                    val success = messageService.setConversationMuteStatus(
                        receiverId,
                        !muted
                    )

                    // Keep the progress dialog visible for at least 700 ms
                    val now = System.currentTimeMillis()
                    if (now < nextTimeout) {
                        delay(nextTimeout - now)
                    }

                    // invokeOnCompletion below dismisses the dialog again, so it also closes if
                    // the coroutine is cancelled or throws before reaching this line.
                    progress.dismiss()

                    // On failure the flag and the menu keep their old state.
                    if (success) {
                        muted = !muted
                        refreshMuteMenu(item)
                    }
                }.invokeOnCompletion { progress.dismiss() }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        view.chat_send_button.setOnClickListener { onSendClicked(it) }
        // This empty listener is replaced by the one set in setupViews.
        view.findViewById<View>(R.id.btn_scrollToBottom).setOnClickListener { }

        val topicRealm = activity.realm
        // The !! throws when no Person has this realmId; person must be set here before
        // getPageTitle or the menu use it.
        person = topicRealm.where<Person>()
            .equalTo("realmId", receiverId)
            .findFirst()!!
        muted = person.isMuted()

        val defaultRealm = activity.defaultRealm
        FavoriteStore.builder().setRealm(defaultRealm).build()

        return view
    }

    override fun onDestroyView() {
        // Cancels running mute coroutines but keeps the scope usable, so a recreated view can
        // launch again.
        scope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    private fun refreshMuteMenu(item: MenuItem) {
        updateMuteUi(item, muted)
    }

    /**
     * When muted, hides the list with makeInvisible, shows the muted notice and disables input;
     * when not muted, it does the reverse.
     */
    private fun updateMuteUi(item: MenuItem, isMuted: Boolean) {
        if (isMuted) {
            item.setTitle(R.string.unmute_conversation)
            view?.findViewById<FrameLayout>(R.id.chat_container)?.makeInvisible()
            view?.findViewById<LinearLayout>(R.id.chat_layout_muted_info)?.show()
            disableInput()
        } else {
            item.setTitle(R.string.mute_conversation)
            view?.findViewById<LinearLayout>(R.id.chat_layout_muted_info)?.makeInvisible()
            view?.findViewById<FrameLayout>(R.id.chat_container)?.show()
            enableInput()
        }

        chat_send_button.isEnabled = false
        chat_send_button.background.alpha = 100
    }

    /**
     * Satisfies CoroutineScope by delegating to scope.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * A positive dy hides the button and a negative dy shows it, each only when its shown state
     * differs; a null button is ignored.
     */
    class FabScrollListener(private val fabProvider: () -> FloatingActionButton?) : ScrollListener {
        private var enabled = true

        override fun onScrolled(dx: Int, dy: Int) {
            if (!enabled) return

            val fab = fabProvider()
            if (dy > 0 && fab?.isShown == true) {
                fab.hide()
            }
            if (dy < 0 && fab?.isShown == false) {
                fab.show()
            }
        }

        companion object
    }
}
