/*
 * Opens the splash with no stored sign-in, follows its intent into MainActivity and checks that
 * the first goods item on the home grid carries the title of goods(0) while the user id stays 0.
 */
package com.example.app.huitao;

import android.content.Intent;
import android.widget.GridView;

import com.example.app.huitao.model.ShopInfo;
import com.example.app.huitao.ui.MainActivity;
import com.example.app.huitao.ui.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void splashWithoutSignInReachesHomeGoods() {
        SplashActivity splash = open(SplashActivity.class);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, next);
        final GridView goods = main.findViewById(R.id.swipe_target);
        // More than 4 items are awaited because the grid can start with entries that are not
        // goods.
        waitUntil("home goods", () -> goods.getAdapter().getCount() > 4);
        ShopInfo first = null;
        // Scans from the top for the first ShopInfo, skipping other items; it stops at the first
        // match and relies on the wait above for goods being present.
        for (int i = 0; first == null; i++) {
            if (goods.getAdapter().getItem(i) instanceof ShopInfo) first = (ShopInfo) goods.getAdapter().getItem(i);
        }
        assertEquals(goods(0).getString("title"), first.getTitle());
        assertEquals(0, com.example.app.huitao.base.MyApplication.getUserId());
    }
}
