// Stand-in: the moko-mvvm livedata extensions that the code imports and that the served moko-mvvm
// 0.13.0 lacks (newer versions aren't served). They work on the real MutableLiveData.
package dev.icerock.moko.mvvm.livedata

/** Sets the value from any thread; observers get it on the main thread. */
fun <T> MutableLiveData<T>.postValue(value: T) = ld().postValue(value)

fun <T> MutableLiveData<T>.readOnly(): LiveData<T> = this
