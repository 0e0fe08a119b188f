/*
 * Defines the Dagger component tree for EsseApplication: an application-lifetime root, SingletonC,
 * and seven scoped subcomponents. A child is attached not by nesting but by a builder module at
 * the end of the file, which names the child and is listed among its parent's modules. That gives
 * SingletonC to ActivityRetainedC to ActivityC to FragmentC to ViewWithFragmentC, plus ActivityC
 * to ViewC, ActivityRetainedC to ViewModelC and SingletonC to ServiceC. Each module binds the
 * child's Builder to Hilt's generic builder type, which the parent hands out through a builder
 * entry point it implements.
 */
package com.garrevel;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.garrevel.core.data.di.DataModule;
import com.garrevel.core.database.di.DatabaseModule;
import com.garrevel.core.datastore.di.DataStoreModule;
import com.garrevel.di.CryptoModule;
import com.garrevel.di.DatabaseKeyModule;
import com.garrevel.di.DispatchersModule;
import com.garrevel.di.FcmTokenModule;
import com.garrevel.di.ModerationQueueModule;
import com.garrevel.di.NetworkModule;
import com.garrevel.di.PrivacySettingsModule;
import com.garrevel.di.UserBlockModule;
import com.garrevel.feature.auth.device.DeviceSetupViewModel_HiltModules;
import com.garrevel.feature.auth.recovery.RecoveryPhraseViewModel_HiltModules;
import com.garrevel.feature.auth.signin.SignInViewModel_HiltModules;
import com.garrevel.feature.auth.signup.SignUpViewModel_HiltModules;
import com.garrevel.feature.chat.RoomViewModel_HiltModules;
import com.garrevel.feature.community.create.CreateCommunityViewModel_HiltModules;
import com.garrevel.feature.community.directory.CommunityDirectoryViewModel_HiltModules;
import com.garrevel.feature.community.invite.CreateInviteViewModel_HiltModules;
import com.garrevel.feature.community.join.JoinCommunityViewModel_HiltModules;
import com.garrevel.feature.community.rooms.CommunityRoomsViewModel_HiltModules;
import com.garrevel.feature.community.members.MemberListViewModel_HiltModules;
import com.garrevel.feature.moderation.block.BlockUserViewModel_HiltModules;
import com.garrevel.feature.moderation.queue.QueueViewModel_HiltModules;
import com.garrevel.feature.moderation.report.ReportViewModel_HiltModules;
import com.garrevel.feature.settings.backup.KeyBackupViewModel_HiltModules;
import com.garrevel.feature.settings.contribution.ContributionConsentViewModel_HiltModules;
import com.garrevel.feature.settings.devices.DeviceListViewModel_HiltModules;
import com.garrevel.feature.settings.privacy.PrivacySettingsViewModel_HiltModules;
import com.garrevel.push.EssePushService_GeneratedInjector;
import com.garrevel.work.FcmTokenWorker_HiltModule;
import com.garrevel.work.SendMessageWorker_HiltModule;
import com.garrevel.work.SyncWorker_HiltModule;
import com.garrevel.work.UploadAttachmentWorker_HiltModule;

import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * A collection of the components of {@link EsseApplication} and the {@link dagger.Module}s
 * that create their subcomponents.
 */
public final class EsseApplication_HiltComponents {
  /**
   * Serves only as a namespace for the nested component types; the private constructor stops it
   * being instantiated.
   */
  private EsseApplication_HiltComponents() {
  }

