package app.main

/** The floating menu's items. */
enum class MenuType {
    /**
     * Declaration order fixes ordinal(), so reordering changes each item's ordinal.
     */
    USER_CENTER, MESSAGE, CUSTOMER_SERVICE
}

/** Told which floating menu item was tapped. */
interface MenuClickListener {
    fun onMenuClick(menuType: MenuType)
}
