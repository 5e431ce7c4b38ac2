/*
 * Shows a fragment whose only content is the fragment_empty layout.
 */
package com.torrenor.ozzy.c2m.screen.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torrenor.ozzy.c2m.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class EmptyFragment : HiltEmptyFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }
}
