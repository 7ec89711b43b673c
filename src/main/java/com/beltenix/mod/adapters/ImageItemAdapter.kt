/*
 * Displays a mixed list of AdItem entries: ImageItem entries become Glide-loaded images, and every
 * other entry becomes a native ad slot. getItemViewType maps each position to 0 or 1, and
 * onCreateViewHolder inflates the layout for that type. onBindViewHolder does work only for
 * images, because ad holders set themselves up when they are created.
 */
package com.beltenix.mod.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.beltenix.adslibrary.NativeAdsHelper
import com.beltenix.adslibrary.nativetemplates.TemplateView
import com.beltenix.mod.R
import com.beltenix.mod.models.AdItem
import com.beltenix.mod.models.ImageItem

class ImageItemAdapter(
    private var imageItemList: List<AdItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ImageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.iv_img)

        fun bind(image: ImageItem) {
            // The placeholder shows until loading finishes, and thumbnail(0.1f) first shows a
            // tenth-size copy. Glide also cancels any earlier request on this ImageView, so
            // recycled rows do not show stale images.
            Glide.with(itemView.context)
                .load(image.url)
                .placeholder(R.drawable.placeholder)
                .thumbnail(0.1f)
                .into(imageView)
        }
    }

    inner class AdItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nativeTemplateView: TemplateView = itemView.findViewById(R.id.nativeAd)

        /**
         * The ad is set up once per created holder, not per bind, so a recycled ad holder keeps
         * the ad it already had.
         */
        init {
            NativeAdsHelper(
                itemView.context,
                nativeTemplateView
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These type values match getItemViewType: 1 means ad, and anything else means image.
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false)
            AdItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
            ImageItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = imageItemList[position]
        when (holder.itemViewType) {
            0 -> {
                (holder as ImageItemViewHolder).bind(item as ImageItem)
            }
            // Nothing is bound per position for ads.
            1 -> {}
        }
    }

    override fun getItemCount(): Int {
        return imageItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = imageItemList[position]
        // Any AdItem that is not an ImageItem counts as an ad. For example, the list [image, ad,
        // image] gives the types 0, 1, 0.
        return if (item is ImageItem) 0 else 1
    }
}
