/*
 * Wires presenter objects into the app's activity and fragments. A caller gets a DiComponent from
 * create() or from the Builder, then calls inject with a screen instance. Each public inject
 * overload forwards to a private helper. The helper asks a PresenterModule_*Factory for a
 * presenter built from the single PresenterModule this component holds, and hands it to that
 * screen's *_MembersInjector, which sets it on the instance. The module is the only state the
 * component keeps, so every screen injected through one component draws its presenter from the
 * same module object. FileEditFragment and UploadSettingFragment each receive two presenters,
 * while StoreDetailsFragment and StoreListFragment receive none.
 */
package jp.co.welrirel.printsystem.networkprint;

import dagger.internal.Preconditions;

import jp.co.welrirel.printsystem.networkprint.view.account.add.exist.AddExistingAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.exist.AddExistingAccountFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.register.RegisterAccountFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.account.add.select.SelectAddAccountFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.select.SelectAddAccountFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.account.add.signup.SignUpFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.add.signup.SignUpFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.info.UserInformationFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.debug.SelectServerFragment;
import jp.co.welrirel.printsystem.networkprint.view.debug.SelectServerFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.edit.FileEditFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.edit.FileEditFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.preview.BoxFilePreviewFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.preview.BoxFilePreviewFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFileFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.regist.RegistFileFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.preview.UploadPreviewFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.preview.UploadPreviewFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.select.SelectUploadTypeFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.select.SelectUploadTypeFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.information.InformationFragment;
import jp.co.welrirel.printsystem.networkprint.view.information.InformationFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesFragment;
import jp.co.welrirel.printsystem.networkprint.view.inquiries.InquiriesFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment;
import jp.co.welrirel.printsystem.networkprint.view.loginfront.LoginFrontFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreDetailsFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreListFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.opening.OpeningFragment;
import jp.co.welrirel.printsystem.networkprint.view.opening.OpeningFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment;
import jp.co.welrirel.printsystem.networkprint.view.operation.OperationFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_OperationPresenterPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideAccountListPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideAddExistingAccountPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideBoxFileListPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideBoxFilePreviewPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideChangePasswordPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideFileDetailsPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideFileEditPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideFileSpecificationPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideInformationPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideInquiriesPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideLoginFrontPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideLoginPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideMainmenuPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideNetworkPrintActivityPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideOpeningPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideRegisterAccountPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideSelectAccountPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideSelectServerPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideSelectShareboxPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideSelectUploadTypePresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideSettingPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideSignUpPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideTutorialPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideUploadCompletePresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideUploadPreviewPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideUploadSettingPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_ProvideUserInformationPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_RegistFilePresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.presenter.PresenterModule_StoreMapPresenterFactory;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.setting.SettingFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxFragment;
import jp.co.welrirel.printsystem.networkprint.view.sharebox.SelectShareboxFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.spec.FileSpecificationFragment;
import jp.co.welrirel.printsystem.networkprint.view.spec.FileSpecificationFragment_MembersInjector;
import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialFragment;
import jp.co.welrirel.printsystem.networkprint.view.tutorial.TutorialFragment_MembersInjector;

/**
 * Implements DiComponent with one inject overload per screen type. Instances come only from
 * Builder.build(), because the constructor is private and the Builder is the only code that calls
 * it.
 */
public final class DaggerDiComponent implements DiComponent {

    /**
     * Source of every presenter this component hands out. It is assigned once in the constructor
     * and never replaced. When the component is built through the Builder it is never null,
     * because build() substitutes a default module when none was supplied.
     */
    private final PresenterModule presenterModule;

    /**
     * Private, so that the Builder, which guarantees a non-null module, is the single path to a
     * component.
     */
    private DaggerDiComponent(PresenterModule presenterModule){
        this.presenterModule = presenterModule;
    }

    /**
     * Returns a new Builder on each call, so a module set on one builder never reaches a component
     * made from another.
     */
    public static Builder builder(){
        return new Builder();
    }

    /**
     * Shortcut for builder().build() with no module set. Each call therefore yields a component
     * over its own newly made PresenterModule, and two create() calls share no module object.
     */
    public static DiComponent create(){
        return builder().build();
    }

