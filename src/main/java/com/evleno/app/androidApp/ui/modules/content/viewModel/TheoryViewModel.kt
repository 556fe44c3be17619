/*
 * Holds one observable flag for showing audio, which starts as false.
 */
package com.evleno.app.androidApp.ui.modules.content.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TheoryViewModel : ViewModel() {

    val showAudio = MutableLiveData(false)

}
