/*
 * setMenuItems replaces the whole list and redraws; getView binds each row's icon and name and
 * wires its tap to the listener from setMenuClickListener.
 */
package app.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import game_sdk.packers.rocket_sdk.R

/** The floating menu's items: one icon with its name each; a tap reports the item's type. */
class FloatingAdapter : BaseAdapter() {
    private var items: List<FloatingMenuItem> = ArrayList()
    private var menuClickListener: MenuClickListener? = null

    fun setMenuItems(menuItems: List<FloatingMenuItem>) {
        // The list is kept by reference, so changes made to it afterwards need a fresh
        // setMenuItems call to redraw.
        items = menuItems
        notifyDataSetChanged()
    }

    fun setMenuClickListener(listener: MenuClickListener) {
        menuClickListener = listener
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        // A recycled row is only rebound; attach false lets the list add the row itself.
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.ttgame_floating_menu_item, parent, false)
        view.findViewById<ImageView>(R.id.img_floating_menu_icon)!!.setImageResource(item.getResId())
        view.findViewById<TextView>(R.id.tv_floating_menu_name)!!.text = item.menuName
        // Reset on each bind so a recycled row reports its current item; a tap with no listener
        // set does nothing.
        view.setOnClickListener { menuClickListener?.onMenuClick(item.getType()) }
        return view
    }
}
