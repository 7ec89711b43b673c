/*
 * Lets ad helpers tell the caller when to move on past an ad.
 */
package com.beltenix.adslibrary

interface GoToCallback {
    fun goToNext()
}
