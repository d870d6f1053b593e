/*
 * Filters a list of group members as the user types and reports matches through
 * SearchResultCallback after a 400 ms delay. Every text change calls filter, which first disposes
 * any pending search, so only the last keystroke inside the delay window yields a result. An empty
 * keyword reports the full list flagged as not a search result; otherwise members whose pinyin
 * starts with, or whose user name contains, the keyword are reported with the flag set.
 */
package com.lorrevia.cxiao.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.model.scheduler.SchedulerProvider;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class SearchTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering starts on every change; beforeTextChanged and afterTextChanged stay empty.
        filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface SearchResultCallback {
        void onSearchResult(List contacts, boolean isSearchResult);
    }


    /**
     * Raw list, so any element type may be passed, but only AGroupMember entries can ever match a
     * keyword.
     */
    private List members;
    private SearchResultCallback callback;
    private SchedulerProvider schedulerProvider;
    private Disposable searchDisposable;

    public SearchTextWatcher(SchedulerProvider schedulerProvider, SearchResultCallback searchResultCallback) {
        this.callback = searchResultCallback;
        this.schedulerProvider = schedulerProvider;
    }

    public void setMembers(List members) {
        this.members = members;
    }

    public void filter(String keyWord) {
        // Cancels a search still waiting out its delay: typing "li" then "lin" within 400 ms
        // reports only the "lin" result.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // With no members nothing is reported, not even an empty result, though the previous
        // search has already been cancelled.
        if(members == null || members.isEmpty()) {
            return;
        }

        if (StringUtil.isEmpty(keyWord)) {
            if (callback != null) {
                callback.onSearchResult(members, false);
            }
            return;
        }
        searchDisposable = io.reactivex.Observable.just(keyWord)
                .delay(400L, TimeUnit.MILLISECONDS)
                .subscribeOn(schedulerProvider.uiScheduler())
                .map(new Function<String, List<AGroupMember>>() {
                    @Override
                    public List<AGroupMember> apply(String keyWord) throws Exception {
                        List<AGroupMember> searchContacts = new ArrayList<>();
                        for (Object castMember : members) {
                            if (!AGroupMember.class.isInstance(castMember)) {
                                continue;
                            }
                            AGroupMember member = (AGroupMember) castMember;
                            // Matching is case-sensitive: pinyin "zhangsan" matches keyword "zh"
                            // by prefix, and user name "Li Lei" matches "Lei" anywhere in it.
                            if (member.getPinyin().startsWith(keyWord) || member.getUserName().contains(keyWord)) {
                                searchContacts.add(member);
                            }
                        }
                        return searchContacts;
                    }
                })
                .observeOn(schedulerProvider.computeScheduler())
                .subscribe(new Consumer<List<AGroupMember>>() {
                    @Override
                    public void accept(List<AGroupMember> searchContactList) throws Exception {
                        if (callback != null) {
                            // Delivered on the provider's compute scheduler chosen by observeOn.
                            callback.onSearchResult(searchContactList, true);
                        }
                        // Clears the handle after delivery so the next filter call finds nothing
                        // left to dispose.
                        searchDisposable.dispose();
                        searchDisposable = null;

                    }
                });

    }
}
