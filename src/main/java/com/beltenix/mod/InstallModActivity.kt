/*
 * Shows one mod passed in the launching intent, lists its files as download buttons and downloads
 * the chosen file into the public Downloads folder. A button tap stores the file in modFile and
 * opens an install dialog; Install runs the storage permission check through ManagePermission, and
 * only a granted check reaches startDownload. startDownload enqueues a DownloadManager request,
 * and a single worker thread polls its status, posting every view change back through a Handler
 * bound to the caller's looper. On success a Lottie animation plays, and one second after it ends
 * the screen either shows a one-time rating dialog or finishes; a failed download finishes the
 * screen at once.
 */
package com.beltenix.mod

import android.animation.Animator
import android.app.Dialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.beltenix.adslibrary.GoToCallback
import com.beltenix.adslibrary.InterstitialAdsHelper
import com.beltenix.adslibrary.NativeAdsHelper
import com.beltenix.adslibrary.nativetemplates.TemplateView
import com.beltenix.mod.adapters.ButtonsDownloadsAdapter
import com.beltenix.mod.adapters.DownloadButtonClickListener
import com.beltenix.mod.adapters.ImageItemAdapter
import com.beltenix.mod.controller.ErrorController
import com.beltenix.mod.controller.ManagePermission
import com.beltenix.mod.models.Mod
import com.beltenix.mod.models.ModFiles
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivobex.ads.BannerAdsHelper
import com.mivobex.controller.SharedPreferencesController
import java.util.concurrent.Executors

class InstallModActivity : BaseActivity() {

    /**
     * Read from the intent extra under ModActivity.MOD in onCreate; the cast throws if that extra
     * is absent or not a Mod, so callers must supply it.
     */
    private lateinit var mod: Mod
    /**
     * Assigned only by the download button listener before installDialog opens, and read by
     * startDownload, so a download always uses the file whose button was tapped last.
     */
    private lateinit var modFile: ModFiles
    /**
     * One thread only: if a second download starts while a first poll loop is still running, its
     * loop waits in the queue until the first download succeeds or fails.
     */
    private val executor = Executors.newFixedThreadPool(1)
    private lateinit var buttonRV:RecyclerView
    private lateinit var title: TextView
    private lateinit var backButton:FloatingActionButton
    private lateinit var interstitialAdsHelper: InterstitialAdsHelper

    private lateinit var managePermission: ManagePermission
    /**
     * Passed to ManagePermission and matched in onRequestPermissionsResult; results carrying any
     * other code are left to the superclass.
     */
    private val permissionsRequestCode = 123
    private lateinit var progressCircular: ProgressBar

    private lateinit var imageRecyclerView: RecyclerView
    private lateinit var includeNoInternetConnection: ConstraintLayout
    private lateinit var lottieSuccess: LottieAnimationView
    private lateinit var banner: AdView
    private lateinit var mainImage:ImageView

