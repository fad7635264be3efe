/*
 * Builds the navigation action from the email activation screen to the token screen and packs the
 * email into a Bundle under the key accountEmail. The email must be non-null here because
 * AccountTokenFragmentArgs.fromBundle rejects a missing or null value on the receiving side.
 */
package account

import android.os.Bundle
import androidx.navigation.NavDirections
import app2.R
class AccountEmailActivationFragmentDirections {
  companion object {
    fun actionToAccountToken(accountEmail: String): NavDirections =
            ActionAccountEmailActivationFragmentToAccountTokenFragment(accountEmail)
  }

  private class ActionAccountEmailActivationFragmentToAccountTokenFragment(
          private val accountEmail: String
  ) : NavDirections {
    override fun getActionId(): Int {
      return R.id.actionAccountEmailActivationFragmentToAccountTokenFragment
    }

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("accountEmail", accountEmail)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionAccountEmailActivationFragmentToAccountTokenFragment) return false
      if (accountEmail != other.accountEmail) return false
      return true
    }

    /**
     * Equality and hash depend only on the email, since every instance of this class uses the same
     * fixed action id.
     */
    override fun hashCode(): Int = accountEmail.hashCode()

    override fun toString() = "ActionAccountEmailActivationFragmentToAccountTokenFragment(accountEmail=$accountEmail)"
  }
}
