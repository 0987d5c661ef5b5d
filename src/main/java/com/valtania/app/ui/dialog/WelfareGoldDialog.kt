/*
 * Builds a centered, full-width reward dialog from dialog_get_coin through getMyDialog, then lets
 * callers fill the coin and reward labels with chained setters and register a callback. onCreate
 * wires the close button to dismiss and the reward label to pass its current text to the callback.
 * The dialog dismisses itself whenever its window loses focus or a touch lands outside it.
 */
package com.valtania.app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valtania.app.Constants
import com.valtania.app.R

class WelfareGoldDialog @JvmOverloads constructor(context: Activity, defStyleAttr: Int = 0) :
    Dialog(context, defStyleAttr) {
    var mLingShuDou: TextView? = null // 领取数豆
    var mShuDou: TextView? = null // 数豆

    var mDialogCallBack: DialogCallBack? = null
    interface DialogCallBack {
        fun onActionClick(code: String?)
    }

    companion object {
        @JvmStatic
        // 创建自定义dialog
        fun getMyDialog(context: Activity?): WelfareGoldDialog? {
            var mDialog: WelfareGoldDialog? = null
            if (context != null) {
                mDialog = WelfareGoldDialog(context, R.style.dialog)
                mDialog.setContentView(R.layout.dialog_get_coin)

                // 设置window大小
                val lp = mDialog.window?.attributes
                lp?.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
                lp?.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
                mDialog.window?.attributes?.gravity =
                    Gravity.CENTER
                //这个控制着点击弹层外层时，弹层是否隐藏
                mDialog.setCanceledOnTouchOutside(true)

                val mBuild: AlertDialog.Builder = AlertDialog.Builder(context)
                    .setCancelable(true)
            }
            return mDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        mLingShuDou = findViewById(R.id.lingcoin)
        mShuDou = findViewById(R.id.coin)
        findViewById<LinearLayout>(R.id.ll_close).setOnClickListener { dismiss() }
        if (mLingShuDou != null) {
            mLingShuDou!!.setOnClickListener(View.OnClickListener {
                if (mDialogCallBack != null) {
                    if (mDialogCallBack != null) {
                        // Sends the label's displayed text, e.g. the full sentence built by
                        // setReward, not the bare reward value.
                        mDialogCallBack!!.onActionClick(mLingShuDou?.getText().toString())
                    }
                }
            })
        }
    }

    // 销毁dialog
    override fun dismiss() {
        super.dismiss()
    }

    // 失去焦点关闭dialog
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Losing focus, e.g. to another window or a system dialog, closes the dialog.
        if (!hasFocus) {
            dismiss()
        }
    }

    fun setShuDou(s: String): WelfareGoldDialog {
        // Looks the view up again so the setter works even before onCreate has run, since
        // getMyDialog has already set the content view.
        mShuDou = findViewById(R.id.coin)
        mShuDou?.setText(s + Constants.getInstance().getCoinName())
        return this
    }

    fun setReward(reward: String): WelfareGoldDialog {
        mLingShuDou = findViewById(R.id.lingcoin)
        // For example, setReward("50") shows "看视频在领50" followed by the coin name.
        mLingShuDou?.setText("看视频在领" + reward + Constants.getInstance().getCoinName())
        return this
    }

    /**
     * Replaces any previous callback; passing null stops click reporting.
     */
    fun setDialogCallBack(dialogCallBack: DialogCallBack?) {
        mDialogCallBack = dialogCallBack
    }
}
