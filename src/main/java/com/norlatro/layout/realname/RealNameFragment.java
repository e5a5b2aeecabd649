/*
 * Shows a form where the signed-in user enters a real name and an ID number, fills it from a
 * status query and submits it for verification. onCreateView inflates a portrait or landscape
 * layout and calls initView, which looks up the widgets and starts a query task. The query
 * callback sets the field text, which fields are enabled and the button label according to the
 * returned status string. Clicking the button checks the input and starts an auth task whose
 * result either leaves the child fragment or re-enables the button. Both paths then consult
 * LimitManager to show or release a limit, and onDestroy cancels whichever task is still held.
 */
package com.norlatro.layout.realname;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseFragment;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.request.RealNameAuthTask;
import com.norlatro.layout.request.RealNameQueryTask;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.user.UserManager;
import com.norlatro.layout.dialog.DialogManager;
import com.norlatro.layout.dialog.LoadingDialog;
import com.norlatro.layout.limit.LimitManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.util.KeyboardUtils;

/**
 * Fragment hosted by Float$TransPluginActivity; its back button and a successful submit both call
 * goChildFragmentBack on that activity.
 */
public class RealNameFragment extends BaseFragment {

    /**
     * Assigned in initView before the user check, so they are non-null once onCreateView has run,
     * even when the rest of initView is skipped.
     */
    EditText nameInput;
    EditText idInput;
    /**
     * Stays null until the query returns resultCode 1, which is why the submit check tests it
     * before comparing against it.
     */
    RealNameVerifiedInfo verifiedInfo;

    /**
     * Both tasks are held in fields only so they can be cancelled on resubmit and in onDestroy.
     */
    private RealNameAuthTask authTask;
    private RealNameQueryTask queryTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The landscape layout is used only for SCREEN_LAND; every other screen type gets the
        // portrait layout.
        if (SdkConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_certification_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_certification");
        }
        // mContentView must be assigned before these calls, because initView finds every widget
        // inside it by resource name.
        initBaseView();
        initView();

