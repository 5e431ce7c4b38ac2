/*
 * Shows a list of Giphy image sets as animated previews in a RecyclerView and reports taps on
 * them. The list adapter diffs entries by preview URL and then by full equality, and inflates a
 * single holder type. On each bind it builds a Fresco controller that autoplays the preview and
 * resizes the view once the image has loaded. The click listener is lateinit, so
 * setGifClickListener must run before any item is tapped.
 */
package app.gif

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.giphy.Images
import com.torrenor.ozzy.c2m.screen.chat.gif.ChatGifDialogFragment
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.torrenor.ozzy.c2m.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class GifAdapter : ListAdapter<Images, RecyclerView.ViewHolder>(GifDiffCallback) {

  private object GifDiffCallback : DiffUtil.ItemCallback<Images>() {
    /**
     * Identity is the preview URL alone, so two entries with the same preview URL count as one
     * item that may have changed.
     */
    override fun areItemsTheSame(oldItem: Images, newItem: Images): Boolean =
      oldItem.previewGif.url == newItem.previewGif.url

    override fun areContentsTheSame(oldItem: Images, newItem: Images): Boolean =
      oldItem == newItem
  }

  private lateinit var gifClickListener: ChatGifDialogFragment.GifItemClickListener

  fun setGifClickListener(listener: ChatGifDialogFragment.GifItemClickListener) {
    gifClickListener = listener
  }

  private fun bindGif(holder: GifViewHolder, images: Images) {
    holder.itemView.setOnClickListener {
      // The tap hands over the fixed-width rendition, not the preview that is on screen.
      gifClickListener.onGifClick(images.fixedWidthGif)
    }
    val imageRequest = ImageUtils.getImageRequest(images.previewGif.url, ImageUtils.fullScreenResizeOptions())
    val controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(imageRequest)
        .setAutoPlayAnimations(true)
        .setControllerListener(object : BaseControllerListener<ImageInfo?>() {
          // This runs only after the final image is set, so the view keeps its inflated size until
          // the preview loads.
          override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            // Size the view to half the preview's dimensions, in dp
            val layoutParams = holder.gifView.layoutParams
            layoutParams.width = Utils.dpToPx(images.previewGif.width / 2)
            layoutParams.height = Utils.dpToPx(images.previewGif.height / 2)
            holder.gifView.layoutParams = layoutParams
          }
        })
        .build()
    holder.gifView.controller = controller
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only ever creates GifViewHolder.
    val gifHolder = holder as GifViewHolder
    val images = getItem(position)
    bindGif(gifHolder, images)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      GifViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_gif, parent, false))

  class GifViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val gifView: SimpleDraweeView = view.findViewById(R.id.gif)
  }
}
