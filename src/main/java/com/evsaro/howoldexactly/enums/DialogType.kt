/*
 * Selects which fixed layout showGenericDialog inflates for its content.
 */
package com.evsaro.howoldexactly.enums

enum class DialogType {
    TIME_TRAVELLER, BORN_TODAY, ATTRIBUTION, SOURCE_CODE
}
