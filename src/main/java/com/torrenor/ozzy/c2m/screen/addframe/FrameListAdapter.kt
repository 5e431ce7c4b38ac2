/*
 * Shows a list of Frame objects as RecyclerView rows built from the frame_item layout. Each bind
 * looks up the row's views, picks a selected or plain background from isSelected, loads the
 * signed-in user's profile photo and the frame image, and shows the time left for owned frames or
 * the price otherwise. The nested factory creates the holders, which keep no view references, so
 * every lookup happens again in onBindViewHolder.
 */
package com.torrenor.ozzy.c2m.screen.addframe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.Frame
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.SharedPrefUtils
import com.torrenor.ozzy.c2m.util.UserUtils
import com.facebook.drawee.view.SimpleDraweeView

import java.util.ArrayList

class FrameListAdapter(private val frames: ArrayList<Frame>) :
    RecyclerView.Adapter<FrameListAdapter.FrameViewHolder>() {
    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        val frameContainer = holder.itemView.findViewById<LinearLayout>(R.id.frame_item_container)
        val frameImageView = holder.itemView.findViewById<SimpleDraweeView>(R.id.frame_image)
        val profilePicImageView = holder.itemView.findViewById<SimpleDraweeView>(R.id.profile_pic)
        val frameNameTextView = holder.itemView.findViewById<TextView>(R.id.frame_name)
        val customTextView = holder.itemView.findViewById<TextView>(R.id.frame_custom_text)

        val frame = frames[position]

        // Both branches set a background, so a recycled row never keeps the previous item's
        // selection look.
        if (frame.isSelected) {
            frameContainer.setBackgroundResource(R.drawable.frame_option_selected_background)
        } else {
            frameContainer.setBackgroundResource(R.drawable.frame_option_background)
        }

        // The photo URL is built from the stored user name, so every row shows the same picture.
        ImageUtils.setImageURL(profilePicImageView, UserUtils.getProfilePhotoUrl(SharedPrefUtils.getUserName()), ImageUtils.squareResizeOptions())
        ImageUtils.setImageURL(frameImageView, frame.imageUri)

        frameNameTextView.text = frame.name
        // Text is set in both branches for the same recycling reason as the background.
        if (frame.isOwned) {
            customTextView.text = frame.timeLeft.toString()
        } else {
            customTextView.text = frame.price.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        return FrameViewHolder.createViewHolder(parent)
    }

    override fun getItemCount() = frames.size


    class FrameViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        companion object factory {
            fun createViewHolder(
                parent: ViewGroup
            ): FrameViewHolder {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.frame_item, parent, false)
                return FrameViewHolder(view)
            }
        }
    }
}
