/*
 * Builds the home screen: the title bar's left button is hidden and its right one logs out through
 * the login manager in slot 0. Two observers forward account and download events to the discover
 * fragment, but only while that fragment exists. The account manager in slot 1 is then asked to
 * refresh the settings. Tabs are fragments in home_container, found by tag. Last, the push manager
 * in slot 7 opens any pending push with this activity.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AccountObserver;
import com.jalvidor.base.manager.DownloadManager;
import com.jalvidor.base.manager.JPushProtocol;
import com.jalvidor.base.manager.LoginProtocol;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.fragment.DiscoverFragment;
import com.jalvidor.base.ui.fragment.HomeFragment;

import java.util.List;

/**
 * The app's home after login: the tabs home (HomeFragment) and discover (DiscoverFragment), the
 * latter made when first shown, after the tenant's settings came. The discover tab hears the
 * settings, modules, partner apps and downloads through this host. The title bar's right button
 * logs out. Once up, it opens the push tapped while it was not running.
 */
public class HomeActivity extends TitlebarActivity {
    /**
     * Each tag names a fragment in the fragment manager and also picks the title shown with it.
     */
    private static final String TAG_HOME = "home";
    private static final String TAG_DISCOVER = "discover";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitle(R.string.home);
        setTitlebarVisibility(1, View.INVISIBLE);
        setTitlebarText(2, R.string.logout);
        setTitlebarClickListener(2, view -> {
            ((LoginProtocol) managerRegistry.getManager(0)).logout(managerRegistry, false);
            return true;
        });
        // Registered before refreshSettings so that the answers can reach the discover fragment.
        managerRegistry.addObserver(discoverListener);
        managerRegistry.addObserver(downloadListener);
        ((AccountManager) managerRegistry.getManager(1)).refreshSettings();
        findViewById(R.id.tab_home).setOnClickListener(v -> showTab(TAG_HOME));
        findViewById(R.id.tab_discover).setOnClickListener(v -> showTab(TAG_DISCOVER));
        // After a restore the fragment manager brings back the saved fragments with their tags, so
        // home is only added on a fresh start.
        if (savedInstanceState == null) {
            showTab(TAG_HOME);
        }
        ((JPushProtocol) managerRegistry.getManager(7)).openPendingPush(this);
    }

    @Override
    protected void onDestroy() {
        // Both observers are removed so that late events no longer reach a destroyed host.
        managerRegistry.removeObserver(discoverListener);
        managerRegistry.removeObserver(downloadListener);
        super.onDestroy();
    }

    /** Shows the tab of this tag and hides the other; a tab's fragment is made when first shown. */
    public void showTab(String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides every fragment whose tag differs from the one asked for; a fragment without a tag
        // is hidden too, since its null tag never equals it.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (!tag.equals(fragment.getTag())) {
                transaction.hide(fragment);
            }
        }
        Fragment shown = fragmentManager.findFragmentByTag(tag);
        if (shown == null) {
            // Any tag other than home makes a discover fragment.
            shown = TAG_HOME.equals(tag) ? new HomeFragment() : new DiscoverFragment();
            transaction.add(R.id.home_container, shown, tag);
        } else {
            transaction.show(shown);
        }
        // commitNow applies the change at once, so findFragmentByTag sees a new fragment straight
        // away, for example when settings arrive.
        transaction.commitNow();
        setTitle(TAG_HOME.equals(tag) ? R.string.home : R.string.home_discovery);
    }

    private DiscoverFragment discover() {
        // Null until the discover tab is first shown; each forwarder below checks for that, so
        // events before then are dropped.
        return (DiscoverFragment) fragmentManager.findFragmentByTag(TAG_DISCOVER);
    }

    private final AccountObserver discoverListener = new AccountObserver() {
        @Override
        public void onSettingsLoaded(boolean success) {
            // Called whether or not the settings load succeeded, so the discover fragment
            // refreshes its report visibility either way.
            if (discover() != null) {
                discover().refreshReportVisibility();
            }
        }

        @Override
        public void onModulesLoaded(boolean success, ApiResponse<List<Module>> response) {
            if (discover() != null) {
                discover().onModulesLoaded(success, response);
            }
        }

        @Override
        public void onAppsLoaded(boolean success, List<ExternalApp> apps) {
            if (discover() != null) {
                discover().onAppsLoaded(success, apps);
            }
        }
    };

    /**
     * Forwards each download event to the discover fragment by URL; the fragment is looked up
     * again on every event.
     */
    private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadProgress(String url, long currentSize, long totalSize) {
            if (discover() != null) {
                discover().onDownloadProgress(url, currentSize, totalSize);
            }
        }

        @Override
        public void onDownloadFailed(String url, int error) {
            if (discover() != null) {
                discover().onDownloadFailed(url, error);
            }
        }

        @Override
        public void onDownloadFinished(String url) {
            if (discover() != null) {
                discover().onDownloadFinished(url);
            }
        }

        @Override
        public void onDownloadPaused(String url) {
            if (discover() != null) {
                discover().onDownloadPaused(url);
            }
        }
    };
}
