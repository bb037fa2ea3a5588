/*
 * Robolectric tests that tap through GuideActivity page by page. For each page they record the
 * image resource name, the pager index, which dot is highlighted and how many dots were drawn. The
 * "brand" extra picks the image set and the page count. LEGACY graphics mode makes ShadowCanvas
 * record the circles the dot view draws.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.valvitix.fanggeaitetxl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GuideActivityTest {

    /** Taps each page's image until the guide finishes: "image pagerItem currentDot/dots" per page. */
    private static List<String> tapThrough(Intent intent) {
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        List<String> pages = new ArrayList<>();
        // The cap of 12 stops the loop if taps never finish the activity.
        while (!a.isFinishing() && pages.size() < 12) {
            ImageView image = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The page on screen is the child whose left edge equals the pager's scroll
                // offset.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    image = pager.getChildAt(i).findViewById(R.id.img_layout);
                }
            }
            Canvas canvas = new Canvas();
            a.findViewById(R.id.point_view).draw(canvas);
            ShadowCanvas dots = shadowOf(canvas);
            int current = -1;
            // The highlighted dot is the one circle drawn with this highlight color. current stays
            // -1 if no circle has it.
            for (int i = 0; i < dots.getCirclePaintHistoryCount(); i++) {
                if (dots.getDrawnCircle(i).paint.getColor() == 0xFF1E88E5) current = i;
            }
            pages.add(a.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId())
                    + " " + pager.getCurrentItem() + " " + current + "/" + dots.getCirclePaintHistoryCount());
            image.performClick();
            // Idling one second lets the click handler and the page animation run before the next
            // page is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll(); // the pager smooth-scrolls, which ends on a drawn frame
        }
        // One record per adapter page proves that no page was skipped or repeated before the last
        // tap finished the guide.
        assertEquals(pager.getAdapter().getCount(), pages.size());
        assertTrue(a.isFinishing());
        return pages;
    }

    private static Intent guide(String brand) {
        return new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("brand", brand);
    }

    /**
     * Builds "name pager dot/count" per page. For expected("x", 3) the result is "x1 0 0/3", "x2 1
     * 1/3", "x3 2 2/3".
     */
    private static List<String> expected(String image, int count) {
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < count; i++) pages.add(image + (i + 1) + " " + i + " " + i + "/" + count);
        return pages;
    }

    @Test
    public void xiaomiShowsNinePagesAndDotsAndATapOnTheLastFinishes() {
        assertEquals(expected("x", 9), tapThrough(guide("xiaomi")));
    }

    @Test
    public void otherBrandsPageCountsHwTapsAndNoBrand() {
        // "HWxyz" gets the h image set with 7 pages. The other brands are checked only on their
        // last page: vivo 6, samsung 3, oppo 8.
        assertEquals(expected("h", 7), tapThrough(guide("HWxyz")));
        assertEquals("v6 5 5/6", last(tapThrough(guide("vivo"))));
        assertEquals("s3 2 2/3", last(tapThrough(guide("samsung"))));
        assertEquals("o8 7 7/8", last(tapThrough(guide("oppo"))));
        // Without a "brand" extra the activity finishes as soon as it is set up.
        Intent noBrand = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class);
        assertTrue(Robolectric.buildActivity(GuideActivity.class, noBrand).setup().get().isFinishing());
    }

    private static String last(List<String> pages) {
        return pages.get(pages.size() - 1);
    }
}
