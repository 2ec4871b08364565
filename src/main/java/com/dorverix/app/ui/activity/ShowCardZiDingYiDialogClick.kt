/*
 * Click handler that creates one CardZiDingYiDialog per ApplyJoinUI on first use and shows it on
 * every click. The dialog's callback stores the chosen type in zidingyiType, then opens a
 * single-image picker.
 */
package com.dorverix.app.ui.activity

import android.view.View

import com.imagepicker.showImagePicker
import com.dorverix.app.ui.dialog.CardZiDingYiDialog

internal class ShowCardZiDingYiDialogClick(private val ui: ApplyJoinUI) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        // The dialog is built only once and then reused, so later clicks show the same instance
        // with the same callback.
        if (ui.cardZiDingYiDialog == null) {
            ui.cardZiDingYiDialog = CardZiDingYiDialog(ui) {
                ui.zidingyiType = it
                // Every type opens the same single-image picker with request code ZIDINGYI_CODE.
                when (it) {
                    "0" -> {
                        ui.showImagePicker(ApplyJoinUI.ZIDINGYI_CODE, 1)
                    }
                    "1" -> {
                        ui.showImagePicker(ApplyJoinUI.ZIDINGYI_CODE, 1)
                    }
                    "2" -> {
                        ui.showImagePicker(ApplyJoinUI.ZIDINGYI_CODE, 1)
                    }
                    else -> {
                        ui.showImagePicker(ApplyJoinUI.ZIDINGYI_CODE, 1)
                    }
                }
            }
        }
        ui.cardZiDingYiDialog!!.show()
    }
}
