/*
 * Launches the app and checks its first screen: the tab host opens on the headnews tab, the four
 * tab indicators carry their labels in order, and the head page fills with content from the
 * server.
 */
package com.neusoft.shared.newwork;

import android.view.View;
import android.widget.TabHost;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.index.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppCase {

    @Test
    public void start_splashThenFourTabsAndHeadPage() {
        MainActivity main = launch();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        // Right after launch the current tab is headnews.
        assertEquals("headnews", tabHost.getCurrentTabTag());
        List<String> labels = Arrays.asList("头条", "视频", "新闻", "我的");
        // tags[i] pairs with labels.get(i), so both must keep the same length and order.
        String[] tags = {"headnews", "video", "news", "setting"};
        for (int i = 0; i < tags.length; i++) {
            // The indicator view is reached through the shadows of the TabHost and its TabSpec;
            // its first text is the label.
            View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getIndicatorAsView();
            assertEquals(labels.get(i), texts(indicator).get(0));
        }
        final View page = main.findViewById(R.id.view1);
        // Waits for 文艺演出, a text that appears only once the page's data has loaded, before reading
        // all texts.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(page).contains("文艺演出");
            }
        });
        List<String> shown = texts(page);
        // The slogan and the first news title are both on the head page once it has loaded.
        assertTrue(shown.toString(), shown.contains("文传天下  服务万家") && shown.contains("省图书馆新馆正式开放"));
    }
}
