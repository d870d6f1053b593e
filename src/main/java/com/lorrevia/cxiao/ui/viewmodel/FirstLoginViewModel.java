/*
 * Relays login sessions from the user repository to the UI. The first observeResult call creates a
 * LiveData and registers a callback that posts each session it receives as a success resource;
 * submitFirstLogin caches a session in the same repository. The subscription handle is kept so
 * onCleared can act on it.
 */
package com.lorrevia.cxiao.ui.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.lorrevia.cxiao.arch.CXBaseViewModel;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.model.entity.UserSession;
import com.lorrevia.cxiao.util.Checkable;
import com.lorrevia.cxiao.util.SingleCallback;

public class FirstLoginViewModel extends CXBaseViewModel {

    private MutableLiveData<Resource<UserSession>> result;
    /**
     * Set only inside observeResult, so it stays null if the result was never observed.
     */
    private Checkable subscription;

    /**
     * Lazy: later calls return the same LiveData without registering a second callback.
     */
    public LiveData<Resource<UserSession>> observeResult() {
        if (result == null) {
            result = new MutableLiveData<>();
            subscription = preferences.getUserRepository().observeLoginResp(new SingleCallback<UserSession>() {
                @Override
                public void onResult(UserSession userSession) {
                    // postValue, unlike setValue, may be called off the main thread, so the
                    // callback's thread does not matter.
                    result.postValue(Resource.<UserSession>success(userSession));
                }
            });
        }
        return result;
    }

    public void submitFirstLogin(UserSession session) {
        preferences.getUserRepository().cacheLoginResp(session);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null check covers a view model cleared before observeResult ever ran.
        if (subscription != null) {
            subscription.isReady();
        }
    }
}
