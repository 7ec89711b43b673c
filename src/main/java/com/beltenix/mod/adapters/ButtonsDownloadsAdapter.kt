/*
 * Shows one download button per ModFiles entry in a RecyclerView. Each bound holder forwards a
 * tap, along with its entry, to the supplied DownloadButtonClickListener. The list is fixed at
 * construction, since the class offers no way to replace it.
 */
package com.beltenix.mod.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.beltenix.mod.R
import com.beltenix.mod.models.ModFiles

class ButtonsDownloadsAdapter(private var modFiles: List<ModFiles>, var downloadButtonClickListener: DownloadButtonClickListener) :
    RecyclerView.Adapter<ButtonsDownloadsAdapter.ButtonDownloadsViewHolder>() {
    inner class ButtonDownloadsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val downloadButton: Button = itemView.findViewById(R.id.btn_download)

        fun build(modFile: ModFiles) {
            // The listener is replaced on every bind, so a recycled holder reports the entry it
            // currently shows, not the one it was created for.
            downloadButton.setOnClickListener {
                downloadButtonClickListener.onClickMod(modFile)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonDownloadsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false, so the parent only supplies layout params while RecyclerView
        // attaches the view itself.
        return ButtonDownloadsViewHolder(
            layoutInflater.inflate(
                R.layout.item_button_download,
                parent,
                false
            )
        )
    }


    override fun onBindViewHolder(holder: ButtonDownloadsViewHolder, position: Int) {
        holder.build(modFiles[position])
    }

    override fun getItemCount(): Int {
        return modFiles.size
    }

}
