/*
 * A form for adding an account. The user types an account name and picks a platform server on a
 * search page that returns its choice under request code 100. The phone field is filled from the
 * cached login phone and locked. Confirm checks the fields, then asks for a transaction password
 * in a dialog, then sends everything with the cached access token to addCustomer. A loading dialog
 * is shown while the request runs. The returned status string picks a toast and decides whether
 * the page closes, and an auth failure clears the cache and sends the user to login.
 */
package com.albenix.ai.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aries.ui.view.radius.RadiusEditText;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.blankj.utilcode.util.RegexUtils;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.event.LogoutEvent;
import com.albenix.ai.event.RefreshDataEvent;
import com.albenix.ai.model.AddCustomer;
import com.albenix.ai.module.login.LoginActivity;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

public class AddAccountFragment extends BaseChildFragment implements View.OnClickListener {
    private TitleBarView titleBar;
    private EditText edtAccount;
    private RelativeLayout rlytPlatformServer;
    private TextView tvPlatformServer;
    private EditText edtPhone;
    private RadiusTextView tvCancel;
    private RadiusTextView tvConfirm;
    /**
     * Created on the first confirm tap and reused after that. add relies on it being non-null,
     * because add is reached only through confirm.
     */
    private LoadingDialog loadingDialog;

    public static AddAccountFragment newInstance() {
        Bundle args = new Bundle();
        AddAccountFragment fragment = new AddAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_account, container, false);
    }

    @Override
    public void initTitleBarNav(View rootView) {
        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title action leaves through the activity's back handling.
                _mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void initView(View rootView) {
        edtAccount = rootView.findViewById(R.id.edt_account);
        rlytPlatformServer = rootView.findViewById(R.id.rlyt_platform_server);
        tvPlatformServer = rootView.findViewById(R.id.tv_platform_server);
        edtPhone = rootView.findViewById(R.id.edt_phone);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvConfirm = rootView.findViewById(R.id.tv_confirm);

        // Shows the phone of the logged-in user and cannot be edited. If nothing is cached, the
        // field is empty and the validation on confirm stops the request.
        String phone = CacheUtil.get("login_phone");
        edtPhone.setText(phone);
        edtPhone.setEnabled(false);

        rlytPlatformServer.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 100 matches the request code in onClick. The picker returns the chosen server under
        // "data", and that text is later read back as the server value.
        if (100 == requestCode && data != null) {
            tvPlatformServer.setText(data.getString("data"));
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.rlyt_platform_server) {
            startForResult(SearchPlatformServerFragment.newInstance(), 100);

        } else if (vId == R.id.tv_cancel) {
            pop();

        } else if (vId == R.id.tv_confirm) {
            // Built lazily, so the first confirm tap allocates the dialog even when validation
            // fails afterwards.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(_mActivity);
            }
            // Checks run in field order and stop at the first failure with its own message.
            String account = edtAccount.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                UIHelper.showToast(_mActivity, getString(R.string.please_enter_account));
                return;
            }
            String server = tvPlatformServer.getText().toString().trim();
            if (TextUtils.isEmpty(server)) {
                UIHelper.showToast(_mActivity, getString(R.string.please_select_platform_server));
                return;
            }
            String phone = edtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                UIHelper.showToast(_mActivity, getString(R.string.please_enter_mobile_phone_number));
                return;
            }
            // Checks length before the pattern so that short input gets its own message. A
            // 10-digit entry hits this branch, while an 11-digit entry that fails the pattern hits
            // the next one.
            if (phone.length() < 11) {
                UIHelper.showToast(_mActivity, getString(R.string.please_enter_mobile_phone_number2));
                return;
            }
            if (!RegexUtils.isMobileExact(phone)) {
                UIHelper.showToast(_mActivity, getString(R.string.please_enter_mobile_phone_number3));
                return;
            }

            addDialog(phone, account, server);
        }
    }

    private void addDialog(final String cellphone, final String account, final String server) {
        // Unlike the assets dialog in the main screen, this one can be closed by touching outside
        // it.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_enter_password)
                .setScreenWidthAspect(_mActivity, 0.8f)
                .setGravity(Gravity.CENTER)
                .setTag("Dialog")
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .addOnClickListener(R.id.tv_determine, R.id.tv_cancel)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        // The title names the account the password is for.
                        viewHolder.setText(R.id.tv_title, String.format(getString(R.string.please_enter_transaction_password), account));
                    }
                })
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        int viewId = view.getId();
                        if (viewId == R.id.tv_cancel) {
                            tDialog.dismiss();
                        } else if (viewId == R.id.tv_determine) {
                            // The password is used as typed and is not trimmed, unlike the form
                            // fields.
                            String password = ((RadiusEditText) viewHolder.getView(R.id.tv_password)).getText().toString();
                            // An empty password shows a toast and leaves the dialog open for
                            // another try.
                            if (TextUtils.isEmpty(password)) {
                                UIHelper.showToast(_mActivity, String.format(getString(R.string.please_enter_transaction_password), account));
                                return;
                            }
                            // The request starts before the dialog is dismissed. Its loading
                            // dialog is separate from this one.
                            add(cellphone, account, server, password);
                            tDialog.dismiss();
                        }
                    }
                })
                .create()
                .show();
    }

    private void add(String cellphone, String account, String server, String password) {
        // The access token is read at request time and sent as the last argument.
        String accessToken = CacheUtil.get("accessToken");
        RetrofitFactory
                .getRetrofit()
                .create(ApiService.class)
                .addCustomer(cellphone, account, server, password, accessToken)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Sitting downstream of subscribeOn, this runs on the thread that calls
                    // subscribe, here the main thread from the click, so showing the dialog is
                    // allowed.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    // Placed after observeOn, so it runs on the main thread once the stream ends
                    // with a result, an error or disposal.
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                })
                .subscribe(new Observer<AddCustomer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handed to the base class's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(AddCustomer addCustomer) {
                        // Each known status string gets its own message. Any other value, null
                        // included, falls through to the generic failure toast.
                        if (TextUtils.equals("ERROR", addCustomer.getSuccess())) {
                            UIHelper.showToast(_mActivity, getString(R.string.password_error));

                        } else if (TextUtils.equals("ERROR_EXISTED", addCustomer.getSuccess())) {
                            UIHelper.showToast(_mActivity, getString(R.string.error_existed));

                        } else if (TextUtils.equals("AUTH FAIL", addCustomer.getSuccess())) {
                            UIHelper.showToast(_mActivity, getString(R.string.please_login_again));
                            // The cache is cleared before the events are posted, so subscribers
                            // see the logged-out state. This page then closes and the login screen
                            // opens.
                            CacheUtil.deleteAll();
                            // clear user info and notice data refresh
                            EventBusActivityScope.getDefault(_mActivity).post(new LogoutEvent());
                            EventBusActivityScope.getDefault(_mActivity).post(new RefreshDataEvent());
                            pop();
                            startActivity(new Intent(_mActivity, LoginActivity.class));

                        } else if (TextUtils.equals("ERROR_HAVE_ORDER", addCustomer.getSuccess())) {
                            UIHelper.showToast(_mActivity, getString(R.string.have_order_forbidden_join));

                        } else if (TextUtils.equals("OK", addCustomer.getSuccess())) {
                            try {
                                // A hasOrder of "1" or "0" picks one of two success messages. Any
                                // other number shows nothing, and a non-numeric value makes
                                // parseInt throw, which falls back to the plain success message.
                                // The page closes in every one of these cases.
                                if (1 == Integer.parseInt(addCustomer.getHasOrder())) {
                                    UIHelper.showToast(_mActivity, getString(R.string.add_account_success2));
                                } else if (Integer.parseInt(addCustomer.getHasOrder()) == 0) {
                                    UIHelper.showToast(_mActivity, getString(R.string.add_account_success));
                                }
                            } catch (Exception e) {
                                UIHelper.showToast(_mActivity, getString(R.string.add_account_success));
                            }
                            pop();

                        } else {
                            UIHelper.showToast(_mActivity, getString(R.string.fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Error reporting is left to NetworkExceptionUtil; the page stays open so
                        // the user can try again.
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
