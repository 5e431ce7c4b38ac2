/*
 * Empty overrides let a subclass of the tag-view click listener implement just the click callbacks
 * it cares about.
 */
package com.torrenor.ozzy.c2m.util.simplifiedcallback

import co.lujun.androidtagview.TagView

abstract class SimpleTagClickListener : TagView.OnTagClickListener {
    override fun onSelectedTagDrag(position: Int, text: String?) {

    }

    override fun onTagCrossClick(position: Int) {

    }

    override fun onTagLongClick(position: Int, text: String?) {

    }
}
