/*
 * Receives ad lifecycle events forwarded from ad listeners: render, show, close, reward.
 */
package com.valtania.app.ad

interface AdCallback {

    fun onRender()
    fun onAdShow()
    fun onAdClose()

    fun onRewardArrived()

}
