// Stand-in for the Dixa Messenger SDK's log level (com.belretec.messenger.LogLevel), written from the
// app's DixaMessengerBuilderAndroid, which passes LogLevel.ALL to Configuration.Builder.setLogLevel.
// Called members only: ALL. With ALL the stand-in messenger logs what it does to logcat under the tag
// "DixaMessenger"; with no level set it logs nothing.
package com.belretec.messenger

enum class LogLevel {
    /** Log every step: init, credentials, requests to the chat server, pushes. */
    ALL,
}
