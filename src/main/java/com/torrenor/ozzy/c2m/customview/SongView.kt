/*
 * Shows one song as a cover image with song and artist text. Construction inflates
 * song_view_layout into this view and binds its three child views. setSong fills those views from
 * a Song. getImageBitmap lays the view out at its own preferred size and renders it into a bitmap
 * three times larger.
 */
package com.torrenor.ozzy.c2m.customview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.data.mysongs.Song
import com.torrenor.ozzy.c2m.util.ImageUtils
import com.facebook.drawee.view.SimpleDraweeView

class SongView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var songsCoverPreview: SimpleDraweeView
    private lateinit var songName: TextView
    private lateinit var artistName: TextView

    init {
        inflateLayout()
    }

    private fun bindViews() {
        songsCoverPreview = findViewById(R.id.songsCoverPreview)!!
        songName = findViewById(R.id.songName)!!
        artistName = findViewById(R.id.artistName)!!
    }

    /**
     * Inflates with this view as parent and attached, then binds. If either step throws, the error
     * is only printed and the lateinit fields stay unassigned, so setSong would fail on first
     * access.
     */
    private fun inflateLayout() {
        try {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.song_view_layout, this, true)
            bindViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getImageBitmap(): Bitmap {
        this.isDrawingCacheEnabled = true;
        // UNSPECIFIED specs let the view take its content size even when it is not attached to a
        // window; for example, a measured 200x80 view yields a 600x240 bitmap below.
        this.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        this.layout(0, 0, this.measuredWidth, this.measuredHeight);
        this.buildDrawingCache(true);
        val bitmap = Bitmap.createScaledBitmap(
            this.drawingCache,
            this.measuredWidth * 3,
            this.measuredHeight * 3,
            true
        );
        this.isDrawingCacheEnabled = false;
        return bitmap

    }

    fun setSong(song: Song) {
        ImageUtils.setImageURL(songsCoverPreview, song.coverUrl)
        songName.text = song.name
        artistName.text = song.artists
    }
}
