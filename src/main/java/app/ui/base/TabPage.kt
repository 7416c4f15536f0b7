package app.ui.base

/** A page of the main screen's bottom tabs; told the index of the tab that is now selected. */
interface TabPage {
    fun onTabSelected(index: Int)
}
