/*
 * Shows the current avatar, opens the language page, and replaces the avatar through an image
 * picker. A pick returns through onActivityResult to uploadAvatar, which builds one Rx chain:
 * readPart turns the picked content into a multipart part, the part is uploaded with the cached
 * phone, and an OK reply reloads the avatar here and posts RefreshAvatarEvent on the activity's
 * scope bus. loadAvatar is reused after the upload because the address depends only on the phone.
 */
package com.albenix.ai.module.mine;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.aries.ui.view.title.TitleBarView;
import com.albenix.ai.R;
import com.albenix.ai.api.ApiService;
import com.albenix.ai.base.BaseChildFragment;
import com.albenix.ai.config.Configs;
import com.albenix.ai.event.RefreshAvatarEvent;
import com.albenix.ai.model.SingleStringResult;
import com.albenix.ai.utils.CacheUtil;
import com.albenix.ai.utils.ImageUtil;
import com.albenix.ai.utils.NetworkExceptionUtil;
import com.albenix.ai.utils.RetrofitFactory;
import com.albenix.ai.utils.UIHelper;
import com.wega.library.loadingDialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 设置中心: the language row opens LanguageFragment; the avatar row picks an image, uploads it
 * for the logged-in phone and, on success, tells the other pages to reload the avatar.
 */
public class SettingCenterFragment extends BaseChildFragment implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to tell the avatar pick apart from other results.
     */
    private static final int REQUEST_PICK_AVATAR = 1;

    private TitleBarView titleBar;
    private View rlLanguage;
    private View rlAvatar;
    private ImageView ivAvatar;
    private LoadingDialog loadingDialog;

    public static SettingCenterFragment newInstance() {
        Bundle args = new Bundle();
        SettingCenterFragment fragment = new SettingCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_center, container, false);
    }

    @Override
    public void initTitleBarNav(View rootView) {
        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void initView(View rootView) {
        rlLanguage = rootView.findViewById(R.id.rl_language);
        rlAvatar = rootView.findViewById(R.id.rl_avatar);
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        rlLanguage.setOnClickListener(this);
        rlAvatar.setOnClickListener(this);
        loadAvatar();
    }

    @Override
    public void initData() {

    }

    /**
     * The avatar address is the default avatar prefix followed by the cached login phone, as on
     * the Mine page.
     */
    private void loadAvatar() {
        String phone = CacheUtil.get("login_phone");
        // With no cached phone nothing is loaded, and the image view keeps what the layout gives
        // it.
        if (!TextUtils.isEmpty(phone)) {
            ImageUtil.loadImg(_mActivity, Configs.DEFAULT_AVATAR + phone, ivAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.rl_language) {
            start(LanguageFragment.newInstance());
        } else if (vId == R.id.rl_avatar) {
            // GET_CONTENT is limited to images, and CATEGORY_OPENABLE asks for content that
            // openInputStream can read, which readPart relies on.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_PICK_AVATAR);
            } catch (ActivityNotFoundException e) {
                UIHelper.showToast(_mActivity, getString(R.string.fail));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or an intent without a Uri all end here without an
        // upload.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            uploadAvatar(data.getData());
        }
    }

    private void uploadAvatar(final Uri uri) {
        // The phone is read again at upload time; if none is cached, the upload stops before the
        // image is read.
        final String phone = CacheUtil.get("login_phone");
        if (TextUtils.isEmpty(phone)) {
            UIHelper.showToast(_mActivity, getString(R.string.data_error));
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(_mActivity);
        }
        // The picked image is read on the io thread, then sent as the "avatar" file part.
        Observable.fromCallable(new Callable<MultipartBody.Part>() {
            @Override
            public MultipartBody.Part call() throws Exception {
                // fromCallable defers the read until subscription on the io thread chosen below,
                // and any exception it throws skips the upload and goes straight to onError.
                return readPart(uri);
            }
        })
                .flatMap(new Function<MultipartBody.Part, ObservableSource<SingleStringResult>>() {
                    @Override
                    public ObservableSource<SingleStringResult> apply(MultipartBody.Part part) throws Exception {
                        // Runs only after readPart succeeds; the request goes out with the part
                        // and the phone captured at the start.
                        return RetrofitFactory.getRetrofit().create(ApiService.class).uploadAvatar(part, phone);
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Placed below subscribeOn, so the dialog is shown on the main thread that
                        // subscribes.
                        loadingDialog.loading(getString(R.string.requesting));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread after success, error or disposal, so the dialog
                        // does not stay open.
                        loadingDialog.cancel();
                    }
                })
                .subscribe(new Observer<SingleStringResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(SingleStringResult result) {
                        // Success is only a non-null result whose text equals OK exactly; ok, an
                        // empty text or null all count as failure.
                        if (result != null && TextUtils.equals("OK", result.getResult())) {
                            loadAvatar();
                            // MineFragment and AssetsFragment reload their avatar on this event.
                            EventBusActivityScope.getDefault(_mActivity).post(new RefreshAvatarEvent());
                        } else {
                            UIHelper.showToast(_mActivity, getString(R.string.fail));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A FileNotFoundException, which readPart throws when no stream can be
                        // opened, gets the fail toast before the generic handling that every error
                        // gets.
                        if (e instanceof FileNotFoundException) {
                            UIHelper.showToast(_mActivity, getString(R.string.fail));
                        }
                        NetworkExceptionUtil.parseThrowable(_mActivity, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private MultipartBody.Part readPart(Uri uri) throws Exception {
        // Example: a Uri reported as image/png yields the file name avatar.png, while a Uri with
        // no reported type is sent as image/jpeg named avatar.jpg.
        String mimeType = _mActivity.getContentResolver().getType(uri);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // A type with no known extension still gets the jpg suffix, so the part always has a file
        // name.
        String fileName = "avatar." + (TextUtils.isEmpty(extension) ? "jpg" : extension);
        InputStream in = _mActivity.getContentResolver().openInputStream(uri);
        // openInputStream may return null instead of throwing, and that case is turned into the
        // same FileNotFoundException.
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole image is copied into memory in 8192-byte chunks before the part is built,
            // so its size is bounded only by memory.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            RequestBody body = RequestBody.create(MediaType.parse(mimeType), out.toByteArray());
            return MultipartBody.Part.createFormData("avatar", fileName, body);
        } finally {
            // Closed in finally, so a failed read still releases the stream before the error
            // reaches onError.
            in.close();
        }
    }
}
