package com.belretec.messenger.support

import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.isVisible

class ExpandCollapseTextWatcher(private val binding: ChatBinding): TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //no-op
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //no-op
    }

    /**
     * Shows the expand button when the input has more than 3 lines, otherwise hides it
     * while the focus divider or the toolbar is visible.
     * @param s
     */
    override fun afterTextChanged(s: Editable?) = with(binding){
        // Above 3 lines the button always shows; exactly 3 does not.
        if (messageInput.lineCount > 3){
            imageButtonExpandAndCollapseChat.show()
        }
        else if(viewHasFocusDivider.isVisible || includeDixaToolbar.motionLayoutToolbar.isVisible){
            imageButtonExpandAndCollapseChat.hide()
        }
    }
}
