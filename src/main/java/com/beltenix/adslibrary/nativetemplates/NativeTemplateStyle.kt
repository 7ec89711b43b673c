/*
 * Holds no settings; Builder.build is the only way to get an instance, and it makes a fresh one on
 * every call.
 */
package com.beltenix.adslibrary.nativetemplates

/**
 * The look a TemplateView gives its native ad; the Builder's defaults are the template's own.
 */
class NativeTemplateStyle private constructor() {

    class Builder {
        fun build() = NativeTemplateStyle()
    }
}
