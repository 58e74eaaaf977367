package com.fenrino.tubemoviesmate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import moviesite.MovieSite;

/**
 * Runs each test against a stand-in site of its own, which base_url points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {

    protected MovieSite site;

    @Before
    public void startSite() throws Exception {
        site = AppHost.startSite();
    }

    @After
    public void stopSite() {
        site.stop();
    }
}
