package com.valtania.app.event

/** 第三方账号绑定手机完成 */
class BindPhoneEvent

/** 点击听书悬浮球 (from the web page) */
class BookListenClickEvent

/** 听书播放状态变化 */
class BookListenEvent(val isPlaying: Boolean, val bookId: String?, val imageUrl: String?)

/** 本章播放进度 (percent) */
class BookListenProgressChangeEvent(val progress: Int, val bookId: String?)

/** 退出书架选择模式 */
class CancelSelectBookEvent

/** 去书城 */
class GoLibraryEvent

/** 听书服务控制: 0 停止, 1 播放/暂停, 2 下一章, 3 上一章 */
class ListenServiceEvent {
    var type = 0
    var isPlaying = false
}

/** 进入书架选择模式 */
class SelectBookEvent

/** 跳到书城 */
class SkipStackEvent

/** 跳到福利 */
class SkipWealEvent
