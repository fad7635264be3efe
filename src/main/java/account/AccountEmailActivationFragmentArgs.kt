/*
 * Holds the optional accountEmail navigation argument for the email activation screen, and
 * fromBundle reads it back from a Bundle.
 */
package account

import android.os.Bundle
import androidx.navigation.NavArgs

class AccountEmailActivationFragmentArgs(
        val accountEmail: String? = null
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AccountEmailActivationFragmentArgs {
      bundle.classLoader = AccountEmailActivationFragmentArgs::class.java.classLoader
      // An absent key and a key stored with a null value both give null, so a caller passing no
      // email and one passing null look the same here.
      return AccountEmailActivationFragmentArgs(
              if (bundle.containsKey("accountEmail"))
                bundle.getString("accountEmail")
              else
                null
      )
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AccountEmailActivationFragmentArgs) return false
    if (accountEmail != other.accountEmail) return false
    return true
  }

  override fun hashCode(): Int = accountEmail?.hashCode() ?: 0

  override fun toString() = "AccountEmailActivationFragmentArgs(accountEmail=$accountEmail)"
}
