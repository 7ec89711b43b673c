/*
 * Shows Mod rows mixed with native ad rows as a list that repeats endlessly. Assigning modItemList
 * replaces the data and refreshes every row. getItemCount reports Int.MAX_VALUE whenever the list
 * is non-empty, and getItem wraps each position with a modulo, so scrolling cycles through the
 * same entries. getItemViewType picks a mod row or an ad row from the wrapped item. A tap on a mod
 * row goes to modClickListener.
 */
package com.beltenix.mod.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.beltenix.adslibrary.nativetemplates.NativeTemplateStyle
import com.beltenix.adslibrary.nativetemplates.TemplateView
import com.beltenix.mod.R
import com.beltenix.mod.models.AdItem
import com.beltenix.mod.models.Mod
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class ModItemAdapter(var background: Int, var modClickListener: ModClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var modItemList : List<AdItem> = ArrayList()
        set(value) {
            // Any assignment triggers a full refresh, even of the same list, and all visible rows
            // rebind.
            field = value
            notifyDataSetChanged()
        }

    inner class ModItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleMod: TextView = itemView.findViewById(R.id.tv_mod_title)
        private val imgBackground: ImageView = itemView.findViewById(R.id.iv_background)
        private val imgMod :  ImageView = itemView.findViewById(R.id.iv_mod_img)

        fun bind(mod: Mod) {
            titleMod.text = mod.getTitleFormat()

            // Glide treats the Int as a resource id. Every row shares this one background, and
            // changing the field affects only rows bound afterwards.
            Glide.with(itemView.context)
                .load(background)
                .placeholder(R.drawable.placeholder)
                .into(imgBackground)

            Glide.with(itemView.context)
                .load(mod.getMainImage(itemView.context))
                .placeholder(R.drawable.placeholder)
                .thumbnail(0.1f)
                .into(imgMod)

            // The listener is reset on each bind, so a recycled holder reports the mod it
            // currently shows.
            itemView.setOnClickListener {
                onModItemClick(itemView.context, mod)
            }
        }

        private fun onModItemClick(context: Context, mod: Mod) {
            modClickListener.onClickMod(context, mod)
        }
    }

    inner class AdItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val templateView: TemplateView = itemView.findViewById(R.id.nativeAd)

        init {
            // One request is made per created holder, using the ad unit id from the ads library's
            // string resources. When an ad arrives, the default style is applied and the ad is
            // shown in the template. Binding never touches ad holders, so a recycled holder keeps
            // its loaded ad.
            val adLoader = AdLoader.Builder(itemView.context, itemView.context.getString(com.beltenix.adslibrary.R.string.gnt_ads_native))
                .withAdListener(
                    object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                        }
                    }
                )
                .forNativeAd { ad ->
                    val styles = NativeTemplateStyle.Builder().build()

                    templateView.setStyles(styles)
                    templateView.setNativeAd(ad)
                }.build()
            val adRequest = AdRequest.Builder().build()
            adLoader.loadAd(adRequest)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false)
            AdItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mod, parent, false)
            ModItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder.itemViewType) {
            // Only mod rows need per-position binding, and ad rows were filled when their holder
            // was built.
            0 -> {
                (holder as ModItemViewHolder).bind(item as Mod)
            }
        }
    }

    override fun getItemCount(): Int {
        // With an empty list the count is 0, so the adapter requests no positions and getItem's
        // modulo is never reached with a size of zero.
        return if (modItemList.size > 0) Int.MAX_VALUE else 0 // endless scroll
    }

    fun getItem(position: Int): AdItem {
        // With 4 items, position 9 maps to 9 % 4 = 1, the second item, and position 4 maps back to
        // index 0.
        return modItemList[position % modItemList.size] // endless scroll
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The type comes from the wrapped item. For example, with 3 items, position 5 reads index
        // 2 and gives 0 if that entry is a Mod, or 1 otherwise.
        return  if (item is Mod ) 0 else 1
    }
}
