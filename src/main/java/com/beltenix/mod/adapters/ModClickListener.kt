/*
 * Callback through which ModItemAdapter reports a tapped Mod, together with the context of the
 * tapped row.
 */
package com.beltenix.mod.adapters

import android.content.Context

import com.beltenix.mod.models.Mod

interface ModClickListener {
    fun onClickMod(context: Context, mod: Mod)
}
