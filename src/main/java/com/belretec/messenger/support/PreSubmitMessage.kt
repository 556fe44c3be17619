/*
 * Holds a question with a list of answer buttons and makes both parcelable. The message writes the
 * question and the button count, then has each button append its label and action name directly.
 * PreSubmitMessageCreator must therefore read each button through PreSubmitButton.CREATOR in the
 * same order.
 */
package com.belretec.messenger.support

import android.os.Parcel
import android.os.Parcelable

data class PreSubmitMessage(
    val question: String,
    val buttons: List<PreSubmitButton>,
) : Parcelable {
    override fun toString(): String = "PreSubmit(question=$question, buttons=$buttons)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(question)
        out.writeInt(buttons.size)
        // Buttons are written inline with no class name, unlike writeParcelable, so the reader
        // must already know each entry is a PreSubmitButton.
        buttons.forEach { it.writeToParcel(out, flags) }
    }

    data class PreSubmitButton(
        val label: String,
        val action: PreSubmitAction,
    ) : Parcelable {

        override fun toString(): String = "Button(label=$label, action=$action)"

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(label)
            // Stores the action by enum name. PreSubmitButtonCreator restores it with valueOf,
            // which throws IllegalArgumentException for an unknown name.
            out.writeString(action.name)
        }

        class PreSubmitButtonCreator : Parcelable.Creator<PreSubmitButton> {
            override fun createFromParcel(parcel: Parcel): PreSubmitButton =
                PreSubmitButton(parcel.readString()!!, PreSubmitAction.valueOf(parcel.readString()!!))

            override fun newArray(size: Int) = arrayOfNulls<PreSubmitButton>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PreSubmitButton> = PreSubmitButtonCreator()
        }
    }

    enum class PreSubmitAction(val value: String) {
        ACTION_SUBMIT("submit"),
        ACTION_CANCEL("cancel")
    }

    class PreSubmitMessageCreator : Parcelable.Creator<PreSubmitMessage> {
        override fun createFromParcel(parcel: Parcel): PreSubmitMessage {
            val question = parcel.readString()!!
            val size = parcel.readInt()
            // Presized to the count read just before; a count of zero gives an empty button list.
            val buttons: MutableList<PreSubmitButton> = ArrayList(size)
            for (ii in 0 until size) {
                // Calls the button creator directly because the buttons were written inline rather
                // than through writeParcelable.
                val button = PreSubmitButton.CREATOR.createFromParcel(parcel)
                buttons.add(button)
            }

            return PreSubmitMessage(question, buttons)
        }

        override fun newArray(size: Int): Array<PreSubmitMessage?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreSubmitMessage> = PreSubmitMessageCreator()
    }
}
