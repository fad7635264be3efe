package topics

/**
 * Posted when the app switches to another topic, so that holders of the topic realms reopen them.
 */
class TopicSwitchedEvent
