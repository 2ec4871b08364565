/*
 * Screen for creating a company account. It checks three required text fields, takes an optional
 * agent id and an optional region from a picker, and puts them all into one shared JSON object
 * sent through the add-company presenter. After a successful save it requests the user's info.
 * When that data arrives, it either opens the home screen or, if a company-switching screen is on
 * the activity stack, closes itself and posts a join event. Both presenters are attached in
 * onCreate before any click handler can use them.
 */
package com.dorverix.app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.library.AppManager
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.ui.FullUI
import com.base.library.utils.CommonUtil
import com.base.library.view.ShadeView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.JsonObject
import com.dorverix.app.R
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.bean.UserInfoBean
import com.dorverix.app.event.JoinQiYeEvent
import com.dorverix.app.factory.PickerFactory
import com.dorverix.app.mvp.contract.GetUserInfoContract
import com.dorverix.app.mvp.contract.NewAddCompanyContract
import com.dorverix.app.mvp.presenter.GetUserInfoPresenter
import com.dorverix.app.mvp.presenter.NewAddCompanyPresenter
import org.greenrobot.eventbus.EventBus

class CreateEnterpriseUI : FullUI(), NewAddCompanyContract.View, GetUserInfoContract.View {
    private val mPresenter by lazy {
        NewAddCompanyPresenter()
    }

    private val getUserInfoPresenter by lazy {
        GetUserInfoPresenter()
    }

    /**
     * In addCompanySuccess, false means fetch user info and true means just finish.
     */
    private var isEdit = false

    /**
     * Shared by the picker callback, which writes the province, city and district keys, and the
     * save handler, which writes the form keys. Region keys are absent until a region is chosen.
     * They stay across repeated saves because the object is never cleared.
     */
    private val params = JsonObject()
    /**
     * Built on the first tap of the city row and reused after that, so area data is loaded only
     * once.
     */
    private var areaPicker: OptionsPickerView<City>? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CreateEnterpriseUI::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_create_enterprise)
        initStatusBarHeight(findViewById<FrameLayout>(R.id.titleLayout))
        setNightStatus()
        mPresenter.attachView(this)
        getUserInfoPresenter.attachView(this)

        // Passes the labels of the three required fields to CommonUtil.appendStar.
        CommonUtil.appendStar(arrayOf(findViewById<TextView>(R.id.tv2), findViewById<TextView>(R.id.tv3),
                findViewById<TextView>(R.id.tv10)))

        findViewById<ShadeView>(R.id.back).setMultipleClick {
            finish()
        }

        findViewById<ConstraintLayout>(R.id.btnCity).setMultipleClick {
            // On the first tap, loadArea builds the picker and shows it when the data is ready.
            // Later taps show the same picker again.
            if (areaPicker == null) {
                loadArea()
            } else {
                areaPicker!!.show()
            }
        }
        findViewById<TextView>(R.id.btnSave).setMultipleClick {
            // Fields are checked in order et1, et3, et5. The first empty one shows its hint as a
            // toast and stops the save. et4 is not checked, so a blank agent id is sent as an
            // empty string.
            if (findViewById<EditText>(R.id.et1).text.isNullOrEmpty()) {
                showToast(this, (findViewById<EditText>(R.id.et1).hint.toString()))
                return@setMultipleClick
            }
            if (findViewById<EditText>(R.id.et3).text.isNullOrEmpty()) {
                showToast(this, (findViewById<EditText>(R.id.et3).hint.toString()))
                return@setMultipleClick
            }
            if (findViewById<EditText>(R.id.et5).text.isNullOrEmpty()) {
                showToast(this, (findViewById<EditText>(R.id.et5).hint.toString()))
                return@setMultipleClick
            }
            params.addProperty("companyName", findViewById<EditText>(R.id.et1).text.toString())
            params.addProperty("userName", findViewById<EditText>(R.id.et3).text.toString())
            params.addProperty("password", findViewById<EditText>(R.id.et5).text.toString())
            params.addProperty("agentCompanyId", findViewById<EditText>(R.id.et4).text.toString())
            // Comes from the login data and is null when there is none.
            params.addProperty("userPhone", YouMiApplication.getLoginData()?.phone)
            mPresenter.addCompany(params, false)
        }

        findViewById<TextView>(R.id.btnJoin).setMultipleClick {
            SearchEnterpriseForKeyUI.start(this)
        }
    }

    /**
     * Returns a new empty object, which is used as the request body for the user-info call.
     */
    fun buildParams(): JsonObject {
        return JsonObject()
    }

    private fun loadArea() {
        // Runs asynchronously. The picker exists only once this callback has run with the area
        // list.
        YouMiApplication.getArea(this) {
            areaPicker = PickerFactory.getAreaPicker(this, it, object : PickerFactory.DataSelect<City> {
                // City and area may be null and are then stored as empty strings. For example,
                // province "A" with no city sets city and district to "" and shows "A" in tvCity1.
                override fun choose(province: City, city: City?, area: City?) {
                    params.addProperty("province", province.areaName)
                    params.addProperty("city", city?.areaName ?: "")
                    params.addProperty("district", area?.areaName ?: "")
                    findViewById<TextView>(R.id.tvCity1).text = String.format("${province.areaName}${city?.areaName
                            ?: ""}${area?.areaName ?: ""}")
                    findViewById<TextView>(R.id.tvCity1).isSelected = true
                }
            }, 3, Color.parseColor("#108BFF"), "地区选择")
            areaPicker!!.show()
        }
    }

    override fun addCompanySuccess() {
        showToast(this, "创建成功")
        if (!isEdit) {
            getUserInfoPresenter.getUserInfo(buildParams())
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun binData(data: UserInfoBean) {
        // If no SwitchingEnterprisesUI is in AppManager's activity list, the home screen is
        // started and this screen stays open. Otherwise this screen finishes and JoinQiYeEvent is
        // posted to EventBus subscribers.
        if (AppManager.getActivitys().filterIsInstance<SwitchingEnterprisesUI>().isEmpty()) {
            AppHomeUI.start(this)
        } else {
            finish()
            EventBus.getDefault().post(JoinQiYeEvent())
        }
    }
}
