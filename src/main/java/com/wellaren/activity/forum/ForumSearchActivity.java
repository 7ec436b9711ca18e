package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * Declared so that the account screen can open it; its own screen is not part of this code.
 */
public class ForumSearchActivity extends AppCompatActivity {
}
