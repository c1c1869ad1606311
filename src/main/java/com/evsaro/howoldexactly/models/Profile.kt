/*
 * Pairs a display name that can be renamed with a uid that cannot.
 */
package com.evsaro.howoldexactly.models

class Profile(var name: String, val uid: String)
