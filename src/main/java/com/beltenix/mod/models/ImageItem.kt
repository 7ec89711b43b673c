/*
 * List entry holding one full image URL that Images builds with the base URL prefix.
 */
package com.beltenix.mod.models

class ImageItem(
    val url: String
) : AdItem()
