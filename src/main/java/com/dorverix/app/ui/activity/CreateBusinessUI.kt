/*
 * Collects a company name and an optional province, city and district choice, then submits them
 * through AddCompanyPresenter. The area picker is built on the first tap once the application
 * returns the area data, then reused; each pick writes into the shared areaParams object and
 * relabels btnCity. On submit, a deep copy of areaParams gets the remaining fields before being
 * sent. The presenter reports success through AddCompanySuccess, which closes this screen and
 * opens ChoosingBusinessUI.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.AddCompanyContract
import com.dorverix.app.mvp.presenter.AddCompanyPresenter
import kotlinx.android.synthetic.main.ui_create_business.*

class CreateBusinessUI : FullUI(), AddCompanyContract.View {

    // Created on first use; attachView in onCreate runs before any click handler can call
    // AddCompany.
    private val mPresenter by lazy { AddCompanyPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_create_business)

        initStatusBarHeight(titleLayout)

        setNightStatus()

        mPresenter.attachView(this)

        //页面返回
        back.setMultipleClick { finish() }

        //地区
        et2.setMultipleClick {

            // The first tap loads the area data and builds the picker; later taps reuse the same
            // picker.
            if (areaPicker == null) loadArea()
            else areaPicker!!.show()
        }

        btnPost.setMultipleClick {


            val et1 = findViewById<EditText>(R.id.et1)
            // Only the company name is checked; when it is empty its hint is shown as a toast and
            // nothing is sent.
            if (et1.text.isNullOrEmpty()) {
                showToast(et1.hint.toString())
                return@setMultipleClick
            }

            // Starts from the area the picker stored, if one was chosen.
            val asJsonObject = areaParams.deepCopy()
            // Because the fields go onto the copy, areaParams keeps only the area keys across
            // repeated submits.
            asJsonObject.addProperty(
                "companyName",
                findViewById<EditText>(R.id.et1).text.toString()
            )
            //企业宣传图片 companyLogo
            // https://uploadfile.bizhizu.cn/2015/0528/20150528102515683.jpeg.source.jpg
            asJsonObject.addProperty(
                "companyLogo",
                "https://uploadfile.bizhizu.cn/2015/0528/20150528102515683.jpeg.source.jpg"
            )
            //行业分类 industryId
            asJsonObject.addProperty(
                "industryId",
                "1"
            )
            //密码
            asJsonObject.addProperty(
                "password",
                "12345"
            )

            // The result comes back through AddCompanySuccess.
            mPresenter.AddCompany(asJsonObject)


        }
    }


    private fun loadArea() {
        YouMiApplication.getArea(this@CreateBusinessUI) {

            areaPicker = PickerFactory.getAreaPicker(this,
                it,
                object : PickerFactory.DataSelect<City> {
                    override fun choose(province: City, city: City?, area: City?) {
                        // A missing city or district is stored as an empty string, so all three
                        // keys exist after any pick, and each new pick overwrites them.
                        areaParams.addProperty("province", province.areaName)
                        areaParams.addProperty("city", city?.areaName ?: "")
                        areaParams.addProperty("district", area?.areaName ?: "")

                        // Shows the most specific level chosen: province only gives the province
                        // name, province and city give the city name, all three give the district
                        // name.
                        btnCity.text = if (city == null) {
                            String.format(province.areaName ?: "")
                        } else if (area == null) {
                            String.format(city.areaName ?: "")
                        } else
                            String.format(area.areaName ?: "")
                    }
                },
                2,
                Color.parseColor("#108BFF"),
                "地区选择")

            // Shown as soon as it is built, so the first tap opens the picker once the data
            // arrives.
            areaPicker!!.show()
        }


    }

    var areaPicker: OptionsPickerView<City>? = null

    // Stays empty until a pick is made, so a submit without a pick sends no area keys.
    private val areaParams = JsonObject()

    override fun AddCompanySuccess() {
        finish()
        ChoosingBusinessUI.start(this)
    }

    override fun updCompanySuccess() {
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CreateBusinessUI::class.java))
        }
    }
}
