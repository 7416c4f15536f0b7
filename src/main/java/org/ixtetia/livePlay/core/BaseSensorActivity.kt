/*
 * Turns proximity sensor readings into an ear state that subclasses can watch: 0 when the phone is
 * away, 2 when it is near, and 1 when a subclass chooses to ignore the sensor. The listener is
 * registered in onResume and removed in onPause. A per-user preference forces the state to 2.
 * Subclasses override shouldIgnoreSensor and onEarStateChanged.
 */
package org.ixtetia.livePlay.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import app.util.Prefs

abstract class BaseSensorActivity : BaseAct(), SensorEventListener {
    private lateinit var mSensorManager: SensorManager
    /**
     * This is null on devices without a proximity sensor, and then onResume registers nothing.
     */
    var proximitySensor: Sensor? = null
    // set on pause so that the first reading after resuming is skipped
    private var paused = false
    private var earState = 0
    open fun shouldIgnoreSensor(): Boolean {
        return false
    }

    fun getEarState(): Int {
        return earState
    }

    open fun onEarStateChanged(earState: Int) {}
    fun initSensor() {
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        proximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    }

    /**
     * Example: with maximumRange 5, a reading of 0 stores 2 and calls onEarStateChanged(2), and a
     * later reading of 5 stores 0 and calls the callback with 1. Repeated readings on the same
     * side trigger no new callback.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        try {
            if (shouldIgnoreSensor()) {
                earState = 1
                return
            }
            // The key includes the user id, so the forced near state applies per user. It sets the
            // state without calling the callback.
            if (Prefs.getBoolean2(this, "modelEar" + App.userId, false)) {
                earState = 2
                return
            }
            if (!paused && proximitySensor != null) {
                val distance = sensorEvent!!.values[0]
                if (distance >= proximitySensor!!.maximumRange && earState != 0) {
                    earState = 0
                    onEarStateChanged(1)
                } else if (earState != 2 && distance < proximitySensor!!.maximumRange) {
                    earState = 2
                    onEarStateChanged(2)
                }
            }
        } catch (e: Exception) {
        }
        // This runs only when neither early return above was taken.
        paused = false
    }

    override fun onAccuracyChanged(sensor: Sensor, i: Int) {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creating the manager here makes sure it exists before onResume and onPause use it.
        initSensor()
    }

    override fun onResume() {
        try {
            if (proximitySensor != null) {
                mSensorManager.registerListener(
                    this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL
                )
            }
        } catch (ignored: Exception) {
        }
        super.onResume()
    }

    override fun onPause() {
        // Unregistering before super stops callbacks while paused; the flag set after makes the
        // next event skip its reading.
        mSensorManager.unregisterListener(this)
        super.onPause()
        paused = true
    }
}
