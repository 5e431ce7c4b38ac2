/*
 * Lets a caller move a paged view forward or back one page.
 */
package com.torrenor.ozzy.c2m.screen.story.display

interface PageViewOperator {
    fun nextPageView()
    fun backPageView()
}
