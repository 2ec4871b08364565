/*
 * Identifier and signature, both "" by default; saveImLoginCache stores them as JSON under
 * IMLoginCache.
 */
package com.dorverix.app.bean

class ImToken {
    var identifier: String = ""
    var userSign: String = ""
}
