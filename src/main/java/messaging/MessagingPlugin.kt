package messaging

/** The messaging plug-in. */
class MessagingPlugin
