/*
 * Builds the permission lists each feature needs, choosing them by SDK level, and requests them
 * through XXPermissions. requestPermissions checks first and answers at once when everything is
 * already granted. Otherwise it starts the request and shows a hint dialog. The dialog reference
 * is shared state: it is dismissed when every permission is granted, and it is set back to null by
 * the dialog's own dismiss listener.
 */
package com.valtania.app.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.jiusen.base.BaseDialog
import com.valtania.app.ui.dialog.PermissionsDialog

/**
 * 用来获取启动app需要的各种权限
 */
public object PermissionsUtils {
    /**
     * Null means no hint dialog exists; showPermissionsView uses this to keep at most one dialog
     * at a time.
     */
    private var permissionDialog: BaseDialog? = null //提示用户权能申请Dialog
    public fun getLocationPermissions(): List<String> {
        // From Q on, background location is a separate permission, so it is added to the list.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mutableListOf<String>(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            mutableListOf<String>(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    public fun getStorePermissions():List<String> {
        return mutableListOf<String>(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** 获取手机状态权限 */
    public fun getPhoneStatePermissions(): List<String> {
        return mutableListOf<String>(Manifest.permission.READ_PHONE_STATE)
    }

    public fun getWifiStatePermissions(): List<String> {
        return mutableListOf<String>(Manifest.permission.ACCESS_WIFI_STATE)
    }

    /** 蓝牙权限变化根据版本 */
    public fun getBluetoothPermissions(): MutableList<String> {
        // From S on, scanning and connecting need their own runtime permissions; below S, both
        // branches use the legacy pair.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mutableListOf<String>(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mutableListOf<String>(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        } else {
            mutableListOf<String>(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
            )
        }
    }

    public fun getServerPermissions():List<String> {
        val list: MutableList<String> = ArrayList<String>()
        // Below TIRAMISU, notifications need no runtime permission, so the list is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        return list
    }

    /** 封装请求权限函数 */
    public fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        requestTitle: String?,
        requestDes: String?,
        callback: ((Boolean) -> Unit)?
    ) {
        // When everything is already held, no request or dialog happens and the callback gets true
        // straight away.
        val hasPermission: Boolean =
            XXPermissions.isHasPermission(activity, permissions)
        if (!hasPermission) {
            XXPermissions.with(activity)
                .permission(permissions)
                .request(object : OnPermission {

                    override fun hasPermission(granted: List<String?>, all: Boolean) {
                        // all is false when only some permissions were granted; the callback then
                        // gets false and the hint dialog stays up.
                        if (!all) {
                            callback?.invoke(false)
                        } else {
                            callback?.invoke(true)
                            // The dialog is cleared only when everything is granted, so a later
                            // request can show a fresh one.
                            if (permissionDialog != null && permissionDialog!!.isShowing()) {
                                permissionDialog!!.dismiss()
                                permissionDialog = null
                            }
                        }
                    }

                    override fun noPermission(denied: List<String?>, quick: Boolean) {
                    }
                })
            // The hint is shown right after the request starts; a null title or description is
            // passed as empty text.
            showPermissionsView(activity, requestTitle ?: "", requestDes ?: "")
        } else {
            callback?.invoke(true)
        }
    }

    public fun isHasPermission(context: Context, permissions: Array<String>): Boolean {
        return XXPermissions.isHasPermission(context, permissions)
    }

    /** 获取图片信息权限 */
    public fun requestImageSelectPermissions(
        activity: Activity,
        requestTitle: String?,
        requestDes: String,
        callback: ((Boolean) -> Unit)?
    ) {
        val list: MutableList<String> = ArrayList<String>()
        // On TIRAMISU and later, only image access is requested. Below R, storage read and write
        // are requested. On R through S_V2 the list stays empty; for example, API 31 passes an
        // empty array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            list.add(Manifest.permission.READ_MEDIA_IMAGES)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            list.addAll(PermissionsUtils.getStorePermissions())
        }
        requestPermissions(activity, list.toTypedArray(), requestTitle, requestDes, callback)
    }

    public fun showPermissionsView(context: Context, title: String, tip: String) {
        // If a dialog already exists, this call does nothing, so the first title and message stay
        // on screen.
        if (permissionDialog == null) {
            permissionDialog = PermissionsDialog.Builder(context)
                .setMessage(tip)
                .setTitle(title)
                .setSpan(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.TOP)
                .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .addOnDismissListener {
                    // Clearing the reference when the dialog closes lets the next request build a
                    // new dialog.
                    permissionDialog = null
                }.show()
        }
    }
}
