/*
 * Fills two fields of an existing FileScannerDialogPresenter, user settings and the file manager
 * controller, under Dagger's MembersInjector contract. Both providers are stored at construction.
 * injectMembers takes one value from each provider and passes it to a static method that assigns
 * it directly to the presenter field.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.data.UserSettings;
import com.zalratec.books.interactors.filemanager.FileManagerController;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class FileScannerDialogPresenter_MembersInjector implements MembersInjector<FileScannerDialogPresenter> {
  public final Provider<UserSettings> userSettingsProvider;

  public final Provider<FileManagerController> fileManagerControllerProvider;

  public FileScannerDialogPresenter_MembersInjector(Provider<UserSettings> userSettingsProvider,
      Provider<FileManagerController> fileManagerControllerProvider) {
    this.userSettingsProvider = userSettingsProvider;
    this.fileManagerControllerProvider = fileManagerControllerProvider;
  }

  public static MembersInjector<FileScannerDialogPresenter> create(
      Provider<UserSettings> userSettingsProvider,
      Provider<FileManagerController> fileManagerControllerProvider) {
    return new FileScannerDialogPresenter_MembersInjector(userSettingsProvider, fileManagerControllerProvider);
  }

  /**
   * The user settings field is written before the controller. Both providers are asked again on
   * every call rather than once for the injector's lifetime.
   */
  @Override
  public void injectMembers(FileScannerDialogPresenter instance) {
    injectUserSettings(instance, userSettingsProvider.get());
    injectFileManagerController(instance, fileManagerControllerProvider.get());
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FileScannerDialogPresenter.userSettings")
  public static void injectUserSettings(FileScannerDialogPresenter instance,
      UserSettings userSettings) {
    instance.userSettings = userSettings;
  }

  @InjectedFieldSignature("com.zalratec.books.mvp.presenters.FileScannerDialogPresenter.fileManagerController")
  public static void injectFileManagerController(FileScannerDialogPresenter instance,
      FileManagerController fileManagerController) {
    instance.fileManagerController = fileManagerController;
  }
}
