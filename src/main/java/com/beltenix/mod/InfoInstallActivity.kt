/*
 * Shows an information page with a title, a back button, an image from the app's assets and a
 * banner ad. It shows or hides a no-connection panel from the connection LiveData in BaseActivity.
 * Each time the device is reported connected, it builds a BannerAdsHelper for the banner view.
 */
package com.beltenix.mod

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivobex.ads.BannerAdsHelper
import android.os.Bundle

class InfoInstallActivity : BaseActivity() {
    private lateinit var title: TextView
    private lateinit var btnBack: FloatingActionButton
    private lateinit var banner: AdView
    private lateinit var includeNoInternetConnection: ConstraintLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_install)

        banner = findViewById(R.id.adBanner)
        title = findViewById(R.id.tv_title)
        title.text = getString(R.string.info_title)

        btnBack = findViewById(R.id.btn_back)
        btnBack.setOnClickListener {
            finish()
        }

        Glide.with(this).load("file:///android_asset/untitled.png").into(findViewById<ImageView>(R.id.img_1))

        includeNoInternetConnection = findViewById(R.id.include_no_internet_connection)
        // This observer runs alongside the base class's own, so the panel and the page reload
        // follow the same values.
        getConnected().observe(this, {
            if (it) {
                includeNoInternetConnection.visibility = View.GONE
            } else {
                includeNoInternetConnection.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Called on each connected emission, so a new helper is built for the same banner view each
     * time.
     */
    override fun requestPageData() {
        BannerAdsHelper(banner)
    }
}
