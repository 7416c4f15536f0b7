package floating.window.core

import com.yhao.floatwindow.FloatWindow
import com.yhao.floatwindow.IFloatWindow

/** The call's float window, the one that showFloatCallView builds under FloatWindow's default tag. */
object CallManager {
    @JvmStatic
    fun current(): IFloatWindow? = FloatWindow.get()

    @JvmStatic
    fun dismiss() = FloatWindow.destroy()
}
