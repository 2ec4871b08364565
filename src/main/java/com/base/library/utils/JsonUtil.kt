package com.base.library.utils

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    /**
     * Null when the text is empty or does not parse.
     */
    @JvmStatic
    fun <T> getBean(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)
}
