/*
 * Exception carrying a message, defaulting to a busy-server text, and a code.
 */
package com.telbelix.exception

class DataCheckException(val error: String = "服务器繁忙，请稍后再试", val code:Int) : Exception(error)
