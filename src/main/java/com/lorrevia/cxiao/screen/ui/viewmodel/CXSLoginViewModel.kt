/*
 * Adds card login on top of LoginViewModel.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.model.UserRepository
import com.lorrevia.cxiao.ui.viewmodel.LoginViewModel

class CXSLoginViewModel : LoginViewModel() {
  /**
   * Passes the card ID and password to the user repository's login with its last flag false, and
   * attaches the result here.
   */
  fun loginWithCard(cardId: String, password: String): NetworkBoundResource<UserRepository.LoginState> {
    return preferences.userRepository.login("https://screen.example/screen/punchCard",
        cardId, password, false).attach(this)
  }
}
