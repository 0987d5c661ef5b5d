/*
 * Keeps the user's UserBean as a Parcelable under the "userInfo" key of the default MMKV store and
 * manages its allow_listen_time allowance. Each change reads the bean, edits it and writes it back
 * through updateUserInfo, so with no stored user the changes save nothing and report 0.
 */
package com.valtania.app.cache

import com.valtania.app.bean.UserBean
import com.valtania.app.jsReader.utils.LogUtils
import com.tencent.mmkv.MMKV

object UserRepository {
    fun getUserInfo(): UserBean? {
        return MMKV.defaultMMKV().decodeParcelable("userInfo", UserBean::class.java)
    }

    @JvmStatic
    fun getUserId(): Int? {
        // Null when no user is stored.
        return getUserInfo()?.id
    }

    /**
     * 更新用户信息.
     */
    fun updateUserInfo(bean: UserBean?) {
        // A null bean is ignored, so the stored user is never cleared here.
        if (bean != null) {
            MMKV.defaultMMKV().encode("userInfo", bean)
        }
    }

    fun cleanListenTime() {
        val userBean = getUserInfo() ?: return
        userBean.allow_listen_time = 0;
        updateUserInfo(userBean)

    }

    fun addListenTime(time: Long): Long{
        // Returns the new total, e.g. 300 plus 60 gives 360; with no stored user it returns 0 and
        // saves nothing.
        val userBean = getUserInfo() ?: return 0
        val remainTime = userBean.allow_listen_time
        userBean.allow_listen_time = remainTime + time
        updateUserInfo(userBean)

        return userBean.allow_listen_time
    }

    fun getListenTime(): Long {
        val userBean = getUserInfo()
        val remainTime = userBean?.allow_listen_time ?: 0
        // A negative stored value is logged, reset to 0 and reported as 0.
        if (remainTime < 0) {
            LogUtils.e("听书时间异常")
            setListenTime(0)
        } else {
            return remainTime
        }
        return 0
    }

    fun setListenTime(time: Long) {
        val userBean = getUserInfo()
        userBean?.allow_listen_time = time

        updateUserInfo(userBean)
    }

    @JvmStatic
    fun useListenTime(useTime: Long): Long {
        val userBean = getUserInfo()
        if (userBean != null) {
            var remainTime = userBean.allow_listen_time
            remainTime -= useTime
            // Floors at zero: 300 remaining with 500 used gives 0, not -200.
            if (remainTime < 0) {
                remainTime = 0
            }
            userBean.allow_listen_time = remainTime
        }

        // Also called when userBean is null, which updateUserInfo ignores, and the result is then
        // 0.
        updateUserInfo(userBean)
        return userBean?.allow_listen_time ?: 0
    }


}
