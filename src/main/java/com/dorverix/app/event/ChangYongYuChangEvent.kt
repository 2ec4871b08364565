/*
 * Fieldless class; creating an instance conveys nothing beyond its type.
 */
package com.dorverix.app.event

class ChangYongYuChangEvent {
}