        return mContentView;
    }

    public void initView() {

        // Widgets are found by string name through ReflectResource, so a renamed layout id breaks
        // these casts at runtime, not at compile time.
        nameInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_user_name");
        idInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_id_number");

        final TextView confirmText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm");

        final ImageView confirmShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm_shadow");

        // Without user info, initView stops here, so no query runs and no button, title or back
        // listener is installed.
        if (UserManager.getUserInfo() == null) {

            return;
        }

        nameInput.setText("");
        idInput.setText("");


        // The first touch wipes any prefilled text once, and the tag "1" keeps later touches from
        // clearing what the user typed; nothing in this class resets the tag.
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(!"1".equals(nameInput.getTag())) {
                    nameInput.setText("");
                    nameInput.setTag("1");
                }

                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement work as usual.
                return false;
            }
        });

        idInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(!"1".equals(idInput.getTag())) {
                    idInput.setText("");
                    idInput.setTag("1");
                }

                return false;
            }
        });



        DialogManager.getInstance().prepare(getContext());
        LoadingDialog.getInstance().show(getContext(), "加载中...");
        // The query is keyed by the current user name, which relies on the null check above.
        queryTask = new RealNameQueryTask(getContext());
        queryTask.request(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {

                LoadingDialog.getInstance().dismiss();

                // Only resultCode 1 updates the form; any other code just closes the loading
                // dialog and leaves the fields empty and the button as laid out.
                if (resultCode == 1) {
                    verifiedInfo = (RealNameVerifiedInfo) data;
                    // Becomes true when either the name or the ID was prefilled, which switches the
                    // button to "重新认证".
                    boolean prefilled = false;
                    // For status "0", a logged-in user gets blank editable fields; otherwise the
                    // stored values are shown and the label depends on whether anything was
                    // prefilled.
                    if (verifiedInfo.getIsIdVerified().equals("0")) {

                        if (UserManager.isLoggedIn()) {
                            nameInput.setText("");
                            idInput.setText("");
                            confirmText.setText("认证");

                        } else {


                            // The name is prefilled only when it has at least two characters, so a
                            // one-character name such as "李" leaves the field empty and does not
                            // set prefilled by itself.
                            if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                                nameInput.setText(verifiedInfo.getRealName());
                                prefilled = true;
                            } else {
                                nameInput.setText("");
                            }

                            if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                                idInput.setText(verifiedInfo.getIdentityCard());
                                prefilled = true;
                            } else {
                                idInput.setText("");
                            }


                            if (prefilled) {
                                confirmText.setText("重新认证");
                            } else {
                                confirmText.setText("认证");
                            }
                        }

                        nameInput.setEnabled(true);
                        idInput.setEnabled(true);
                        confirmText.setEnabled(true);
                        confirmShadow.setVisibility(View.VISIBLE);

                    } else if (verifiedInfo.getIsIdVerified().equals("3")) {


                        // Status "3" ends in the same editable state as status "0", and only the
                        // not-logged-in path shows the stored values.
                        if (UserManager.isLoggedIn()) {
                            nameInput.setText("");
                            idInput.setText("");
                            confirmText.setText("认证");


                            nameInput.setEnabled(true);
                            idInput.setEnabled(true);
                            confirmText.setEnabled(true);
                            confirmShadow.setVisibility(View.VISIBLE);

                        } else {
                            if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                                nameInput.setText(verifiedInfo.getRealName());
                                prefilled = true;
                            } else {
                                nameInput.setText("");
                            }

                            if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                                idInput.setText(verifiedInfo.getIdentityCard());
                                prefilled = true;
                            } else {
                                idInput.setText("");
                            }

                            if (prefilled) {
                                confirmText.setText("重新认证");
                            } else {
                                confirmText.setText("认证");
                            }

                            nameInput.setEnabled(true);
                            idInput.setEnabled(true);
                            confirmText.setEnabled(true);
                            confirmShadow.setVisibility(View.VISIBLE);
                        }
                    } else if (verifiedInfo.getIsIdVerified().equals("1")) {
                        // Status "1" always shows the stored values and the "重新认证" label, whatever
                        // the login state, and then may show the limit.
                        if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                            nameInput.setText(verifiedInfo.getRealName());
                        } else {
                            nameInput.setText("");
                        }

                        if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                            idInput.setText(verifiedInfo.getIdentityCard());
                        } else {
                            idInput.setText("");
                        }

                        nameInput.setEnabled(true);
                        idInput.setEnabled(true);
                        confirmText.setEnabled(true);
                        confirmText.setText("重新认证");
                        confirmShadow.setVisibility(View.VISIBLE);

                        showUnverifiedLimit();
                    } else {
                        // Any other status fills the fields first in both cases. A logged-in user
                        // then sees them frozen under "认证中", and anyone else can edit them.
                        if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1) {
                            nameInput.setText(verifiedInfo.getRealName());
                            prefilled = true;
                        } else {
                            nameInput.setText("");
                        }

                        if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())) {
                            idInput.setText(verifiedInfo.getIdentityCard());
                            prefilled = true;
                        } else {
                            idInput.setText("");
                        }

                        if (UserManager.isLoggedIn()) //判断是否登陆用户 是则无法修改，只看到认证中的状态
                        {
                            confirmText.setText("认证中");

                            // Disabling the fields and button and hiding the shadow leave this
                            // state with no way to submit from this screen.
                            nameInput.setEnabled(false);
                            idInput.setEnabled(false);
                            confirmText.setEnabled(false);
                            confirmShadow.setVisibility(View.GONE);
                        } else {
                            if (prefilled) {
                                confirmText.setText("重新认证");
                            } else {
                                confirmText.setText("认证");
                            }

                            nameInput.setEnabled(true);
                            idInput.setEnabled(true);
                            confirmText.setEnabled(true);
                            confirmShadow.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs after every status branch, so a user whom LimitManager already reports
                    // as verified has the limit released even on the editable paths.
                    checkVerifiedStatus();

                }
            }
        }, UserManager.getUserInfo().getUserName());
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are read at click time, so edits made after the query are what get
                // submitted.
                String name = nameInput.getText().toString();
                String idNumber = idInput.getText().toString();

                // Rejects unchanged masked values: if the query returned "1101********1234" and
                // the ID field still holds exactly that, the submit stops here. The same applies
                // to a name such as "张*".
                if(verifiedInfo != null && ((!TextUtils.isEmpty(idNumber) && idNumber.equals(verifiedInfo.getIdentityCard()) && idNumber.contains("*")) || (!TextUtils.isEmpty(name) && name.equals(verifiedInfo.getRealName()) && name.contains("*")))) {
                    ToastUtils.show("(MixSDK)请重新输入要提交认证的实名信息");
                    return;
                }

                String account = UserManager.getUserInfo().getUserName();

                // Checks run in order, name first and then the ID number, so only the first
                // failing rule is reported.
                if (!ValidateUtils.isValidName(name)) {
                    ToastUtils.show("(MixSDK)请输入真实姓名");
                } else if (!ValidateUtils.isAdultIdNumber(idNumber)) {
                    ToastUtils.show("(MixSDK)请输入成人身份证号");
                } else if (!ValidateUtils.isAdultIdNumber(idNumber)) {
                    ToastUtils.show("(MixSDK)请输入成人身份证号");
                } else {
                    // The keyboard is hidden and the loading dialog shown only once validation has
                    // passed, so a rejected input leaves the keyboard open.
                    KeyboardUtils.hideSoftInput(getContext(), idInput); //隐藏软键盘
                    LoadingDialog.getInstance().show(getContext(), "加载中...");
                    // Any earlier auth task is cancelled and dropped before a new one starts, so
                    // the field only ever refers to the latest submission.
                    if (authTask != null) {
                        authTask.cancel();
                        authTask = null;
                    }
                    authTask = new RealNameAuthTask(getContext());
                    authTask.request(new ActionCallBack() {
                        @Override
                        public void onActionResult(int resultCode, Object data) {
                            LoadingDialog.getInstance().dismiss();
                            // resultCode 1 leaves the fragment and may show the limit. resultCode
                            // 5 only leaves, and resultCode 2 stays on screen.
                            if (resultCode == 1) {
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                                showUnverifiedLimit();
                            } else if (resultCode == 5) {
                                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                            }
                            else if (resultCode == 2) {
                                // Data "1" or "2", or returned info whose status is "3", restores
                                // an enabled "认证" button. Info with any other status leaves the
                                // button as it was.
                                if (data != null && ("1".equals(data) || "2".equals(data))) {
                                    confirmText.setText("认证");
                                    confirmText.setEnabled(true);
                                    confirmShadow.setVisibility(View.VISIBLE);
                                } else if (data instanceof RealNameVerifiedInfo) {
                                    if ("3".equals(((RealNameVerifiedInfo) data).getIsIdVerified())) {
                                        confirmText.setText("认证");
                                        confirmText.setEnabled(true);
                                        confirmShadow.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Data that is neither a matching string nor a
                                    // RealNameVerifiedInfo returns before the verified-status
                                    // check below.
                                    return;
                                }
                                checkVerifiedStatus();
                            }
                        }
                    }, name, idNumber, account);
                }
            }
        });
        // The title and back handler are set last, after the query has started, and only when user
        // info was present.
        setTitleText("实名认证");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

    }

    /**
     * Releases the limit only when LimitManager reports the user as verified; otherwise nothing
     * changes.
     */
    private void checkVerifiedStatus() {
        if (LimitManager.isVerified()) {
            LimitManager.releaseLimit(MixSDK.getContext());
        }
    }

    /**
     * Both conditions must hold: the user is not verified by LimitManager's account and is logged
     * in. Either one alone shows nothing.
     */
    private void showUnverifiedLimit() {
        if (!LimitManager.isVerified() && UserManager.isLoggedIn()) {
            LimitManager.showLimit(MixSDK.getContext());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task is cancelled and its reference cleared, and neither is cancelled twice because
        // each field is set to null.
        if (authTask != null) {
            authTask.cancel();
            authTask = null;
        }

        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
    }

    @Override
    public void clearInputs() {
        super.clearInputs();
        // Null checks cover calls made before onCreateView has assigned the fields. The "1" touch
        // tags are left as they are, so the one-time clear on touch does not come back.
        if(idInput != null) {
            idInput.setText("");
        }
        if(nameInput != null) {
            nameInput.setText("");
        }
    }
}
