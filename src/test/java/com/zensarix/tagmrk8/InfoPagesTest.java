/*
 * Robolectric tests for the info screens reached from the side menu: About Us at item 5, Contact
 * Us at item 6, More at item 9 with its detail page, and the developer biography. Each test starts
 * from a logged-in user on Home, opens a screen through MainScreenTest.menu, and reads texts from
 * the fragment that is then shown. The last test restarts the shared TagServer on a copy of its
 * data file with every utility and page line dropped, so the info screens are refused, then
 * answers with a bare message to reach the generic server-issue toast.
 */
package com.zensarix.tagmrk8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import tagserver.TagServer;

public class InfoPagesTest extends AppTestBase {

    /**
     * The type argument fixes the generic return of shown so that getView can be called on it;
     * callers fetch the view again after each menu call because the shown fragment changes.
     */
    static android.view.View shownView(MainActivity main) {
        return AppTestBase.<android.support.v4.app.Fragment>shown(main).getView();
    }

    @Test
    public void aboutUsAndContactUsShowTheirTexts() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        MainScreenTest.menu(main, 5);
        assertEquals("About TAG-MRK8", text(shownView(main), R.id.txt_headingupdates));
        assertTrue(text(shownView(main), R.id.txt_updatedetails).startsWith("Browse licence-plate tag combos"));
        MainScreenTest.menu(main, 6);
        assertEquals("Write to support@tagmrk8.example with your questions and ideas.",
                text(shownView(main), R.id.txt_contactdetails));
    }

    @Test
    public void moreListsThePagesAndATappedOneOpensItsDetailsUntilBack() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        MainScreenTest.menu(main, 9);
        ListView pages = shownView(main).findViewById(R.id.mlistmore);
        assertEquals(3, pages.getAdapter().getCount());
        // Row 1 of the three More rows is FAQs; the tap below uses that same position and id, so
        // the details screen opens on the same page.
        assertEquals("FAQs", text(pages.getAdapter().getView(1, null, pages), android.R.id.text1));
        pages.performItemClick(null, 1, 1);
        // Fragment_moredetails is handled as an activity here, whatever its name says: the test
        // reads its window and later checks that it is finishing.
        Fragment_moredetails details = follow(main, Fragment_moredetails.class);
        assertEquals("FAQs", text(details.getWindow().getDecorView(), R.id.txtheader));
        WebView page = details.findViewById(R.id.webview);
        // The page body is handed to the WebView as data, so the shadow's last loaded data must
        // hold the FAQ paragraph.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<p>How do I save a combo? Tap Save above the plate.</p>"));
        click(details, R.id.imgback);
        // The back icon finishes the details screen itself, returning to the More list underneath.
        assertTrue(details.isFinishing());
    }

    @Test
    public void biographyShowsTheDeveloperText() throws Exception {
        MainActivity main = newUserOnHome("ann@example.com");
        Fragment_Developer_bio bio = showOn(main, new Fragment_Developer_bio());
        // Opening the biography raises a toast with the server's message before the heading is
        // checked.
        assertEquals("Developer", toast());
        assertEquals("The Developer", text(bio.getView(), R.id.txt_headingdeveloper));
        // centerHeaderMain is static on MainActivity, so the title is read without a view lookup.
        assertEquals("Biography", MainActivity.centerHeaderMain.getText().toString());
    }

    @Test
    public void eachInfoScreenShowsTheServersRefusal() throws Exception {
        File data = File.createTempFile("no-info", ".txt");
        // Every line that starts with utility or page is removed; all other lines are kept in
        // order for the new server.
        List<String> lines = Files.readAllLines(Paths.get(TagServer.DATA_FILE)).stream()
                .filter(line -> !line.startsWith("utility") && !line.startsWith("page")).collect(Collectors.toList());
        Files.write(data.toPath(), lines);
        server.stop();
        // The new server must be started before its url is put into the system property, since the
        // url is only known once it runs.
        server = TagServer.start(0, data.getPath());
        System.setProperty(CommonConnection.SERVER_PROPERTY, server.url());

        MainActivity main = newUserOnHome("ann@example.com");
        MainScreenTest.menu(main, 5);
        assertEquals("No such content", toast());
        MainScreenTest.menu(main, 6);
        assertEquals("No such content", toast());
        MainScreenTest.menu(main, 9);
        // More still toasts Pages, unlike the three other screens, which each report No such
        // content.
        assertEquals("Pages", toast());
        showOn(main, new Fragment_Developer_bio());
        assertEquals("No such content", toast());

        // A reply carrying only a message, even the expected Developer text, counts as a server
        // issue and leaves the heading empty.
        answerEveryCallWith("{\"message\":\"Developer\"}");
        Fragment_Developer_bio bio = showOn(main, new Fragment_Developer_bio());
        assertEquals("There are some server issue", toast());
        assertEquals("", text(bio.getView(), R.id.txt_headingdeveloper));
    }
}
