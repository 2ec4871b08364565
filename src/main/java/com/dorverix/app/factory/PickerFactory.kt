/*
 * Builds bottom-anchored dialog pickers from the pickerview library: a single-list picker, two
 * date/time pickers and a cascading province/city/district picker. Each factory configures a
 * builder with isDialog(true) and shared styling, then builds the view. It then passes the view to
 * pickerAsDialog to size and animate the dialog window, and returns it without showing it.
 * Selections come back through the caller's lambda, OnTimeSelectListener or DataSelect, with wheel
 * indices mapped to the source lists captured when the picker was built.
 */
package com.dorverix.app.factory

import android.graphics.Color
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.dorverix.app.R
import com.dorverix.app.bean.City
import java.util.Calendar

/**
 * Holds no state; every call returns a new picker that the caller must show itself.
 */
object PickerFactory {
    // 将选择器弹窗显示为dialog
    fun pickerAsDialog(picker: BasePickerView) {
        // Does nothing when the picker has no dialog, which is why each factory sets
        // isDialog(true) before building.
        picker.dialog?.apply {
            // The container takes the full screen width, wraps its content height and is pinned to
            // the bottom.
            val widthPixels = context.resources.displayMetrics.widthPixels
            val params = FrameLayout.LayoutParams(
                widthPixels,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            val margin = 0
            params.leftMargin = margin
            params.rightMargin = margin
            // Sizing is set on the picker's content container, while the window below only gets
            // gravity and an animation.
            picker.dialogContainerLayout.layoutParams = params

            // The window may be null, so the animation and gravity are applied only when it
            // exists.
            window?.setWindowAnimations(R.style.AnimBottom)
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * 单项选择
     * dataSelect 选择项的数据回传
     * */
    fun <T> getOnePicker(
        context: Context,
        options: List<T>,
        title: String = "",
        confirmText: String = "确定",
        @ColorRes themeColor: Int = R.color.colorAccent,
        dataSelect: (T) -> Unit
    ): OptionsPickerView<T> {
        // options1 is the first wheel's position, so the callback returns the element at that
        // index; picking the third entry of ["A","B","C"] yields "C". The listener reads no other
        // index.
        val pvOptions = OptionsPickerBuilder(context,
            OnOptionsSelectListener { options1, options2, options3, v ->
                dataSelect(options[options1])
            })
            .setTitleText(title)
            .setTitleColor(Color.parseColor("#252525"))
            .setCancelColor(Color.parseColor("#bcbcbf"))
            .setSubmitColor(ContextCompat.getColor(context, themeColor))
            .setSubmitText(confirmText)
            .setLineSpacingMultiplier(2f)
            .isDialog(true)                    //是否显示成dialog
            .setTextXOffset(-20, 0, -20)
            .build<T>()

        pickerAsDialog(pvOptions)
        // The wheel is filled after build(), and only at one level.
        pvOptions.setPicker(options)//一级选择器
        return pvOptions
    }

    /**
     * level sets how many leading columns show, in year, month, day, hour, minute, second order.
     * Level 3 gives year-month-day, level 5 adds hour and minute, and level 0 or below hides every
     * column. The wheels start at the current time.
     */
    fun getDatePicker(
        context: Context,
        timeSelect: OnTimeSelectListener,
        start: Calendar? = null, end: Calendar? = null, level: Int = 3,
        @ColorRes themeColor: Int = R.color.colorAccent,
        confirmText: String = "确定", title: String = ""
    ): TimePickerView {
        //时间选择器
        val pvTime = TimePickerBuilder(context, timeSelect)
            .isDialog(true)
            .setType(booleanArrayOf(level >= 1,
                level >= 2,
                level >= 3,
                level >= 4,
                level >= 5,
                level >= 6))//分别对应年月日时分秒
            .setTextXOffset(-20, -20, -20, 0, 0, 0)//设置各单位间的偏移量
            .setDate(Calendar.getInstance())
            .setRangDate(start, end)
            .setLineSpacingMultiplier(2f)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false)
            .setTitleText(title)
            .setTitleColor(Color.parseColor("#252525"))//标题文字颜色
            .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
            .setSubmitText(confirmText)
            .setSubmitColor(ContextCompat.getColor(context,
                themeColor))//确定按钮文字颜色
            .build()
        pickerAsDialog(pvTime)
        return pvTime
    }

    /**
     * Same setup as getDatePicker except that every column label is empty, so no unit text is
     * attached to the columns.
     */
    fun getDatePicker1(
        context: Context,
        timeSelect: OnTimeSelectListener,
        start: Calendar? = null,
        end: Calendar? = null,
        level: Int = 3,
        @ColorRes themeColor: Int = R.color.colorAccent,
        confirmText: String = "确定",
        title: String = ""
    ): TimePickerView {
        //时间选择器
        val pvTime = TimePickerBuilder(context, timeSelect)
            .isDialog(true)
            .setType(booleanArrayOf(level >= 1,
                level >= 2,
                level >= 3,
                level >= 4,
                level >= 5,
                level >= 6))//分别对应年月日时分秒
            .setTextXOffset(-20, -20, -20, 0, 0, 0)//设置各单位间的偏移量
            .setDate(Calendar.getInstance())
            .setRangDate(start, end)
            .setLineSpacingMultiplier(2f)
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .setTitleText(title)
            .setTitleColor(Color.parseColor("#252525"))//标题文字颜色
            .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
            .setSubmitText(confirmText)
            .setSubmitColor(ContextCompat.getColor(context,
                themeColor))//确定按钮文字颜色
            .build()
        pickerAsDialog(pvTime)
        return pvTime
    }

     /**
      * Receives the chosen province, plus the city and district when the level and the lookups
      * allow; otherwise those arguments are null.
      */
     interface DataSelect<T> {
        fun choose(data1: T, data2: T?, data3: T?)
    }

    //城市选择器
    fun getAreaPicker( context: Context,
                       provinceOption:List<City>,
                       choose: DataSelect<City>,
                       level: Int = 3,
                       @ColorInt themeColor: Int = ContextCompat.getColor(context, R.color.colorAccent),
                       title: String = ""):OptionsPickerView<City> {
        // Lists for levels not shown stay null, so level 1 calls setPicker with null city and
        // district lists.
        var cityOption:ArrayList<List<City>>? = null
        if (level >= 2) {
            cityOption = ArrayList()
        }

        var areaOption:ArrayList<List<List<City>>>? = null
        if (level >= 3) {
            areaOption = ArrayList()
        }
        if (level >= 2) {
            for (addressBean in provinceOption) {
                // cityOption[i] holds province i's children, keeping indices aligned with
                // provinceOption. At level 2 or more, every province needs non-null children, or
                // !! throws.
                cityOption!!.add(addressBean.children!!)
                if (level >= 3) {
                    val areas = ArrayList<List<City>>()
                    // areaOption[i][j] holds the children of city j in province i; for example,
                    // areaOption[2][0] holds the districts of the first city of the third
                    // province. At level 3, every city needs non-null children.
                    for (c in addressBean.children!!) {
                        areas.add(c.children!!)
                    }
                    areaOption!!.add(areas)
                }
            }

        }

        // The three indices are positions on the province, city and district wheels. themeColor
        // here is already a resolved color int, defaulting to colorAccent resolved from context,
        // unlike the resource ids taken by the other factories.
        val pvOptions = OptionsPickerBuilder(context,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                when (level) {
                    // Only levels 1, 2 and 3 have a branch, so for any other level the lists are
                    // built but choose is never called.
                    1 -> choose.choose(provinceOption[options1], null, null)
                    2 -> choose.choose(provinceOption[options1], cityOption!![options1][option2], null)
                    // If any lookup fails, for example when a city's district list is empty and
                    // options3 is out of range, this falls back to reporting the province and city
                    // with a null district.
                    3 -> try {
                        choose.choose(provinceOption[options1], cityOption!![options1][option2], areaOption!![options1][option2][options3])
                    } catch (e: Exception) {
                        // If the city lookup also fails, only the province is reported.
                        try {
                            choose.choose(provinceOption[options1], cityOption!![options1][option2], null)
                        } catch (ex: Exception) {
                            choose.choose(provinceOption[options1], null, null)
                        }

                    }
                }
            })
            .setTitleText(title)
            .setTitleColor(Color.parseColor("#252525"))//标题文字颜色
            .setCancelColor(Color.parseColor("#bcbcbf"))
            .setSubmitColor(themeColor)
            .setLineSpacingMultiplier(2f)
            .isDialog(true)                    //是否显示成dialog
            .build<City>()

        pickerAsDialog(pvOptions)
        // Lists are passed in province, city, district order, matching the indices the listener
        // reads back.
        pvOptions.setPicker(provinceOption, cityOption, areaOption)//三级选择器
        return pvOptions
    }

}
