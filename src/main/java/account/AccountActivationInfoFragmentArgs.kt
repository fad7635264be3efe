/*
 * Carries the single navigation argument hideRegisterButton for the account activation info
 * screen, and fromBundle rebuilds it from a Bundle. A missing key means false. Because equals and
 * hashCode look only at that flag, two instances with the same value are interchangeable.
 */
package account

import android.os.Bundle
import androidx.navigation.NavArgs

class AccountActivationInfoFragmentArgs(
        val hideRegisterButton: Boolean = false,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AccountActivationInfoFragmentArgs {
      bundle.classLoader = AccountActivationInfoFragmentArgs::class.java.classLoader
      return AccountActivationInfoFragmentArgs(
              if (bundle.containsKey("hideRegisterButton"))
                bundle.getBoolean("hideRegisterButton")
              else
                false
      )
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AccountActivationInfoFragmentArgs) return false
    return hideRegisterButton == other.hideRegisterButton
  }

  /**
   * Maps true to 1 and false to 0, which agrees with equals comparing the flag alone.
   */
  override fun hashCode(): Int = if (hideRegisterButton) 1 else 0

  override fun toString(): String =
          "AccountActivationInfoFragmentArgs(hideRegisterButton=$hideRegisterButton)"
}
