package app.util

import android.view.LayoutInflater
import android.view.View

/**
 * The inflater of the view's context; adapters inflate their item bindings into parent with it.
 */
val View.layoutInflater: LayoutInflater
    get() = getLayoutInflater()