  /**
   * A component whose lifetime is the life of the application.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          CryptoModule.class,
          DataModule.class,
          DataStoreModule.class,
          DatabaseKeyModule.class,
          DatabaseModule.class,
          DispatchersModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          FcmTokenModule.class,
          FcmTokenWorker_HiltModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ModerationQueueModule.class,
          NetworkModule.class,
          PrivacySettingsModule.class,
          SendMessageWorker_HiltModule.class,
          SyncWorker_HiltModule.class,
          UploadAttachmentWorker_HiltModule.class,
          UserBlockModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements EsseApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * A component whose lifetime is the life of the service.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements EssePushService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Dagger generates this builder. ServiceCBuilderModule, installed in SingletonC, binds it to
     * ServiceComponentBuilder, and SingletonC hands that out through
     * ServiceComponentManager.ServiceComponentBuilderEntryPoint, so a ServiceC can be built for
     * the push service and injected through EssePushService_GeneratedInjector.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of a view created with a Fragment.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Reached only through FragmentC in this tree: ViewWithFragmentCBuilderModule is listed in
     * FragmentC's modules, and FragmentC implements the ViewWithFragmentComponentBuilderEntryPoint
     * that returns this builder. No modules are listed on ViewWithFragmentC here, so its bindings
     * come from its ancestors.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Bound to FragmentComponentBuilder by FragmentCBuilderModule in ActivityC, whose
     * FragmentComponentBuilderEntryPoint exposes it. FragmentC also implements
     * DefaultViewModelFactories.FragmentEntryPoint, the fragment-level counterpart of the entry
     * point ActivityC implements.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the view that creates it.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the activity.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Built from ActivityRetainedC, which lists ActivityCBuilderModule and implements
    // ActivityComponentBuilderEntryPoint. ActivityC injects MainActivity through
    // MainActivity_GeneratedInjector and is the parent of both FragmentC and ViewC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * A component whose lifetime spans the activity across configuration changes.
   */
  @Subcomponent(
      modules = {
          BlockUserViewModel_HiltModules.KeyModule.class,
          CommunityDirectoryViewModel_HiltModules.KeyModule.class,
          ContributionConsentViewModel_HiltModules.KeyModule.class,
          CreateCommunityViewModel_HiltModules.KeyModule.class,
          CommunityRoomsViewModel_HiltModules.KeyModule.class,
          CreateInviteViewModel_HiltModules.KeyModule.class,
          DeviceListViewModel_HiltModules.KeyModule.class,
          DeviceSetupViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          JoinCommunityViewModel_HiltModules.KeyModule.class,
          KeyBackupViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          MemberListViewModel_HiltModules.KeyModule.class,
          PrivacySettingsViewModel_HiltModules.KeyModule.class,
          QueueViewModel_HiltModules.KeyModule.class,
          RecoveryPhraseViewModel_HiltModules.KeyModule.class,
          ReportViewModel_HiltModules.KeyModule.class,
          RoomViewModel_HiltModules.KeyModule.class,
          SignInViewModel_HiltModules.KeyModule.class,
          SignUpViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Built from SingletonC through ActivityRetainedCBuilderModule and the builder entry point
    // SingletonC implements. Its KeyModule list names the same ViewModel classes, one entry each,
    // as the BindsModule list on ViewModelC. It is the parent of both ActivityC and ViewModelC, so
    // the ViewModel component sits beside the activity component, not beneath it.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the ViewModel.
   */
  @Subcomponent(
      modules = {
          BlockUserViewModel_HiltModules.BindsModule.class,
          CommunityDirectoryViewModel_HiltModules.BindsModule.class,
          ContributionConsentViewModel_HiltModules.BindsModule.class,
          CreateCommunityViewModel_HiltModules.BindsModule.class,
          CommunityRoomsViewModel_HiltModules.BindsModule.class,
          CreateInviteViewModel_HiltModules.BindsModule.class,
          DeviceListViewModel_HiltModules.BindsModule.class,
          DeviceSetupViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          JoinCommunityViewModel_HiltModules.BindsModule.class,
          KeyBackupViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          MemberListViewModel_HiltModules.BindsModule.class,
          PrivacySettingsViewModel_HiltModules.BindsModule.class,
          QueueViewModel_HiltModules.BindsModule.class,
          RecoveryPhraseViewModel_HiltModules.BindsModule.class,
          ReportViewModel_HiltModules.BindsModule.class,
          RoomViewModel_HiltModules.BindsModule.class,
          SignInViewModel_HiltModules.BindsModule.class,
          SignUpViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Built from ActivityRetainedC through ViewModelCBuilderModule.
    // HiltWrapper_HiltViewModelFactory_ViewModelModule is installed here alongside the
    // per-ViewModel BindsModules, and the component implements
    // HiltViewModelFactory.ViewModelFactoriesEntryPoint, through which HiltViewModelFactory
    // obtains those ViewModel bindings.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * The subcomponents attribute makes ServiceC a child of whichever component lists this module,
   * here SingletonC; dropping the module from that list would leave ServiceC without a parent and
   * ServiceComponentBuilder unbound.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Listed in FragmentC, which makes ViewWithFragmentC a grandchild of ActivityC rather than a
   * sibling of ViewC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Lets FragmentC's builder entry point return the concrete ViewWithFragmentC builder under
     * Hilt's generic type.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Listed in ActivityC, so each FragmentC is built beneath an ActivityC and inherits its
   * activity-scoped bindings.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * Target of the FragmentComponentBuilderEntryPoint that ActivityC implements.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also listed in ActivityC, giving views attached to the activity a component that bypasses
   * FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Target of ActivityC's ViewComponentBuilderEntryPoint.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Target of the ActivityComponentBuilderEntryPoint that ActivityRetainedC implements.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * One of the two builder modules listed on SingletonC, the other being ServiceCBuilderModule.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Target of the retained-component builder entry point that SingletonC implements.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Listed beside ActivityCBuilderModule in ActivityRetainedC, so ViewModelC and ActivityC are
   * siblings and ViewModel bindings cannot depend on ActivityC bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * Lets ViewModelC be created through Hilt's generic ViewModelComponentBuilder type.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }
}
