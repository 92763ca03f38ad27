package com.neusoft.shared.newwork;

import android.view.View;
import android.widget.TabHost;

import com.example.administrator.newwork.R;
import com.neusoft.shared.newwork.index.MainActivity;
import com.neusoft.shared.newwork.index.MainTab;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (run by the README's start command, not by the test suite):
 * launches it as Android would, waits for the head page and prints
 * what the screen shows: the tab labels, then the texts of the head page (the shown tab).
 */
public class StartApp extends AppCase {

    @Test
    public void start() {
        System.out.println("server stand-in: " + server.url());
        MainActivity main = launch();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        for (MainTab tab : MainTab.values()) {
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(main.getString(tab.getResName()));
            System.out.println("tab: " + texts(shadowOf(spec).getIndicatorAsView()));
        }
        final View page = main.findViewById(R.id.view1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.loading_bg).getVisibility() == View.GONE;
            }
        });
        for (String text : texts(page)) {
            System.out.println(text);
        }
    }
}
