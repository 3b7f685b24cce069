/*
 * Declares the Dagger component that fills `@Inject` fields in the app's activity and fragments.
 * Dagger builds the `DaggerDiComponent` class from this interface. `NWPApplication` builds one
 * instance with a `PresenterModule` that holds the application context, and exposes it through
 * `di()`. A screen requests injection by calling the `inject` overload for its own type, as
 * `NetworkPrintActivity` does at the start of `onCreate`. Because the component is annotated
 * `@Singleton`, any `@Singleton`-scoped binding is created once per component instance and shared
 * by every screen injected through it.
 */
package jp.co.welrirel.printsystem.networkprint;

import dagger.Component;

import javax.inject.Singleton;

import jp.co.welrirel.printsystem.networkprint.view.account.add.exist.AddExistingAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.select.SelectAddAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.signup.SignUpFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment;
import jp.co.welrirel.printsystem.networkprint.view.debug.SelectServerFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.edit.FileEditFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.preview.BoxFilePreviewFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFileFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.preview.UploadPreviewFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.select.SelectUploadTypeFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.information.InformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesFragment;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreDetailsFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreListFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapFragment;
import jp.co.welrirel.printsystem.networkprint.view.opening.OpeningFragment;
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxFragment;
import jp.co.welrirel.printsystem.networkprint.view.spec.FileSpecificationFragment;
import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialFragment;

/**
 * Daggerのコンポーネント
 * InjectするクラスはこのInterfaceにメソッドとして定義する必要がある。
 * この定義にもとづき、自動生成されたクラスDaggerDiComponentをNWPApplicationで利用する
 */
@Singleton
@Component(modules = {PresenterModule.class})
public interface DiComponent {
    // `NetworkPrintActivity.onCreate` calls this through `NWPApplication.getInstance().di()`
    // before it touches its presenter. The call sets the activity's
    // `networkPrintActivityPresenter` field from the bindings in `PresenterModule`.
    void inject(NetworkPrintActivity activity);

    // Dagger picks the overload by the static type of the argument. It fills `@Inject` fields
    // declared on that class and its superclasses, but not fields added only in a subclass, so a
    // new subclass that adds injected fields needs its own overload.
    void inject(AddExistingAccountFragment fragment);

    void inject(RegisterAccountFragment fragment);

    void inject(SelectAddAccountFragment fragment);

    void inject(SignUpFragment fragment);

    void inject(UserInformationFragment fragment);

    void inject(AccountListFragment fragment);

    void inject(ChangePasswordFragment fragment);

    void inject(SelectServerFragment fragment);

    void inject(FileDetailsFragment fragment);

    void inject(FileEditFragment fragment);

    void inject(BoxFileListFragment fragment);

    void inject(BoxFilePreviewFragment fragment);

    void inject(RegistFileFragment fragment);

    void inject(UploadCompleteFragment fragment);

    void inject(UploadPreviewFragment fragment);

    void inject(SelectUploadTypeFragment fragment);

    void inject(UploadSettingFragment fragment);

    void inject(InformationFragment fragment);

    void inject(InquiriesFragment fragment);

    // A fragment that is not listed here cannot be injected by this component. Adding an injected
    // screen means adding a matching `inject` method, and `PresenterModule` must be able to
    // provide everything that screen's fields require.
    void inject(LoginFragment fragment);

    void inject(LoginFrontFragment fragment);

    void inject(MainmenuFragment fragment);

    void inject(StoreDetailsFragment fragment);

    void inject(StoreListFragment fragment);

    void inject(StoreMapFragment fragment);

    void inject(OpeningFragment fragment);

    void inject(OperationFragment fragment);

    void inject(SettingFragment fragment);

    void inject(SelectShareboxFragment fragment);

    void inject(FileSpecificationFragment fragment);

    // Each overload returns `void` and only writes into the instance it is given. Calling it again
    // on the same instance fetches the dependencies again and overwrites the fields. With unscoped
    // bindings, that can mean new objects.
    void inject(TutorialFragment fragment);
}
