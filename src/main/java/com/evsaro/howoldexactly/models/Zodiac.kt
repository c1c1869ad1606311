/*
 * Immutable value pairing a zodiac label with an image id, compared by both.
 */
package com.evsaro.howoldexactly.models

data class Zodiac(val label: String,val img_id: Int)
