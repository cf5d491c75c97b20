/*
 * String keys shared by the library; EltalioARManager reads PREF_SKIP_ONBOARD to pick the first
 * screen.
 */
package io.kobe.moblyar

const val ARG_PRODUCT = "product"
const val PREF_SKIP_ONBOARD = "skip_onboarding"
const val PREF_SKIP_DEFAULT_ONBOARD = "skip_default_onboard"
const val PREF_SKIP_EDITING_ONBOARD = "skip_editing_onboard"
const val PREF_FAV_PRODUCTS = "fav_products"
