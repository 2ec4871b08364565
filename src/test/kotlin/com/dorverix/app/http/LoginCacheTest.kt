/*
 * Runs against the real YouMiApplication under Robolectric, with no backend. It writes the login
 * cache and checks that sign picks up the cached user when none is passed. Then toLogin must clear
 * both the cache and its preference and start LoginUI. The area test checks that the bundled tree
 * reaches the callback and is copied into the AreaList preference.
 */
package com.dorverix.app.http

import com.base.library.utils.PreferenceUtils
import com.dorverix.app.YouMiApplication
import com.dorverix.app.bean.City
import com.dorverix.app.bean.UserInfo
import com.dorverix.app.ui.activity.LoginUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The login cache that sign reads, the area tree the pickers get, and toLogin.
 */
@RunWith(RobolectricTestRunner::class)
class LoginCacheTest {

    private val app = RuntimeEnvironment.getApplication() as YouMiApplication

    @Test
    fun loginCacheIsKeptAndCleared() {
        YouMiApplication.saveLoginCache(UserInfo().apply { token = "t1"; userId = "u1" })
        assertTrue(YouMiApplication.isLogin())
        assertTrue(PreferenceUtils.getPrefString(app, "LoginCache").contains("\"token\":\"t1\""))
        // sign called without a user reads the cached login, so the cached userId is the one it
        // writes.
        assertEquals("u1", ApiService.sign(com.google.gson.JsonObject())["userId"].asString)

        app.toLogin(app)
        assertFalse(YouMiApplication.isLogin())
        assertNull(YouMiApplication.getLoginData())
        // After toLogin the LoginCache preference reads back as an empty string.
        assertEquals("", PreferenceUtils.getPrefString(app, "LoginCache"))
        assertEquals(LoginUI::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun areaTreeIsShippedAndCached() {
        var cities: List<City> = emptyList()
        // No looper idling happens between this call and the checks, so the callback must have run
        // before getArea returns.
        YouMiApplication.getArea(app) { cities = it }
        assertTrue(cities.isNotEmpty())
        // PickerFactory.getAreaPicker needs three levels everywhere.
        assertTrue(cities.all { p -> !p.children.isNullOrEmpty() && p.children!!.all { it.children != null } })
        assertTrue(PreferenceUtils.getPrefString(app, "AreaList").contains(cities[0].areaName!!))
    }
}
