/*
 * Reads card numbers from a serial-port card reader, plays a sound and hands each number to a
 * SwipeCallback in two forms, padded digits and hex. The model decides the mode. On RK3188 models,
 * a HandlerThread polls the reader: it writes a command, reads the reply and reschedules itself.
 * On other models, a plain thread blocks reading frames that the reader sends. start opens the
 * port and starts one of the two modes. stop bumps a generation counter that ends the reading
 * thread, clears pending polls and closes the port. destroy stops detection and releases the sound
 * pool. The callback runs on the detection thread, not the main thread.
 */
package com.lorrevia.cxiao.screen.device

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android_serialport_api.SerialPort
import com.lorrevia.cxiao.screen.CXSConfig
import com.lorrevia.cxiao.screen.device2.TextFormatUtils
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.util.FileUtil

// 刷卡识别
class CardSwipeHelper(private val context: Context, private val callback: SwipeCallback) :
        Handler.Callback {
    private val logger = CXSConfig.instance.getAppComponent().getLogger()
    /**
     * Stops start from running twice; only stop clears it, and it stays false when no port could
     * be opened, so a later start tries again.
     */
    private var detecting = false
    private var soundPool: SoundPool? = null
    private var soundId: Int = 0
    /**
     * Set by the load listener; swipes made before loading finishes play no sound.
     */
    private var soundLoaded: Boolean = false

    // 为 true 时用 Handler 轮询 MSL 读卡器, 否则用线程读取 HRA 读卡器
    private val useMsl = ModelCompat.isRk3188Model
    /**
     * Once set it is never cleared, so messages still queued after destroy are ignored.
     */
    private var destroyed = false
    private var serialPort: SerialPort? = null
    private var detectThread: HandlerThread? = null
    private var detectHandler: Handler? = null
    /**
     * Lets start wait longer when it is called soon after a stop.
     */
    private var lastStopTime: Long = 0

    // 串口刷卡
    private val readBuffer = ByteArray(9)
    /**
     * Written to the port before each MSL read.
     */
    private val readCommand = byteArrayOf(0x00, 0x00, 0x03, 0x03, 0x00, 0x00)

    // HRA串口刷卡
    private val hraCardBuffer = ByteArray(4)
    /**
     * Each DetectLoop keeps the value it started with and exits once start or stop changes it;
     * Volatile makes the change visible to the loop thread.
     */
    @Volatile
    private var generation = 0L

    /**
     * onCardRead runs on the detection thread, so an implementation that touches views has to
     * switch to the main thread.
     */
    interface SwipeCallback {

        /**
         * 读到了卡号
         */
        fun onCardRead(cardNo: String, cardHex: String)
    }

    /**
     * 串口刷卡
     */
    override fun handleMessage(msg: Message): Boolean {

        if (destroyed) {
            return false
        }

        // When obj is "GET_CARD_ID_AND_RETURN" (case-insensitive), one read is made and its result
        // dropped, with no logging, callback or rescheduling.
        if (msg.what == 1) {
            pollCard("GET_CARD_ID_AND_RETURN".equals(msg.obj as String?, true))
        }

        return true
    }

    fun startDetect() {
        start()
    }

    fun stopDetect() {
        stop()
    }

    private fun initSoundPool() {
        val soundPool: SoundPool
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val builder = SoundPool.Builder().setMaxStreams(1)
            soundPool = builder.build()
        } else {
            soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }
        this.soundPool = soundPool

        soundPool.setOnLoadCompleteListener { _, _, _ -> soundLoaded = true }

        // Loading happens asynchronously, so soundId can be played only after the listener has set
        // soundLoaded.
        this.soundId = soundPool.load(context, R.raw.nfc, 0)
    }

    private fun playSound() {
        val loaded = soundLoaded
        if (loaded) {
            val pool = this.soundPool
            // 1.0f 100% left voice 播放的最大音量为1
            // 1.0f right voice
            pool?.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
        }
    }

    private fun start() {
        if (detecting) {
            return
        }

        // A new port is taken on each start, because stop closes the old one.
        serialPort = ModelCompat.getSerialPort()
        if (serialPort == null) {
            return
        }

        logger.info("SwipeHelper", "startDetect")
        detecting = true

        // The pool is built once and kept across restarts; only destroy releases it.
        if (soundPool == null) {
            initSoundPool()
        }

        if (useMsl) {
            val handlerThread = HandlerThread("CXSSwipeHelper")

            detectThread = handlerThread
            handlerThread.start()
            val handler = Handler(handlerThread.looper, this)
            detectHandler = handler

            // A restart within 2000 ms of the last stop waits 2000 ms before the first poll,
            // otherwise 500 ms. Example: a stop at 10000 and a start at 11200 differ by 1200,
            // which is under 2000, so the delay is 2000.
            val now = SystemClock.elapsedRealtime()
            val delay: Long
            if (now - lastStopTime < 2000) {
                delay = 2000
            } else {
                delay = 500
            }

            handler.sendEmptyMessageDelayed(1, delay)
        } else {
            // Moves the counter past any earlier loop's value, so only the new loop keeps running.
            generation++
            val runnable = DetectLoop(generation)
            val thread = Thread(runnable, "CXSSwipeHelper")
            thread.start()
        }

        logger.info("SwipeHelper", "startDetect ok")
    }

    private fun stop() {
        logger.info("SwipeHelper", "stopDetect")

        // A loop that is blocked in a read sees the new generation only after that read returns.
        generation++
        lastStopTime = SystemClock.elapsedRealtime()

        // Drops every queued poll, including a pending return-only read, and ends this start's
        // HandlerThread.
        detectHandler?.removeCallbacksAndMessages(null)
        detectThread?.quit()

        serialPort?.let {
            FileUtil.closeQuietly(it.inputStream)
            FileUtil.closeQuietly(it.outputStream)

            try {
                it.close()
            } catch (e: Exception) {
                logger.logError("SwipeHelper", "stop error", e)
            }
        }

        detecting = false
    }

    private fun pollCard(returnOnly: Boolean) {
        val port = serialPort
        port ?: return

        val detected: Boolean
        // Normal polls pass force = true, so only they log what they read.
        val ids = getCardIdOnMSL(port, !returnOnly)

        if (returnOnly) {
            return
        }

        // After a hit, a return-only read runs at +1000 ms and the next full poll at +1500 ms.
        // After a miss, the next poll comes 50 ms later. removeMessages clears any queued poll
        // first, so only these stay queued.
        val delay: Long
        if (ids != null) {
            detected = true
            delay = 1500
            playSound()
            notifyCallback(ids[0], ids[1])
        } else {
            detected = false
            delay = 50
        }

        val handler = detectHandler ?: return
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, delay)

        if (detected) {
            val msg = handler.obtainMessage(1, "GET_CARD_ID_AND_RETURN")
            if (msg != null) {
                handler.sendMessageDelayed(msg, 1000)
            }
        }
    }

    /**
     * Makes one write and one read of up to 9 bytes. A reply counts when byte 0 is 254, byte 1 is
     * 6 or 7 and byte 2 is 3; the card number is then bytes 3 to 6. On a short or rejected reply,
     * or on any exception, it returns null.
     */
    private fun getCardIdOnMSL(port: SerialPort, force: Boolean): Array<String>? {
        var id: String? = null
        var hex: String? = null
        try {
            val os = port.outputStream
            os.write(readCommand)

            val ins = port.inputStream
            val readCount = ins.read(readBuffer)

            if (readCount >= 7) {
                if (readBuffer[0] == 254.toByte() && (readBuffer[1] == 6.toByte() || readBuffer[1] == 7.toByte())) {
                    if (readBuffer[2] == 3.toByte()) {
                        id = TextFormatUtils.toPaddedDigits(readBuffer, 3, 4)
                        hex = TextFormatUtils.toHexString(readBuffer, 3, 4)
                    }
                }
                if (force) {
                    logger.info("SwipeHelper", "getCardIdOnMSL: "
                            + "${readBuffer[0]}, ${readBuffer[1]}, ${readBuffer[2]}, ${id ?: ""}, {${hex ?: ""}}, ${readCount}")
                }
            }
        } catch (e: Exception) {
            logger.logError("SwipeHelper", "getCardIdOnMSL error", e)
        }
        return if (id != null && hex != null) {
            arrayOf(id, hex)
        } else null
    }

    /**
     * Blocks until a frame passes its check; a lone byte that is not a header never ends the loop.
     */
    private fun getCardIdOnHRA(port: SerialPort): Array<String>? {
        try {
            var largest = 0.toByte()
            var index = 0
            // Kept across reads, so a header split over two reads is still found.
            var prevByte = 0
            while (true) {
                val readCount = port.inputStream.read(readBuffer)

                for (pos in 0 until readCount) {
                    val value = readBuffer[pos]
                    // 0x55 0xAA 为帧头, 之后 4 字节卡号, 再跟 1 字节异或校验
                    if (value == 0xaa.toByte() && prevByte == 0x55) {
                        index = 0
                    } else {
                        // Example: the bytes 55 AA 01 02 03 04 04 give an XOR of 01^02^03^04 = 04,
                        // which matches the last byte, and hraCardBuffer becomes 04 03 02 01. On a
                        // mismatch, index stays at 4 and bytes are ignored until the next header.
                        if (index == 4) {
                            if (largest == value) {
                                val cardNo = TextFormatUtils.toPaddedDigits(hraCardBuffer, 0, 4)
                                val cardHex = TextFormatUtils.toHexString(hraCardBuffer, 0, 4)

                                logger.info("SwipeHelper", "getCardIdOnHRA: $cardNo, {$cardHex}")
                                return arrayOf(cardNo, cardHex)
                            }
                        } else if (index < 4) {
                            if (index == 0) {
                                largest = value
                            } else {
                                largest = largest.toInt().xor(value.toInt()).toByte()
                            }

                            val buffer = hraCardBuffer
                            buffer[3 - index] = value
                            index++
                        }
                    }
                    prevByte = value.toInt()
                }

            }
        } catch (e: Exception) {
            logger.logError("SwipeHelper", "getCardIdOnHRA error", e)
            return null
        }
    }

    private fun notifyCallback(cardNo: String, cardHex: String) {
        callback.onCardRead(cardNo, cardHex)
    }

    /**
     * destroyed is set before stop, so a message that is handled while stop runs is ignored.
     */
    fun destroy() {
        destroyed = true
        stop()

        soundPool?.release()
    }

    fun onResume() {
    }

    fun onPause() {
    }

    /**
     * Unlike the MSL path, it starts reading again right after a card is read, and it also turns
     * the screen on.
     */
    private inner class DetectLoop(private val loopGeneration: Long) : Runnable {

        override fun run() {
            while (loopGeneration == generation) {
                val port = serialPort ?: break
                val ids = getCardIdOnHRA(port)
                if (ids != null) {
                    playSound()
                    ModelCompat.screenOn(context)
                    notifyCallback(ids[0], ids[1])
                }
            }
        }
    }

    companion object
}
