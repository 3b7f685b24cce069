/*
 * Runs a Facebook login for a fragment, then fetches the user's name and e-mail and reports one
 * outcome through a caller-supplied callback. The constructor initializes the SDK and creates the
 * CallbackManager, and cooperateFacebook registers the login callback and starts the login. On
 * success an asynchronous Graph "me" request fills the shared CooperateFacebookResult and picks a
 * COOPERATE_FACEBOOK_RESULT. The cancel and error paths write to the same result object.
 * setCallback must be called before the login finishes, because every reporting branch calls the
 * callback without a null check.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import jp.co.welrirel.printsystem.networkprint.entity.dto.CooperateFacebookResult;
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FaceBook協力Class
 *
 */
public class FacebookCooperation {

    /**
     * CallbackManager
     */
    private CallbackManager callbackManager;

    /**
     * CooperateFacebookCallback
     */
    private CooperateFacebookCallback callback;

    /**
     * Fragment
     */
    private Fragment fragment;

    /**
     * CooperateFacebookResult
     */
    private CooperateFacebookResult result;

    /**
     * facebookエラー
     */
    private boolean facebookErrorFlag = false;


    public FacebookCooperation(Fragment fragment) {
        // The SDK is initialized with the application context taken from the fragment's activity,
        // so the fragment must already be attached when this object is built.
        FacebookSdk.sdkInitialize(fragment.getActivity().getApplicationContext());
        this.fragment = fragment;
        // One CallbackManager serves every login started by this object. getCallbackManager
        // exposes it so the host can forward activity results to it, which is how LoginManager
        // delivers the login outcome.
        this.callbackManager = CallbackManager.Factory.create();
        // One result object is reused across attempts, and a later attempt overwrites the fields
        // and result code it sets.
        result = new CooperateFacebookResult();
    }

    /**
     * facebook連携処理
     */
    public void cooperateFacebook(){

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The token is stored before the profile request, so it stays in the
                        // result even when the profile step then reports a failure.
                        result.setFacebookToken(loginResult.getAccessToken().getToken());

                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object,
                                            GraphResponse response) {
                                        // 取得したデータの処理
                                        try {
                                            // getString throws JSONException when a field is
                                            // absent, and the handler below turns that into
                                            // INVALID_PARAMETER.
                                            result.setFacebookName(object.getString("name"));
                                            result.setFacebookMail(object.getString("email"));

                                            //メールアドレスの不備
                                            if (result.getFacebookMail() == null || result.getFacebookMail().length()==0) {
                                                result.setResult(COOPERATE_FACEBOOK_RESULT.INVALID_PARAMETER);
                                                callback.callBack(result);
                                                return;
                                            }
                                            //メールアドレス文字数オーバー
                                            if(result.getFacebookMail().length() > 50 ) {
                                                result.setResult(COOPERATE_FACEBOOK_RESULT.OVER_LENGTH_MAILADDRESS);
                                                callback.callBack(result);

                                                return;
                                            }
                                            //成功
                                            result.setResult(COOPERATE_FACEBOOK_RESULT.SUCCESS);
                                            callback.callBack(result);

                                        } catch (JSONException e) {
                                            //JSON実行例外
                                            result.setResult(COOPERATE_FACEBOOK_RESULT.INVALID_PARAMETER);
                                            callback.callBack(result);
                                        } catch (Exception e) {
                                            //ネットワーク例外
                                            result.setResult(COOPERATE_FACEBOOK_RESULT.NETWORK_ERROR);
                                            // Any other exception in this handler is reported as
                                            // NETWORK_ERROR, whatever its actual cause.
                                            callback.callBack(result);
                                        }
                                    }
                                }
                        );

                        Bundle parameters = new Bundle();
                        // Only these fields are requested, and name and email are the two that
                        // onCompleted reads.
                        parameters.putString("fields", "id, name, email");

                        // The locale follows the device language: ja_JP when Japanese, otherwise
                        // en_US.
                        if (DeviceInfo.isJapanese()) {
                            parameters.putString("locale", "ja_JP");
                        } else {
                            parameters.putString("locale", "en_US");
                        }

                        request.setParameters(parameters);
                        // The request runs asynchronously, so the outcome is reported later from
                        // onCompleted rather than from this method.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        //自動解除の場合処理しない
                        if (facebookErrorFlag) {
                            facebookErrorFlag = false;

                            result.setResult(COOPERATE_FACEBOOK_RESULT.NETWORK_ERROR);
                            callback.callBack(result);

                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                            // Every SDK login error maps to NETWORK_ERROR, whatever its cause.
                            result.setResult(COOPERATE_FACEBOOK_RESULT.NETWORK_ERROR);
                            callback.callBack(result);
                    }

                });

        // Starts login with read permissions for the public profile and email, and the callback
        // registered above receives the outcome.
        LoginManager.getInstance().logInWithReadPermissions(fragment,
                Arrays.asList("public_profile", "email"));
    }

    public void logout() {
        // Only the SDK login session is cleared; the stored result and callback are left as they
        // are.
        LoginManager.getInstance().logOut();
    }

    /**
     * Callers subclass this and override callBack; the default does nothing.
     */
    public static class CooperateFacebookCallback {
        public void callBack(CooperateFacebookResult result) {}
    }

    /**
     * facebook連携結果定数
     *
     */
    public enum COOPERATE_FACEBOOK_RESULT{

        /** 成功 */
        SUCCESS,

        /** 他パラメータ不正 */
        INVALID_PARAMETER,

        /** メールアドレス文字数オーバー */
        OVER_LENGTH_MAILADDRESS,

        /** network error */
        NETWORK_ERROR,

        /** unknown error */
        UNKNOWN_ERROR
    }

    /**
     * Getter/Setter群
     */
    public void setCallback(CooperateFacebookCallback callback) {
        this.callback = callback;
    }

    public CooperateFacebookCallback getCallback() {
        return callback;
    }

    public boolean isFacebookErrorFlag() {
        return facebookErrorFlag;
    }

    /**
     * Set this to true before a cancel that should be reported as NETWORK_ERROR; onCancel clears
     * it after reporting.
     */
    public void setFacebookErrorFlag(boolean facebookErrorFlag) {
        this.facebookErrorFlag = facebookErrorFlag;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

}
