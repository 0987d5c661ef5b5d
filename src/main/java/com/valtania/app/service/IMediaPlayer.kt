/*
 * Declares the playback contract that MediaPlayHelper implements: a list of FileVoicesBean
 * segments is played as one chapter, positions are whole seconds, and a
 * MediaPlayHelper.MediaPlayerListener receives playback callbacks.
 */
package com.valtania.app.service

import com.valtania.app.treader.db.FileVoicesBean

interface IMediaPlayer {

    fun initSettings(speed: Float)

    fun setSources(fileVoicesList: List<FileVoicesBean>?)

    fun playNew(seekSecond: Int = 0)

    fun resume()

    fun pause()

    fun stop()

    fun seekTo(seconds: Int)
    fun appendTo(seconds: Int)
    fun getCurrentPositionSecond() : Int

    fun getTotalSecondTime(): Int
    fun setSpeed(speed: Float)
    fun setMediaPlayerListener(mediaPlayerListener: MediaPlayHelper.MediaPlayerListener)

    fun isPlaying(): Boolean
    fun setUrlPrefix(prefix: String)

    fun destroy()

    fun resetPlay()
}
