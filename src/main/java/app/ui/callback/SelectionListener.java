/*
 * Reports a selected int index, and open-state changes with an int state.
 */
package app.ui.callback;

/**
 * 描述：SelectionListener
 *
 */
public interface SelectionListener {
    void onSelected(int selected);

    void onStateChanged(boolean isOpen, int state);
}
