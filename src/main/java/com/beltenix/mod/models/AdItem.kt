/*
 * Open base type for list entries; a bare instance serves as a banner placeholder.
 */
package com.beltenix.mod.models

open class AdItem
