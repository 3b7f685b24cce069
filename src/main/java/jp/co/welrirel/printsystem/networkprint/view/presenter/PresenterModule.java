/*
 * Dagger module that creates the presenters the views ask for, with one @Provides method per type,
 * each calling a no-argument constructor. None of the methods carries a scope annotation, so each
 * request for a presenter yields a new object rather than a shared one. Factory classes such as
 * PresenterModule_ProvideAccountListPresenterFactory call these methods on a module instance, and
 * each factory is named after its method.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import jp.co.welrirel.printsystem.networkprint.view.account.add.exist.AddExistingAccountPresenter;
import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountPresenter;
import jp.co.welrirel.printsystem.networkprint.view.account.add.select.SelectAddAccountPresenter;
import jp.co.welrirel.printsystem.networkprint.view.account.add.signup.SignUpPresenter;
import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationPresenter;
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListPresenter;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordPresenter;
import jp.co.welrirel.printsystem.networkprint.view.debug.SelectServerPresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsPresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.edit.FileEditPresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListPresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.preview.BoxFilePreviewPresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFilePresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompletePresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.preview.UploadPreviewPresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.select.SelectUploadTypePresenter;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingPresenter;
import jp.co.welrirel.printsystem.networkprint.view.information.InformationPresenter;
import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesPresenter;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginPresenter;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontPresenter;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuPresenter;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapPresenter;
import jp.co.welrirel.printsystem.networkprint.view.opening.OpeningPresenter;
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationPresenter;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingPresenter;
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxPresenter;
import jp.co.welrirel.printsystem.networkprint.view.spec.FileSpecificationPresenter;
import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialPresenter;

@Module
public class PresenterModule {

    /**
     * This field is package-visible and stays null when the no-argument constructor is used.
     */
    Context context;

    /**
     * With a no-argument constructor, Dagger can create the module itself when a component is
     * built without one.
     */
    public PresenterModule() {
    }

    public PresenterModule(Context context) {
        this.context = context;
    }

    /**
     * The activity presenter comes back with no activity set, so setActivity has to be called on
     * it before its lifecycle methods.
     */
    @Provides
    public NetworkPrintActivityPresenter provideNetworkPrintActivityPresenter() {
        return new NetworkPrintActivityPresenter();
    }

    /**
     * Each call returns a new presenter, so each OpeningFragment injection gets its own instance.
     */
    @Provides
    public OpeningPresenter provideOpeningPresenter() {
        return new OpeningPresenter();
    }

    @Provides
    public TutorialPresenter provideTutorialPresenter() {
        return new TutorialPresenter();
    }

    @Provides
    public LoginFrontPresenter provideLoginFrontPresenter() {
        return new LoginFrontPresenter();
    }

    @Provides
    public LoginPresenter provideLoginPresenter() {
        return new LoginPresenter();
    }

    /**
     * MainmenuFragment_MembersInjector asks its provider for this type once per injectMembers
     * call, and each call here makes a new MainmenuPresenter.
     */
    @Provides
    public MainmenuPresenter provideMainmenuPresenter() {
        return new MainmenuPresenter();
    }

    @Provides
    public BoxFileListPresenter provideBoxFileListPresenter() {
        return new BoxFileListPresenter();
    }

    @Provides
    public FileDetailsPresenter provideFileDetailsPresenter() {
        return new FileDetailsPresenter();
    }

    @Provides
    public FileEditPresenter provideFileEditPresenter() {
        return new FileEditPresenter();
    }

    @Provides
    public UploadSettingPresenter provideUploadSettingPresenter() {
        return new UploadSettingPresenter();
    }

    /**
     * PresenterModule_ProvideAccountListPresenterFactory calls this method by name, so renaming it
     * changes that factory's class name.
     */
    @Provides
    public AccountListPresenter provideAccountListPresenter() { return new AccountListPresenter(); }

    /**
     * The method name does not match the returned SelectAddAccountPresenter. Dagger binds by
     * return type, so only the factory's class name follows this name.
     */
    @Provides
    public SelectAddAccountPresenter provideSelectAccountPresenter() {
        return new SelectAddAccountPresenter();
    }

    @Provides
    public AddExistingAccountPresenter provideAddExistingAccountPresenter() {
        return new AddExistingAccountPresenter();
    }

    @Provides
    public InformationPresenter provideInformationPresenter() {
        return new InformationPresenter();
    }

    @Provides
    public InquiriesPresenter provideInquiriesPresenter() {
        return new InquiriesPresenter();
    }

    @Provides
    public RegisterAccountPresenter provideRegisterAccountPresenter() {
        return new RegisterAccountPresenter();
    }

    @Provides
    public SignUpPresenter provideSignUpPresenter() {
        return new SignUpPresenter();
    }

    @Provides
    public ChangePasswordPresenter provideChangePasswordPresenter() {
        return new ChangePasswordPresenter();
    }

    @Provides
    public UploadCompletePresenter provideUploadCompletePresenter() {
        return new UploadCompletePresenter();
    }

    @Provides
    public SelectShareboxPresenter provideSelectShareboxPresenter() {
        return new SelectShareboxPresenter();
    }

    @Provides
    public SelectServerPresenter provideSelectServerPresenter() {
        return new SelectServerPresenter();
    }

    /**
     * This method is named without the provide prefix. The binding still works by return type, and
     * the factory becomes PresenterModule_StoreMapPresenterFactory.
     */
    @Provides
    public StoreMapPresenter storeMapPresenter() {
        return new StoreMapPresenter();
    }

    /**
     * Its name yields PresenterModule_OperationPresenterPresenterFactory, which calls this method
     * directly.
     */
    @Provides
    public OperationPresenter operationPresenterPresenter() {
        return new OperationPresenter();
    }

    @Provides
    public UploadPreviewPresenter provideUploadPreviewPresenter() {
        return new UploadPreviewPresenter();
    }

    @Provides
    public BoxFilePreviewPresenter provideBoxFilePreviewPresenter() {
        return new BoxFilePreviewPresenter();
    }

    @Provides
    public SettingPresenter provideSettingPresenter() {
        return new SettingPresenter();
    }

    @Provides
    public FileSpecificationPresenter provideFileSpecificationPresenter() {
        return new FileSpecificationPresenter();
    }

    @Provides
    public UserInformationPresenter provideUserInformationPresenter() {
        return new UserInformationPresenter();
    }

    @Provides
    public SelectUploadTypePresenter provideSelectUploadTypePresenter() {
        return new SelectUploadTypePresenter();
    }
    /**
     * This method also lacks the provide prefix; it binds RegistFilePresenter by return type like
     * the rest.
     */
    @Provides
    public RegistFilePresenter registFilePresenter() {
        return new RegistFilePresenter();
    }
}
