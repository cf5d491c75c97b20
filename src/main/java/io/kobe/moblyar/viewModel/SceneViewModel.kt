/*
 * Keeps the scene's current step in observable LiveData, and keeps onboarding flags and a set of
 * bookmarked product SKUs in the app's default shared preferences. nextState moves the step
 * through a fixed cycle, and resetState sends it back to LOADING_PLANE. When nothing is stored,
 * the flags read as false and the bookmarks as an empty set.
 */
package io.kobe.moblyar.viewModel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.kobe.moblyar.PREF_FAV_PRODUCTS
import io.kobe.moblyar.PREF_SKIP_DEFAULT_ONBOARD
import io.kobe.moblyar.PREF_SKIP_EDITING_ONBOARD
import io.kobe.moblyar.model.EltalioProductInfo
import io.kobe.moblyar.utils.SceneState
import io.kobe.moblyar.utils.defaultPrefs
import io.kobe.moblyar.utils.get
import io.kobe.moblyar.utils.set

class SceneViewModel(app: Application) : AndroidViewModel(app) {
    private val pref: SharedPreferences = app.defaultPrefs()
    val state = MutableLiveData<SceneState>()

    fun skipEditingOnboard() {
        pref[PREF_SKIP_EDITING_ONBOARD] = true
    }

    fun skipDefaultOnboard() {
        pref[PREF_SKIP_DEFAULT_ONBOARD] = true
    }

    fun shouldShowEditingLabels(): Boolean {
        // An unset flag reads as false, so labels keep showing until skipEditingOnboard has run
        // once.
        val curr = pref[PREF_SKIP_EDITING_ONBOARD, false] ?: false
        return !curr
    }

    fun shouldShowDefaultLabels(): Boolean {
        val curr = pref[PREF_SKIP_DEFAULT_ONBOARD, false] ?: false
        return !curr
    }

    /**
     * The cycle runs LOADING_PLANE to PLANE_LOADED to PLACING_OBJECT to FIXED_OBJECT, then toggles
     * between FIXED_OBJECT and EDITING_OBJECT. A null state falls to else and starts at
     * LOADING_PLANE.
     */
    fun nextState() {
        when (state.value) {
            SceneState.LOADING_PLANE -> state.value = SceneState.PLANE_LOADED

            SceneState.PLANE_LOADED -> state.value = SceneState.PLACING_OBJECT

            SceneState.PLACING_OBJECT -> state.value = SceneState.FIXED_OBJECT

            SceneState.FIXED_OBJECT -> state.value = SceneState.EDITING_OBJECT

            SceneState.EDITING_OBJECT -> state.value = SceneState.FIXED_OBJECT

            else -> {
                state.value = SceneState.LOADING_PLANE
            }
        }
    }

    fun resetState() {
        state.value = SceneState.LOADING_PLANE
    }

    fun isProductBookmarked(productInfo: EltalioProductInfo?): Boolean {
        val favs: Set<String?> = pref[PREF_FAV_PRODUCTS, emptySet()] ?: emptySet()
        // With a null product or SKU, this checks whether the stored set contains null.
        return favs.contains(productInfo?.sku)
    }

    /**
     * Return true if product is added to bookmarks
     * */
    fun bookmarkProduct(productInfo: EltalioProductInfo?): Boolean {
        // A null product or SKU leaves the bookmarks untouched and returns false.
        val id = productInfo?.sku ?: return false
        var favs: Set<String> =
            pref[PREF_FAV_PRODUCTS, emptySet()] ?: emptySet()
        // For example, with an empty set and SKU "A", "A" is added and true returned. A second
        // call removes it and returns false.
        val isAdd = !favs.contains(id)
        favs = if(favs.contains(id)) {
            favs - id
        } else {
            favs + id
        }

        pref[PREF_FAV_PRODUCTS] = favs
        return isAdd
    }
}
