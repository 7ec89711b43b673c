/*
 * Callback that ButtonsDownloadsAdapter calls with the ModFiles entry whose button was tapped.
 */
package com.beltenix.mod.adapters

import com.beltenix.mod.models.ModFiles

interface DownloadButtonClickListener {
    fun onClickMod(modFile: ModFiles)
}