    /**
     * Java picks among these inject overloads by the argument's declared type at compile time. A
     * screen held in a variable of a broader type reaches the overload for that declared type, not
     * for its runtime class. Each overload ignores the instance its helper returns.
     */
    @Override
    public void inject(NetworkPrintActivity activity) {
        injectNetworkPrintActivity(activity);
    }

    @Override
    public void inject(OpeningFragment fragment) {
        injectOpeningFragment(fragment);
    }

    @Override
    public void inject(TutorialFragment fragment) {
        injectTutorialFragment(fragment);
    }

    @Override
    public void inject(LoginFrontFragment fragment) {
        injectLoginFrontFragment(fragment);
    }

    @Override
    public void inject(LoginFragment fragment) {
        injectLoginFragment(fragment);
    }

    @Override
    public void inject(MainmenuFragment fragment) {
        injectMainmenuFragment(fragment);
    }

    @Override
    public void inject(BoxFileListFragment fragment) {
        injectBoxFileListFragment(fragment);
    }

    @Override
    public void inject(FileDetailsFragment fragment) {
        injectFileDetailsFragment(fragment);
    }

    @Override
    public void inject(FileEditFragment fragment) {
        injectFileEditFragment(fragment);
    }

    /**
     * Routes to a helper that sets two presenters on the fragment rather than one; see
     * injectUploadSettingFragment.
     */
    @Override
    public void inject(UploadSettingFragment fragment) {
        injectUploadSettingFragment(fragment);
    }

    @Override
    public void inject(AccountListFragment fragment) {
        injectAccountListFragment(fragment);
    }

    @Override
    public void inject(ChangePasswordFragment fragment) {
        injectChangePasswordFragment(fragment);
    }

    @Override
    public void inject(SelectAddAccountFragment fragment) {
        injectSelectAddAccountFragment(fragment);
    }

    @Override
    public void inject(AddExistingAccountFragment fragment) {
        injectAddExistingAccountFragment(fragment);
    }

    @Override
    public void inject(InformationFragment fragment) {
        injectInformationFragment(fragment);
    }

    @Override
    public void inject(InquiriesFragment fragment) {
        injectInquiriesFragment(fragment);
    }

    @Override
    public void inject(RegisterAccountFragment fragment) {
        injectRegisterAccountFragment(fragment);
    }

    @Override
    public void inject(SignUpFragment fragment) {
        injectSignUpFragment(fragment);
    }

    @Override
    public void inject(UploadCompleteFragment fragment) {
        injectUploadCompleteFragment(fragment);
    }

    @Override
    public void inject(SelectShareboxFragment fragment) {
        injectSelectShareboxFragment(fragment);
    }

    @Override
    public void inject(SelectServerFragment fragment) {
        injectSelectServerFragment(fragment);
    }

    @Override
    public void inject(StoreMapFragment fragment) {
        injectStoreMapFragment(fragment);
    }

    @Override
    public void inject(OperationFragment fragment) {
        injectOperationFragment(fragment);
    }

    @Override
    public void inject(UploadPreviewFragment fragment) {
        injectUploadPreviewFragment(fragment);
    }

    @Override
    public void inject(BoxFilePreviewFragment fragment) {
        injectBoxFilePreviewFragment(fragment);
    }

    @Override
    public void inject(SettingFragment fragment) {
        injectSettingFragment(fragment);
    }

    @Override
    public void inject(FileSpecificationFragment fragment) {
        injectFileSpecificationFragment(fragment);
    }

    @Override
    public void inject(UserInformationFragment fragment) {
        injectUserInformationFragment(fragment);
    }

    @Override
    public void inject(SelectUploadTypeFragment fragment) {
        injectSelectUploadTypeFragment(fragment);
    }

    /**
     * Reaches the same RegistFile injection step that the FileEdit and UploadSetting helpers
     * perform first.
     */
    @Override
    public void inject(RegistFileFragment fragment) {
        injectRegistFileFragment(fragment);
    }

    /**
     * Collects the optional PresenterModule before build(). It holds only that one setting and may
     * be used to build more than once.
     */
    public static final class Builder{
        /**
         * Stays null until presenterModule(...) is called or build() fills in a default. After the
         * first build() it keeps that module, so later builds from the same builder reuse it.
         */
        private PresenterModule presenterModule;

        /**
         * Private, so builders come only from DaggerDiComponent.builder().
         */
        private Builder(){
        }

