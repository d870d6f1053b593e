package com.lorrevia.cxiao.ui.viewmodel;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.model.UserRepository;

public class LoginViewModel extends CXBaseViewModel {

    /**
     * Each call starts a new login request with a fixed endpoint and the flag set to true; the
     * credentials are passed as given.
     */
    public NetworkBoundResource<UserRepository.LoginState> login(String phoneNumber, String password) {
        return preferences.getUserRepository()
                .login("https://login.example/auth/login", phoneNumber, password, true)
                .attach(this);
    }
}
