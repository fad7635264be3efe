/*
 * Registers a back-press callback bound to this fragment's lifecycle; it calls navigateUp on the
 * nav controller and passes the result to runUnless with a block that finishes the activity.
 */
package app.content

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import app.util.runUnless

abstract class NavigateUpFragment : BasePageFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                runUnless(findNavController().navigateUp()) {
                    activity.finish()
                }
            }
        })
    }
}
