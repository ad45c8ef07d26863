/*
 * Keeps one process-wide floating menu window, builds its entries and click handling in show, and
 * removes the window in hide. show creates a FloatingMenu bound to the given context and attaches
 * a FloatingAdapter holding three items and a click listener. It then registers
 * FloatingLifecycleCallbacks so that destroying that activity calls hide. hide clears the window
 * reference only for the matching context, which lets a later show build a new window.
 */
package app.main

import android.app.Application
import android.content.Context
import android.graphics.Point
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import game_sdk.packers.rocket_sdk.R

class FloatingMenuManager {
    companion object {
        private val instance = SingletonHolder.instance

        fun getInstance() = instance
    }

    private object SingletonHolder {
        val instance = FloatingMenuManager()
    }

    private var floatingWindow: FloatingMenu? = null
    var floatingPosition = Point(0, 0)

    fun show(context: Context) {
        // A second show while a window exists does nothing, even when a different context is
        // passed.
        if (floatingWindow != null) {
            return
        }

        floatingWindow = FloatingMenu(context)
        val menuList = ArrayList<FloatingMenuItem>()
        menuList.add(
            FloatingMenuItem(
                MenuType.USER_CENTER,
                R.drawable.ttgame_floating_icon_account,
                "账号"
            )
        )
        menuList.add(
            FloatingMenuItem(
                MenuType.MESSAGE,
                R.drawable.ttgame_floating_icon_message,
                "消息"
            )
        )
        menuList.add(
            FloatingMenuItem(
                MenuType.CUSTOMER_SERVICE,
                R.drawable.ttgame_floating_icon_service,
                "客服"
            )
        )
        val adapter = FloatingAdapter()
        adapter.setMenuItems(menuList)
        adapter.setMenuClickListener(object : MenuClickListener {
            override fun onMenuClick(menuType: MenuType) {
                // Only USER_CENTER is handled; MESSAGE and CUSTOMER_SERVICE clicks fall to the
                // empty branch.
                when (menuType) {
                    MenuType.USER_CENTER -> {
                        ServiceManager.get().getService(ITTAccountService::class.java)
                            .openUserCenter(context, null)
                        floatingWindow?.toggleMenu(context)
                    }
                    else -> {}
                }
            }
        })
        floatingWindow?.floatingAdapter = adapter
        floatingWindow?.show()

        //注册Activity的生命周期并与floating的生命周期绑定
        (context.applicationContext as Application).
            registerActivityLifecycleCallbacks(FloatingLifecycleCallbacks())
    }

    fun hide(context: Context) {
        // Comparing contexts keeps a destroyed activity from removing a window that another
        // context owns.
        if (context == floatingWindow?.context) {
            floatingWindow?.removeFromWindow()
            floatingWindow = null
        }
    }
}
