/*
 * Builds the settings screen. onCreate sets the layout, looks up the views and wires their click
 * handlers, then observes a connectivity LiveData that shows or hides the no-internet panel. The
 * share row sends a plain-text store link through a chooser. The info row opens
 * InfoInstallActivity. The privacy row opens the policy URL from resources in an external viewer.
 */
package com.beltenix.mod

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData

import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivobex.ads.BannerAdsHelper

class SettingsActivity : BaseActivity() {

    /**
     * Assigned in initView, but requestPageData reads it, so calling requestPageData before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var banner: AdView
    private lateinit var title: TextView
    private lateinit var btnBack: FloatingActionButton
    private lateinit var tvShare: TextView
    private lateinit var tvInfo: TextView
    private lateinit var tvPrivacyPolicy: TextView
    private lateinit var includeNoInternetConnection: ConstraintLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initObservers, because both look up views in
        // it.
        setContentView(R.layout.activity_settings)
        initView()
        initObservers()
    }

    override fun requestPageData() {
        // The helper is built around the banner view, and the instance is not kept.
        BannerAdsHelper(banner)
    }

    private fun initView() {

        banner = findViewById(R.id.adBanner)

        title = findViewById(R.id.tv_title)
        title.text = this.getString(R.string.settings_title)
        btnBack = findViewById(R.id.btn_back)
        // Finishing returns the user to whatever activity lies beneath in the back stack.
        btnBack.setOnClickListener { finish() }

        tvShare = findViewById(R.id.tv_share)
        tvShare.setOnClickListener { share() }
        tvInfo = findViewById(R.id.tv_info)
        tvInfo.setOnClickListener { onInfoInstallClick() }
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy)
        tvPrivacyPolicy.setOnClickListener { onPrivacyPolicyClick() }
    }

    private fun initObservers() {

        //Observe LiveData to update ui when we re connected to the internet
        includeNoInternetConnection =
            findViewById(R.id.include_no_internet_connection)

        // getConnected comes from the base class. Observing with this activity as owner means
        // updates arrive only while it is started, and the observer is removed when it is
        // destroyed.
        val isConnected: LiveData<Boolean> = getConnected()
        isConnected.observe(this) { isConnected ->
            when (isConnected) {
                //user connected online
                true -> {
                    includeNoInternetConnection.visibility = View.GONE
                }

                //user offline
                false -> {
                    includeNoInternetConnection.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun share() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The link ends in the running app's own packageName, so each build variant shares its own
        // listing.
        val shareBody = "Application Link : https://play.google.com/store/apps/details?id=" + packageName
        val shareSub = "App link"
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
        intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        // A chooser makes the user pick the target app every time, instead of reusing a default.
        startActivity(Intent.createChooser(intent, "Share App Link Via :"))
    }

    private fun onInfoInstallClick() {
        val intent = Intent(this, InfoInstallActivity::class.java)
        // With FLAG_ACTIVITY_NEW_TASK, the activity is placed by task affinity rather than always
        // stacked on this activity's task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun onPrivacyPolicyClick() {
        openInBrowser(this, this.getString(R.string.privacy_policy_url))
    }

    private fun openInBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NO_HISTORY drops the opened page from the back stack once the user leaves it.
        // NEW_DOCUMENT together with MULTIPLE_TASK gives every open its own separate entry in
        // recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        context.startActivity(intent)
    }

}
