/*
 * Settings screen with rows for changing the password, checking for a new version and switching
 * between user types, a logout button, and a touch area that backs up the user database.
 * onActivityCreated wires the views and starts a settings fetch. The switch row stays hidden until
 * that fetch returns two or more entries. Clicks are routed by view id in onClick, and choosing
 * another entry in the action sheet goes through onItemClick4, which updates the setting via
 * SettingsViewModel and starts a fresh settings intent. Logout is guarded by a loggingOut flag
 * that is set before the request and cleared only on error.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.model.VersionRepository;
import com.lorrevia.cxiao.model.database.UserDbHelper;
import com.lorrevia.cxiao.model.entity.AppVersion;
import com.lorrevia.cxiao.model.entity.UserTypesResponse;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.VersionUpdateActivity;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.ActionSheet;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.viewmodel.SettingsViewModel;
import com.lorrevia.cxiao.util.BuildUtil;
import com.lorrevia.cxiao.util.FileUtil;
import com.lorrevia.cxiao.util.StorageUtil;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@Binding(value = "stts")
public class SettingsFragment extends BaseFragment implements View.OnClickListener,
        ActionSheet.ItemClickListener {

    /**
     * Created in initBackupTrigger; its pending messages are removed in onDestroyView so a delayed
     * backup cannot run after the view is gone.
     */
    private Handler handler;
    PrefItemView switchUserTypeItem;

    /**
     * These views are not assigned in this class and must be set before onActivityCreated uses
     * them.
     */
    View secretArea;
    PrefItemView changePwdItem;
    PrefItemView versionItem;
    View logoutButton;

    /**
     * Keyed by phone number and valued by user type name, in insertion order; it is only set when
     * a response holds at least two entries.
     */
    private LinkedHashMap<String, String> userTypes;
    private String currentUserType;
    /**
     * Built on the first tap of the switch row and reused, so its items reflect userTypes as they
     * were at that moment.
     */
    private ActionSheet userTypeSheet;
    private AlertDialogView confirmDialog;
    /**
     * Set at the start of logout and reset only on error, so repeat confirmations are ignored
     * while a logout is in flight.
     */
    private boolean loggingOut;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setBackVisible(true)
                .setTitle(R.string.settings_title);

        changePwdItem
                .setKeyRes(R.string.settings_change_pwd)
                .setItemClickListener(this)
                .setArrowVisible(true);

        versionItem
                .setKeyRes(R.string.settings_version)
                .setValueText(BuildUtil.isDebug() ? String.valueOf(190411) : "1.0")
                .setItemClickListener(this)
                .setArrowVisible(true);

        switchUserTypeItem
                .setKeyRes(R.string.settings_switch_user_type)
                .setItemClickListener(this)
                .setArrowVisible(true)
                .setVisibility(View.GONE);

        ViewUtil.setThrottledClickListener(logoutButton, this);

        // This only makes the version row visible; nothing in this class hides it.
        if (CXiaoApp.getInstance().isLoggingEnabled()) {
            versionItem.setVisibility(View.VISIBLE);
        }

        getViewModel(SettingsViewModel.class)
                .fetchSettings()
                .getResult()
                .observe(this, new CXResponseObserver<UserTypesResponse>() {

                    @Override
                    public void onData(UserTypesResponse response) {
                        onSettingsLoaded(response);
                    }
                });

        initBackupTrigger();
    }

    // Holding the area for six seconds copies the user database to external storage
    private void initBackupTrigger() {
        handler = new Handler(new BackupCallback());
        secretArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Removing first restarts the countdown on each new press, so at most one
                        // backup message is pending.
                        handler.removeMessages(0);
                        // 3000 * 2 gives a 6000 ms hold.
                        handler.sendEmptyMessageDelayed(0, 3000 * 2);
                        break;
                    // Moves do not cancel the countdown, so the finger may drift while holding.
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeMessages(0);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }

    private class BackupCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // The source file name comes from the session token; the copy is always written as
                // a.db.
                backupDatabase(requireContext(),
                        UserDbHelper.fileName(getSessionToken()),
                        "a.db");
                Vibrator myVibrator = (Vibrator) requireContext()
                        .getSystemService(android.content.Context.VIBRATOR_SERVICE);
                myVibrator.vibrate(200);
            } catch (Exception e) { }
            return true;
        }
    }

    private void onSettingsLoaded(UserTypesResponse response) {
        showUserTypes(response.getUserAllTypes());
    }

    private void showUserTypes(LinkedHashMap<String, String> userTypes) {
        // Fewer than two types leaves nothing to switch to, so the row stays hidden and the
        // userTypes field is left unchanged.
        if (userTypes == null || (userTypes.size() < 2)) {
            return;
        }
        this.userTypes = userTypes;
        switchUserTypeItem.setVisibility(View.VISIBLE);
        String userPhone = getUserPhone();
        currentUserType = userTypes.get(userPhone);
        // Falls back to the stored type name when the map has no entry for the current phone.
        if (currentUserType == null) {
            currentUserType = StorageUtil.getUserTypeName(getActivity(), userPhone);
        }
        switchUserTypeItem.setValueText(currentUserType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logout) {
            // A new dialog is made on each logout tap; only the latest is kept for dismissal in
            // onDestroyView.
            confirmDialog = ViewUtil.createAlertDialog(requireActivity());
            confirmDialog.setTitle2(R.string.settings_logout_confirm);
            confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    });
            confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.cancel), null);
            confirmDialog.show();
        } else if (id == R.id.change_pwd) {
            Intent intent = RouteActivity.newIntent(getContext() ,
                    FirstLoginMinePersonalPwdFragment.class);
            intent.putExtra("setting", true);
            startActivity(intent);
        } else if (id == R.id.switch_user_type) {
            // userTypes is set whenever this row can be tapped, because showUserTypes is the only
            // place that makes the row visible.
            if (userTypeSheet == null) {
                userTypeSheet = ActionSheet.create(this);
                userTypeSheet.setTitle(getString(R.string.settings_switch_user_type_title));
                userTypeSheet.setItemClickListener(this);
                String userPhone = getUserPhone();
                Iterator<Map.Entry<String, String>> iterator = userTypes.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String phone = entry.getKey();
                    // The current phone's own entry is skipped, so the sheet offers only other
                    // user types; each item carries its phone as data for onItemClick4.
                    if (phone != null && !StringUtil.equals(userPhone, phone)) {
                        userTypeSheet.addItem(StringUtil.orEmpty(entry.getValue()), 0, phone);
                    }
                }
            }
            userTypeSheet.show();
        } else if (id == R.id.version) {
            getViewModel(SettingsViewModel.class)
                    .fetchPrivacy()
                    .getResult()
                    .observe(this, new CXResponseObserver<AppVersion>() {
                        @Override
                        public void onData(AppVersion version) {
                            // Compared by reference: a null result, or that exact DEFAULT_VERSION
                            // object, means no update and shows a toast.
                            if (version != null && version != VersionRepository.DEFAULT_VERSION) {
                                Intent intent = VersionUpdateActivity
                                        .newIntent(getActivity(),
                                                version);
                                startActivity(intent);
                            } else {
                                showShortToast(R.string.no_version_update);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onItemClick4(ActionSheet actionSheet, int position, ActionSheet.Item item) {
        // Despite the variable name, the item data is the phone key added when the sheet was
        // built.
        String userType = (String) item.getData();
        if (StringUtil.equals(userType, getUserPhone())) {
            // 选中的同一个不处理
            return false;
        }
        // On success the progress is not dismissed here, since a new activity is started; it is
        // dismissed on a false result or an error.
        showProgress(R.string.please_wait, false);
        getViewModel(SettingsViewModel.class)
                .updateSetting(userType)
                .getResult()
                .observe(this, new CXResponseObserver<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        if (data != null && data) {
                            startActivity(CXiaoApp.getInstance().getSettingsIntentWith(getActivity(),
                                    true));
                        } else {
                            showShortToast(R.string.action_failed);
                            dismissProgress();
                        }
                    }

                    @Override
                    public void handleError(Resource errorResource) {
                        super.handleError(errorResource);
                        dismissProgress();
                    }
                });
        return false;
    }

    /**
     * The flag blocks repeat calls; synchronized makes its check and set a single step.
     */
    private synchronized void logout() {
        if (loggingOut) {
            return;
        }
        loggingOut = true;
        showProgress(R.string.please_wait, false);
        getViewModel(SettingsViewModel.class)
                .getSettingFlag(getSessionToken())
                .getResult()
                .observe(this, new CXResponseObserver<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        // The delivered value is ignored: any data returns to login, and
                        // loggingOut stays true.
                        BaseActivity.backToLogin(requireActivity());
                    }

                    @Override
                    public void handleError(Resource errorResource) {
                        super.handleError(errorResource);
                        dismissProgress();
                        // Clearing the flag lets the user try logging out again after an error.
                        loggingOut = false;
                    }
                });
    }

    private void backupDatabase(Context context, String dbName, String outputFile) {
        // getDatabasePath only builds the path; when no file exists there, nothing is copied.
        File file = context.getDatabasePath(dbName);
        if (file.exists()) {
            // The copy lands in a subfolder named nothing under the app's external files
            // directory; mkdirs creates that folder first if needed.
            File backupedFile = new File(context.getExternalFilesDir("nothing"), outputFile);
            backupedFile.getParentFile().mkdirs();
            FileUtil.copyFile(file, backupedFile);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Passing null removes every pending message, which cancels a backup countdown still
            // running when the view is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (confirmDialog != null) {
            // The dialog is dismissed only when showing, but the reference is dropped in both
            // cases.
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }
}
