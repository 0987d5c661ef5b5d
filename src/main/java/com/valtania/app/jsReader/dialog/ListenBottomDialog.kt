/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a close icon, a go button
 * and a background view. Taps on these are passed to an OnClickListener that the caller assigns
 * before the user interacts.
 */
package com.valtania.app.jsReader.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.valtania.app.R

class ListenBottomDialog(context: Context) : Dialog(context, R.style.dialog_trans) {

    /**
     * Optional; every handler checks isInitialized, so without a listener the go button does
     * nothing and closing only dismisses the dialog.
     */
    lateinit var clickListener: OnClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_listen_bottom)

        // onCreate runs on the first show, so these sizes apply before the window is drawn.
        window?.attributes?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT // 设置宽度
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT // 设置高度
            it.gravity = Gravity.BOTTOM // 设置显示在底部
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // Notifies onGoClick and then dismisses, which also triggers the dismiss listener, so the
        // listener receives onGoClick followed by onDismiss.
        findViewById<Button>(R.id.btn_goto).setOnClickListener {
            if(::clickListener.isInitialized){
                clickListener.onGoClick(it)
                dismiss()
            }
        }
        setOnDismissListener {
            if(::clickListener.isInitialized){
                clickListener.onDismiss()
                dismiss()
            }
        }
        window?.decorView

        // A tap on the background only reports clickOutside; the dialog stays open unless the
        // listener closes it.
        findViewById<View>(R.id.view_bg).setOnClickListener {
            if(::clickListener.isInitialized){
                clickListener.clickOutside()
            }
        }
        // Dims whatever is behind the dialog to half strength.
        window?.setDimAmount(0.5f)
    }

    private fun isOutOfBounds(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        val width = view.width
        val height = view.height
        return event.rawX.toInt() < x // left
            || event.rawX.toInt() > x + width // right
            || event.rawY.toInt() < y // top
            || event.rawY.toInt() > y + height // bottom
    }

    override fun show() {
        super.show()
    }

    interface OnClickListener{
        fun onGoClick(view:View)
        fun onDismiss()
        fun clickOutside()
    }
}
