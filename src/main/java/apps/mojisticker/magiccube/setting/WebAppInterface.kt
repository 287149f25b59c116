package apps.mojisticker.magiccube.setting

import android.annotation.SuppressLint
import android.app.Fragment
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.JavascriptInterface
import android.widget.Toast

import apps.mojisticker.magiccube.R

/**
 * Methods marked JavascriptInterface become callable from page script once this object is added to
 * a WebView. They run on a WebView thread, not the main thread.
 */
@SuppressLint("ValidFragment")
class WebAppInterface
/** Instantiate the interface and set the context  */
(var mContext: Context) : Fragment() {
    var mediaPlayer: MediaPlayer? = null


    /** Show a toast from the web page  */
    @JavascriptInterface
    fun showToast(toast: String) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
    }


    @SuppressLint("WrongConstant")
    @JavascriptInterface
    fun vibrate(milliseconds: Int) {
        // VibrationEffect needs API 26. The amplitude 10 is on the 1 to 255 scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(milliseconds.toLong(), 10))
        } else {
            (mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(milliseconds.toLong())
        }
    }

    @JavascriptInterface
    fun playSound() {
        // Each call creates a fresh player from the demo raw resource, and the field keeps only
        // the latest one. Each player releases itself when done, and the field lets go of it.
        mediaPlayer = MediaPlayer.create(mContext, R.raw.demo)
        mediaPlayer!!.setOnCompletionListener {
            it.release()
            if (mediaPlayer === it) mediaPlayer = null
        }
        mediaPlayer!!.start()
    }

    @JavascriptInterface
    fun stopSound() {
        if (mediaPlayer?.isPlaying == true)
            mediaPlayer!!.stop()
    }

}
