package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.manager.LoginProtocol;

/**
 * The app's home after login. The title bar's right button logs out.
 */
public class HomeActivity extends TitlebarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        setTitle(R.string.home);
        setTitlebarVisibility(1, View.INVISIBLE);
        setTitlebarText(2, R.string.logout);
        setTitlebarClickListener(2, view -> {
            ((LoginProtocol) managerRegistry.getManager(0)).logout(managerRegistry, false);
            return true;
        });
    }
}
