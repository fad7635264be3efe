/*
 * Reads the required accountEmail argument of the token screen from a Bundle and fails fast
 * instead of falling back to a default.
 */
package account

import android.os.Bundle
import androidx.navigation.NavArgs

class AccountTokenFragmentArgs(
        val accountEmail: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AccountTokenFragmentArgs {
      bundle.classLoader = AccountTokenFragmentArgs::class.java.classLoader
      // There are two separate checks. An absent key and a key holding null each raise
      // IllegalArgumentException, which is what lets the field be a non-null String.
      if (!bundle.containsKey("accountEmail")) {
        throw IllegalArgumentException("Required argument \"accountEmail\" is missing and does not have an android:defaultValue")
      }
      return AccountTokenFragmentArgs(
              bundle.getString("accountEmail")
                      ?: throw IllegalArgumentException(
                              "Argument \"accountEmail\" is marked as non-null but was passed a null value.")
      )
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AccountTokenFragmentArgs) return false
    if (accountEmail != other.accountEmail) return false
    return true
  }

  /**
   * Hashing the non-null email stays consistent with equals, which compares only that field.
   */
  override fun hashCode(): Int = accountEmail.hashCode()

  override fun toString() = "AccountTokenFragmentArgs(accountEmail=$accountEmail)"
}
