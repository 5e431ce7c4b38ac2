/*
 * A ViewModel with no dependencies or state, created through assisted injection.
 */
package com.torrenor.ozzy.c2m.screen.newcamera

import androidx.lifecycle.ViewModel
import dagger.assisted.AssistedInject

class NewCameraViewModel @AssistedInject constructor(

) : ViewModel()
