/*
 * Holds one floating menu entry: its action type, icon drawable and shown label.
 */
package app.main

import android.support.annotation.DrawableRes

data class FloatingMenuItem(private val itemType: MenuType, @DrawableRes private val imgResId: Int, val menuName: String) {
    fun getType(): MenuType {
        return itemType
    }

    fun getResId(): Int {
        return imgResId
    }
}
