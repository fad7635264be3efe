package content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app2.App;
import app2.R;
import com.github.barteksc.pdfviewer.PDFView;
import contentserver.FolderServer;
import de.elmenex.messeapp.core.tools.CoreUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/** A PDF_ITEM hands the update's downloaded PDF to a viewer app; InternalPdfPageItem shows a PDF in the app's PdfFragment. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PdfPagesTest {
  private FolderServer[] servers = new FolderServer[0];

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * ct_pdf copies the downloaded ct_floorplan.pdf to the cache under its title and starts the viewer with
   * the FileProvider's URI; an item without a file makes no page; the in-app page's PDF view holds the file.
   */
  @Test
  public void pdfPageOpensTheDownloadedFileInAViewerOrInTheApp() throws Exception {
    servers = Launch.serve(new File(PdfPagesTest.class.getResource("/update").toURI()));
    Application app = Launch.startApp();
    ActivityController<?> shown = NavigationPagesTest.updatedDashboard(app);
    File downloaded = new File(CoreUtils.getFilesDirPath(), "ct_floorplan.pdf");
    assertTrue(downloaded.isFile());

    App.component.getUserStore().getPageItem("ct_pdf").showCurrentPage();
    Launch.settle();
    Intent viewer = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW + " application/pdf", viewer.getAction() + " " + viewer.getType());
    assertEquals("content://de.elmenex.daltara12.de.elmenex.daltara12.provider/external_cache/Floor%20plan.pdf", viewer.getDataString());
    assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    assertArrayEquals(Files.readAllBytes(downloaded.toPath()), Files.readAllBytes(new File(app.getExternalCacheDir(), "Floor plan.pdf").toPath()));
    assertNull(App.component.getUserStore().getPageItem("ct_pdfgone"));

    // in the app, as the ticket wallet's PDF link opens it
    App.component.getUserStore().internalPdfPageItem().filePath(downloaded.getAbsolutePath()).withTitle("Floor plan").build().showCurrentPage();
    Launch.settle();
    shown = Launch.follow(app, shown);
    assertTrue(Launch.texts(shown.get().getWindow().getDecorView()).contains("Floor plan"));
    PDFView pdf = shown.get().findViewById(R.id.pdfView);
    Field file = PDFView.class.getDeclaredField("file");
    file.setAccessible(true);
    assertEquals(downloaded, file.get(pdf));
  }
}
