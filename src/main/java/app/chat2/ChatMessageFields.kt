package app.chat2

import app.persistence.ChatMessage
import app.realm.Favorite
import java.util.Date

/*
 * The chat page reads stored messages by what they mean. A received or sent message is dated by
 * its send date. A message waiting to be sent is kept as a Favorite: its text in name, its date in
 * date, its receiver in location and its sender in note (see ChatManager.sendMessage).
 */

internal val ChatMessage.timestamp: Date
    get() = sentDate

internal val Favorite.text: String?
    get() = name

internal val Favorite.timestamp: Date
    get() = date
