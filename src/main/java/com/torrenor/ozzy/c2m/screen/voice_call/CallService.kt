/*
 * Runs a voice call's alerts, proximity screen handling and call timer inside a foreground service
 * that same-process clients bind to through LocalBinder and then drive directly. The start action
 * posts the notification, fetches the vibrator, audio and sensor services and creates the
 * proximity wake lock. Sensor, vibration and ringer-mode handling only work after that, because
 * until then their nullable fields stay null and those calls do nothing. Assigning state or
 * isProximityPaused decides whether proximity events arrive, and those events acquire or release
 * the screen-off wake lock. onDestroy stops the listener, wake lock, sounds, vibration and timer.
 */
package com.torrenor.ozzy.c2m.screen.voice_call

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.os.PowerManager
import android.os.Vibrator
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melbevex.sdk.hardware.AudioDevice
import com.torrenor.ozzy.c2m.R
import com.torrenor.ozzy.c2m.util.simplifiedcallback.SimpleCountDownTimer
import kotlin.math.min
import timber.log.Timber

class CallService : Service(), SensorEventListener {
    companion object {
        /**
         * Fixed id passed to startForeground, so the call notification is posted under this one
         * id.
         */
        private const val CALL_NOTIFICATION_ID = 10
    }

    interface TimerListener {
        fun onTick()
    }

    enum class CallState {
        IDLE, INCOMING, OUTGOING, CONNECTING, CONNECTED, ERROR_OCCURED
    }

    /**
     * Hands binding clients the service instance itself, which works only inside the same process.
     */
    inner class LocalBinder : Binder() {
        val service: CallService get() = this@CallService
    }

    private val binder: IBinder = LocalBinder()

    /**
     * The setter runs its side effects on every assignment, even when the value does not change.
     * INCOMING stops proximity events so the screen stays on while the user answers. Every other
     * state, IDLE included, turns proximity events on.
     */
    var state: CallState = CallState.IDLE
        set(value) {
            field = value
            when (value) {
                CallState.INCOMING -> {
                    // unregister sensor to keep screen on
                    sensorManager?.unregisterListener(this, proximitySensor)
                }

                CallState.OUTGOING -> {
                    // A ringback that is already playing is not restarted, because playRingback
                    // builds a new player only when none exists or the current one has stopped.
                    playRingback()
                    // register sensor to determine near distance to put off the screen
                    sensorManager?.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
                }

                else -> {
                    // register sensor to determine near distance to put off the screen
                    sensorManager?.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
                }
            }
        }
    /**
     * Lets a client turn proximity handling off and on without changing state.
     */
    var isProximityPaused: Boolean = false
        set(value) {
            field = value
            if (value)
                sensorManager?.unregisterListener(this, proximitySensor)
            else
                sensorManager?.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
        }

    /**
     * Grows by 1000 on each timer tick, and no code here ever resets it.
     */
    var elapsedMillis = 0L

    var callerName: String? = null
    var callerNumber: String? = null
    var callerAddress: String? = null
    var isMuted: Boolean = false

    var activeCall: AudioDevice? = null
    /**
     * Keeps repeated startTimer calls from restarting callTimer.
     */
    private var timerStarted: Boolean = false
    /**
     * Last near/far reading, so onSensorChanged acts only when the reading changes.
     */
    private var proximityNear: Boolean = false

    var timerListener: TimerListener? = null

    private var sensorManager: SensorManager? = null

    private var proximitySensor: Sensor? = null

    private var vibrator: Vibrator? = null
    private var audioManager: AudioManager? = null
    private var ringbackPlayer: MediaPlayer? = null
    private var ringtonePlayer: MediaPlayer? = null
    private var proximityWakeLock: PowerManager.WakeLock? = null

