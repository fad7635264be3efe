/*
 * Builds the navigation action from the token screen back to email activation, where the email may
 * be left out.
 */
package account

import android.os.Bundle
import androidx.navigation.NavDirections
import app2.R
class AccountTokenFragmentDirections {
  companion object {
    fun actionToAccountEmailActivation(accountEmail: String? = null): NavDirections =
            ActionAccountTokenFragmentToAccountEmailActivationFragment(accountEmail)
  }

  private class ActionAccountTokenFragmentToAccountEmailActivationFragment(
          private val accountEmail: String? = null
  ) : NavDirections {
    override fun getActionId(): Int {
      return R.id.actionAccountTokenFragmentToAccountEmailActivationFragment
    }

    override fun getArguments(): Bundle {
      val result = Bundle()
      // putString stores the key even when the value is null. The receiving
      // AccountEmailActivationFragmentArgs.fromBundle then finds the key and reads null, which is
      // the same result it gives for an absent key.
      result.putString("accountEmail", accountEmail)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionAccountTokenFragmentToAccountEmailActivationFragment) return false
      if (accountEmail != other.accountEmail) return false
      return true
    }

    /**
     * A null email hashes to 0, which agrees with equals treating two null emails as equal.
     */
    override fun hashCode(): Int = accountEmail?.hashCode() ?: 0

    override fun toString(): String = "ActionAccountTokenFragmentToAccountEmailActivationFragment(accountEmail=$accountEmail)"
  }
}
