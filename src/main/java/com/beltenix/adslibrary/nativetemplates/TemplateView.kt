/*
 * A FrameLayout that keeps the style and the native ad it is given, and only setting an ad makes
 * it visible.
 */
package com.beltenix.adslibrary.nativetemplates

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

/**
 * The slot a native ad is shown in. It stays empty until an ad is set.
 */
class TemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var styles: NativeTemplateStyle? = null
    private var nativeAd: NativeAd? = null

    fun setStyles(styles: NativeTemplateStyle) {
        this.styles = styles
    }

    /**
     * Makes the frame visible on every call, whatever visibility the layout gave it before.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        visibility = VISIBLE
    }
}
