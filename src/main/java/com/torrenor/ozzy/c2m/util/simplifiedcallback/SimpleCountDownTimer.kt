/*
 * Subclasses must implement onTick; reaching the end does nothing unless they override onFinish.
 */
package com.torrenor.ozzy.c2m.util.simplifiedcallback

import android.os.CountDownTimer

abstract class SimpleCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {}
}
