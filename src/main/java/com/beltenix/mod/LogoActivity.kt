/*
 * Runs the launch screen: it collects ad consent through Google's User Messaging Platform, starts
 * loading an interstitial ad once ads may be requested, and moves on to ModsActivity when goToNext
 * is called. Ad loading can be unlocked from two places, the check at the end of onCreate and the
 * consent form callback. An AtomicBoolean makes sure the load starts at most once. A second flag
 * records that the user tapped Next, so loadProgress only reveals the button while no show has
 * been requested. A no-internet overlay follows the connectivity LiveData from getConnected.
 */
package com.beltenix.mod

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.beltenix.adslibrary.GoToCallback
import com.beltenix.adslibrary.InterstitialAdsHelper
import com.beltenix.mod.controller.AlarmController
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

class LogoActivity : BaseActivity(), GoToCallback {
    private var TAG: String = "LogoActivity"
    private lateinit var interstitialAdsHelper: InterstitialAdsHelper
    private lateinit var consentInformation: ConsentInformation
    /**
     * Set on the first call to initializeMobileAdsSdk, so a later call from the other consent path
     * returns early.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    /**
     * Becomes true when Next is tapped; after that, a false loadProgress value no longer makes the
     * button visible.
     */
    private val isInterAdsShowCalled = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logo)
        // The returned instance is not kept here.
        AlarmController.getInstance(this)

        val includeNoInternetConnection = findViewById<ConstraintLayout>(R.id.include_no_internet_connection)
        val buttonNext = findViewById<Button>(R.id.btn_next).apply {
            setOnClickListener {
                isInterAdsShowCalled.set(true)
                interstitialAdsHelper.showInterstitialAd()
            }
        }

        getConnected().observe(this) {
            if (it) includeNoInternetConnection.visibility = GONE else includeNoInternetConnection.visibility = VISIBLE
        }

        // The activity passes itself both as the context and as the GoToCallback, whose goToNext
        // leaves this screen.
        interstitialAdsHelper = InterstitialAdsHelper(this, this, true).apply {
            loadProgress.observe(this@LogoActivity){
                // Shows Next when loading reports false, but only if the user has not already
                // asked for the ad.
                if (!it && !isInterAdsShowCalled.get()) {
                    buttonNext.visibility = VISIBLE
                }
            }
        }

        val debugSettings = ConsentDebugSettings.Builder(this)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId("DFFFF675786461279C15DBC5D3C1EE6A")
            .build()

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // On success, the consent form is loaded and shown only if it is required. Whether or not
        // that step reports an error, ads are started if consent now allows it. A failed update is
        // only logged.
        consentInformation.requestConsentInfoUpdate(
            this@LogoActivity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this@LogoActivity
                ) { loadAndShowError ->
                    if (loadAndShowError != null) {
                        Log.w(
                            TAG,
                            String.format(
                                "%s: %s",
                                loadAndShowError.errorCode,
                                loadAndShowError.message
                            )
                        )
                    }
                    if (consentInformation.canRequestAds()) {
                        initializeMobileAdsSdk()
                    }
                }
            },
            { requestConsentError ->
                Log.w(
                    TAG,
                    String.format(
                        "%s: %s",
                        requestConsentError.errorCode,
                        requestConsentError.message
                    )
                )
            })
        // Consent stored from an earlier session may already allow ads, so loading can start here
        // without waiting for the update above. The flag stops the callback from loading a second
        // time.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk()
        }
    }

    override fun requestPageData() {}

    private fun initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.get()) {
            return
        }
        isMobileAdsInitializeCalled.set(true)

        interstitialAdsHelper.apply {
            loadInterstitialAd(this@LogoActivity)
        }
    }

    /**
     * Opens ModsActivity and finishes this one, so Back does not return to the launch screen.
     */
    override fun goToNext() {
        val intent = Intent(this@LogoActivity, ModsActivity::class.java)
        startActivity(intent)
        finish()
    }
}
