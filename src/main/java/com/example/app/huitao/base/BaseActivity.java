package com.example.app.huitao.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.app.huitao.utils.AppManager;

/**
 * Every screen: registered with AppManager from onCreate to onDestroy, so AppManager counts the
 * screens alive.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
