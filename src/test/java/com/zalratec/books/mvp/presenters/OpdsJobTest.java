package com.zalratec.books.mvp.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalratec.books.App;
import com.zalratec.books.StartLauncher;
import com.zalratec.books.interactors.opdsnav.Navigation;
import com.zalratec.books.interactors.opdsnav.PublicationInfo;
import com.zalratec.books.mvp.views.IOpdsListMvpView;
import com.zalratec.books.stubs.LocalBookServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * OPDS from the program's start. The list and publication screens (OpdsListFragment,
 * OpdsPublicationFragment) are not in the build, so the test stands where the list screen
 * stands: it takes the presenter from the program's component and attaches as its view.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OpdsJobTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static final String FEED = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<feed xmlns=\"http://www.w3.org/2005/Atom\"><id>cat</id><title>Catalogue</title>"
            + "<entry><id>b1</id><title>Harbour</title><author><name>Anna Morrow</name></author>"
            + "<link rel=\"http://opds-spec.org/acquisition\" type=\"application/x-fictionbook+xml\" href=\"books/harbour.fb2\"/></entry>"
            + "<entry><id>f1</id><title>New books</title>"
            + "<link rel=\"subsection\" type=\"application/atom+xml;profile=opds-catalog\" href=\"new.xml\"/></entry>"
            + "</feed>";

    // A feed served on loopback lists its folder and book entries; the book's acquisition link
    // resolves to the file name the download would take.
    @Test
    public void feedListsEntriesAndAcquisitionResolves() throws Exception {
        File root = temp.newFolder("opds");
        Files.write(new File(root, "catalog.xml").toPath(), FEED.getBytes("UTF-8"));
        new File(root, "books").mkdirs();
        Files.write(new File(root, "books/harbour.fb2").toPath(), "<FictionBook/>".getBytes("UTF-8"));
        LocalBookServer server = new LocalBookServer(root);
        try {
            Application app = RuntimeEnvironment.getApplication();
            StartLauncher.startProgram(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

            OpdsListPresenter presenter = App.components.opdsListPresenterFactoryProvider.get().create(false);
            List<List<?>> pages = new ArrayList<>();
            IOpdsListMvpView view = (IOpdsListMvpView) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IOpdsListMvpView.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onNewPageLoaded")) pages.add((List<?>) args[0]);
                        return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
                    });
            presenter.attachView(view);
            presenter.setNavigationUrl(server.url("catalog.xml"));
            presenter.loadNavigation();
            for (int i = 0; i < 200 && pages.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertEquals(1, pages.size());
            List<?> items = pages.get(0);
            assertEquals(2, items.size());
            assertTrue(items.get(0) instanceof Navigation.Folder);
            Navigation.Book book = (Navigation.Book) items.get(1);
            assertEquals("Harbour", book.getTitle());
            PublicationInfo.Link acquisition = book.getPublicationInfo().getLinks().get(0);
            assertEquals(server.url("books/harbour.fb2"), acquisition.getUrl());
            assertEquals("harbour.fb2", presenter.getOpdsNavInteractor()
                    .loadSourceFileNameFromUrl(acquisition.getUrl()).blockingGet());
        } finally {
            server.stop();
        }
    }
}