        public Builder presenterModule(PresenterModule module){
            // Dagger's Preconditions.checkNotNull throws NullPointerException on null. A null
            // module therefore fails here at the call, instead of being quietly replaced by
            // build()'s default.
            this.presenterModule = Preconditions.checkNotNull(module);
            // Returns the same builder so calls can chain, for example
            // builder().presenterModule(m).build().
            return this;
        }

        public DiComponent build(){
            // Worked case: on a new builder with no module set, the field is null, so a new
            // PresenterModule is stored and used. Calling build() again on that builder finds the
            // field non-null and passes the same module, so the second component shares it with
            // the first.
            if(presenterModule == null){
                this.presenterModule = new PresenterModule();
            }

            // Each build() returns a distinct component, even when two of them share one module.
            return new DaggerDiComponent(presenterModule);
        }
    }

    /**
     * Every private helper follows one pattern: call the static factory method with
     * presenterModule, pass the result together with the instance to that type's members injector,
     * and return the instance. This component keeps no cache, so whether two screens share a
     * presenter depends only on what the module returns per call.
     */
    private NetworkPrintActivity injectNetworkPrintActivity(NetworkPrintActivity activity){
        // NetworkPrintActivity and its injector live in this class's own package, which is why
        // neither needs an import above.
        NetworkPrintActivity_MembersInjector.injectNetworkPrintActivityPresenter(
                activity,
                PresenterModule_ProvideNetworkPrintActivityPresenterFactory.provideNetworkPrintActivityPresenter(presenterModule)
        );

        return activity;
    }

    private OpeningFragment injectOpeningFragment(OpeningFragment fragment){
        OpeningFragment_MembersInjector.injectOpeningPresenter(
                fragment,
                PresenterModule_ProvideOpeningPresenterFactory.provideOpeningPresenter(presenterModule)
        );

        return fragment;
    }

    private TutorialFragment injectTutorialFragment(TutorialFragment fragment){
        TutorialFragment_MembersInjector.injectTutorialPresenter(
                fragment,
                PresenterModule_ProvideTutorialPresenterFactory.provideTutorialPresenter(presenterModule)
        );

        return fragment;
    }

    private LoginFrontFragment injectLoginFrontFragment(LoginFrontFragment fragment){
        LoginFrontFragment_MembersInjector.injectLoginFrontPresenter(
                fragment,
                PresenterModule_ProvideLoginFrontPresenterFactory.provideLoginFrontPresenter(presenterModule)
        );

        return fragment;
    }

    private LoginFragment injectLoginFragment(LoginFragment fragment){
        LoginFragment_MembersInjector.injectLoginPresenter(
                fragment,
                PresenterModule_ProvideLoginPresenterFactory.provideLoginPresenter(presenterModule)
        );

        return fragment;
    }

    private MainmenuFragment injectMainmenuFragment(MainmenuFragment fragment){
        MainmenuFragment_MembersInjector.injectMainmenuPresenter(
                fragment,
                PresenterModule_ProvideMainmenuPresenterFactory.provideMainmenuPresenter(presenterModule)
        );

        return fragment;
    }

    private BoxFileListFragment injectBoxFileListFragment(BoxFileListFragment fragment){
        BoxFileListFragment_MembersInjector.injectBoxFileListPresenter(
                fragment,
                PresenterModule_ProvideBoxFileListPresenterFactory.provideBoxFileListPresenter(presenterModule)
        );

        return fragment;
    }

    private FileDetailsFragment injectFileDetailsFragment(FileDetailsFragment fragment){
        FileDetailsFragment_MembersInjector.injectFileDetailsPresenter(
                fragment,
                PresenterModule_ProvideFileDetailsPresenterFactory.provideFileDetailsPresenter(presenterModule)
        );

        return fragment;
    }

    /**
     * Sets two presenters on one FileEditFragment. The first goes through RegistFileFragment's
     * injector with a RegistFile presenter. The second goes through FileEditFragment's own
     * injector with a FileEdit presenter. Each presenter comes from its own factory call.
     */
    private FileEditFragment injectFileEditFragment(FileEditFragment fragment){
        // Without this step the fragment would receive only the FileEdit presenter, and not the
        // one that RegistFileFragment's injector sets.
        RegistFileFragment_MembersInjector.injectRegistFilePresenter(
                fragment,
                PresenterModule_RegistFilePresenterFactory.registFilePresenter(presenterModule)
        );
        FileEditFragment_MembersInjector.injectFileEditPresenter(
                fragment,
                PresenterModule_ProvideFileEditPresenterFactory.provideFileEditPresenter(presenterModule)
        );

        return fragment;
    }

