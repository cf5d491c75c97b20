/*
 * Single shared implementation of EltalioAR that gives the host an Intent for the AR screens. The
 * host must assign delegate first, because both scene methods throw a RuntimeException until it is
 * set. loadScene goes to onboarding until the skip-onboarding preference is true, while addProduct
 * always targets SceneActivity with true as the third argument.
 */
package io.kobe.moblyar.api

import android.content.Context
import android.content.Intent
import com.google.ar.core.ArCoreApk
import io.kobe.moblyar.PREF_SKIP_ONBOARD
import io.kobe.moblyar.model.EltalioProductInfo
import io.kobe.moblyar.ui.activity.OnBoardingActivity
import io.kobe.moblyar.ui.activity.SceneActivity
import io.kobe.moblyar.utils.defaultPrefs

object EltalioARManager : EltalioAR {

    override lateinit var delegate: EltalioARDelegate

    override fun isCompatible(context: Context): Boolean {
        return ArCoreApk.getInstance().checkAvailability(context).isSupported
    }

    override fun loadScene(context: Context, product: EltalioProductInfo): Intent {
        if (!this::delegate.isInitialized) {
            throw RuntimeException("Please provide a delegate!")
        }

        // The preference defaults to false, so onboarding comes first until that key is stored as
        // true.
        return if (context.defaultPrefs().getBoolean(PREF_SKIP_ONBOARD, false)) {
            SceneActivity.start(context, product)
        } else {
            OnBoardingActivity.start(context, product)
        }
    }

    override fun addProduct(context: Context, product: EltalioProductInfo): Intent {
        if (!this::delegate.isInitialized) {
            throw RuntimeException("Please provide a delegate!")
        }

        return SceneActivity.start(context, product, true)
    }
}
