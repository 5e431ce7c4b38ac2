/*
 * Parcelable record of a story being promoted, with an optional chosen package and thumbnail.
 */
package com.torrenor.ozzy.c2m.data.storypromote

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PromotedStory(
    val storyId: Int,
    var promotePackage: StoryPromotePackage? = null,
    var thumbnail: String? = null
) : Parcelable
