package com.base.library.event

/**
 * Posted when the server answers that the phone number is not registered.
 */
class UnRegisteredEvent
