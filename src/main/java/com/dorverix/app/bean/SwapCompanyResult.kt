/*
 * Holds a single boolean result in data, which defaults to false.
 */
package com.dorverix.app.bean

class SwapCompanyResult {
    var data: Boolean = false
}
