/*
 * An empty abstract marker class that opts into the experimental time API.
 */
package app.time

import kotlin.SinceKotlin
import kotlin.time.ExperimentalTime

@SinceKotlin("1.3")
@ExperimentalTime
public abstract class TimeApiMarker
