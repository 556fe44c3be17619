package com.belretec.messenger.support

import android.os.Parcel
import android.os.Parcelable

/**
 * @param name Display name
 * @param avatarUrl Avatar URL, may be null
 * @param type Agent type; "chatbot" marks a bot
 */
data class AgentInfo(val name: String, val avatarUrl: String?, val type: String?) : Parcelable {
    /**
     * Exact, case-sensitive match, so a null or any other type is not a chatbot.
     */
    val isChatbot: Boolean get() = type == "chatbot"

    /**
     * Write order must match createFromParcel: name, avatarUrl, type.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(avatarUrl)
        out.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AgentInfo> {
        /**
         * name is read with !!, so a null there throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            AgentInfo(parcel.readString()!!, parcel.readString(), parcel.readString())

        override fun newArray(size: Int) = Array<AgentInfo?>(size) { null }
    }
}
