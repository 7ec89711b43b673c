/*
 * Lists mods for one category and lets the user preview and open them. onCreate wires the views,
 * the two adapters and three LiveData observers. requestPageData and category clicks both call
 * respAllMods, which fetches mods by category title. buildList mixes in ad slots, and the result
 * is posted to modsList, whose observer hands it to the mods adapter. The fields selectCategory
 * and mod are shared state: click handlers set them, and the fetch, the preview dialog and
 * ModActivity launch then read them.
 */
package com.beltenix.mod

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beltenix.adslibrary.GoToCallback
import com.beltenix.adslibrary.InterstitialAdsHelper
import com.beltenix.adslibrary.NativeAdsHelper
import com.beltenix.adslibrary.nativetemplates.TemplateView
import com.beltenix.mod.adapters.ModClickListener
import com.beltenix.mod.adapters.ModItemAdapter
import com.beltenix.mod.adapters.ModsCategoriesAdapter
import com.beltenix.mod.adapters.ModsCategoryClickListener
import com.beltenix.mod.controller.ErrorController
import com.beltenix.mod.models.AdItem
import com.beltenix.mod.models.Mod
import com.beltenix.mod.models.ModsCategory
import com.beltenix.mod.notifications.NotificationController
import com.beltenix.mod.retrofit.RetrofitClient
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivobex.ads.BannerAdsHelper
import com.mivobex.controller.SharedPreferencesController
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModsActivity : BaseActivity(), ModsCategoryClickListener{

    /**
     * Set only by the mod click listener just before previewDialog runs, so previewDialog and
     * goToModActivity always see the mod that was tapped.
     */
    private lateinit var mod: Mod
    /**
     * The default selection. Its title is the request key, its background colours the mod rows,
     * and it is passed on to ModActivity.
     */
    private var selectCategory = ModsCategory("monsters", R.drawable.gradient_teal, true, true)
    private lateinit var interstitialAdsHelper: InterstitialAdsHelper
    private lateinit var title : TextView
    private lateinit var banner: AdView
    private lateinit var settingsButton: FloatingActionButton
    private lateinit var rvCategories: RecyclerView
    private lateinit var rvMods: RecyclerView
    private lateinit var categoryAdapter: RecyclerView.Adapter<*>
    private lateinit var modsAdapter : RecyclerView.Adapter<*>
    private lateinit var includeNoInternetConnection: ConstraintLayout
    private lateinit var includeProgressBar: ConstraintLayout
    /**
     * Writable source behind mods. It is filled with postValue from the network callback, and
     * onCreate observes it through the read-only mods property.
     */
    private val modsList = MutableLiveData<List<AdItem>>()

    private val mods : LiveData<List<AdItem>> get() = modsList


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mods)

        // goToNext is empty, so the helper has no follow-up action here. Loading starts now so an
        // interstitial can be ready by the time a preview is closed.
        interstitialAdsHelper = InterstitialAdsHelper(this, object : GoToCallback{
            override fun goToNext() {  }
        }, false)
        interstitialAdsHelper.loadInterstitialAd(this)

        banner = findViewById(R.id.adBanner)

        title = findViewById(R.id.tv_title)
        title.text = getString(R.string.mods_title)

        settingsButton = findViewById(R.id.btn_settings)
        settingsButton.setOnClickListener { goToSettingsActivity() }

        rvCategories = findViewById(R.id.rv_categories)
        categoryAdapter = ModsCategoriesAdapter(this)
        rvCategories.setHasFixedSize(true)
        rvCategories.adapter = categoryAdapter
        rvCategories.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL, false)
        // Disabling item animations means a category switch replaces rows without change
        // animations.
        rvCategories.itemAnimator = null

        rvMods = findViewById(R.id.rv_mods)
        includeNoInternetConnection = findViewById(R.id.include_no_internet_connection)
        includeProgressBar = findViewById(R.id.include_progress)

        // Starts with the default category's background. The observer in onCreate updates it after
        // each fetch.
        modsAdapter = ModItemAdapter(selectCategory.background, object : ModClickListener{
            override fun onClickMod(context: Context, mod: Mod) {
                this@ModsActivity.mod = mod
                previewDialog()
            }
        })
        rvMods.setHasFixedSize(true)
        rvMods.adapter = modsAdapter
        rvMods.layoutManager = LinearLayoutManager(this)
        rvMods.itemAnimator = null

        // Each emission replaces the whole adapter list and re-applies the background of whatever
        // category is selected at that moment.
        mods.observe(this) {
            (modsAdapter as ModItemAdapter).modItemList = it
            (modsAdapter as ModItemAdapter).background = selectCategory.background
        }

        getConnected().observe(this) {
            if (it) includeNoInternetConnection.visibility = View.GONE
            else includeNoInternetConnection.visibility = View.VISIBLE
        }

        // The progress overlay is tied to the interstitial helper's loading state, not to the mods
        // request.
        interstitialAdsHelper.loadProgress.observe(this) {
            if (it) includeProgressBar.visibility = View.VISIBLE
            else includeProgressBar.visibility = View.GONE
        }
    }

    private fun goToSettingsActivity() {
        val intent = Intent(this, SettingsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Requests the banner and the mods for the current selection together.
     */
    public override fun requestPageData() {
        BannerAdsHelper(banner)
        respAllMods(this, selectCategory)
    }

    override fun onClickCategory(category: ModsCategory, position: Int) {
        // Replacing the selection first means the refetch, the row background and a later
        // ModActivity launch all use the new category.
        selectCategory =category
        respAllMods(this, selectCategory)
    }

    /**
     * Progress is switched off on success, on a non-200 code and on failure alike. Errors only
     * show a toast and leave the previous list in place.
     */
    private fun respAllMods(context: Context, category: ModsCategory){
        setIsProgress(true)
        RetrofitClient().getInstance(context).getMods(category.title).enqueue(object : Callback<List<Mod>> {
            override fun onResponse(call: Call<List<Mod>>, response: Response<List<Mod>>) {
                if(response.code() == 200){
                    // A null body posts null instead of a list.
                    modsList.postValue(response.body()?.let { buildList(it) })
                } else {
                    ErrorController.showFalseToast(context, "Error: ${response.code()}")
                }
                setIsProgress(false)
            }
            override fun onFailure(call: Call<List<Mod>>, t: Throwable) {
                setIsProgress(false)
                ErrorController.showFalseToast(context, t.message.toString())
            }
        })
    }

    private fun buildList(modList: List<Mod>) : MutableList<AdItem>{
        val list = mutableListOf<AdItem>()

        // Sorts the caller's list in place by ascending id.
        if (modList.size>1) (modList as MutableList<Mod>).sortBy { it.id }


        // With ads off, the mods are returned as they are, with no ad slots.
        if (!SharedPreferencesController(this).isShowAds()) list.addAll(modList)
        else{
            // Insert an ad after the first mod and after every third one; the list never ends with an ad
            for (i in modList.indices) {
                list.add(modList[i])
                when {
                    i==0 -> list.add(AdItem())
                    (i%3 == 0) && list[list.size - 1] is Mod -> list.add(AdItem())
                }
            }
            // Also covers an empty list, where nothing is removed.
            if (list.isNotEmpty() && list[list.size - 1] !is Mod) list.removeAt(list.size - 1)
        }
        return list
    }

    /**
     * Back does not leave directly; it asks for confirmation first.
     */
    override fun onBackPressed(){
        exitDialog()
    }

    private fun exitDialog(){
        val dialog = Dialog(this, R.style.Theme_CustomDialog)
        dialog.setContentView(R.layout.dialog_exit)

        val yesButton = dialog.findViewById<Button>(R.id.btn_yes)
        val noButton= dialog.findViewById<Button>(R.id.btn_no)

        // Declining the exit posts a notification before closing the dialog.
        noButton.setOnClickListener {
            NotificationController().showNotification(this)
            dialog.dismiss()
        }
        yesButton.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    private fun previewDialog(){
        val dialog = Dialog(this, R.style.Theme_CustomDialog)
        dialog.setContentView(R.layout.dialog_preview)

        val closeButton = dialog.findViewById<FloatingActionButton>(R.id.btn_close)
        val previewButton = dialog.findViewById<Button>(R.id.btn_preview)
        val image = dialog.findViewById<ImageView>(R.id.iv_img)
        val adTemplate = dialog.findViewById<TemplateView>(R.id.nativeAd)

        // thumbnail(0.1f) shows a tenth-size load first, with the placeholder visible until an
        // image arrives.
        Glide.with(this)
            .load(mod.getMainImage(this))
            .placeholder(R.drawable.placeholder)
            .thumbnail(0.1f)
            .into(image)

        // The native ad is shown only when ads are enabled; otherwise its slot is hidden so it
        // takes no space.
        if (SharedPreferencesController(this).isShowAds()) NativeAdsHelper(this, adTemplate)
        else adTemplate.visibility = View.GONE

        closeButton.setOnClickListener {
            // Closing the preview goes through the interstitial helper (built here with ads off);
            // opening the mod skips it.
            interstitialAdsHelper.showInterstitialAd()
            dialog.dismiss()
        }
        previewButton.setOnClickListener {
            dialog.dismiss()
            goToModActivity(this, mod)
        }
        dialog.show()
    }

    /**
     * Starts ModActivity as a new task, carrying the previewed mod and the selected category.
     */
    private fun goToModActivity(activity: Activity, mod: Mod) {
        val intent = Intent(activity, ModActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Mod and ModsCategory are Serializable, so both go in as Serializable extras.
        intent.putExtra(ModActivity.MOD, mod)
        intent.putExtra(ModActivity.CATEGORY, selectCategory)
        activity.startActivity(intent)
    }

}
