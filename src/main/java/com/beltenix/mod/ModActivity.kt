/*
 * Shows the detail screen for one mod: its title, main image, a list of extra images and a
 * description fetched from the server. onCreate reads the Mod and ModsCategory passed as
 * serializable extras and binds the views. The banner, the image list and the description request
 * are handled in requestPageData, which uses those lateinit fields, so it must only run after
 * onCreate. The ads setting from SharedPreferencesController decides both the banner and an
 * argument to the image list builder. Next opens InstallModActivity with the same mod.
 */
package com.beltenix.mod

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beltenix.mod.adapters.ImageItemAdapter
import com.beltenix.mod.controller.ErrorController
import com.beltenix.mod.models.Descript
import com.beltenix.mod.models.Mod
import com.beltenix.mod.models.ModsCategory
import com.beltenix.mod.retrofit.RetrofitClient
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivobex.ads.BannerAdsHelper
import com.mivobex.controller.SharedPreferencesController
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModActivity : BaseActivity() {
    private lateinit var banner: AdView
    private lateinit var mod: Mod
    private lateinit var modCategory: ModsCategory
    private lateinit var title: TextView
    private lateinit var mainImageView: ImageView
    private lateinit var backButton: FloatingActionButton
    private lateinit var modDescription: TextView
    private lateinit var imageRecyclerView: RecyclerView
    private lateinit var buttonNext: Button
    private lateinit var includeNoInternetConnection: ConstraintLayout
    /**
     * Language codes the description endpoint is asked for; any other device language falls back
     * to English.
     */
    private val languages = arrayListOf("en","uk","de","fr","es","it","ja","ko")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mod)

        // Both extras must be present and of the right type. A missing one makes the cast throw,
        // because Mod and ModsCategory are non-null types here.
        mod = intent.getSerializableExtra(MOD) as Mod
        modCategory = intent.getSerializableExtra(CATEGORY) as ModsCategory
        banner = findViewById(R.id.adBanner)
        title = findViewById<TextView>(R.id.tv_title).apply {
            text = mod.getTitleFormat()
        }
        backButton = findViewById<FloatingActionButton>(R.id.btn_back).apply {
            setOnClickListener {
                finish()
            }
        }
        mainImageView = findViewById(R.id.iv_main_img)
        // Glide first shows a thumbnail at a tenth of the full size, with the placeholder
        // displayed until an image is ready.
        Glide.with(this).load(mod.getMainImage(this)).placeholder(R.drawable.placeholder)
            .thumbnail(0.1f).into(mainImageView)

        modDescription = findViewById<TextView>(R.id.tv_description)
        imageRecyclerView = findViewById<RecyclerView>(R.id.rv_images)

        buttonNext = findViewById<Button>(R.id.btn_next).apply {
            setOnClickListener {
                goToInstallModActivity(this@ModActivity, mod)
            }
        }
        includeNoInternetConnection = findViewById(R.id.include_no_internet_connection)
        getConnected().observe(this){
            if (it) includeNoInternetConnection.visibility = GONE else
                includeNoInternetConnection.visibility = VISIBLE
        }
    }

    /**
     * Fetches the description asynchronously in the device language. The progress indicator is
     * turned on before the call and off in both callbacks, so it clears on success, on an HTTP
     * error and on a network failure.
     */
    private fun respModDescription(){
        setIsProgress(true)

        var lang = Locale.getDefault().language
        // For example, a device set to Polish reports "pl", which is not in the list, so "en" is
        // requested.
        if (!languages.contains(lang)) lang = "en"

        val api = RetrofitClient().getInstance(this)
        api.getDescription(modCategory.title,mod.title,lang).enqueue(object : Callback<Descript?> {
            override fun onResponse(call: Call<Descript?>, response: Response<Descript?>) {
                // Only status 200 fills the text; any other code, including other 2xx codes, shows
                // a toast containing the code. A null body sets the text to null.
                if (response.code() == 200) {
                    val descript = response.body()
                    modDescription.text = descript?.descript
                } else ErrorController.showFalseToast(this@ModActivity, "Error: ${response.code()}")
                setIsProgress(false)
            }

            override fun onFailure(call: Call<Descript?>, t: Throwable) {
                setIsProgress(false)
                ErrorController.showFalseToast(this@ModActivity, "${t.message}")
            }
        })
    }

    override fun requestPageData() {
        // The ads setting is read here and again for the image list below, each time through a new
        // SharedPreferencesController.
        if (SharedPreferencesController(this).isShowAds()) BannerAdsHelper(banner)
        else banner.visibility = GONE

        // The second argument is 2 when ads are shown and 0 otherwise.
        imageRecyclerView.adapter = ImageItemAdapter(mod.images.getImageItemList(
            this, if (SharedPreferencesController(this).isShowAds()) 2 else 0))
        // Clearing the animator turns off RecyclerView's default item change animations.
        imageRecyclerView.itemAnimator = null

        respModDescription()
    }

    private fun goToInstallModActivity(context: Context, mod: Mod) {
        val intent = Intent(context, InstallModActivity::class.java).apply {
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Only the mod is passed on; the category is not.
            putExtra(MOD, mod)
        }
        context.startActivity(intent)
    }

    /**
     * Extra keys used both by callers that start this activity and by onCreate, which reads the
     * values back.
     */
    companion object {
        val MOD = "serializ_mod"
        val CATEGORY = "serializ_category"
    }
}
