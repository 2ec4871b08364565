package com.base.library.controller

/**
 * Placeholder for a page-state helper; the app only declares a field of this type.
 */
class LoadingHelper