    /**
     * Same two-step pattern as injectFileEditFragment: the RegistFile presenter first, then the
     * UploadSetting presenter.
     */
    private UploadSettingFragment injectUploadSettingFragment(UploadSettingFragment fragment){
        // A fresh factory call for this fragment, separate from the one made for any
        // FileEditFragment. Each screen asks the module on its own.
        RegistFileFragment_MembersInjector.injectRegistFilePresenter(
                fragment,
                PresenterModule_RegistFilePresenterFactory.registFilePresenter(presenterModule)
        );
        UploadSettingFragment_MembersInjector.injectUploadSettingPresenter(
                fragment,
                PresenterModule_ProvideUploadSettingPresenterFactory.provideUploadSettingPresenter(presenterModule)
        );

        return fragment;
    }

    private AccountListFragment injectAccountListFragment(AccountListFragment fragment){
        AccountListFragment_MembersInjector.injectAccountListPresenter(
                fragment,
                PresenterModule_ProvideAccountListPresenterFactory.provideAccountListPresenter(presenterModule)
        );

        return fragment;
    }

    private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment fragment){
        ChangePasswordFragment_MembersInjector.injectChangePasswordPresenter(
                fragment,
                PresenterModule_ProvideChangePasswordPresenterFactory.provideChangePasswordPresenter(presenterModule)
        );

        return fragment;
    }

    /**
     * The names differ from the fragment's: SelectAddAccountFragment is served by the
     * SelectAccount factory and the injector method injectSelectAccountPresenter. A search for a
     * SelectAddAccount presenter will not find this wiring.
     */
    private SelectAddAccountFragment injectSelectAddAccountFragment(SelectAddAccountFragment fragment){
        SelectAddAccountFragment_MembersInjector.injectSelectAccountPresenter(
                fragment,
                PresenterModule_ProvideSelectAccountPresenterFactory.provideSelectAccountPresenter(presenterModule)
        );

        return fragment;
    }

    private AddExistingAccountFragment injectAddExistingAccountFragment(AddExistingAccountFragment fragment){
        AddExistingAccountFragment_MembersInjector.injectAddExistingAccountPresenter(
                fragment,
                PresenterModule_ProvideAddExistingAccountPresenterFactory.provideAddExistingAccountPresenter(presenterModule)
        );

        return fragment;
    }

    private InformationFragment injectInformationFragment(InformationFragment fragment){
        InformationFragment_MembersInjector.injectInformationPresenter(
                fragment,
                PresenterModule_ProvideInformationPresenterFactory.provideInformationPresenter(presenterModule)
        );

        return fragment;
    }

    private InquiriesFragment injectInquiriesFragment(InquiriesFragment fragment){
        InquiriesFragment_MembersInjector.injectInquiriesPresenter(
                fragment,
                PresenterModule_ProvideInquiriesPresenterFactory.provideInquiriesPresenter(presenterModule)
        );

        return fragment;
    }

    private RegisterAccountFragment injectRegisterAccountFragment(RegisterAccountFragment fragment){
        RegisterAccountFragment_MembersInjector.injectRegisterAccountPresenter(
                fragment,
                PresenterModule_ProvideRegisterAccountPresenterFactory.provideRegisterAccountPresenter(presenterModule)
        );

        return fragment;
    }

    private SignUpFragment injectSignUpFragment(SignUpFragment fragment){
        SignUpFragment_MembersInjector.injectSignUpPresenter(
                fragment,
                PresenterModule_ProvideSignUpPresenterFactory.provideSignUpPresenter(presenterModule)
        );

        return fragment;
    }

    private UploadCompleteFragment injectUploadCompleteFragment(UploadCompleteFragment fragment){
        UploadCompleteFragment_MembersInjector.injectUploadCompletePresenter(
                fragment,
                PresenterModule_ProvideUploadCompletePresenterFactory.provideUploadCompletePresenter(presenterModule)
        );

        return fragment;
    }

    private SelectShareboxFragment injectSelectShareboxFragment(SelectShareboxFragment fragment){
        SelectShareboxFragment_MembersInjector.injectSelectShareboxPresenter(
                fragment,
                PresenterModule_ProvideSelectShareboxPresenterFactory.provideSelectShareboxPresenter(presenterModule)
        );

        return fragment;
    }

    private SelectServerFragment injectSelectServerFragment(SelectServerFragment fragment){
        // The injector method's name orders its words as ServerSelect, while the factory's reads
        // SelectServer. The two names must be searched separately when tracing this screen's
        // presenter.
        SelectServerFragment_MembersInjector.injectServerSelectPresenter(
                fragment,
                PresenterModule_ProvideSelectServerPresenterFactory.provideSelectServerPresenter(presenterModule)
        );

        return fragment;
    }

    /**
     * This factory method lacks the provide prefix that most factories here use. The call pattern
     * is otherwise the same as in the other helpers.
     */
    private StoreMapFragment injectStoreMapFragment(StoreMapFragment fragment){
        StoreMapFragment_MembersInjector.injectStoreMapPresenter(
                fragment,
                PresenterModule_StoreMapPresenterFactory.storeMapPresenter(presenterModule)
        );

        return fragment;
    }

    private OperationFragment injectOperationFragment(OperationFragment fragment){
        // The factory method name repeats Presenter, and like the store map and RegistFile
        // factories it lacks the provide prefix. Search by these exact names.
        OperationFragment_MembersInjector.injectOperationPresenter(
                fragment,
                PresenterModule_OperationPresenterPresenterFactory.operationPresenterPresenter(presenterModule)
        );

        return fragment;
    }

    private UploadPreviewFragment injectUploadPreviewFragment(UploadPreviewFragment fragment){
        UploadPreviewFragment_MembersInjector.injectUploadPreviewPresenter(
                fragment,
                PresenterModule_ProvideUploadPreviewPresenterFactory.provideUploadPreviewPresenter(presenterModule)
        );

        return fragment;
    }

    private BoxFilePreviewFragment injectBoxFilePreviewFragment(BoxFilePreviewFragment fragment){
        BoxFilePreviewFragment_MembersInjector.injectBoxFilePreviewPresenter(
                fragment,
                PresenterModule_ProvideBoxFilePreviewPresenterFactory.provideBoxFilePreviewPresenter(presenterModule)
        );

        return fragment;
    }

    /**
     * Single-presenter pattern: the settings screen gets one presenter from one factory call, and
     * the same fragment object is returned.
     */
    private SettingFragment injectSettingFragment(SettingFragment fragment){
       SettingFragment_MembersInjector.injectSettingPresenter(
                fragment,
               PresenterModule_ProvideSettingPresenterFactory.provideSettingPresenter(presenterModule)
        );

        return fragment;
    }

    private FileSpecificationFragment injectFileSpecificationFragment(FileSpecificationFragment fragment){
       FileSpecificationFragment_MembersInjector.injectFileSpecificationPresenter(
                fragment,
               PresenterModule_ProvideFileSpecificationPresenterFactory.provideFileSpecificationPresenter(presenterModule)
        );

        return fragment;
    }

    private UserInformationFragment injectUserInformationFragment(UserInformationFragment fragment){
        UserInformationFragment_MembersInjector.injectUserInformationPresenter(
                fragment,
               PresenterModule_ProvideUserInformationPresenterFactory.provideUserInformationPresenter(presenterModule)
        );

        return fragment;
    }

    private SelectUploadTypeFragment injectSelectUploadTypeFragment(SelectUploadTypeFragment fragment){
       SelectUploadTypeFragment_MembersInjector.injectSelectUploadTypePresenter(
                fragment,
               PresenterModule_ProvideSelectUploadTypePresenterFactory.provideSelectUploadTypePresenter(presenterModule)
        );

        return fragment;
    }
    
    /**
     * RegistFileFragment itself gets only the RegistFile presenter. This is the same step that
     * FileEditFragment and UploadSettingFragment run before setting their own presenter.
     */
    private RegistFileFragment injectRegistFileFragment(RegistFileFragment fragment){
       RegistFileFragment_MembersInjector.injectRegistFilePresenter(
                fragment,
                PresenterModule_RegistFilePresenterFactory.registFilePresenter(presenterModule)
        );

        return fragment;
    }

    // No members to inject
    @Override
    public void inject(StoreDetailsFragment fragment) {

    }

    /**
     * Like the StoreDetailsFragment overload above, it returns without touching the fragment, so
     * the store list screen receives no presenter from this component.
     */
    @Override
    public void inject(StoreListFragment fragment) {

    }
}
