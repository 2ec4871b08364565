package com.base.library.bean

/**
 * One row of an exported contact sheet.
 */
class DemoBean(val name: String, val phone: String)