    /**
     * Storage permissions asked below API 33.
     */
    val storagePermissions = arrayOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
    )
    /**
     * Media permissions asked on API 33 (TIRAMISU) and up, in place of the storage pair.
     */
    var storagePermissions33 = arrayOf(
        android.Manifest.permission.READ_MEDIA_IMAGES,
        android.Manifest.permission.READ_MEDIA_AUDIO,
        android.Manifest.permission.READ_MEDIA_VIDEO
    )

    /**
     * Called once in onCreate when ManagePermission is built, so the set is fixed for the
     * activity's life.
     */
    fun permissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) storagePermissions33 else storagePermissions
    }

    /**
     * mod must be read first, because the title, main image and button list all build from it;
     * banner, imageRecyclerView and mod, which requestPageData reads, are also assigned here.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install_mod)
        mod= intent.getSerializableExtra(ModActivity.MOD) as Mod
        banner=findViewById(R.id.adBanner)
        title=findViewById(R.id.tv_title)
        title.text= mod.getTitleFormat()
        backButton=findViewById(R.id.btn_back)
        backButton.setOnClickListener {
            finish()
        }
        // goToNext is empty, so when the interstitial flow completes the screen simply stays as it
        // is.
        interstitialAdsHelper=InterstitialAdsHelper(this,object :
            GoToCallback {
            override fun goToNext() {
            }
        },false)
        interstitialAdsHelper.loadInterstitialAd(this)
        managePermission= ManagePermission(this,permissions(), permissionsRequestCode)
        mainImage=findViewById(R.id.iv_main_img)
        Glide.with(this)
            .load(mod.getMainImage(this))
            .placeholder(R.drawable.placeholder)
            .into(mainImage)
        buttonRV=findViewById(R.id.rv_buttons)
        // One button per entry of mod.modFiles; a tap records that entry and then opens the
        // install dialog.
        buttonRV.adapter=ButtonsDownloadsAdapter(mod.modFiles,object:DownloadButtonClickListener{
            override fun onClickMod(modFile: ModFiles) {
                this@InstallModActivity.modFile=modFile
                installDialog()
            }
        })
        progressCircular=findViewById(R.id.progress_circular)
        lottieSuccess=findViewById(R.id.lottie_check)
        imageRecyclerView=findViewById(R.id.rv_images)
        includeNoInternetConnection=findViewById(R.id.include_no_internet_connection)
        // Tied to this activity's lifecycle: true hides the no-internet overlay, false shows it
        // over the page.
        getConnected().observe(this, Observer {
            if(it)
                includeNoInternetConnection.visibility=View.GONE
            else
                includeNoInternetConnection.visibility=View.VISIBLE
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // A poll loop still running ends with its download, and the worker thread then stops.
        executor.shutdown()
    }

    /**
     * The banner loads only when ads are enabled in preferences; otherwise it is hidden and takes
     * no space.
     */
    override fun requestPageData() {
        if(SharedPreferencesController(this).isShowAds())
            BannerAdsHelper(banner)
        else
            banner.visibility= View.GONE
        imageRecyclerView.adapter=ImageItemAdapter(mod.images.getImageItemList(this,1))
        // Null disables item change animations on the image list.
        imageRecyclerView.itemAnimator=null
    }
    /**
     * A new dialog is built on every button tap; its Close and Install buttons both dismiss it
     * first.
     */
    private fun installDialog(){
        val dialog = Dialog(this, R.style.Theme_CustomDialog)
        dialog.setContentView(R.layout.dialog_install)
        val closeDialog=dialog.findViewById<FloatingActionButton>(R.id.btn_close)
        val install=dialog.findViewById<Button>(R.id.btn_install)
        val imageView=dialog.findViewById<ImageView>(R.id.iv_img)
        // thumbnail(0.1f) loads a copy at a tenth of the size first, shown until the full image
        // arrives.
        Glide.with(this)
            .load(mod.getMainImage(this))
            .thumbnail( 0.1f )
            .placeholder(R.drawable.placeholder)
            .into(imageView)
        val templateView=dialog.findViewById<TemplateView>(R.id.nativeAd)
        // The native ad loads into the dialog only when ads are enabled; otherwise its view is
        // hidden.
        if(SharedPreferencesController(this).isShowAds())
            NativeAdsHelper(this,templateView)
        else
            templateView.visibility = View.GONE
        closeDialog.setOnClickListener {
            // Only closing the dialog goes through the interstitial helper (built here with ads
            // off). Install dismisses it without one.
            dialog.dismiss()
            interstitialAdsHelper.showInterstitialAd()
        }
        install.setOnClickListener {
            dialog.dismiss()
            goToInstall()
        }
        dialog.show()
    }

    /**
     * On API 23 (M) and up the check runs through ManagePermission, and its listener starts the
     * download once the permissions are granted.
     */
    fun goToInstall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            managePermission.checkPermissions(object : ManagePermission.ManagePermissionListener {
                override fun permissionsGranted() {
                    startDownload()
                }
            })
        }
    }

    /**
     * Handles only this activity's request code: when processPermissionsResult returns true the
     * download starts straight away; otherwise checkPermissions runs again and its listener starts
     * the download once permissions are granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionsRequestCode) {
            val resultWithoutLaunchingPermissionDialog: Boolean =
                managePermission.processPermissionsResult(requestCode, permissions, grantResults)
            if (resultWithoutLaunchingPermissionDialog) {
                startDownload()
            } else {
                managePermission.checkPermissions(object : ManagePermission.ManagePermissionListener {
                    override fun permissionsGranted() {
                        startDownload()
                    }
                })
            }
        }
    }
    /**
     * Builds the request from modFile, so modFile must already be set by a button tap.
     */
    private fun startDownload() {
        val activity=this
        val type = modFile.type
        // A type that is neither null nor the literal text "null" selects Saves; for example type
        // "null" and name "a.zip" save to Downloads/Mods/a.zip.
        val folder = if (type != "null" && type != null) "/Saves/" else "/Mods/"
        val url = Uri.parse(modFile.getUrl(this))
        val request = DownloadManager.Request(url)
        // Wi-Fi or mobile data is allowed, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setAllowedOverRoaming(false)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS, folder+modFile.name
        )
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(modFile.name)
        val manager: DownloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        try {
            val downloadId = manager.enqueue(request)
            // Bound to the looper of the calling thread, which here is the main thread (a click or
            // permission callback), so the posted runnables may touch views; the !! throws on a
            // thread without a looper.
            val handler: Handler = Handler(Looper.myLooper()!!)
            executor.execute(Runnable {
                // Poll the download status until it succeeds or fails
                var finishDownload = false
                while (!finishDownload) {
                    // A new query by id on each pass; when the cursor has no row the pass does
                    // nothing and the loop queries again.
                    val cursor: Cursor =
                        manager.query(DownloadManager.Query().setFilterById(downloadId))
                    if (cursor.moveToFirst()) {

                        // Statuses other than failed, running or successful, such as pending or
                        // paused, match no branch and the loop continues.
                        when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            DownloadManager.STATUS_FAILED -> {
                                handler.post(Runnable {
                                    // A failed download closes the whole screen, not just the
                                    // progress view.
                                    activity.finish()
                                })
                                finishDownload = true
                            }
                            DownloadManager.STATUS_RUNNING -> {
                                // While the total size is unknown (0 or less) the buttons stay
                                // visible; once it is known, each polling pass posts the same swap
                                // to the spinner.
                                val total: Long =
                                    cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                if (total > 0) {
                                    handler.post(Runnable {
                                        // update your UI
                                        buttonRV.visibility=View.GONE
                                        progressCircular.visibility=View.VISIBLE
                                    })
                                }
                            }
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                handler.post(Runnable {
                                    // update your UI
                                    progressCircular.visibility=View.GONE
                                    lottieSuccess.visibility=View.VISIBLE
                                    lottieSuccess.playAnimation()
                                    // The listener is attached right after playAnimation in the
                                    // same main-thread runnable, so it is in place before the
                                    // animation can end.
                                    lottieSuccess.addAnimatorListener(object : Animator.AnimatorListener{
                                        override fun onAnimationStart(p0: Animator) {

                                        }

                                        override fun onAnimationEnd(p0: Animator) {
                                            // Waits 1000 ms after the animation ends; the rating
                                            // dialog appears only while the first-start flag is
                                            // still set, otherwise the screen finishes.
                                            handler.postDelayed({
                                                if(SharedPreferencesController(activity).isFirstStart()){
                                                    ratingDialog()
                                                }else{
                                                    finish()
                                                }
                                            }, 1000)
                                        }

                                        override fun onAnimationCancel(p0: Animator) {

                                        }

                                        override fun onAnimationRepeat(p0: Animator) {

                                        }

                                    })
                                })
                                // Ends the loop; the cursor below is still closed for this last
                                // pass.
                                finishDownload = true
                            }
                        }
                    }
                    // Closed after every pass, so each query's cursor is released before the next
                    // one opens.
                    cursor.close()
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown by enqueue or by submitting the poll loop to the executor are
            // shown as a toast, and the screen stays open.
            ErrorController.showFalseToast(this, e.localizedMessage)
        }
    }
    /**
     * The first-start flag is cleared before the dialog appears, so the dialog shows once per
     * stored flag even if it is dismissed unanswered.
     */
    internal fun ratingDialog(){
        SharedPreferencesController(this).setFirstStart(false)
        val activity=this
        val dialog = Dialog(this, R.style.Theme_CustomDialog)
        dialog.setContentView(R.layout.dialog_rating)
        val no=dialog.findViewById<Button>(R.id.btn_no)
        val yes=dialog.findViewById<Button>(R.id.btn_yes)
        no.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        // Every Yes path ends with finish: rating 0 shows a reminder toast, 3.5 for example shows
        // thanks, and 4 or more opens the store page.
        yes.setOnClickListener {
            dialog.dismiss()
            val rating=dialog.findViewById<RatingBar>(R.id.rating_bar).rating
            if(rating==0.0f)
                ErrorController.showFalseToast(dialog.context,getString(R.string.rate_app))
            else if (rating<4.0f)
                ErrorController.showTrueToast(dialog.context,getString(R.string.thank_you))
            else
                activity.goToPlayMarket(activity)
            finish()
        }
        dialog.show()
    }
    /**
     * Tries the store app through its market scheme first, and falls back to the store's web page
     * when no activity handles that intent.
     */
    private fun goToPlayMarket(context: Context) {
        val uri: Uri = Uri.parse("market://details?id=" + context.getPackageName())
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK is set because the context passed in need not be an activity.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            val goToWeb = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())
            )
            goToWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(goToWeb)
        }
    }

}
