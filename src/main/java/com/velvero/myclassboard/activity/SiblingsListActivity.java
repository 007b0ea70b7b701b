/*
 * Puts a ManageSiblingsFragment into a FrameLayout built in code, so this screen needs no layout
 * file of its own.
 */
package com.velvero.myclassboard.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.fragment.ManageSiblingsFragment;

/**
 * The parent's siblings screen: hosts ManageSiblingsFragment.
 */
public class SiblingsListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Siblings");
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(content.getId(), new ManageSiblingsFragment()).commit();
        }
    }
}
