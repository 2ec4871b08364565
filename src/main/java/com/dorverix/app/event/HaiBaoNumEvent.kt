/*
 * Carries one read-only Int named index, and no range is enforced here.
 */
package com.dorverix.app.event

class HaiBaoNumEvent(val index: Int) {
}
