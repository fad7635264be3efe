package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app2.App;
import app2.R;
import contentserver.FolderServer;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import shell.NavigationPagesTest;
import start.Launch;

/**
 * An image page (IMAGE_ITEM) shows the update's downloaded file; a product's gallery shows
 * its first images, its "show all" opens the overview grid and an image there the pager at that image.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImagesTest {
  private FolderServer[] servers = new FolderServer[0];
  private Application app;

  @After
  public void stopServers() {
    Launch.forgetApp();
    for (FolderServer server : servers) server.stop();
  }

  /**
   * im_hallplan's file (a blue PNG of the navigation's file group) on the item's black background; an
   * item of an unknown file has no page. Hand Saw's five images (an entry without a url skipped): four
   * in the detail's grid, all five in the overview, the tapped second one in the pager.
   */
  @Test
  public void imagePageAndProductGalleryShowTheDownloadedFiles() throws Exception {
    ActivityController<?> shown = open(start(), "im_hallplan");
    assertTrue(Launch.texts(shown.get().getWindow().getDecorView()).contains("Hall plan image"));
    ImageView image = shown.get().findViewById(R.id.touchImage);
    assertEquals(0xFF0000FF, pixel(image));
    assertEquals(0xFF000000, ((ColorDrawable) image.getBackground()).getColor());
    assertNull(App.component.getUserStore().getPageItem("im_nofile"));

    shown = open(shown, "pt_products");
    shown = NavigationPagesTest.click(app, shown, "Hand Saw");
    GridView grid = shown.get().findViewById(R.id.gallery_container);
    assertEquals(4, grid.getAdapter().getCount());
    assertEquals(2, grid.getAdapter().getView(2, grid.getChildAt(0), grid).getTag()); // a recycled cell opens its new position

    shown = NavigationPagesTest.click(app, shown, "section_header_show_all");
    assertTrue(Launch.texts(shown.get().getWindow().getDecorView()).contains("Gallery: Hand Saw"));
    RecyclerView overview = shown.get().findViewById(R.id.image_gallery_recycler);
    assertEquals(5, overview.getAdapter().getItemCount());
    assertEquals(0xFFFFFF00, pixel(overview.getChildAt(1).findViewById(R.id.image_gallery_image)));

    overview.getChildAt(1).findViewById(R.id.image_gallery_item_clickable).performClick();
    Launch.settle();
    shown = Launch.follow(app, shown);
    ViewPager2 pager = shown.get().findViewById(R.id.gallery_view_pager);
    assertEquals(5, pager.getAdapter().getItemCount());
    assertEquals(1, pager.getCurrentItem());
    View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView;
    assertEquals(0xFFFFFF00, pixel(page.findViewById(R.id.touchImage)));
  }

  /** The app after its first start's update, on the dashboard. */
  private ActivityController<?> start() throws Exception {
    servers = Launch.serve(new File(ImagesTest.class.getResource("/update").toURI()));
    app = Launch.startApp();
    return NavigationPagesTest.updatedDashboard(app);
  }

  /** A navigation page as a tile opens it. */
  private ActivityController<?> open(ActivityController<?> shown, String pageId) throws Exception {
    App.component.getUserStore().getPageItem(pageId).showCurrentPage();
    Launch.settle();
    return Launch.follow(app, shown);
  }

  private static int pixel(View view) {
    return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getPixel(5, 5);
  }
}