    /**
     * A Long.MAX_VALUE duration keeps the countdown from finishing, so it simply ticks once a
     * second. The listener runs before the increment, so on the first tick it still reads
     * elapsedMillis as 0.
     */
    val callTimer: CountDownTimer = object : SimpleCountDownTimer(Long.MAX_VALUE, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            timerListener?.onTick()
            elapsedMillis += 1000
        }
    }

    private fun buildNotification(context: Context, text: String): Notification {
        val intent = Intent(context, NewVoiceCallActivity::class.java)
        // Android 12 and later require a mutability flag on PendingIntents, so the immutable flag
        // is added only there.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        return NotificationCompat.Builder(context, "Voice Call")
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .build()
    }

    @SuppressLint("InvalidWakeLockTag", "InlinedApi")
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        when (intent.action) {
            "c2m.voice_call.service_start" -> {
                // The broadcast goes out before the IDLE check, so listeners hear about it even
                // when a call is already running.
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_voice_call_service_created"))
                // A start that arrives during a call returns early and leaves the existing
                // notification, sensor and wake lock as they are.
                if (state != CallState.IDLE) return START_NOT_STICKY
                val notification = buildNotification(this.applicationContext, getString(R.string.voice_call))
                startForeground(CALL_NOTIFICATION_ID, notification)
                vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
                // get sensor manager and proximity sensor for near & far screen state determination
                sensorManager = this.getSystemService(SENSOR_SERVICE) as SensorManager

                // Returns null on devices without a proximity sensor, which leaves
                // proximityWakeLock null and no listener registered.
                proximitySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)

                val powerManager = this.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (proximitySensor != null)
                    try {
                        // Reuses the wake lock across starts so that only one instance is ever
                        // held or released.
                        if (proximityWakeLock == null) {
                            proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CallService")
                        }
                        sensorManager!!.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
                    } catch (e: Exception) {
                        Log.d("AudioCall", "CallService: onStartCommand: exception on proximity sensor initialization: " + e.message)
                    }
            }

            "c2m.voice_call.service_stop" -> stopSelf()
        }
        return START_NOT_STICKY
    }

    @SuppressLint("NewApi", "WakelockTimeout")
    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor.type == Sensor.TYPE_PROXIMITY) {
            // Near means the reading is below the sensor's maximum range or 3, whichever is
            // smaller. With a range of 5, a reading of 0 is near and a reading of 5 is far. With a
            // range of 1, the threshold becomes 1.
            val near = event.values[0] < min(event.sensor.maximumRange, 3f)
            if (near == proximityNear) return
            proximityNear = near
            try {
                // Acquires the lock on a change to near, which lets the system blank the screen. A
                // change to far releases it if it is held.
                if (proximityNear && !proximityWakeLock!!.isHeld) {
                    Log.i("AudioCall", "CallService: onSensorChanged: acquire wake lock")
                    proximityWakeLock!!.acquire()
                } else if (proximityWakeLock!!.isHeld) {
                    Log.i("AudioCall", "CallService: onSensorChanged: release wake lock")
                    proximityWakeLock!!.release(1)
                }
            } catch (e: Exception) {
                Log.e("AudioCall", "CallService: onSensorChanged: exception on proximity sensor: " + e.message)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    private fun playRingtone() {
        try {
            // Each call builds a new player, and errors anywhere in setup are only logged.
            ringtonePlayer = MediaPlayer()
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            ringtonePlayer?.setDataSource(this, soundUri)
            ringtonePlayer?.setAudioStreamType(AudioManager.STREAM_RING)
            ringtonePlayer?.isLooping = true
            ringtonePlayer?.prepare()
            ringtonePlayer?.start()
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    /**
     * Releases the player whether or not it is playing and clears the field, so the next ringtone
     * starts from a new player.
     */
    private fun stopRingtone() {
        try {
            ringtonePlayer?.let {
                if (it.isPlaying) it.stop()
                it.release()
                ringtonePlayer = null
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    private fun playRingback() {
        try {
            if (ringbackPlayer == null || (ringbackPlayer?.isPlaying == false)) {
                ringbackPlayer = MediaPlayer()
                // Points at the bundled raw ringback resource through an android.resource URI
                // built from the package name.
                val soundUri = "android.resource://" + this.baseContext.packageName + "/" + R.raw.ringback
                ringbackPlayer?.setDataSource(this.baseContext, Uri.parse(soundUri))
                // Plays on the voice-call stream at the call's volume, looping until stopRingback.
                ringbackPlayer?.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                ringbackPlayer?.isLooping = true
                ringbackPlayer?.prepare()
                ringbackPlayer?.start()
            }
        } catch (_: Exception) {
        }
    }

    fun stopRingback() {
        try {
            ringbackPlayer?.let {
                if (it.isPlaying) it.stop()
                it.release()
                ringbackPlayer = null
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    private fun startVibration() {
        try {
            val pattern = longArrayOf(0, 1000, 2000)//start immediately, 1 second on, 2 seconds off
            // A repeat index of 0 loops the whole pattern until cancelVibration runs.
            vibrator?.vibrate(pattern, 0)
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    private fun cancelVibration() {
        try {
            vibrator?.cancel()
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    /**
     * Follows the user's ringer mode. Normal mode rings and vibrates, vibrate mode only vibrates,
     * and silent mode does nothing. Before the start action has run, audioManager is null and
     * nothing happens.
     */
    fun playIncomingAlert() {
        audioManager?.let { audio ->
            when (audio.ringerMode) {
                AudioManager.RINGER_MODE_NORMAL -> {
                    playRingtone()
                    startVibration()
                }

                AudioManager.RINGER_MODE_VIBRATE -> {
                    startVibration()
                }

                AudioManager.RINGER_MODE_SILENT -> {
                    //do nothing
                }
            }
        }
    }

    fun startTimer() {
        if (!timerStarted) {
            callTimer.start()
            timerStarted = true
        }
    }

    /**
     * Silences incoming-call alerts only and leaves ringback to stopRingback.
     */
    fun stopAlerts() {
        stopRingtone()
        cancelVibration()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Unregisters first so that no late sensor event re-acquires the lock, then releases a held
     * lock so the screen is not left off after the service ends.
     */
    override fun onDestroy() {
        sensorManager?.unregisterListener(this, proximitySensor)
        if (proximityWakeLock?.isHeld == true) {
            Log.i("AudioCall", "CallService: onDestroy: release wake lock")
            proximityWakeLock!!.release()
        }

        stopAlerts()
        stopRingback()
        callTimer.cancel()
        super.onDestroy()
    }
}
