/*
 * Fetches the 24/7 live stream schedule through the repository on an IO coroutine and publishes it
 * on the main thread as a Success or Error in liveData247. newsTabLiveData247 combines that
 * schedule with the news tab flag set by setNewsScrollActive. It passes the schedule on only while
 * the flag is true, and otherwise publishes an Error. getAd is independent and returns a fresh
 * LiveData holding one ad, or null, per call.
 */
package com.prilano.greenradio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.prilano.advertising.AdvertisingManager
import com.prilano.advertising.feed.v1.Ad
import com.prilano.greenradio.data.model.livestream.LiveStreamSchedule
import com.prilano.greenradio.data.repo.LiveStreamRepository
import com.prilano.greenradio.util.ResourceData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppActivityViewModel : ViewModel() {

    var liveStreamRepository = LiveStreamRepository()

    private val _newsTabActive = MutableLiveData<Boolean>()
    private val newsTabActive: LiveData<Boolean>
        get() = _newsTabActive

    fun setNewsScrollActive(newsTab: Boolean) {
        _newsTabActive.value = newsTab
    }

    private val _liveData247 = MutableLiveData<ResourceData<LiveStreamSchedule>>()
    val liveData247: LiveData<ResourceData<LiveStreamSchedule>> = _liveData247

    val newsTabLiveData247 = MediatorLiveData<ResourceData<LiveStreamSchedule>>()

    init {
        // Each source recomputes from the latest value of both, so the tab flag and the fetch may
        // arrive in either order.
        newsTabLiveData247.addSource(newsTabActive) {
            newsTabLiveData247.postValue(checkDataAvailable(it, liveData247.value))
        }

        newsTabLiveData247.addSource(liveData247) {
            newsTabLiveData247.postValue(checkDataAvailable(newsTabActive.value, it))
        }
    }

    /**
     * The flag is null before setNewsScrollActive is first called, and null or false gives an
     * Error. With the flag true, a fetched Error passes through unchanged, just like a Success.
     */
    private fun checkDataAvailable(newsScrollable: Boolean?, data: ResourceData<LiveStreamSchedule>?): ResourceData<LiveStreamSchedule> =
        if (newsScrollable == true && data != null) data
        else ResourceData.Error("No tab active!")

    fun getLiveStream247() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // When the repository call throws, an Error is published and the block returns, so
                // the code below only runs with a real response.
                val response = try {
                    liveStreamRepository.getLiveStream247()
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        // The value is set on the main dispatcher because LiveData.value must be
                        // assigned on the main thread.
                        _liveData247.value = ResourceData.Error(e.message)
                    }
                    return@withContext
                }

                try {
                    if (response.isSuccessful && response.body() != null) {
                        // The body was already checked above; the elvis only narrows its type to
                        // non-null.
                        val schedule = response.body() ?: return@withContext
                        withContext(Dispatchers.Main) {
                            _liveData247.value = ResourceData.Success(schedule)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            _liveData247.value = ResourceData.Error(response.message())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        _liveData247.value = ResourceData.Error(e.message)
                    }
                } //catch
            } //io thread
        } // viewmodel coroutine scope
    }

    fun getAd(screen: String): LiveData<Ad?> {
        // The liveData builder runs this block once an observer is active. Each getAd call
        // therefore starts its own fetch.
        return liveData {
            withContext(Dispatchers.IO) {
                try {
                    val ad = AdvertisingManager.getAd(screen)
                    emit(ad)
                } catch (e: Exception) {
                    // Emitting null on failure still gives observers a result instead of leaving
                    // them with no value.
                    emit(null)
                    e.printStackTrace()
                }
            }
        }
    }
}
