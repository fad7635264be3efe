package app.chat2

import java.util.Date

/**
 * A row of the chat message list: a message or the header of a day. date orders and groups the
 * rows.
 */
abstract class ChatItem(val date: Date)

/**
 * Header above the messages of one day.
 */
class DateHeaderItem(date: Date) : ChatItem(date)

/**
 * A chat message; id is the message's id, or the local id of a message still waiting to be sent.
 */
abstract class MessageItem(val id: String?, val text: String?, date: Date) : ChatItem(date)

/**
 * A message of the conversation partner.
 */
class OtherMessageItem(id: String?, text: String?, date: Date) : MessageItem(id, text, date)

/**
 * A message of the user. confirmed is null for a sent message, false while it waits to be sent
 * and true when sending failed.
 */
class MyMessageItem(id: String?, text: String?, date: Date, var confirmed: Boolean? = null) : MessageItem(id, text, date) {

    /** Whether this is a local message that the backend has not confirmed. */
    val pending: Boolean
        get() = confirmed != null
}
