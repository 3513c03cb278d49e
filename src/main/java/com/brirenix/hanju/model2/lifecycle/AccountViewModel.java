/*
 * Holds three UI LiveData streams for the account screens: verification-code requests, login
 * results and mobile binding. Each is filled by handing a request to LiveDataLoader.load, whose
 * createCall builds the matching AccountApi call. Login and binding also update UserSession from
 * their onSuccess callbacks, but only when the server's rescode is 0.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model2.data.parse.SvrChangePhoneInfo;
import com.brirenix.hanju.model2.data.parse.SvrPhoneVerify;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.network.ServiceFactory;
import com.brirenix.hanju.network.api.AccountApi;
import com.brirenix.hanju.network.loader.LiveDataLoader;
import com.ralmeza.common.network.request.NetworkRequest;

import io.reactivex.Flowable;

public class AccountViewModel extends ViewModel {

    private UIResourceLiveData<SvrPhoneVerify> mPhoneVerifyData = new UIResourceLiveData<>();

    private UIResourceLiveData<LoginResult> mLoginResultData = new UIResourceLiveData<>();

    private UIResourceLiveData<SvrChangePhoneInfo> mBindMobileData = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrPhoneVerify> getPhoneVerifyData() {
        return mPhoneVerifyData;
    }

    public UIResourceLiveData<LoginResult> getLoginResultData() {
        return mLoginResultData;
    }

    /**
     * Sends no BusinessId or AppSecretKey; both reach the API call as null.
     */
    public void requestVerificationCode(String mobile, String type) {
        requestVerificationCode(mobile, type, null, null);
    }

    public void requestVerificationCode(final String mobile, final String type, final String BusinessId, final String AppSecretKey) {
        LiveDataLoader.load(mPhoneVerifyData, new LiveDataLoader.LoadRequest<SvrPhoneVerify>() {
            @Override
            public Flowable<SvrPhoneVerify> createCall() {
                return ServiceFactory.create(AccountApi.class).requestVerificationCode(mobile, type, BusinessId, AppSecretKey);
            }
        });
    }

    public void login(final String account, final String password, final String type) {
        // Login marks mLoginResultData as loading before the request is built;
        // requestVerificationCode and bindMobile call load without this step.
        LiveDataLoader.startLoading(mLoginResultData);
        NetworkRequest<LoginResult> loginRequest = new NetworkRequest<LoginResult>() {
            @Override
            public Flowable<LoginResult> createCall() {
                return ServiceFactory.create(AccountApi.class).login(account, password, type);
            }

            @Override
            public void onSuccess(LoginResult result) {
                // Only a rescode of 0 is saved to UserSession; any other code leaves the session
                // as it was.
                if (result.getRescode() == 0) {
                    UserSession.saveLoginResult(result);
                }
            }
        };
        LiveDataLoader.load(mLoginResultData, loginRequest);
    }

    public UIResourceLiveData<SvrChangePhoneInfo> getBindMobileData() {
        return mBindMobileData;
    }

    public void bindMobile(final String key, final String mobile, final String code) {
        NetworkRequest<SvrChangePhoneInfo> bindRequest = new NetworkRequest<SvrChangePhoneInfo>() {
            @Override
            public Flowable<SvrChangePhoneInfo> createCall() {
                return ServiceFactory.create(AccountApi.class).bindMobile(key, mobile, code);
            }

            @Override
            public void onSuccess(SvrChangePhoneInfo info) {
                if (info.getRescode() == 0) {
                    // The bound flag and the stored number change together, and only on rescode 0.
                    UserSession.setMobileBound(true);
                    // The stored number is masked: the regex keeps the first three and last four
                    // digits of a run of eleven, so 13812345678 becomes 138****5678. A string with
                    // no run of eleven digits is stored as given.
                    UserSession.setMobile(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
            }
        };
        LiveDataLoader.load(mBindMobileData, bindRequest);
    }
}
