/*
 * Turns notification button broadcasts into ListenServiceEvent posts on EventBus, with the same
 * type codes MediaPlayHelper posts for its media session buttons.
 */
package com.valtania.app.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.valtania.app.event.ListenServiceEvent

import org.greenrobot.eventbus.EventBus

/**
 * 广播接收器，用于处理通知栏按钮点击事件并触发EventBus事件
 */
class MediaPlayNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val listenServiceEvent = ListenServiceEvent()
        // An unknown or null action still posts an event, with type left at its default.
        when (intent?.action) {
            MyForegroundService.PLAY_ACTION -> listenServiceEvent.type = 1
            MyForegroundService.NEXT_ACTION -> listenServiceEvent.type = 2
            MyForegroundService.LAST_ACTION -> listenServiceEvent.type = 3
        }

        // 通过EventBus发送事件
        EventBus.getDefault().post(listenServiceEvent)
    }
}
